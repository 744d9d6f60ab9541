/*
 * Shows a full-screen popup, inflated from a layout over a semi-transparent black background, with
 * camera, album, circle and exit buttons. The caller's click listener handles the camera, album
 * and circle buttons. The exit button, and a finger released above the header view, dismiss the
 * window and then notify the optional PopupActionListener. updateVisibility and hideCircleButton
 * only hide views that the constructor has already built, so they must be called after
 * construction.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class AlterIconPopupWindow extends PopupWindow {

    private View contentView;
    /** Modes other than 0 and 5 hide the camera and album buttons and their dividers */
    private int mode = 0;
    private TextView cameraButton, photoButton, circleButton,exitButton;
    private View firstDivider, secondDivider;
    private View.OnClickListener clickListener;
    private PopupActionListener dismissListener;
	private Context context;

    /**
     * Leaves dismissListener null, so the exit button and taps above the header only dismiss the
     * window and notify no one.
     */
    public AlterIconPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        this.clickListener = itemsOnClick;
        // Must run after clickListener is assigned, because initViews hands the listener to the
        // buttons at that moment. A listener stored later would never reach them.
        initViews();
    }

    public AlterIconPopupWindow(Activity context, View.OnClickListener itemsOnClick ,PopupActionListener dismissListener) {
        super(context);
    	this.context = context;
    	this.clickListener = itemsOnClick;
    	this.dismissListener = dismissListener;
        initViews();
    }

    /**
     * Mode 0 or 5 leaves every view as it is and does not bring back buttons hidden by an earlier
     * call. Any other mode hides the camera and album buttons and both dividers.
     */
    public void updateVisibility(int mode){
    	this.mode = mode;
        if(this.mode == 0 || this.mode == 5) {

        } else {
        	cameraButton.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }
    }

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popitem_alter_icon, null);

        cameraButton = (TextView) contentView.findViewById(R.id.btn_alter_pic_camera);
        photoButton = (TextView) contentView.findViewById(R.id.btn_alter_pic_photo);
        circleButton = (TextView) contentView.findViewById(R.id.btn_change_photo_circle);
        exitButton = (TextView) contentView.findViewById(R.id.btn_alter_exit);

        firstDivider = contentView.findViewById(R.id.line_one);
        secondDivider = contentView.findViewById(R.id.line_two);

        cameraButton.setOnClickListener(clickListener);
        photoButton.setOnClickListener(clickListener);
        circleButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first and then calls onDismiss, so the listener runs once the popup
				// has been taken down.
				AlterIconPopupWindow.this.dismiss();
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});

        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // 点击弹窗内容上方区域时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The header's top is read on each touch, after layout, and compared with the
				// touch's y. For example, with a top of 600, a release at y 400 dismisses the
				// popup and a release at y 700 does not.
				int top = contentView.findViewById(R.id.head_popu_window).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						AlterIconPopupWindow.this.dismiss();
						if (dismissListener != null) {
							dismissListener.onDismiss();
						}
					}
				}
				// Every event is consumed, including ACTION_DOWN, which is what lets the later
				// ACTION_UP reach this listener.
				return true;
			}
		});
	}

	public void hideCircleButton(){
		if (circleButton != null) {
			circleButton.setVisibility(View.GONE);
		}
	}
	
	public interface PopupActionListener{
		
		void  onDismiss();
	}
}

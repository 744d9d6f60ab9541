/*
 * Builds a full-screen popup with camera, album, a third option and a cancel button. The three
 * options share the caller's click listener. Cancel and a release above the menu area both dismiss
 * the popup and call the optional OnCancelListener. setPopupFrom can afterwards hide the camera
 * and album rows for other callers.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class PhotoPopupWindows extends PopupWindow {
    // Caller type; only 0 and 5 show the camera and album options
    private int type = 0;
    private Context context;
    private OnCancelListener onCancelListener;
    private View mMenuView;
    private TextView btn_camera;
    private TextView btn_photo;
    private TextView btn_photo_circle;
    private TextView btn_cancel;
    private View lineOne;
    private View lineTwo;
    private View.OnClickListener myOnClick;

    /**
     * The two-argument form leaves onCancelListener null, so cancelling only dismisses.
     */
    public PhotoPopupWindows(Activity context, View.OnClickListener myOnClick) {
        super(context);
        this.context = context;
        this.myOnClick = myOnClick;
        // init must run after myOnClick is assigned, because it hands that value to the three
        // option buttons at that moment. A later change to the field would not reach them.
        init();
    }

    public PhotoPopupWindows(Activity context, View.OnClickListener myOnClick, OnCancelListener onCancelListener) {
        super(context);
        this.context = context;
        this.myOnClick = myOnClick;
        this.onCancelListener = onCancelListener;
        init();
    }

    /**
     * Call this after construction. Any type other than 0 or 5 hides the camera and album buttons
     * and both divider lines. Nothing makes them visible again, so a later call with 0 or 5 does
     * not restore them.
     */
    public void setPopupFrom(int type) {
        this.type = type;
        if (this.type != 0 && this.type != 5) {
            btn_camera.setVisibility(View.GONE);
            btn_photo.setVisibility(View.GONE);
            lineOne.setVisibility(View.GONE);
            lineTwo.setVisibility(View.GONE);
        }
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The variable layout
        mMenuView = inflater.inflate(R.layout.popitem_alter_icon, null);
        //动态设置头像
        btn_camera = mMenuView.findViewById(R.id.btn_alter_pic_camera);
        btn_photo = mMenuView.findViewById(R.id.btn_alter_pic_photo);
        btn_photo_circle = mMenuView.findViewById(R.id.btn_change_photo_circle);
        btn_cancel = mMenuView.findViewById(R.id.btn_alter_exit);
        lineOne = mMenuView.findViewById(R.id.line_one);
        lineTwo = mMenuView.findViewById(R.id.line_two);
        // Add a click event listener to the menu
        btn_camera.setOnClickListener(myOnClick);
        btn_photo.setOnClickListener(myOnClick);
        btn_photo_circle.setOnClickListener(myOnClick);
        // Cancel dismisses first, then notifies the listener if one was given.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        // set SelectPicPopupWindows variable
        this.setContentView(mMenuView);
        this.setAnimationStyle(R.style.AnimationPreview);
        // set SelectPicPopupWindow variable width height
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // set SelectPicPopupWindow variable be focusable
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // set SelectPicPopupWindow variable background
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu container's top offset is compared with the touch y. For example, with
                // a top of 900, a release at y 300 dismisses and cancels.
                int height = mMenuView.findViewById(R.id.head_popu_window).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                        if (onCancelListener != null) {
                            onCancelListener.onCancel();
                        }
                    }
                }
                // Returning true consumes every touch on the backdrop, including those over the
                // menu that its buttons do not take.
                return true;
            }
        });
    }

    /**
     * Lets the caller learn the popup was closed without choosing an option, whether by the cancel
     * button or by a tap above the menu.
     */
    public interface OnCancelListener {
        void onCancel();
    }
}

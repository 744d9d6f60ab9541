package com.huawei.echannel.utils.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.DensityUtils;

/**
 * The title bar of the order screens: a back button on the left, the title, and up to two image
 * buttons on the right, which stay hidden until an image is set. The back button finishes the
 * activity unless another listener is set.
 */
public class HeaderView extends LinearLayout {
    private final ImageButton leftButton;
    private final TextView titleText;
    private final ImageButton right2Button;
    private final ImageButton rightButton;

    public HeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int height = DensityUtils.dpToPx(context, 48);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

        leftButton = new ImageButton(context);
        leftButton.setImageResource(android.R.drawable.ic_menu_revert);
        leftButton.setBackgroundColor(0);
        leftButton.setContentDescription("back");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(leftButton, new LayoutParams(height, height));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        right2Button = createRightButton(context, height);
        rightButton = createRightButton(context, height);
    }

    private ImageButton createRightButton(Context context, int size) {
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(0);
        button.setVisibility(INVISIBLE);
        addView(button, new LayoutParams(size, size));
        return button;
    }

    public void setTitleTxt(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleTxt(int titleId) {
        titleText.setText(titleId);
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightBtnImg(int imageId) {
        rightButton.setImageResource(imageId);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRight2BtnImg(int imageId) {
        right2Button.setImageResource(imageId);
        right2Button.setVisibility(VISIBLE);
    }

    public void setRight2BtnClickListener(OnClickListener listener) {
        right2Button.setOnClickListener(listener);
    }
}

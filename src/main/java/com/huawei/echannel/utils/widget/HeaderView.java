/*
 * Builds the title bar in code as a horizontal row 48 dp high. Square cells of that height hold
 * the buttons, and the title takes the width left between them. Each button sits in a FrameLayout
 * cell made by labelled, which show later changes. The right cells start invisible, so their space
 * stays reserved and the title's width does not change when a button appears.
 */
package com.huawei.echannel.utils.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.DensityUtils;
import com.huawei.hwebgappstore.R;

/**
 * The title bar of the order screens: a back button on the left, the title, and up to two image
 * buttons on the right, which stay hidden until an image and its word are set. Each button carries
 * its word under the icon. The back button finishes the activity unless another listener is set.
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
        // 48 dp is converted to pixels once; the result is both the bar's height and the side of
        // every button cell.
        int height = DensityUtils.dpToPx(context, 48);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

        leftButton = new ImageButton(context);
        leftButton.setImageResource(android.R.drawable.ic_menu_revert);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        leftButton.setContentDescription("back");
        // This is the default back behaviour. When the view's context is not an Activity, the tap
        // does nothing.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(labelled(leftButton, R.string.common_back_text), new LayoutParams(height, height));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Zero width with weight 1 lets the title take whatever width the three cells leave.
        addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        // Cells appear on screen in the order they are created, so right2 ends up to the left of
        // right.
        right2Button = createRightButton(context, height);
        rightButton = createRightButton(context, height);
    }

    private ImageButton createRightButton(Context context, int size) {
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        View cell = labelled(button, 0);
        // INVISIBLE rather than GONE, so the cell keeps its place before any image is set.
        cell.setVisibility(INVISIBLE);
        addView(cell, new LayoutParams(size, size));
        return button;
    }

    /**
     * The button in a cell of its size, the icon raised over its word; the word takes no taps, so
     * they reach the button under it.
     */
    private View labelled(ImageButton button, int wordId) {
        FrameLayout cell = new FrameLayout(getContext());
        // The 14 dp of bottom padding is the room kept for the word at the cell's bottom.
        button.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 14));
        cell.addView(button, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView word = new TextView(getContext());
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        word.setSingleLine(true);
        // Right buttons pass 0 here, meaning no word yet; show supplies it later.
        if (wordId != 0) {
            word.setText(wordId);
        }
        cell.addView(word, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return cell;
    }

    private static void show(ImageButton button, int imageId, int wordId) {
        button.setImageResource(imageId);
        // The cast and getChildAt(1) rely on labelled's layout, with the button first and the word
        // second in the same cell. Visibility is changed on the cell, not on the button.
        ViewGroup cell = (ViewGroup) button.getParent();
        ((TextView) cell.getChildAt(1)).setText(wordId);
        cell.setVisibility(VISIBLE);
    }

    public void setTitleTxt(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleTxt(int titleId) {
        titleText.setText(titleId);
    }

    /**
     * Replaces the finishing listener, because the button keeps only the last listener set.
     */
    public void setLeftBtnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Sets the image and word together and reveals the cell; calling it again swaps both.
     */
    public void setRightBtnImg(int imageId, int wordId) {
        show(rightButton, imageId, wordId);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRight2BtnImg(int imageId, int wordId) {
        show(right2Button, imageId, wordId);
    }

    public void setRight2BtnClickListener(OnClickListener listener) {
        right2Button.setOnClickListener(listener);
    }
}

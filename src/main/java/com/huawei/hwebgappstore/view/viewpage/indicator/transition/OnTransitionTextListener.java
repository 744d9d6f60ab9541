/*
 * Blends a tab's look between its unselected and selected state as the indicator reports a
 * selection fraction. setColor (or setTextColor) turns on text colouring and setBar turns on a
 * rounded background; both can be active together, and with neither called onTransition changes
 * nothing. Each call builds a fresh background and then colours the TextView that findText
 * locates, using the same per-channel blend for both.
 */
package com.huawei.hwebgappstore.view.viewpage.indicator.transition;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;

/**
 * Colours a text tab between its selected and unselected look. A tab that
 * is not a TextView itself is coloured through its first TextView child.
 */
public class OnTransitionTextListener implements ScrollIndicatorView.OnTransitionListener {

    private int selectColor;
    private int unSelectColor;
    /**
     * The two flags stay false until their setter runs, so the zero-valued colours beside them are
     * never applied by default.
     */
    private boolean hasColor;
    private int barRadius;
    private int selectBarColor;
    private int unSelectBarColor;
    private boolean hasBar;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        this.hasColor = true;
        return this;
    }

    /**
     * Text colours, for tabs built with ColorTransitionBuilder.setColorBar.
     */
    public OnTransitionTextListener setTextColor(int selectColor, int unSelectColor) {
        return setColor(selectColor, unSelectColor);
    }

    /**
     * Tab background: a rounded shape with the given corner radius (px) in the selected or
     * unselected colour.
     */
    OnTransitionTextListener setBar(int radius, int selectBarColor, int unSelectBarColor) {
        this.barRadius = radius;
        this.selectBarColor = selectBarColor;
        this.unSelectBarColor = unSelectBarColor;
        this.hasBar = true;
        return this;
    }

    /**
     * selectPercent goes straight into blend, where 0 yields the unselected colour and 1 the
     * selected one; the bar is set before the text lookup, so a tab with no TextView still gets
     * its background.
     */
    @Override
    public void onTransition(View view, int position, float selectPercent) {
        if (hasBar) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(barRadius);
            background.setColor(blend(unSelectBarColor, selectBarColor, selectPercent));
            view.setBackground(background);
        }
        TextView text = findText(view);
        if (text == null) {
            return;
        }
        if (hasColor) {
            text.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
    }

    /**
     * Depth-first: the view itself if it is a TextView, else the first match in child order,
     * searching nested groups too; null when there is none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Interpolates each ARGB channel on its own and truncates. Example: from 0xFF000000 to
     * 0xFFFFFFFF at 0.5 gives alpha 255 and 127 for r, g and b (127.5 truncated), i.e. 0xFF7F7F7F.
     */
    private static int blend(int from, int to, float percent) {
        int a = (int) (((from >>> 24) & 0xff) + ((((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * percent));
        int r = (int) (((from >> 16) & 0xff) + ((((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * percent));
        int g = (int) (((from >> 8) & 0xff) + ((((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * percent));
        int b = (int) ((from & 0xff) + (((to & 0xff) - (from & 0xff)) * percent));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

/*
 * Lets this layout scroll its own content vertically by finger drag, keeping the offset between
 * the top and a bottom bound derived from its children's heights. dispatchTouchEvent stops the
 * parent from intercepting and records the Y position on down. On move, handleTouchMove adds the
 * finger delta to scrollOffset, clamps it and applies it with scrollTo. Nothing scrolls until
 * setParentView supplies the view whose height sets the visible window, and before that, moves are
 * consumed without effect.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.util.LogUtil2;

public class ScroolLinearlayout extends LinearLayout {

    /**
     * After each move this stays in [-getHeight(), 0]: 0 is the top, and -n means the content is
     * scrolled up by n pixels.
     */
    private int scrollOffset = 0; // 滑动偏移量
    private View parentView;
    private float lastTouchY;
    private float deltaY;
    public ScroolLinearlayout(Context context) {
        super(context);
    }

    public ScroolLinearlayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScroolLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every event passes through super first, so children still receive it. ACTION_UP goes through
     * super once more and returns that result, and all other actions return true so the rest of
     * the gesture keeps coming here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return handleTouchMove(event);
            case MotionEvent.ACTION_UP:
                return super.dispatchTouchEvent(event);
            default:
                return true;
        }
    }

    private boolean handleTouchMove(MotionEvent event) {
        deltaY = event.getY() - lastTouchY;
        lastTouchY = event.getY();
        int childrenHeight  = 0;
        if (parentView != null) {
            LogUtil2.logInfo("currentMoveY-------------;" + scrollOffset);
            LogUtil2.logInfo("moveY-------------"
                    + (parentView.getHeight() - scrollOffset - getHeight()));
            LogUtil2.logInfo("parentView.getHeight()-------------"
                    + parentView.getHeight());
            LogUtil2.logInfo("getHeight()------------;" + getHeight());
            // deltaY > 0 means the finger moved down the screen, and at the top such a move is
            // consumed without scrolling.
            if (scrollOffset >= 0 && deltaY > 0) {
                // 到达最顶端，并且向上滑
                return true;
            }
            // scrollOffset is an int, so the compound add truncates toward zero: -10 plus -2.7
            // gives -12.
            scrollOffset += deltaY; // 当前滑动的偏移量
            // Bottom margins are not counted.
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                LinearLayout.LayoutParams lp  =(LinearLayout.LayoutParams)childView.getLayoutParams();
                  childrenHeight += childView.getHeight()+lp.topMargin;
                }
            // With at least seven children, child 6's height plus top margin is added twice more
            // as extra room at the bottom.
            if (getChildCount() > 6) {
                LinearLayout.LayoutParams lp  =(LinearLayout.LayoutParams) getChildAt(6).getLayoutParams();
                childrenHeight = childrenHeight+ 2*(getChildAt(6).getHeight()+lp.topMargin);
            }
            // Stops the parent's bottom from passing childrenHeight. With childrenHeight = 1500
            // and parent height 1000, the offset cannot go below -500.
            if (-scrollOffset + parentView.getHeight() > childrenHeight) {
                scrollOffset = -(childrenHeight
                        ) + parentView.getHeight();
            }

            LogUtil2.logInfo("XXXXXXXXXXX" + getChildCount());
            LogUtil2.logInfo("XXXXXXXXXXX" + childrenHeight);
            if (scrollOffset < -getHeight()) {
                scrollOffset = -getHeight();
            }
            
            // When the children are shorter than the parent, the bound above comes out positive:
            // 800 against 1000 gives +200, which this clamp pins to 0, so nothing scrolls.
            if (scrollOffset > 0) {
                scrollOffset = 0;
            }
            scrollTo(0, -scrollOffset); // 滑动偏移量时加入负号，不然实际滑动的是它的负值
        }
        return true;
    }

    public void setParentView(View parent) {
        parentView = parent;
    }
}

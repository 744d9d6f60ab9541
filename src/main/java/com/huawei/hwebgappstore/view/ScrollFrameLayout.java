/*
 * A swipe-to-delete row. Every constructor first adds a red delete button as child 0, pinned to
 * the right. The row's content is expected as child 1. dispatchTouchEvent turns horizontal finger
 * travel into scrollOffset, and onLayout draws the content shifted by that offset, which uncovers
 * the button underneath when the offset is negative. On release the offset snaps to fully open or
 * closed. A fast tap is passed to the children, while a slow drag is cancelled for them. Button
 * clicks go to the registered OnDeleteButtonClickListener.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class ScrollFrameLayout extends FrameLayout
{
    /**
     * Only used to re-apply the content's own params, which triggers a new layout pass.
     */
    private FrameLayout.LayoutParams contentParams;
    private View contentView;
    private float moveDelta;
    private float lastX;
    private float downX;
    /**
     * Horizontal shift of the content in pixels; it is negative when the row is dragged open and
     * is reset to -buttonWidth or 0 on release.
     */
    private int scrollOffset;
    /**
     * Left edge of the button within this view, recomputed on each layout.
     */
    private int openOffset = 0;
    private int buttonWidth = 0;
    /**
     * Wall-clock time of the last ACTION_DOWN, used on release to tell a tap from a drag.
     */
    private long downTime = 0L;
    /**
     * When null, button clicks are ignored.
     */
    private OnDeleteButtonClickListener deleteListener;

    public void setOnDeleteButtonClick(OnDeleteButtonClickListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }
    public ScrollFrameLayout(Context context)
    {
        super(context);
        initButton(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initButton(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initButton(context);
    }
    private void initButton(Context context)
    {
        Button button = new Button(context);
        LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        button.setBackgroundColor(Color.parseColor("#D81C24"));
        button.setText("删除");
        button.layout(5,0,0,5);
        button.setTextColor(Color.parseColor("#FFFFFF"));
        // Vertically centred at the right edge, so the content, drawn on top as a later child,
        // covers the button until it slides left.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (deleteListener!=null)
                {
                    deleteListener.onDeleteClick(view);
                }
            }
        });
        addView(button,params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Child 0 is the button, since initButton adds it before any other child.
        buttonWidth = getChildAt(0).getMeasuredWidth();
        openOffset = this.getWidth()-buttonWidth;

        // content 被下标  始终为 1
        contentView = getChildAt(1);
        if (null!=contentView){
            int height  = contentView.getMeasuredHeight();
            int contentWidth = contentView.getMeasuredWidth();
            // Keeps the content's measured size and moves it by scrollOffset. For example, with
            // offset -200 the content spans -200 to contentWidth-200, uncovering a 200px button.
            contentView.layout(scrollOffset, 0, contentWidth+scrollOffset, height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // The down always reaches the children, and returning true keeps the rest of the
                // gesture coming to this view.
                downX = ev.getX();
                lastX = downX;
                downTime = System.currentTimeMillis();
                super.dispatchTouchEvent(ev);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            {
                super.dispatchTouchEvent(ev);
                // On the first MOVE, lastX still holds the down point; after that it holds the
                // previous MOVE, so the delta is always taken from the last position.
                moveDelta = ev.getX() - lastX;
                lastX = ev.getX();
                // The compound assignment truncates toward zero into the int, so 0 plus a delta of
                // -2.7 gives -2.
                scrollOffset += moveDelta;
                // Only while the offset is negative does this request a layout, by re-setting the
                // same params, so the content follows the finger.
                if (scrollOffset < 0)
                {
                    if (contentView==null)break;
                    contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    if (contentParams != null)
                    {
                        contentView.setLayoutParams(contentParams);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                moveDelta =0.0f;
                // Snap rule: dragged left farther than the button width opens the row fully at
                // -buttonWidth; otherwise it closes back to 0.
                if (-scrollOffset >buttonWidth)
                {
                    lastX = openOffset;
                    scrollOffset = -buttonWidth;
                }else
                {
                    lastX = 0;
                    scrollOffset = 0;
                }
                requestLayout();
                // Only a gesture shorter than 200 ms passes UP to the children, so a quick tap can
                // still click them and a slow drag cannot; a longer one cancels their touch.
                if ((System.currentTimeMillis() - downTime)<200)
                {
                    super.dispatchTouchEvent(ev);
                }else
                {
                    // A copy is changed so the original event is left as it is; the pooled copy is
                    // recycled after dispatch.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                break;
            }
        }
        // Every event is reported as handled, whatever the children return.
        return true;
    }
    public interface OnDeleteButtonClickListener
    {
        void onDeleteClick(View v);
    }
}

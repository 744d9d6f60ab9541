/*
 * A RelativeLayout that reports keyboard show and hide events from its own height changes: a
 * shrink counts as shown, and anything else counts as hidden. Only one StatusListener is held, and
 * it is replaced by each setListener call.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.control.core.KeyboardHelper.StatusListener;

/**
 * 监听键盘是否弹出
 */
public class IMKeyboardListenerRelativeLayout extends RelativeLayout
{
    private StatusListener keyboardListener;

    /**
     * @param context Context
     * @param attrs AttributeSet
     */
    public IMKeyboardListenerRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * @param context Context
     */
    public IMKeyboardListenerRelativeLayout(Context context)
    {
        super(context);
    }

    /**
     * 监听键盘弹出变成监听尺寸大小变化
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any height that does not shrink is reported as hidden, including the first layout (oldh
        // 0 to, say, 1200) and pure width changes where the height stays the same.
        if (oldh > h)
        {
            if (this.keyboardListener != null)
            {
                this.keyboardListener.onKeyboardShown();
            }
        }
        else
        {
            if (this.keyboardListener != null)
            {
                this.keyboardListener.onKeyboardHidden();
            }
        }
    }

    public void setListener(StatusListener listener)
    {
        this.keyboardListener = listener;
    }
}

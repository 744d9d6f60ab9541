package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout used as a button: the whole area takes the click.
 */
public class BtnClickLayout extends RelativeLayout {

    public BtnClickLayout(Context context) {
        this(context, null);
    }

    public BtnClickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtnClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }
}

/*
 * A ViewGroup whose onLayout does nothing, so any child views it holds are never positioned. It
 * offers only the three-argument constructor.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class DragableSmallGridView extends ViewGroup
{

    public DragableSmallGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    }

}

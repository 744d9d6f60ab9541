/*
 * Adds spacing above every item of a RecyclerView: one pixel when mode is 2, and for any other
 * mode 12 dp converted to pixels with the given context. The left, right and bottom offsets are
 * always zero.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.mcollect;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.util.DensityUtil2;

public class MCollectItemDecoration extends RecyclerView.ItemDecoration {

    private int mode;
    private Context context;

    public MCollectItemDecoration(Context context,int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State mRecyclerViewState) {
        super.getItemOffsets(outRect, view, parent, mRecyclerViewState);
        if (2 == mode ) {
            outRect.set(0, 1, 0, 0);
        } else outRect.set(0, DensityUtil2.dip2px(context, 12.0f), 0, 0);
    }
}

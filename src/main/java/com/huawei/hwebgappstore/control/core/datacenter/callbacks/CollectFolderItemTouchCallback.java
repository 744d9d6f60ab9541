/*
 * Drag-to-reorder support for the favorites folder list. ItemTouchHelper calls onMove while a
 * folder is dragged. onMove rearranges the shared folder list in place, asks EcatalogDao to swap
 * the stored entries, notifies the adapter, sets a preference flag and fires the optional refresh
 * callback. Because the list is held by reference, whoever passed it in sees the new order.
 * Swiping is disabled, and a picked-up item shrinks to 80 percent until it is released.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callbacks;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.control.core.datacenter.adapters.MCollectPageAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.callback.RefreshCallback;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.util.Collections;
import java.util.List;

public class CollectFolderItemTouchCallback extends ItemTouchHelper.Callback {

    private MCollectPageAdapter mCollectPageAdapter;
    private List<MFolderBean> mFolderDatas;
    private RefreshCallback mFolderMovedListener;
    private Context context;
    private EcatalogDao collectDao ;

    public CollectFolderItemTouchCallback(Context context, MCollectPageAdapter adapter,
                                          List<MFolderBean> datas) {
        mCollectPageAdapter = adapter;
        mFolderDatas = datas;
        this.context =context;
        collectDao = new EcatalogDao(DatabaseManager.getInstance(context), 2);
    }

    /**
     * 注册接口
     */
    public void setListener(RefreshCallback mFolderMovedListener) {
        this.mFolderMovedListener = mFolderMovedListener;
    }

    /**
     * 是否支持长按拖动，默认返回true;<br/>
     * 这里置为false，关闭长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, a drag must be started explicitly, for example through
        // ItemTouchHelper.startDrag.
        return false;
    }

    /**
     * 拖动回调逻辑：<br/>
     * 移动item，交换数据源，调用notifyItemMoved
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int to = targetHolder.getAdapterPosition();
        int from = srcHolder.getAdapterPosition();

        // Positions at or past the end of the folder list are ignored. The move is still reported
        // as accepted, but no data, storage or adapter is touched.
        if (mFolderDatas.size() == from || mFolderDatas.size() == to)
            return true;
        if (from >= mFolderDatas.size() || to >= mFolderDatas.size()) {
            return true;
        }
        // Moving one step at a time shifts every folder in between. Dragging from 4 to 1 swaps
        // 4-3, then 3-2, then 2-1, so the dragged folder lands at 1 and the old 1 to 3 move down
        // one. A single swap of 4 and 1 would not match the shift that notifyItemMoved describes.
        if (from > to) {

            for (int i = from; i > to; i--) {
                Collections.swap(mFolderDatas, i, i - 1);
            }
        } else {
            for (int i = from; i < to; i++) {
                Collections.swap(mFolderDatas, i, i + 1);
            }
        }
        Log.i("DataCenterCollectPage", "swap " + from + ";" + to);

        // Persists the reorder for the same from and to positions before the adapter is notified.
        collectDao.swapName(context, from,to, "data_center_dir");
        mCollectPageAdapter.notifyItemMoved(from, to);

        // Records that favorites changed, so code reading this preference can notice it.
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        if (mFolderMovedListener != null)
            mFolderMovedListener.onRefresh();
        return true;
    }
    /**
     * 滑动事件回调
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }
    /**
     * 设置拖动的方向。<br/>
     * 上下左右都可以拖动，所以dragFlag传入了UP DOWN LEFT
     * RIGHT。不支持滑动，所以swipeFlag为0
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
    /**
     * 当选中Item时候会调用该方法，重写此方法可以进行相应的移动<br/>
     * 当手指松开的时候（拖动完成的时候），调用onSelectedChanged(RecyclerView.ViewHolder,
     * int)并传入状态ACTION_STATE_IDLE
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Items are scaled down only while picked up. The idle state on release leaves the scale
        // alone, and clearView restores it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {// 状态发生变化
            viewHolder.itemView.setScaleX(0.8f);
            viewHolder.itemView.setScaleY(0.8f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
    /**
     * 当该view与其他view进行了交互且被放下了之后，会回调此方法。 <br/>
     * 在此将Scale效果恢复为默认值
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setPressed(false);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }
}

package com.huawei.hwebgappstore.model.core.common;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.control.adapter.CommonMyCustomizedRecyclerAdapter;

/**
 * Drag handling of the "my modules" grid while customising: only the chosen modules can be
 * dragged, in any direction of the grid, and a drop moves the module within the chosen ones.
 * There is no swipe.
 */
public class OnItemCallbackHelper extends ItemTouchHelper.Callback {

    private final CommonMyCustomizedRecyclerAdapter adapter;

    public OnItemCallbackHelper(CommonMyCustomizedRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!adapter.isDraggable(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!adapter.isDraggable(from) || !adapter.isDraggable(to)) {
            return false;
        }
        adapter.moveItem(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}

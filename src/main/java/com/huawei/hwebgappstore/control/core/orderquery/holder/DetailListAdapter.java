/*
 * Supplies RefreshListPage with a PullToRefreshListView inflated from a layout and handed over
 * through createRefreshView, which the base constructor reaches via initListView. This class keeps
 * the same instance in its own field so removeDivider and setOnItemClickListener can work on the
 * inner ListView. Item clicks pass through a single wrapper listener that forwards to whichever
 * listener is stored.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.echannel.utils.widget.library.PullToRefreshAdapterViewBase;
import com.huawei.echannel.utils.widget.library.PullToRefreshListView;
import com.huawei.hwebgappstore.R;

public abstract class DetailListAdapter<T> extends RefreshListPage {

    @Override
    protected PullToRefreshAdapterViewBase createRefreshView() {

        return createListView();
    }

    /**
     * Assigned by createListView while the superclass constructor runs; because this field has no
     * initializer, that assignment is not overwritten when this class's own field initialization
     * follows.
     */
    private PullToRefreshListView listView;

    private AdapterView.OnItemClickListener itemClickListener;

    public DetailListAdapter(Context context) {
        super(context);
    }

    protected PullToRefreshListView createListView() {
        listView = (PullToRefreshListView) View.inflate(context,R.layout.pulltorefresh_list_view,null);
        listView.getRefreshableView().setFastScrollEnabled(false);
        return listView;
    }

    @Override
    protected View createEmptyView() {

        // Replaces the base empty view, so the tap-to-refresh handler that RefreshListPage
        // attaches to its warn_info text is not present here.
        return View.inflate(context, R.layout.layout_empty_view, null);
    }

    public void removeDivider() {

        (listView.getRefreshableView()).setDivider( new ColorDrawable(Color.TRANSPARENT) );
        ( listView.getRefreshableView()).setDividerHeight( 0 );
    }


    /**
     * Calls initListView first so listView exists before the wrapper listener is attached. After
     * construction the view is already built, so this call does nothing.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {

        initListView();


        this.itemClickListener = itemClickListener;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (DetailListAdapter.this.itemClickListener != null) {

                    // position is shifted by the list's header views
                    DetailListAdapter.this.itemClickListener.onItemClick(parent, view, position - listView.getRefreshableView().getHeaderViewsCount(), id);
                }
            }
        });
    }

    @Override
    protected BaseViewHolder<T> createItemAdapter(int position) {

        return null;
    }

}

/*
 * Generic pull-to-refresh page that binds a list of items. The constructor gets the refresh view
 * from the subclass through initListView, createView attaches a hidden empty view to it, and
 * bindView shows or hides that empty view depending on whether the data is null or empty. Item
 * rows come from a SimpleBaseItemListAdapter created on the first bind, whose holders are made by
 * createItemAdapter; later binds reuse that adapter with the new items.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.huawei.echannel.utils.widget.library.PullToRefreshAdapterViewBase;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.BaseItemListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleBaseItemListAdapter;

import java.util.List;

public abstract class RefreshListPage<T, LISTVIEW extends PullToRefreshAdapterViewBase<?>> extends BaseViewHolder<List<T>> {

    private LISTVIEW listView;

    protected BaseItemListAdapter<T> adapter;

    public RefreshListPage(Context context) {

        super(context);
        initListView();
    }

    public void initListView() {

        // The guard makes repeat calls harmless; createView needs this to have run, since it
        // dereferences listView.
        if (listView == null) {
            listView = createRefreshView();
        }
    }

    protected abstract BaseViewHolder<T> createItemAdapter(int position);

    protected abstract LISTVIEW createRefreshView();

    @Override
    protected View createView() {

        listView.setEmptyView(createEmptyView());
        (  (AbsListView) listView.getRefreshableView()).getEmptyView().setVisibility(View.GONE);
        return listView;
    }

    protected View createEmptyView() {

        View view = View.inflate(context, R.layout.order_nodata_found, null);
        TextView textView = (TextView) view.findViewById(R.id.warn_info);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the warning text starts a refresh programmatically, as if the user had
                // pulled the list.
                listView.setRefreshing(true);
            }
        });
        return view;
    }

    private boolean emptyVisible = true;

    public boolean isEmptyVisible() {
        return emptyVisible;
    }

    @Override
    protected void bindView() {

        if (getData() == null || getData().isEmpty()) {
            ((AbsListView) listView.getRefreshableView()).getEmptyView().setVisibility(isEmptyVisible()?View.VISIBLE:View.GONE);
        }else {
            ((AbsListView) listView.getRefreshableView()).getEmptyView().setVisibility(View.GONE);
        }

        // Created once; after that, setItems plus notifyDataSetChanged refresh the rows without
        // replacing the adapter on the list.
        if (adapter == null){
            adapter = new SimpleBaseItemListAdapter<T>(context, getData()) {

                @Override
                protected BaseViewHolder<T> createHolder(int position) {

                    return createItemAdapter(position);
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(getData() );
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Contract for a controller that is bound to a CommomXListView and activity, receives DataInfo
 * lists, handles refresh and load-more, and exposes its adapter and item-click listener.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.app.Activity;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.view.CommomXListView;

import java.util.List;

public interface ListViewController {

    void onStart();

    void onStop();

    void bindView(CommomXListView listView, Activity activity);

    void onDataLoaded(List<DataInfo> children);

    void onRefresh();

    void onLoadMore();

    AdapterView.OnItemClickListener getItemClickListener();

    BaseListAdapter getAdapter();

    void onClear();

    void onSelect(int index);
}

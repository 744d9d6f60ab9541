/*
 * Connects a CompareGridClickAdapter to a list screen through the ListViewController callbacks.
 * bindView stores the activity, and getAdapter then builds an empty adapter with it in the current
 * language, with compare mode off, so bindView has to come first. Item clicks go on to that
 * adapter. onSelect and onLoadMore collapse any expanded row by setting the expanded position to
 * -1; the refresh, start, stop, data and clear callbacks do nothing.
 */
package com.huawei.hwebgappstore.control.core.compare;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.control.core.compare.adapter.CompareGridClickAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.view.CommomXListView;

import java.util.ArrayList;
import java.util.List;

public class CompareListPresenter implements AdapterView.OnItemClickListener,
        ListViewController {

    private Activity activity;
    private CompareGridClickAdapter adapter;

    @Override
    public void bindView(CommomXListView listView, Activity activity) {
        this.activity = activity;
    }

    @Override
    public BaseListAdapter getAdapter() {
        int language = SCTApplication.getLanguageIndex();
        // Each call replaces the held adapter, so clicks and collapse calls reach only the adapter
        // returned last.
        adapter = new CompareGridClickAdapter(activity, new ArrayList<>(15),
                language);
        adapter.setCompareMode(false);
        return adapter;
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return this;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDataLoaded(List<DataInfo> data) {

    }

    @Override
    public void onSelect(int position) {
        // The adapter is null until getAdapter has run, and this check lets onSelect arrive before
        // then.
        if (adapter != null) {
            adapter.setExpandedPosition(-1);
        }
    }

    @Override
    public void onClear() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (adapter != null) {
            adapter.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onLoadMore() {
        adapter.setExpandedPosition(-1);
    }

}

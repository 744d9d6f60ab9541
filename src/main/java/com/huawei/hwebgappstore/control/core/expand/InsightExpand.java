/*
 * Supplies a list adapter built from the hosting context and leaves every other expand-layout
 * callback empty. The context is captured only by the CommomXListView overload of
 * initExpandLayoutView. getAdapter depends on that overload having run first, because the context
 * field is null until then.
 */
package com.huawei.hwebgappstore.control.core.expand;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.IExpandLayout;
import com.huawei.hwebgappstore.control.adapter.InsightListAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonXListView;
import com.huawei.hwebgappstore.view.XListView;

import java.util.List;

/**
 * 资讯
 */
public class InsightExpand implements
    IExpandLayout {

    /**
     * Set only by the CommomXListView overload; read by getAdapter.
     */
    private Context context;

    @Override
    public void initExpandLayoutView(CommomXListView lvTypeListView,Activity activity) {
        // The activity is kept through its Context supertype, which is all the adapter constructor
        // receives.
        this.context = activity;
    }


    @Override
    public void initExpandLayoutView(XListView lvTypeListView,Activity activity) {

    }
    @Override
    public void initExpandLayoutView(CommonXListView cxlvTypeListView, Activity activity) {

    }
    @Override
    public void initExpandLayoutData() {

    }
    @Override
    public void initExpandLayoutListener() {

    }
    @Override
    public void onCatalogueChange(int index) {

    }
    @Override
    public void dismissExpandLayoutView() {

    }
    @Override
    public void showExpandLayoutView() {

    }
    @Override
    public void onRefresh() {

    }
    @Override
    public void initTopDatas(List<DataInfo> infos) {

    }
    @Override
    public CommondBaseAdapter getAdapter() {
        // A new adapter on each call, built with whatever context is stored at that moment.
        return new InsightListAdapter(context);
    }
    @Override
    public AdapterView.OnItemClickListener getXListViewClickListener() {
        return null;
    }

}

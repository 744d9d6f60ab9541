/*
 * Supplies a list adapter built from a type id and the hosting activity, and leaves every other
 * expand-layout callback empty. The type id comes from the constructor. The activity comes only
 * from the CommomXListView overload of initExpandLayoutView. getAdapter joins the two, so it
 * should run after that overload, because the activity field stays null until then.
 */
package com.huawei.hwebgappstore.control.core.expand;

import android.app.Activity;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.IExpandLayout;
import com.huawei.hwebgappstore.control.adapter.EventsTypeDocListAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonXListView;
import com.huawei.hwebgappstore.view.XListView;

import java.util.List;

public class EventsExpand implements IExpandLayout {

    private Activity activity;
    /**
     * Stored unchanged and handed to each adapter getAdapter creates.
     */
    private int typeId;

    public EventsExpand(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public void initExpandLayoutView(CommomXListView commomXListView, Activity activity) {
        // The only state this overload sets; the XListView and CommonXListView overloads do not
        // touch the field.
        this.activity = activity;
    }

    @Override
    public void initExpandLayoutView(XListView lvTypeListView, Activity activity) {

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
        // Builds a fresh adapter on every call, so callers that call it twice get two separate
        // instances.
        return new EventsTypeDocListAdapter(activity,typeId);
    }

    @Override
    public AdapterView.OnItemClickListener getXListViewClickListener() {
        // Supplies no item click listener of its own.
        return null;
    }

}

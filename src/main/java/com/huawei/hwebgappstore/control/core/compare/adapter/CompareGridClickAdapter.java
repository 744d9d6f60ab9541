/*
 * Builds a ProductCompareAdapter with its inCompare flag switched off and also serves as an
 * item-click listener, whose click handler does nothing.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.List;

public class CompareGridClickAdapter extends ProductCompareAdapter implements AdapterView.OnItemClickListener {
    public CompareGridClickAdapter(Activity context, List<DataInfo> dataInfoList, int adapterType) {
        super(context, dataInfoList, adapterType);
        this.inCompare = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

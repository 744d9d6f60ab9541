/*
 * Extends ProductCompareAdapter and only decides the inherited isShowCheckIvLayout flag. The
 * three-argument constructor always sets it false. The listener constructor sets it true unless
 * the adapter is opened from a detail fragment. It is registered as an item-click listener, but
 * onItemClick does nothing.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.OnCompareProductSelected;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.util.List;

public class CompareAdapter extends ProductCompareAdapter implements AdapterView.OnItemClickListener {
    
    public CompareAdapter(Activity context, List<DataInfo> dataSource,int language) {
       super(context, dataSource,language);
       isShowCheckIvLayout = false;
    }

    
    public CompareAdapter(Activity context, List<DataInfo> dataSource,int language, OnCompareProductSelected listener, SCTFragment fragment, boolean isFromDetailFragment) {
        super(context, dataSource, language, listener, fragment);
        isShowCheckIvLayout = !isFromDetailFragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

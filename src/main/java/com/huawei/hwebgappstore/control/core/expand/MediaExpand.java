/*
 * Supplies a list adapter built from a type id and the hosting activity, and warns the user when a
 * video list opens on a connected network that is not Wi-Fi. The CommomXListView overload of
 * initExpandLayoutView stores the activity and then runs the network check. getAdapter later
 * combines that activity with the constructor's type id. The other interface callbacks are empty,
 * and no item click listener is supplied.
 */
package com.huawei.hwebgappstore.control.core.expand;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.IExpandLayout;
import com.huawei.hwebgappstore.control.adapter.MediaAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonXListView;
import com.huawei.hwebgappstore.view.XListView;

import java.util.List;

/**
 * 视频
 */
public class MediaExpand implements IExpandLayout {
    private Activity mActivity;
    /**
     * Passed unchanged into every MediaAdapter that getAdapter creates.
     */
    private int typeId;

    public MediaExpand(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public void initExpandLayoutView(CommomXListView lvTypeListView, Activity activity) {
        // Must come before the network check, which reads mActivity to reach the system
        // connectivity service.
        this.mActivity = activity;
        getNetWorkType();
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
    public void initTopDatas(List<DataInfo> infos) {

    }

    @Override
    public CommondBaseAdapter getAdapter() {
        // The activity is null unless the CommomXListView overload has run first.
        return new MediaAdapter(mActivity, typeId);
    }

    @Override
    public AdapterView.OnItemClickListener getXListViewClickListener() {
        return null;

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

    /**
     * Returns nothing, despite its name; it only shows a toast when the current connection is
     * metered-type rather than Wi-Fi.
     */
    private void getNetWorkType() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mActivity
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo yields null when no network is active, which the null test below
        // covers.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Example: connected over mobile data, so the type is not TYPE_WIFI and the toast shows.
        // On Wi-Fi, or with no active or unconnected network, nothing happens.
        if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            ToastUtils.show(mActivity, R.string.video_network_toast,true);
        }
    }

}

/*
 * Inflates a popup listing download types for one catalog entry, hands its cancel and download
 * clicks to a caller-supplied listener, and reports which listed entries are checked. setBeans and
 * setListener (and setDismissListener, if wanted) must be called before show, because show reads
 * those fields while building the views. show only builds the window; showAtAnchor then displays
 * it, so showAtAnchor and dismiss require show to have run first. The context is cast to
 * MainActivityHome both when the window is created and when the screen is measured.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DownloadCenterChooceTypeAdapte;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class DownloadTypePopup {
    private Context context;
    /**
     * Catalog entry the popup is for; show stores it as the download button's R.id.data tag so the
     * click listener can read it from the clicked view.
     */
    private EcatalogBean bean;
    private View.OnClickListener clickListener;
    /**
     * Shared list: show gives it to the adapter, and getCheckedBeans filters this same list by
     * isChecked.
     */
    private List<EcatalogBean> beans;
    private DownloadCenterChooceTypeAdapte typeAdapter;
    private BasePopupWindow popupWindow;
    private BasePopupWindow.DismissListener dismissListener;

    public DownloadTypePopup(Context context, EcatalogBean ecatalogBean){
        this.context = context;
        this.bean = ecatalogBean;
    }

    public void setDismissListener(BasePopupWindow.DismissListener listener){
        this.dismissListener = listener;
    }

    public void setListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    public void show(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.data_center_download_type_pop, null);
        TextView btnCancel = contentView.findViewById(R.id.btn_cancel);
        TextView btnDownload = contentView.findViewById(R.id.btn_download);
        View rlContainer = contentView.findViewById(R.id.gray_view);
        RecyclerView rvTypes = contentView.findViewById(R.id.download_types);
        // The adapter keeps the list reference held at this moment, so a later setBeans replaces
        // what getCheckedBeans scans but not what the adapter shows.
        typeAdapter = new DownloadCenterChooceTypeAdapte(context, beans);
        rvTypes.setAdapter(typeAdapter);
        // Single-span grid with scrolling switched off.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(context, 1);
        gridLayoutManager.setLayoutOrientation(0);
        gridLayoutManager.setScrollEnabled(false);
        rvTypes.setLayoutManager(gridLayoutManager);

        // Cancel and download share one listener, so that listener must tell the two views apart
        // itself.
        btnCancel.setOnClickListener(clickListener);
        // A tap on the gray area closes the popup directly, without going through clickListener.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismissPopup();
            }
        });
        btnDownload.setTag(R.id.data, bean);
        btnDownload.setOnClickListener(clickListener);
        popupWindow = new BasePopupWindow((MainActivityHome) context, contentView, false);
        // Fully transparent background.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationRes(R.style.loadingAnimation);
        popupWindow.adjustSoftInput();
        // Registered last, after the window exists; a listener set after show does not reach the
        // window.
        popupWindow.setOnDissmissListener(dismissListener);
    }

    public List<EcatalogBean> getCheckedBeans(){
        // Builds a new list on each call, empty when nothing is checked; beans must already be set
        // because the loop reads the field directly.
        List<EcatalogBean> beans = new ArrayList<>(15);
        for (EcatalogBean b : this.beans){
            if (b.isChecked()){
                beans.add(b);
            }
        }
        return beans;
    }

    public void dismiss(){
        popupWindow.dismissPopup();
    }

    public void showAtAnchor(View anchor) {
        // Screen width in pixels, index 0 of the returned size.
        int width = DensityUtil2.getScreenSize((MainActivityHome)context)[0];
        // usable height: screen height minus the status bar
        int height = DensityUtil2.getScreenSize((MainActivityHome)context)[1]- DensityUtil2.getStatusBarHeight((MainActivityHome)context);
        // Passes the full screen width and the usable height worked out above, anchored with right
        // gravity and zero offset.
        popupWindow.showDropDownOffset(width, height, anchor, Gravity.RIGHT, 0);
    }

    public void setBeans(List<EcatalogBean> beans) {
        this.beans = beans;
    }
}

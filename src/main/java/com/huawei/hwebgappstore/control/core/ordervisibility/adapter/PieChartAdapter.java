/*
 * Lists delivery statistics rows (DataInfo) in one of two layouts chosen by chartMode, and in mode
 * 1 opens a dialog with a PieWebView chart for the tapped row. The dialog and web view are built
 * once in the constructor. Each tap reads the row's DataInfo, stored as a view tag, hands it to
 * the web view and calls the page's echartsFun script. Rows are replaced or appended through
 * setItems, appendItems or findPosition, and each of these triggers a redraw.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.PieWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class PieChartAdapter extends BaseListAdapter {

    private Context context;
    private List<DataInfo> dataList;
    private PieWebView pieWebView;
    private Dialog dialog;
    /**
     * 0 selects the list layout with a formatted time text. Any other value selects the detail
     * layout, though only 1 makes rows open the chart.
     */
    private int chartMode = 0;

    /**
     * The dialog is built here, so the chart page starts loading as soon as the adapter is
     * created.
     */
    public PieChartAdapter(Context context, int chartMode) {
        this.context = context;
        dataList = new ArrayList<>(15);
        this.chartMode = chartMode;
        initDialog();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PieItemHolder holder;
        View convertViewLocal;
        if (convertView == null) {
            holder = new PieItemHolder();
            //根据模式加载不同的布局
            if (chartMode == 0) {
                convertViewLocal = LayoutInflater.from(context).inflate(R.layout.orderdelivery_list_item, null);
            } else {
                convertViewLocal = LayoutInflater.from(context).inflate(R.layout.activity_order_delivery_detail_listitem_domestic, null);
                // Only the detail layout has an accuracy view; in mode 0 this field stays null and
                // is never read.
                holder.accuracyRateView = (TextView) convertViewLocal.findViewById(R.id.tv_accuracy_rate);
            }

            holder.productSeriesView = (TextView) convertViewLocal.findViewById(R.id.order_productSeries);
            holder.slaView = (TextView) convertViewLocal.findViewById(R.id.order_sla);

            convertViewLocal.setTag(holder);
        } else {
            holder = (PieItemHolder) convertView.getTag();
            convertViewLocal = convertView;
        }
        DataInfo item = dataList.get(position);
        holder.productSeriesView.setText(item.getDocTitle());

        if (chartMode == 0) {
            // Locale.ROOT keeps the formatted docId independent of the device language.
            String timeStr = String.format(Locale.ROOT, context.getString(R.string.orderdelivery_time), Integer.valueOf(item.getDocId()));
            holder.slaView.setText(timeStr);
        } else {
            holder.slaView.setText(item.getAuthor());
            holder.accuracyRateView.setText(item.getTopFlag());
        }

        // The row's DataInfo is stored under R.id.data so the holder keeps the plain tag and the
        // shared click listener can recover this row's item.
        convertViewLocal.setTag(R.id.data, item);
        convertViewLocal.setOnClickListener(createClickListener());
        return convertViewLocal;
    }

    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == chartMode) {
                    //显示弹框
                    if (dialog != null) {
                        dialog.show();
                    }
                    DataInfo dataInfo = (DataInfo) v.getTag(R.id.data);
                    JSONArray jsonArray = pieWebView.buildChartData(dataInfo);
                    pieWebView.setDataInfo(dataInfo);
                    // If the page has not finished loading, it is reloaded before the script call.
                    // The title, read count and chart data pass through JSONObject.quote, so each
                    // arrives as a JavaScript string literal, with the chart data as JSON text.
                    if (pieWebView.isPageLoaded()) {
                        pieWebView.evaluateJavascript("javascript:echartsFun("
                                + SCTApplication.getLanguageIndex() + ", " + JSONObject.quote(String.valueOf(dataInfo.getDocTitle())) + ", "
                                + JSONObject.quote(String.valueOf(dataInfo.getReadNum())) + ", " + JSONObject.quote(jsonArray.toString()) + ")", null);
                    } else {
                        loadPieChart();
                        pieWebView.evaluateJavascript("javascript:echartsFun("
                                + SCTApplication.getLanguageIndex() + ", " + JSONObject.quote(String.valueOf(dataInfo.getDocTitle())) + ", "
                                + JSONObject.quote(String.valueOf(dataInfo.getReadNum())) + ", " + JSONObject.quote(jsonArray.toString()) + ")", null);
                    }
                }
            }
        };
    }

    /**
     * Loads the bundled chart page with caching, geolocation and content access turned off.
     */
    private void loadPieChart() {
        pieWebView.clearHistory();
        pieWebView.resumeTimers();
        pieWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        pieWebView.getSettings().setGeolocationEnabled(false);
        pieWebView.getSettings().setAllowContentAccess(false);
        pieWebView.loadUrl("file:///android_asset/html/" + "pie_chat.html");
    }

    /** 
    * <清空接口数据集合>
    */ 
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void setItems(List<?> list) {
        if (list != null && dataList != null) {
            dataList.clear();
            dataList.addAll((List<DataInfo>) list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void appendItems(List<?> list) {
        if (list != null && dataList != null) {
            dataList.addAll((List<DataInfo>) list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateItem(int position, Object item) {

    }

    /**
     * 客户端根据刷新状态选择是要刷新数据还是追加显示数据
     */
    @Override
    public int findPosition(List<?> values, int refreshState) {
        switch (refreshState) {
            case 1:
                setItems(values);
                break;
            case 2:
                appendItems(values);
                break;
        }

        return getCount();
    }

    private static class PieItemHolder {

        /** 产品系列 */
        private TextView productSeriesView;
        /** SLA等级 */
        private TextView slaView;
        /** 准确率*/
        private TextView accuracyRateView;
    }

    /**
    * <初始化弹框>
    */
    private void initDialog() {
        dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_pie_dialog, null);
        pieWebView = (PieWebView) view.findViewById(R.id.pwv_pie);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        DensityUtil2.dpToPx(context, 248.0F),
                        DensityUtil2.dpToPx(context, 344.0F)
                );
        pieWebView.setLayoutParams(params);
        pieWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(true);
        // Showing and then dismissing the dialog makes the web view start loading the chart page
        // before the first tap, and leaves no window open while the chart is not shown.
        dialog.show();
        loadPieChart();
        dialog.dismiss();
    }
}

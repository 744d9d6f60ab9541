/*
 * Backs a ListView of DataInfo delivery rows with two layouts chosen by countryType. A value of 0
 * shows a formatted delivery time built from the doc id. Any other value shows author and topFlag
 * text in the domestic layout, which has an accuracy column. The list belongs to the adapter and
 * changes only through clearAllData, updateAll, addList or refreshAdapterWithBack, and each of
 * these redraws. When countryType is 1, a tap opens a dialog holding one PieWebView built in the
 * constructor. It then either calls the page's echartsFun with the row's data or loads the bundled
 * chart page if that page has not loaded yet.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.PieWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("DefaultLocale")
public class OrderDeliveryListAdapter extends CommondBaseAdapter
{
    private Context context;

    private List<DataInfo> list;

    private PieWebView webView;

    private Dialog mBaseDialog;

    /**
     * Fixed at construction, so every recycled convertView was inflated from the same layout that
     * this adapter binds.
     */
    private int countryType = 0;

    public OrderDeliveryListAdapter(Context context, int countryType)
    {
        this.context = context;
        // Created here and never set to null in this class, so the null checks below only guard
        // the count and update paths.
        this.list = new ArrayList<>(15);
        this.countryType = countryType;
        initPieChat();

    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();
            // accuracyRateTv is assigned only for the non-zero layout, and countryType 0 rows
            // never read it.
            if (countryType == 0)
            {
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.orderdelivery_list_item, null);
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_order_delivery_detail_listitem_domestic, null);
                holder.accuracyRateTv = (TextView)convertView.findViewById(R.id.tv_accuracy_rate);

            }
            holder.productSeriesTv = (TextView)convertView
                .findViewById(R.id.order_productSeries);
            holder.slaTv = (TextView)convertView.findViewById(R.id.order_sla);
            // The holder is stored in the plain tag, while the row item uses the keyed R.id.data
            // tag, so both are kept side by side.
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder)convertView.getTag();
        }

        DataInfo dataInfo = list.get(position);
        holder.productSeriesTv.setText(dataInfo.getDocTitle());
        if (countryType == 0)
        {
            // The doc id is passed as an Integer format argument into the orderdelivery_time
            // string.
            String sla = String.format(context.getString(R.string.orderdelivery_time),
                Integer.valueOf(dataInfo.getDocId()));
            holder.slaTv.setText(sla);
        }
        else
        {
            holder.slaTv.setText(dataInfo.getAuthor());
            holder.accuracyRateTv.setText(dataInfo.getTopFlag());
        }
        // The click listener reads the tapped row's item from this tag at click time.
        convertView.setTag(R.id.data, dataInfo);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (1 == countryType)
                {
                    // The same dialog and web view are reused for every tap, and the dialog is
                    // shown before its content is updated.
                    mBaseDialog.show();
                    DataInfo dataInfo = (DataInfo)v.getTag(R.id.data);
                    JSONArray jsonArray = webView.buildChartData(dataInfo);
                    webView.setDataInfo(dataInfo);
                    // File and content access are switched off on every tap before any URL is
                    // loaded.
                    webView.getSettings().setAllowFileAccess(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowContentAccess(false);
                    // setDataInfo has already run in both branches, so the web view holds the
                    // tapped item even when only the page load is started.
                    if (webView.isPageLoaded())
                    {
                        Log.e("yao=javascript:echartsFun(" + SCTApplication.appLanguage
                            + ", '" + dataInfo.getDocTitle() + "', '" + dataInfo.getReadNum()
                            + "', '" + jsonArray.toString() + "')");
                        // The title and the chart JSON are escaped for single-quoted literals. For
                        // example, a title Bob's becomes Bob\'s inside the call.
                        webView.loadUrl("javascript:echartsFun(" + SCTApplication.appLanguage
                            + ", '" + escapeJs(dataInfo.getDocTitle()) + "', '" + dataInfo.getReadNum()
                            + "', '" + escapeJs(jsonArray.toString()) + "')");
                    }
                    else
                    {
                        webView.loadUrl("file:///android_asset/html/pie_chat.html");
                    }
                }
            }
        });

        return convertView;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value)
    {
        // A null value passes through unchanged. Backslashes are replaced first so that the ones
        // added later are not doubled: a\b'c becomes a\\b\'c.
        if (value == null)
        {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Intentionally empty; updates by id have no effect on this adapter.
     */
    @Override
    public void updateDataById(int id, Object obj)
    {
    }

    public void clearAllData()
    {
        if (list != null)
        {
            this.list.clear();
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void updateAll(List<?> listItems)
    {
        // A null argument leaves the rows unchanged. Otherwise the elements are copied into the
        // adapter's own list through an unchecked cast to DataInfo.
        if (listItems != null && this.list != null)
        {
            this.list.clear();
            this.list.addAll((List<DataInfo>)listItems);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void addList(List<?> listItems)
    {
        if (listItems != null && this.list != null)
        {
            this.list.addAll((List<DataInfo>)listItems);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Flag 1 replaces all rows, flag 2 appends, and any other flag changes nothing. The method
     * returns the resulting count; for example, 10 rows plus 5 appended with flag 2 returns 15.
     */
    @Override
    public int refreshAdapterWithBack(List<?> listItems, int flag)
    {
        switch (flag)
        {
            case 1:
                updateAll(listItems);
                break;
            case 2:
                addList(listItems);
                break;
            default:
                break;
        }
        return this.getCount();
    }

    /**
     * Builds the chart dialog once: a 248x344 dp PieWebView with no title bar that closes on an
     * outside touch.
     */
    private void initPieChat()
    {
        mBaseDialog = new Dialog(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 248),
            DisplayUtil.dip2px(context, 344));
        webView = new PieWebView(context);
        webView.setLayoutParams(layoutParams);
        mBaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBaseDialog.setContentView(webView, layoutParams);
        mBaseDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Caches the row's text views for reuse through convertView.
     */
    private static class Holder
    {
        private TextView productSeriesTv;

        private TextView slaTv;

        private TextView accuracyRateTv;
    }

}

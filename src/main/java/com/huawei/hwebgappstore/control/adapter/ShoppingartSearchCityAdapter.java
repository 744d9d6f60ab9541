/*
 * Lists city names from a search, one text row each, with a divider line under every row but the
 * last. setDatas refills the adapter's own list and triggers a redraw, and getView binds rows,
 * reusing inflated views through a holder kept in the view's tag.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 类说明: 搜索城市列表 adapter
 */
public class ShoppingartSearchCityAdapter extends BaseAdapter {

    private Context context;

    private List<String> datas;

    public ShoppingartSearchCityAdapter(Context context) {
        super();
        this.context = context;
        // The list starts empty, so getCount is 0 until setDatas runs; 15 is only the initial
        // capacity.
        datas = new ArrayList<String>(15);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holer = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shoppingcart_show_city_item_view_layout, null);
            holer = new ViewHolder();
            holer.showCityView = (TextView) convertView
                    .findViewById(R.id.show_search_city_item);
            holer.dividerLiner = (TextView) convertView
                    .findViewById(R.id.search_city_divider_line);
            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }
        holer.showCityView.setText(datas.get(position));
        int datasSize = datas.size() - 1;
        // Only the last row loses its divider: with three cities datasSize is 2, so row 2 is GONE
        // and rows 0 and 1 are VISIBLE. Both branches set visibility because a recycled row may
        // still carry the other state.
        if (position == datasSize) {
            holer.dividerLiner.setVisibility(View.GONE);
        } else {
            holer.dividerLiner.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 设置数据源
     *
     * @param datas
     */
    public void setDatas(List<String> datas) {
        // The cities are copied into the adapter's own list, so the caller's list is never
        // cleared, whether it is handed over again after a refill or a new one follows it.
        this.datas.clear();
        this.datas.addAll(datas);
        // notifyDataSetChanged makes the list query getCount and getView again for the new cities.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView showCityView;
        private TextView dividerLiner;
    }

}

/*
 * Supplies the tab strip and the pages of an indicator pager for data center recommendation
 * categories. The constructor copies the category list. getViewForTab builds a text tab whose
 * width depends on its text and whose outer margins depend on its position. getViewForPage fills a
 * DataCenterCatalogItemPage with that category's children and passes it the shared
 * CatalogItemCallback for item events.
 */
package com.huawei.hwebgappstore.control.core.productsolution.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterCatalogItemPage;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CatalogItemCallback;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabAdapter extends IndicatorPagerAdapter {
    private Context context;
    /**
     * The adapter's own copy of the categories; the constructor clears and refills it, so later
     * changes to the caller's list do not reach the pager.
     */
    private List<CatalogItemDataCenter> items = new ArrayList<CatalogItemDataCenter>(15);
    private CatalogItemCallback callback;

    public RecommendTabAdapter(Context context, List<CatalogItemDataCenter> items, CatalogItemCallback callback) {
        this.context = context;
        this.callback = callback;
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.datacenter_recommend_tab_top, container, false);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The first tab gets 20dp on its left and the last tab 20dp on its right, with 8dp toward
        // its neighbours and 10dp above and below; a single tab takes only the first branch.
        if(position == 0) {
            layoutParams.setMargins(ViewUtil.dpToPx(context, 20),
                    ViewUtil.dpToPx(context, 10),
                    ViewUtil.dpToPx(context, 8),
                    ViewUtil.dpToPx(context, 10));
            convertView.setLayoutParams(layoutParams);
        } else if(position == items.size()-1) {
            layoutParams.setMargins(ViewUtil.dpToPx(context, 8),
                    ViewUtil.dpToPx(context, 10),
                    ViewUtil.dpToPx(context, 20),
                    ViewUtil.dpToPx(context, 10));
            convertView.setLayoutParams(layoutParams);
        }
        // The inflated layout's root must be a TextView for this cast to work.
        TextView tab = (TextView) convertView;
        tab.setText(items.get(position).getTypeName());
        Rect bounds = new Rect();
        String text = tab.getText().toString();
        tab.getPaint().getTextBounds(text, 0, text.length(), bounds);
        // Width is the measured text extent scaled by 1.3 plus 8dp; for example, bounds left 2 and
        // width 100 give (int)(102 * 1.3) = 132 px, plus 8dp converted to pixels.
        tab.setWidth(
                (int)((bounds.left+bounds.width()) * 1.3F) + DensityUtil2.dpToPx(context, 8.0F));
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        DataCenterCatalogItemPage dataCenterCatalogItemPage = null;
        if(convertView == null) {
            dataCenterCatalogItemPage = new DataCenterCatalogItemPage(context);
        } else {
            dataCenterCatalogItemPage = (DataCenterCatalogItemPage)convertView;
        }
        // A reused page still holds the previous category's views, so they are cleared before the
        // new children are set.
        dataCenterCatalogItemPage.removeAllViews();
        dataCenterCatalogItemPage.setData(items.get(position).getChildren(), callback);

        return dataCenterCatalogItemPage;
    }
}

/*
 * Serves an indicator pager with one tab label per Catalogue and one page per ProductSeriesPage,
 * matched by position. getCount uses tabViews, so tabTitles needs at least as many entries.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.compare.productseries.ProductSeriesPage;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：对比比较产品系列主选项卡切换
 */
public class CompareTabAdapter extends IndicatorPagerAdapter {
    private ArrayList<ProductSeriesPage> tabViews;
    private List<Catalogue> tabTitles;
    private Context context;

    public CompareTabAdapter(Context context, ArrayList<ProductSeriesPage> tabViews,
                            List<Catalogue> tabTitles) {
        // The empty lists made here are replaced at once by the caller's lists, which the adapter
        // keeps by reference.
        this.tabViews = new ArrayList<>(15);
        this.tabTitles = new ArrayList<>(15);
        this.context = context;
        this.tabViews = tabViews;
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabViews.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_series_tab_item,
                    container,false);
        }
        // The tab layout's root must be a TextView for this cast.
        TextView tabTextView = (TextView) convertView;
        Catalogue tab = tabTitles.get(position);
        //设置分类的名称
        tabTextView.setText(tab.getTitle());
        Rect rect = new Rect();
        String indicatorTitle = tabTextView.getText().toString();
        tabTextView.getPaint().getTextBounds(indicatorTitle, 0, indicatorTitle.length(), rect);
        // The width is the text bounds width plus the left offset, times 1.3, plus 8dp. Example:
        // width 60 and left 2 give (int) 80.6 = 80 px before the 8dp is added.
        int indicatorWidth = (int) ((rect.width()+rect.left)*1.3f);
        tabTextView.setWidth(indicatorWidth+DensityUtil2.dip2px(context,8));
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        // Asks the page for a new view on every call, whatever convertView is.
        View cv = tabViews.get(position).createView();
        return cv;
    }

}

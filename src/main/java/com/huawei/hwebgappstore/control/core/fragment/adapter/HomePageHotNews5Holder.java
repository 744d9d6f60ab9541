/*
 * Holds the banner row's root layout, ViewPager and BannerIndicator, found once from itemView. A
 * binding adapter gets the pager and indicator through getters to attach pages and page dots.
 */
package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.viewpage.BannerIndicator;

public class HomePageHotNews5Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootLayout;
    private ViewPager viewPager;
    private BannerIndicator indicator;

    public HomePageHotNews5Holder(View itemView) {
        super(itemView);
        // Absent ids give null views here.
        rootLayout = itemView.findViewById(R.id.home_banner_rl);
        viewPager = itemView.findViewById(R.id.home_banner_viewPager);
        indicator = itemView.findViewById(R.id.home_banner_indicator);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public BannerIndicator getIndicator() {
        return indicator;
    }
}

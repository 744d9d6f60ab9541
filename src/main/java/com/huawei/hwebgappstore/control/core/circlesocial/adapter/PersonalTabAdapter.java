/*
 * Supplies the tabs and pages of a tab indicator. Tab headers are inflated from personal_tab_item
 * and titled from tabNames, while pages come from the view list passed in. While building tab
 * headers, it keeps the view at position 2 and that view's "more" layout so callers can reach them
 * later.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;

import java.util.ArrayList;

public class PersonalTabAdapter extends IndicatorPagerAdapter {

    private Context context;

    //选项卡名称
    private String[] tabNames;

    // 选项卡布局View
    private View itemView;

    // 选项卡布局View中，更多布局View
    private View moreLayout;

    //缓存View对象
    private ArrayList<View> viewList;

    public PersonalTabAdapter(Context context, String[] tabNames, ArrayList<View> viewList) {

        this.viewList = new ArrayList<>(15);

        this.context = context;

        this.tabNames = tabNames;

        this.viewList = viewList;
    }

    @Override
    public int getCount() {

        // The tab count comes from tabNames alone, so viewList must hold at least as many views,
        // or getViewForPage fails on a later index.
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {

        View view = convertView;

        // A supplied convertView is reused as it is, and only its title text is reset.
        if (convertView == null) {

            view = LayoutInflater.from(context).inflate(R.layout.personal_tab_item, container, false);
        }

        TextView titleView = (TextView) view.findViewById(R.id.personal_item_name);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_more);

        // Only the third tab (index 2) is remembered. getMoreLayout and getItemView return null
        // until that tab's view has been built.
        if (position == 2) {

            itemView = view;

            moreLayout = relativeLayout;
        }

        titleView.setText(tabNames[position]);

        return view;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {

        // Pages are the prebuilt views in viewList, returned by index; convertView is ignored.
        return viewList.get(position);
    }

    public View getMoreLayout() {

        return moreLayout;
    }

    public View getItemView() {

        return itemView;
    }
}

/*
 * Adapts a set of tab titles and prebuilt page views to an indicator view pager, inflating a tab
 * item for each title and returning the supplied view for each page. Tab and page counts both come
 * from the titles array, so the view list must hold at least that many views. While building the
 * tab at position 2, the adapter keeps that tab's view and its "more" layout so callers can reach
 * them through the two getters; both are null until that tab has been built.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPagerAdapter;

import java.util.ArrayList;

/**
 *
 * @Package com.huawei.hwebgappstore.control.core.circlesocial.adapter
 * @ClassName: PersonalViewPagerAdapter
 */

public class PersonalViewPagerAdapter extends IndicatorViewPagerAdapter {

    private Context context;
    //title数据
    private String[] personalTitles;
    // 第三个标签的视图
    private View convertView;
    private View moreView;
    //列表
    private ArrayList<View> viewList  = new ArrayList<>(15);

    /**
     * Keeps the given array and list as they are, replacing the empty default list.
     */
    public PersonalViewPagerAdapter(Context context, String[] personalTitles, ArrayList<View> viewList) {

        this.context = context;
        this.personalTitles = personalTitles;
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return personalTitles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses a recycled tab view when the indicator passes one in, and otherwise inflates a
        // fresh item attached to nothing yet.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_tab_item,container,false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.personal_item_name);
        RelativeLayout personalMore = (RelativeLayout) convertView.findViewById(R.id.personal_more);
        // Only the third tab is remembered; the fields are overwritten each time that tab is
        // rebuilt.
        if(position==2){
            this.convertView = convertView;
            this.moreView = personalMore;
        }
        textView.setText(personalTitles[position]);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        // Returns the caller's prebuilt view for the position; nothing is inflated here.
        return viewList.get(position);
    }

    public View getMoreView() {
        return moreView;
    }

    public View getConvertView() {
        return convertView;
    }
}

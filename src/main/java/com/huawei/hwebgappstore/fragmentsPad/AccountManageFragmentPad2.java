/*
 * Tab-based account screen: onActivityCreated sets up a TabHost with five tabs whose content views
 * come from layouts inflated into the host's content frame, then attaches a RadioGroup listener
 * that receives this fragment. The other lifecycle overrides only call super, except onResume and
 * onPause, which also report page timing.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.huawei.hwebgappstore.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 账号管理界面（Tab页形式）
 */
@SuppressLint("ValidFragment")
public class AccountManageFragmentPad2 extends EBGBaseFragmentPad {

    // 我收藏的
    FavoritesListFragmentPad favoritesFragment;
    // 注册信息
    RegisterInfoFragmentPad registerInfoFragment;
    // fragement管理器,通过提交事务操作Fragment对象
    FragmentManager fragmentManager;

    View rootView5;
    // 定义主TableHost
    TabHost tabHost;
    // 定义TabWidget
    TabWidget tabWidget;
    // 定义FrameLayout
    FrameLayout tabContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView5 = inflater.inflate(R.layout.account_manage_pad2, null);
        return rootView5;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the list-based account screen, this uses the parent's FragmentManager, not the
        // child one.
        fragmentManager = this.getFragmentManager();

        favoritesFragment = new FavoritesListFragmentPad();
        // tabhost
        tabHost = (TabHost) rootView5.findViewById(R.id.tabhost);
        // setup() must run before getTabWidget, getTabContentView and addTab, because a TabHost
        // found by id has no widget or content frame linked until then.
        tabHost.setup();
        tabWidget = tabHost.getTabWidget();
        tabContent = tabHost.getTabContentView();

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        // The five layouts are inflated into the content frame first so that R.id.LinearLayout01
        // to LinearLayout05 exist when setContent looks them up; if an id were missing, setContent
        // would throw.
        layoutInflater.inflate(R.layout.accountinfo_tablayout, tabHost.getTabContentView());
        layoutInflater.inflate(R.layout.mymessage_tablayout, tabHost.getTabContentView());
        layoutInflater.inflate(R.layout.myfav_tablayout, tabHost.getTabContentView());
        layoutInflater.inflate(R.layout.downloaddata_tablayout, tabHost.getTabContentView());
        layoutInflater.inflate(R.layout.questionnaire_tablayout, tabHost.getTabContentView());

        // Each tab uses the same fixed Chinese string for its tag and its indicator label; the tag
        // identifies the tab in TabHost's tag-based calls, and the tabs take indexes 0 to 4 in the
        // order added.
        tabHost.addTab(tabHost.newTabSpec("账号信息").setIndicator("账号信息").setContent(R.id.LinearLayout01));
        tabHost.addTab(tabHost.newTabSpec("我的消息").setIndicator("我的消息").setContent(R.id.LinearLayout02));
        tabHost.addTab(tabHost.newTabSpec("我的收藏").setIndicator("我的收藏").setContent(R.id.LinearLayout03));
        tabHost.addTab(tabHost.newTabSpec("下载资料").setIndicator("下载资料").setContent(R.id.LinearLayout04));
        tabHost.addTab(tabHost.newTabSpec("调查问卷").setIndicator("调查问卷").setContent(R.id.LinearLayout05));

        // Logs the child counts of the host and the widget; after the five addTab calls the widget
        // should hold five indicators.
        Log.e("tabcount", "tabhost:" + tabHost.getChildCount() + "  tabWidget:"
                + tabWidget.getChildCount());
        // 设置RadioGroup的监听器
        ((RadioGroup) rootView5.findViewById(R.id.radiogroup))
                .setOnCheckedChangeListener(new CheckedChangeListener(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 统计打开页面
    @Override
    public void onResume() {
        super.onResume();
        // Reports under the same page name as the list-based account screen, so both screens share
        // one analytics entry.
        MobclickAgent.onPageStart("ProductListScreen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductListScreen");
    }

}

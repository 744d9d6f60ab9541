/*
 * Builds a variant of the order query screen with its own header icons, its own layout, and a
 * search flow that opens SearchResultHwenActivity. Two pager pages hold OrderListLeftHwenFragment
 * and OrderListRightHwenFragment, kept in step with the two tab buttons by selectTab and
 * currentTab. The second tab's label is set asynchronously from the "isuniportal" config value. A
 * ListPopupWindow shows search history: picking an entry starts a result Activity with request
 * code 1001, and that result refreshes the history adapter. onViewCreated runs setupViews, then
 * setupListeners, then showSearchHistory; the later steps use the popup and fragments that
 * setupViews creates.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListPopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.adapter.SimpleFragmentPagerAdapter;
import com.huawei.echannel.utils.ui.BasicFragment;
import com.huawei.echannel.utils.widget.HeaderView;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SearchHistoryAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.SearchHistoryInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.MainActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.SearchResultActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.SearchResultHwenActivity;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class OrderListHwenFragment extends BasicFragment {
    
    /**
     * Holds the tab button for the second page; its label is replaced whenever the asynchronous
     * config read succeeds.
     */
    Button rightButton;
    
    private Button leftButton;
    
    /**
     * Created in setupViews and given an adapter lazily by showSearchHistory; item clicks are
     * handled in setupListeners.
     */
    private ListPopupWindow historyPopup;
    
    /**
     * showSearchHistory and the popup's click handler both read this list. showSearchHistory does
     * nothing while it is null or empty.
     */
    private List<SearchHistoryInfo> searchHistory;
    
    /**
     * Created on the first non-empty refresh; later refreshes only pass the current list to
     * setItems.
     */
    private SearchHistoryAdapter historyAdapter;
    
    private boolean hasFilter = false;
    
    /**
     * Holds 0 or 1, the page last chosen in selectTab; the button listeners skip the pager call
     * and the tracking event when the tapped tab is already current.
     */
    private int currentTab = 0;
    
    private OrderListLeftHwenFragment leftFragment;
    
    private OrderListRightHwenFragment rightFragment;
    
    private FragmentManager fragmentManager;
    
    private ViewPager viewPager;

    @Override
    protected View createContent(HeaderView header) {
        header.setTitleTxt(R.string.text_order_query_title_hw_en);
        // 加载筛选图标
        header.setRightBtnImg(R.drawable.order_select, R.string.screening);
        header.setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // The filter action runs only when the hosting context is a MainActivity.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).initActivityContext();
                }
            }
        });
        header.setRight2BtnImg(R.drawable.search_submit_icon, R.string.data_center_search);
        header.setRight2BtnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                EventTracker.onEventMarked(context, "orderSearch", "orderSearch", true);
                // Opens SearchResultHwenActivity with an empty query. History picks, by contrast,
                // choose the target Activity by channel.
                Intent i = new Intent(context, SearchResultHwenActivity.class);
                i.putExtra("ordernameornum", "");
                startActivity(i);
            }
        });
        
        return View.inflate(getActivity(), R.layout.activity_order_query_en, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: setupListeners registers on historyPopup, leftButton and rightButton,
        // all of which are created or found in setupViews.
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        setupListeners();
        showSearchHistory();
    }

    private void setupViews(View rootView) {
        leftButton = (Button) rootView.findViewById(R.id.bt_order_query_left);
        rightButton = (Button) rootView.findViewById(R.id.bt_order_query_right);
        
        // Only the text colour is set at start. Both buttons get their backgrounds only when
        // selectTab runs.
        leftButton.setTextColor(getResources().getColor(R.color.deepskyblue));
        
        // The label arrives later through the callback. Boolean.valueOf gives true only for "true"
        // in any letter case: "TRUE" gives order_query_a, while "false", "yes" or null give
        // my_related. If the read fails, the label set by the layout is left unchanged.
        ConfigLoader.readStringAsync(new Callback() {
            @Override
            public void onSuccess(Object result) {
                String res = (String) result;
                updateRightButtonText(res);
            }
            
            public void updateRightButtonText(String configValue) {
                if (!Boolean.valueOf(configValue)) {
                    rightButton.setText(getActivity().getResources().getString(R.string.my_related));
                } else {
                    rightButton.setText(getActivity().getResources().getString(R.string.order_query_a));
                }
            }
            
            @Override
            public void onFailure(int code, String msg) {
                
            }
        }, "isuniportal", "false");
        
        historyPopup = new ListPopupWindow(getActivity());
        leftFragment = new OrderListLeftHwenFragment();
        rightFragment = new OrderListRightHwenFragment();
        // selectTab checks only needsReload for both pages, so autoLoad takes no part in the
        // reload decision there.
        rightFragment.autoLoad = false;
        
        fragmentManager = getActivity().getSupportFragmentManager();
        viewPager = (ViewPager) rootView.findViewById(R.id.fm_order_query_vp);
        
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(leftFragment);
        list.add(rightFragment);
        
        SimpleFragmentPagerAdapter simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(fragmentManager, list);
        viewPager.setAdapter(simpleFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // All page changes, whether from a swipe or a button, go through selectTab.
                selectTab(position);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    /**
     * Works like the page handler in OrderListFragment, but the unselected tab gets a transparent
     * background and the selected one gets order_query_hwen_switch_selected_bg.
     */
    private void selectTab(int position) {
        switch (position) {
        case 0:
            // Cleared after loading, so a page reloads on selection only once per time its
            // needsReload flag is set.
            if (leftFragment.needsReload) {
                leftFragment.loadOrderList();
                leftFragment.needsReload = false;
            }
            hasFilter = leftFragment.isUpdate();
            leftButton.setBackgroundResource(R.drawable.order_query_hwen_switch_selected_bg);
            leftButton.setTextColor(getResources().getColor(R.color.deepskyblue));
            
            rightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            rightButton.setTextColor(getResources().getColor(R.color.settings_text));
            currentTab = 0;
            break;
        case 1:
            if (rightFragment.needsReload) {
                rightFragment.loadOrderList();
                rightFragment.needsReload = false;
            }
            hasFilter = rightFragment.isUpdate();
            
            leftButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            leftButton.setTextColor(getResources().getColor(R.color.settings_text));
            rightButton.setBackgroundResource(R.drawable.order_query_hwen_switch_selected_bg);
            rightButton.setTextColor(getResources().getColor(R.color.deepskyblue));
            
            currentTab = 1;
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置搜索历史弹窗和左右切换按钮的点击事件
     */
    public void setupListeners() {
        historyPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the click is acted on, in both branches.
                historyPopup.dismiss();
                // The last row refreshes the adapter instead of running a search. With three
                // entries, position 2 calls showSearchHistory, while position 0 searches with
                // entry 0's content.
                if (searchHistory.size() - 1 == position) {
                    showSearchHistory();
                } else {
                    EventTracker.onEventMarked(getActivity(), "orderSearch", "orderSearch", true);
                    SearchHistoryInfo historyInfo = searchHistory.get(position);
                    Class cls;
                    // Standard-channel builds open SearchResultActivity; all others open
                    // SearchResultHwenActivity.
                    if (ChannelUtils.isStandardChannel()) {
                        cls = SearchResultActivity.class;
                    } else {
                        cls = SearchResultHwenActivity.class;
                    }
                    Intent i = new Intent(getActivity(), cls);
                    i.putExtra("ordernameornum", historyInfo.getSearchContent());
                    // Request code 1001 matches the check in onActivityResult, which refreshes the
                    // history when the search screen returns.
                    startActivityForResult(i, 1001);
                }
            }
        });
        
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 0) {
                    viewPager.setCurrentItem(0);
                    // The tracking event fires only when the tap actually changes the page; the
                    // right button does the same for its own event.
                    EventTracker.onEventMarked(getActivity(), "EnterPrise Business_Last Month", "EnterPrise Business_Last Month", true);
                }
            }
        });
        
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) {
                    viewPager.setCurrentItem(1);
                    EventTracker.onEventMarked(getActivity(), "EnterPrise Business_Last Three Month", "EnterPrise Business_Last Three Month", true);
                }
            }
        });
    }
    
    /**
     * Only rebinds the adapter to searchHistory; it does not call show on the popup.
     */
    private void showSearchHistory() {
        if (searchHistory != null && !searchHistory.isEmpty()) {
            if (historyAdapter == null) {
                historyAdapter = new SearchHistoryAdapter(getActivity(), searchHistory);
                historyPopup.setAdapter(historyAdapter);
            } else {
                historyAdapter.setItems(searchHistory);
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Other request codes are passed to the base class only; 1001, the search-history request,
        // also refreshes the list.
        if (requestCode == 1001) {
            showSearchHistory();
        }
    }
}

/*
 * Builds the order query screen: a header with a filter button and a search button, plus a
 * two-page ViewPager that holds OrderListLeftFragment and OrderListRightFragment. The two buttons
 * under the header and the page-change listener stay in step through currentTab. Tapping a button
 * moves the pager, and the pager's onPageSelected restyles both buttons and records the new tab.
 * When a page is selected, its list is reloaded only if that fragment's needsReload flag is set.
 * initViews must run before initListeners, because the listeners attach to buttons that initViews
 * looks up.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.adapter.SimpleFragmentPagerAdapter;
import com.huawei.echannel.utils.ui.BasicFragment;
import com.huawei.echannel.utils.widget.HeaderView;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.MainActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.SearchResultActivity;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The header is configured in createContent, and the pager and buttons are wired in onViewCreated,
 * after the content view exists.
 */
@SuppressLint("NewApi")
public class OrderListFragment extends BasicFragment {
    
    /**
     * Holds the tab button for the second page; its label depends on the portal type found in
     * initViews.
     */
    Button rightButton;
    
    private Button leftButton;
    
    /**
     * Set to isUpdate() of whichever page was last selected in onPageSelected.
     */
    private boolean hasFilter = false;
    
    /**
     * Holds 0 or 1, the pager page last selected; the button listeners compare against it so that
     * tapping the current tab does nothing.
     */
    private int currentTab = 0;
    
    private ViewPager viewPager;
    
    private OrderListLeftFragment leftFragment;
    
    private OrderListRightFragment rightFragment;
    
    private FragmentManager fragmentManager;
    
    @Override
    protected View createContent(HeaderView header) {
        header.setTitleTxt(R.string.text_order_query);
        // 加载筛选图标
        header.setRightBtnImg(R.drawable.screening_black, R.string.screening);
        header.setRightBtnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // The filter action runs only when the hosting context is a MainActivity; in any
                // other host the tap is ignored.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).initActivityContext();
                }                
            }
        });
        header.setRight2BtnImg(R.drawable.home_topbar_search_black, R.string.data_center_search);
        header.setRight2BtnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                EventTracker.onEventMarked(context, "orderSearch", "orderSearch", true);
                // Opens the search screen with an empty "ordernameornum", so the search starts
                // with no preset query.
                Intent i = new Intent(context, SearchResultActivity.class);
                i.putExtra("ordernameornum", "");
                startActivity(i);
            }
        });
        
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against a parent here.
        return View.inflate(getActivity(), R.layout.activity_order_query, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initListeners calls setOnClickListener on leftButton and rightButton,
        // which stay null until initViews has found them.
        initViews(view);
        initListeners();        
    }

    private void initViews(View rootView) {
        leftButton = (Button) rootView.findViewById(R.id.bt_order_query_left);
        rightButton = (Button) rootView.findViewById(R.id.bt_order_query_right);
        
        // The first page starts out styled as selected, matching currentTab = 0, before any
        // page-change event arrives.
        leftButton.setBackgroundResource(R.drawable.order_switch_selected_bg);
        leftButton.setTextColor(getResources().getColor(R.color.deepskyblue));
        
        // The second tab's label depends on the portal type: order_query_a under UniPortal, and
        // my_related otherwise.
        boolean isLine = ChannelUtils.isUniPortal();
        if (isLine) {
            rightButton.setText(getActivity().getResources().getString(R.string.order_query_a));
        } else {
            rightButton.setText(getActivity().getResources().getString(R.string.my_related));
        }
        
        leftFragment = new OrderListLeftFragment();
        rightFragment = new OrderListRightFragment();
        // Only the left page's reload check in onPageSelected also requires autoLoad. For the
        // right page, needsReload alone decides whether to load.
        rightFragment.autoLoad = false;
        
        // The pages are managed by the Activity's support FragmentManager, not by this fragment's
        // child manager.
        fragmentManager = getActivity().getSupportFragmentManager();
        viewPager = (ViewPager) rootView.findViewById(R.id.fm_order_query_vp);
        
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(leftFragment);
        list.add(rightFragment);
        
        SimpleFragmentPagerAdapter simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(fragmentManager, list);
        viewPager.setAdapter(simpleFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(createPageChangeListener());
        // Page 0 is shown first, in line with the selected styling and currentTab already set
        // above.
        viewPager.setCurrentItem(0);
    }
    
    @NonNull
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageSelected(int position) {
                // For example, tapping the right button while on page 0 gives setCurrentItem(1),
                // which arrives here as position 1. That page reloads if flagged, the right button
                // gets the selected background and blue text, the left one gets the plain colours,
                // and currentTab becomes 1.
                switch (position) {
                case 0:
                    // The load happens at most once per flag: needsReload is cleared straight
                    // after loadOrderList, so moving back and forth later does not reload again
                    // until something sets the flag.
                    if (leftFragment.needsReload && leftFragment.autoLoad) {
                        leftFragment.loadOrderList();
                        leftFragment.needsReload = false;
                    }
                    hasFilter = leftFragment.isUpdate();
                    leftButton.setBackgroundResource(R.drawable.order_switch_selected_bg);
                    leftButton.setTextColor(getResources().getColor(R.color.deepskyblue));
                    
                    rightButton.setTextColor(getResources().getColor(R.color.settings_text));
                    rightButton.setBackgroundColor(getResources().getColor(R.color.order_indicator_bg));
                    currentTab = 0;
                    break;
                case 1:
                    if (rightFragment.needsReload) {
                        rightFragment.loadOrderList();
                        rightFragment.needsReload = false;
                    }
                    hasFilter = rightFragment.isUpdate();
                    
                    leftButton.setBackgroundColor(getResources().getColor(R.color.order_indicator_bg));
                    leftButton.setTextColor(getResources().getColor(R.color.settings_text));
                    rightButton.setBackgroundResource(R.drawable.order_switch_selected_bg);
                    rightButton.setTextColor(getResources().getColor(R.color.deepskyblue));

                    currentTab = 1;
                    break;
                default:
                    break;
                }
            }
        };
    }
    
    /**
     * 设置左右切换按钮的点击事件
     */
    @SuppressLint("NewApi")
    public void initListeners() {
        // Logs an "orderSearch" event each time the listeners are installed, which happens once
        // per onViewCreated and not per tap.
        EventTracker.onEventMarked(getActivity(), "orderSearch", "orderSearch", true);        
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem goes through the page-change listener, so the styling and
                // currentTab are updated there rather than in this handler.
                if (currentTab != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

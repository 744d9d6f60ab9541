/*
 * Hosts a tabbed screen whose pages are a collection list, an order list and, for users that are
 * not third-party users, a forum collection page, each built by a child object whose view is
 * placed into a ViewPager. onCreateView fills pageViews in page order (collection, order, forum),
 * and initView builds the indicator and adapter that read pageViews and tabTitles. Switching to
 * the order or forum tab requires userData. Without it the pager snaps back and a login popup is
 * shown, and its callback loads the data and moves to the tab. The top-bar edit button and
 * editMode are kept in step with the collection list through setEditMode, toggleEditMode and the
 * list's CollectActionListener callbacks.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.collect.CollectListFragment;
import com.huawei.hwebgappstore.control.core.collect.callback.CollectActionListener;
import com.huawei.hwebgappstore.control.core.fragment.DetailInteractionHelper;
import com.huawei.hwebgappstore.control.core.forum.ForumSpaceTypeFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.order.OrderListFragment2;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingCollectionFragment extends BaseSwipeBackFragment
        implements  View.OnClickListener,LoginCallback2, CollectActionListener, IndicatorViewPager.OnIndicatorPageChangeListener {

    



    private LayoutInflater layoutInflater;
    private LinearLayout backLayout;
    private TextView rightEditButton;
    private View rootView;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    private ScrollIndicatorView tabIndicator;
    private FrameLayout viewPagerFrame;
    /**
     * Its length sets the tab count and the offscreen limit, and getViewForPage uses the same
     * positions to index pageViews.
     */
    private String[] tabTitles;

    /**
     * Guards the order list so its account info and data are loaded once, whether through
     * loadOrderData or loginCallback.
     */
    private boolean orderLoaded;
    /**
     * Set in initData and cleared after the first back-click pop, so further back clicks do not
     * pop again.
     */
    private boolean needRefresh;
    private boolean editMode = false;
    private String accountId;
    private String partnerLevel = "";

    private View collectListView;
    private CollectListFragment collectListFragment;

    private View orderView;
    private OrderListFragment2 orderController;

    private View forumView;
    private ForumSpaceTypeFragment forumFragment;
    /**
     * True only while the forum tab is current; the back button then calls forumFragment.goBack
     * instead of popping this screen.
     */
    private boolean deleteMode = false;

    /** 页面列表 */
    private List<View> pageViews = new ArrayList<View>(15);

    /**
     * Null when the user is not logged in; refreshed in onResume and on login, and it gates tabs 1
     * and 2 and isThirdPartyUser.
     */
    private CommonData userData;

    private long loadStartTime;
    private long loadEndTime;

    @Override
    public void initView() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.back_rl);
        viewPagerFrame = (FrameLayout) rootView.findViewById(R.id.viewpager_frame);
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewPager);
        tabIndicator = (ScrollIndicatorView) rootView.findViewById(R.id.tab_indicator);
        indicatorViewPager = new IndicatorViewPager(tabIndicator, viewPager);
        indicatorViewPager.stOnIndicatorPageChangeListener(this);
        // Reads userData as last stored; when it is null the regular title array is chosen.
        if (isThirdPartyUser()) {
            tabTitles = getFragmentActivity().getResources().getStringArray(R.array.collect_thirdparty_user);
        } else {
            tabTitles = getFragmentActivity().getResources().getStringArray(R.array.collect_user);
        }
        indicatorViewPager.setAdapter(new TabPagerAdapter());
        tabIndicator.setOnTransitionListener(new ColorTransitionBuilder()
                .setColor(getResources().getColor(R.color.common_text_color_blue),
                        getResources().getColor(R.color.top_gray)));
        ScaleAndColorBar slideBar = new ScaleAndColorBar(getFragmentActivity(),
                getResources().getColor(R.color.common_text_color_blue),
                DensityUtil2.dip2px(getFragmentActivity(), 3.0F));
        slideBar.setWidth(DensityUtil2.dip2px(getFragmentActivity(), 24.0F));
        tabIndicator.setScrollBar(slideBar);
        // Keeps every page within tabTitles.length of the current one alive, so switching tabs
        // does not tear down the prebuilt page views.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        rightEditButton =(TextView) rootView.findViewById(R.id.right_edit_btn);

    }

    @Override
    public void initData() {
        loadStartTime = System.currentTimeMillis();
        needRefresh = true;
        // 埋点
        StatisticsManager.getInstance(application).postRecord(1, "",
                45,0,"","","","",1,0);
        loadEndTime = System.currentTimeMillis();
        // Elapsed time is capped at 3000 ms, e.g. 4200 ms is reported as 3000 and 150 ms as 150;
        // the interval covers only the postRecord call.
        long pageLoadTime=loadEndTime-loadStartTime<=3000? loadEndTime-loadStartTime:3000;
        Map<String, String> eventAttributes = new HashMap<String, String>(1);
        eventAttributes.put("ev_l", "goal");
        EventTracker.onEventDuration(application, "SettingCollectionFragment", pageLoadTime, eventAttributes);
    }

    @Override
    public void initListener() {
        backLayout.setOnClickListener(this);
        rightEditButton.setOnClickListener(this);

    }

    /**
     *加载我的订单列表
     */
    private void loadOrderData() {
        if (!orderLoaded) {
            orderLoaded = true;
            orderController.setAccountInfo(accountId, partnerLevel);
            orderController.initData();
        }
    }

    /**
     *显示
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        // The child objects are not added through a fragment manager; their onCreateView is called
        // directly, and the order of pageViews.add calls fixes the page positions 0, 1 and 2.
        rootView = inflater.inflate(R.layout.setting_collection, null);
        collectListFragment = new CollectListFragment(getFragmentActivity());
        collectListView = collectListFragment.onCreateView(inflater, null, null);
        collectListFragment.addListener(this);
        pageViews.add(collectListView);
        initOrderPage(inflater);
        initForumPage(inflater);
        return attachSwipeBack(rootView);
    }

    /**
     *初始化社区数据
     */
    private void initForumPage(LayoutInflater inflater) {
        forumFragment = new ForumSpaceTypeFragment(getFragmentActivity(),getString(R.string.forum_my_collection), 
                false, "http://forum.example/m/TopicList.html?type=myFav&container=webview&navBar=0&lang=zh", this);
        forumView = forumFragment.onCreateView(inflater, null, null);
        forumFragment.initView();
        // Forum data loads here only when logged in; otherwise it is loaded by the login callback
        // set up for tab 2.
        if (SCTApplication.getUserData() != null) {
            forumFragment.initData();
        }
        // For third-party users the forum view is built but not added, so pageViews holds only two
        // pages.
        if (!isThirdPartyUser()) {
          //三方用户社区收藏不显示
            pageViews.add(forumView);
        }
    }

    /**
     *初始化订单数据
     */
    private void initOrderPage(LayoutInflater inflater) {

        // accountId is only assigned in loginCallback, so at this point it is whatever was stored
        // earlier; loadOrderData later passes the current values through setAccountInfo.
        OrderListParamterObj paramObj = new OrderListParamterObj();
        paramObj.stAccount(accountId);
        paramObj.stPartnerLevel(partnerLevel);
        paramObj.setScope(1);
        paramObj.stOrderModeleId(0);
        orderController = new OrderListFragment2(getFragmentActivity(), paramObj);
        orderView = orderController.createView(inflater);
        pageViews.add(orderView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                handleBackClick();// 后退
                break;
            case R.id.right_edit_btn:
                toggleEditMode();
                break;
            default:
                break;
        }
    }

    /**
     * 处理后退按钮
     */
    private void handleBackClick() {
        // Outside the forum tab, back pops this screen once; on the forum tab it navigates back
        // inside the forum page.
        if (!deleteMode) {
            if (needRefresh) {
                getSupportActivity().popFragment();
                needRefresh = false;
            }
        } else {
            forumFragment.goBack(this);
        }
    }

    @Override
    public void loginCallback(int loginType, Object loginResult) {
        // Login callback for the order tab: refreshes userData, loads orders once and moves to tab
        // 1.
        userData = SCTApplication.getUserData();

        if(userData != null) {
            accountId = userData.getValueSTR2();
            if (!orderLoaded) {
                orderLoaded = true;
                orderController.setAccountInfo(accountId, partnerLevel);
                orderController.initData();
            }
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Position 2 is the forum page, which handles back itself, so the event is consumed.
        if (viewPager.getCurrentItem() == 2) {
            forumFragment.goBack(this);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        userData = SCTApplication.getUserData();

        // Reloads the collection list only when it is the visible tab and the shared
        // DetailInteractionHelper.collectChanged flag is set.
        if (viewPager != null && viewPager.getCurrentItem() == 0 &&
                collectListFragment != null && DetailInteractionHelper.collectChanged) {
            collectListFragment.onLoadStarted();
            DetailInteractionHelper.collectChanged =true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (forumFragment != null) {
            forumFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @Description: 在没登录的情况下userData是null的
     */
    private boolean isThirdPartyUser() {
        // A positive getValueNum7 marks a third-party user; a logged-out user (null) never counts
        // as one.
        return (userData != null && userData.getValueNum7() > 0);
    }

    private class TabPagerAdapter extends IndicatorPagerAdapter {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            // Each tab is one third of the screen width plus 0.333 dp converted to pixels, e.g. a
            // 1080 px screen gives 360 px plus that extra.
            textView.setWidth(DensityUtil2.getScreenWidth(getFragmentActivity()) / 3
                    + DensityUtil2.dip2px(getFragmentActivity(), 0.333f));
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // Pages are prebuilt, so convertView is ignored and the stored view for that position
            // is returned.
            return pageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

    /**
     * Hiding the button also leaves edit mode; the label and colour then follow editMode.
     */
    public void setEditButtonVisible(boolean visible) {
        rightEditButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            editMode = false;
        }
        rightEditButton.setText(editMode ? R.string.complete :   R.string.collect_topbar_right_edit);
        rightEditButton.setTextColor(editMode ? getFragmentActivity().getResources().
                getColor(R.color.common_text_color_blue) : getFragmentActivity().getResources().
                getColor(R.color.top_gray));
    }

    /**
     * Updates the button's label and colour to match; entering edit mode also hides the collection
     * list's edit panel.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        rightEditButton.setText(isEdit ? R.string.complete : R.string.collect_topbar_right_edit);
        rightEditButton.setTextColor(isEdit ? getFragmentActivity().getResources().
                getColor(R.color.common_text_color_blue) : getFragmentActivity().getResources().
                getColor(R.color.top_gray));
        if (isEdit) {
            collectListFragment.hideEditPanel();
        }
    }

    /**
     * Used when leaving the collection tab, so the button is hidden and not left in edit state.
     */
    private void resetEditMode() {
        editMode = false;
        setEditButtonVisible(false);
    }

    @Override
    public void onAction() {
        toggleEditMode();
    }

    @Override
    public void onStateChanged(boolean hasData) {
        setEditButtonVisible(hasData);
    }

    @Override
    public void onIndicatorPageChange(int oldPosition, int newPosition) {
        // Returning to the collection tab restores the button state from the list's own delete
        // mode.
        if (newPosition == 0) {
            AnalyticsTracker.getInstance().dismiss();
            collectListFragment.refreshNoDataState();
            setEditMode(collectListFragment.isDeleteMode());
            deleteMode = false;
        } else if (newPosition == 1) {
            // Not logged in: the pager is moved back to the old tab and the popup uses this
            // fragment as callback, so loginCallback loads orders and shows tab 1.
            if (userData == null) {
                viewPager.setCurrentItem(oldPosition, true);
                PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), this, -1);
            } else {
                resetEditMode();
                loadOrderData();
                deleteMode = false;
            }
        } else if (newPosition == 2) {
            if (userData == null) {
                viewPager.setCurrentItem(oldPosition, true);
                // A separate callback is needed because after login the forum needs initData and
                // tab 2, not the order tab.
                PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {
                    @Override
                    public void loginCallback(int loginType, Object loginResult) {
                        userData = SCTApplication.getUserData();
                        forumFragment.initData();
                        viewPager.setCurrentItem(2, true);
                    }
                }, 8);
            } else {
                AnalyticsTracker.getInstance().dismiss();
                resetEditMode();
                forumFragment.resumeWebTimers();
                // Makes a back click while on this tab go to forumFragment.goBack.
                deleteMode = true;
            }
        }
    }

    /**
     * Flips editMode and pushes it to both the button and the collection list, keeping them in
     * step.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        setEditMode(editMode);
        collectListFragment.setDeleteMode(editMode);
    }

    @Override
    public void onDestroy() {
        // Removes listeners from the collection list so it no longer calls back into this
        // destroyed fragment.
        if (collectListFragment != null) {
            collectListFragment.clearListeners();
        }
        super.onDestroy();
    }
}

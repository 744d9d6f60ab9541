/*
 * Shows the signed-in user's score summary and two ranking lists in a two-tab pager, with week
 * data on the first page and month data on the second. On resume it fills the header from the
 * application's cached CommonData, requests fresh score and grade over the network (read back in
 * onSuccess2), and asks rankPresenter for the rank lists. showRankList stores each full list and
 * shows it in slices: eleven rows at first, then ten more on each pull-to-load. Lifecycle order
 * matters: onAttach builds the presenter, onCreateView keeps the inflater and root view that
 * initView and initPagers use, and initView must run before any list is shown. A head image path
 * received from a child fragment is passed back as this fragment's result when the page is left.
 */
package com.huawei.hwebgappstore.control.core.score;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.score.ScoreRankAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.score.presenter.RankListPresenter;
import com.huawei.hwebgappstore.control.core.score.view.RankListView;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.score.UserInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.codec.ParamEncoder;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyScoreFragment extends BaseSwipeBackFragment implements View.OnClickListener, ResponseCallback, RankListView, CommomXListView.OnRefreshListener2, IndicatorViewPager.OnIndicatorPageChangeListener {
    /**
     * Page views in tab order, built by initPagers and served by TabPagerAdapter.
     */
    private List<View> pageViews;
    private LayoutInflater inflater;
    private FrameLayout notNetworkLayout;
    private TextView levelView;
    private CommomXListView scoreListWeek;
    private CommomXListView scoreListMonth;
    private TextView scoreNumberView;
    private View rootView;
    private Context context;
    private LinearLayout lotteryLayout;
    private long pageStartTime;
    private long pageEndTime;
    private BtnClickLayout backButton;
    private TextView userNameView;
    private RoundImageView userIconView;
    /**
     * Set in onFragmentResult; when non-empty it is returned as result 1 under the key head_path
     * on back press, page leave or the back button.
     */
    private String headPath;
    /**
     * Full rank lists from the last showRankList; weekList and monthList hold only the slice
     * currently shown.
     */
    private List<UserInfo> weekFullList = new ArrayList<>(15);
    private List<UserInfo> monthFullList = new ArrayList<>(15);
    /**
     * Pages shown per tab, where the visible slice is page*10+1 rows: page 1 shows 11 rows and
     * page 2 shows 21. clearUserLists sets these to 0, and refreshUserLists sets them back to 1.
     */
    private int weekPage = 1;
    private int monthPage = 1;
    private ScoreRankAdapter weekAdapter;
    private ScoreRankAdapter monthAdapter;
    /**
     * Visible slices. The adapters are built on these exact list objects, so the code changes them
     * in place with clear and addAll and then notifies the adapter, and never reassigns them.
     */
    private List<UserInfo> monthList = new ArrayList<>(101);
    private List<UserInfo> weekList = new ArrayList<>(101);
    private PullToRefreshLayout weekRefreshLayout;
    private PullToRefreshLayout monthRefreshLayout;
    private ViewPager viewPager;
    /**
     * The tab shown, set in onIndicatorPageChange.
     */
    private int currentTab = 0;// 0 week pager, 1 month pager
    private String logTag = "ScoreDebug";
    private BtnClickLayout scoreRuleBt;
    private TextView scoreRuleView;
    private String encAccount = "";
    private ImageView redPointView;
    private Boolean navigatedAway = false;
    private CommonData commonData = null;
    private NetworkRequest userInfoRequest;
    private IndicatorViewPager indicatorPager;
    private ScrollIndicatorView tabIndicator;
    private String[] rankTitles;
    private RankListPresenter rankPresenter;
    /**
     * Made visible by bindUserInfo, and by refreshLoadingState while the week list is empty;
     * hidden by showRankList.
     */
    private MyLoadingView loadingView;
    private FrameLayout loadProgressLayout;
    private FrameLayout hasDataLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Created here, before initView, so the presenter exists by the time onResume asks it for
        // data; it is given this fragment as its RankListView.
        rankPresenter = new RankListPresenter(context, this);
    }

    @Override
    public void initView() {
        // rootView comes from onCreateView, so that method must run before this one.
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewPager);
        tabIndicator = (ScrollIndicatorView) rootView.findViewById(R.id.tab_indicator);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.setting_my_score_fragment_loading_layout);
        indicatorPager = new IndicatorViewPager(tabIndicator, viewPager);
        indicatorPager.stOnIndicatorPageChangeListener(this);
        backButton = (BtnClickLayout) rootView.findViewById(R.id.score_goback);
        lotteryLayout = (LinearLayout) rootView.findViewById(R.id.ydbd);
        userIconView = (RoundImageView) rootView.findViewById(R.id.my_user_icon);
        userNameView = (TextView) rootView.findViewById(R.id.my_user_name);
        levelView = (TextView) rootView.findViewById(R.id.iv_lv);
        scoreNumberView = (TextView) rootView.findViewById(R.id.score_number_tv);
        loadProgressLayout = (FrameLayout) rootView.findViewById(R.id.fl_load_progress);
        notNetworkLayout = (FrameLayout) rootView.findViewById(R.id.not_network);
        scoreRuleBt = (BtnClickLayout) rootView.findViewById(R.id.score_rule_bt);
        scoreRuleView = (TextView) rootView.findViewById(R.id.score_rule);
        redPointView = (ImageView) rootView.findViewById(R.id.score_redpoint_imageView);
        hasDataLayout = (FrameLayout) rootView.findViewById(R.id.setting_my_score_fragment_hasdata_layout);
        // Language type 0 removes the background and shows only the text; any other type puts the
        // mall icon to the left of the same text.
        if (0 == SCTApplication.getLanguageType()) {
            scoreRuleView.setBackground(null);
            scoreRuleView.setText(getFragmentActivity().getResources().getString(R.string.score_mall));
        } else {
            scoreRuleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.score_mall_icon, 0, 0, 0);
            scoreRuleView.setText(getFragmentActivity().getResources().getString(R.string.score_mall));
        }
        // The pages must exist before setAdapter, because TabPagerAdapter serves them from
        // pageViews; rankTitles is loaded before setAdapter too, since getCount returns its
        // length.
        initPagers();
        rankTitles = getFragmentActivity().getResources().getStringArray(R.array.my_score_rank);
        indicatorPager.setAdapter(new TabPagerAdapter());
        tabIndicator.setOnTransitionListener(new ColorTransitionBuilder().setColor(context.getResources().getColor(R.color.top_gray),
                context.getResources().getColor(R.color.more_tint_gray)));
        ScaleAndColorBar scrollBar = new ScaleAndColorBar(getFragmentActivity(), context.getResources().getColor(R.color.top_gray),
                TimeFormatUtils.dpToPx(getFragmentActivity(), 3.0F));
        scrollBar.setWidth(TimeFormatUtils.dpToPx(getFragmentActivity(), 24.0F));
        tabIndicator.setScrollBar(scrollBar);
        // Keeps every tab page alive off screen, so neither list view is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(rankTitles.length);
    }

    /**
     * Always hides the load-progress layout; hasDataLayout is shown when result is false and
     * hidden when it is true. Every call in this class passes false.
     */
    private void showContent(boolean result) {
        loadProgressLayout.setVisibility(View.GONE);
        if (result) {
            hasDataLayout.setVisibility(View.GONE);
        } else {
            hasDataLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        // Start and end times are both taken inside this method, so the reported duration covers
        // only the two statistics reports below.
        pageStartTime = System.currentTimeMillis();
        userIconView.setTag(R.id.is_always_show, true);
        StatisticsManager.getInstance(getFragmentActivity().getApplicationContext())
                .reportEvent("", "", 13009, 2, 0, "");
        StatisticsManager.getInstance(application).report(1, "", 47, 0, "", "", "", "", 1, 0);
        pageEndTime = System.currentTimeMillis();
        // Capped at 3000 ms: a 4500 ms gap is reported as 3000, and a 1200 ms gap as 1200.
        long pageDuration = pageEndTime - pageStartTime > 3000L ? 3000L : pageEndTime - pageStartTime;
        Map<String, String> bigDataMap = new HashMap<>(1);
        bigDataMap.put("ev_l", "goal");
        EventTracker.onEventDuration(application, "MyScoreFragment", pageDuration, bigDataMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in user the level and score are hidden, and no code here makes them
        // visible again.
        if (SCTApplication.getLoginUser() == null) {
            levelView.setVisibility(View.GONE);
            scoreNumberView.setVisibility(View.GONE);
        }
        Log.e("ScoreDebug", "ON_RESUME");
        updateNewBadge();
        // With a connection, the header is filled from cache and both the user info request and
        // the rank request go out; without one, only the no-network layout is shown.
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            showContent(false);
            bindUserInfo();
            refreshLoadingState();
        } else {
            showNoNetwork();
        }
    }

    /**
     * Empties all four lists and turns pull-to-load back on, but does not notify the adapters. The
     * pages are set to 0 here and return to 1 in refreshUserLists once new rank data arrives.
     */
    private void clearUserLists() {
        weekFullList.clear();
        monthFullList.clear();
        weekList.clear();
        monthList.clear();
        monthPage = 0;
        weekPage = 0;
        scoreListWeek.setPullLoadEnable(true);
        scoreListMonth.setPullLoadEnable(true);
    }

    /**
     * The spinner shows only while the week adapter has no rows, so a reload over existing data
     * keeps the old rows on screen; when offline, no request is made at all.
     */
    private void refreshLoadingState() {
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (weekAdapter == null || weekAdapter.getCount() <= 0) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
            rankPresenter.loadRankList();
        }
    }

    /**
     * Does nothing when the application has no cached CommonData, so in that case no user info
     * request is sent either.
     */
    private void bindUserInfo() {
        CommonData commonData = SCTApplication.getCommonData();
        if (null != commonData) {
            loadingView.setVisibility(View.VISIBLE);
            ImageLoaderFactory.createDefault().loadImage(context, userIconView, commonData.getValueSTR3(), 9, null, true);
            userNameView.setText(commonData.getValueSTR1());
            // Null or non-numeric level text falls back to level 1: "3" shows the prefix plus 3,
            // and "abc" shows the prefix plus 1.
            try {
                levelView.setText(context.getResources().getString(R.string.score_grade_prefix) + Integer.parseInt(commonData.getValueSTR8()));
            } catch (NumberFormatException e) {
                levelView.setText(context.getResources().getString(R.string.score_grade_prefix) + "1");
            }
            scoreNumberView.setText(String.valueOf(commonData.getValueNum2()));
            // Asks the server for fresh score and grade; the cached values set above stay until
            // onSuccess2 replaces them.
            requestUserInfo();
        }
    }

    private void requestUserInfo() {
        // Read again here; the only caller has already checked that it is not null.
        commonData = SCTApplication.getCommonData();
        try {
            Map<String, String> userInfomap = new HashMap<>(15);
            JSONObject json = new JSONObject();
            json.put("account", commonData.getValueSTR2());
            json.put("version", SCTApplication.getAppVersion());
            // Compatible devices send the JSON as it is; other devices send it Base64-encoded and
            // then passed through ParamEncoder with utf-8.
            if (CompatChecker.isCompatible()) {
                userInfomap.put("requestParamaters", json.toString());
            } else {
                userInfomap.put("requestParamaters", ParamEncoder.encode(Base64Codec.encode(context, json.toString()),
                        "utf-8"));
            }
            // Method code 1 is the value onSuccess2 checks before it reads score and grade; this
            // fragment is passed in as the response callback.
            userInfoRequest = new NetworkRequest("baseInfo/findUserInfo", this,
                    rootView.getContext(), 1, false);
            userInfoRequest.sendRequest(userInfomap);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    private void refreshUserLists() {
        weekList.clear();
        monthList.clear();
        // Back to the first page, which matches the 11-row slices taken below; onLoadMore grows
        // the slices from here.
        monthPage = 1;
        weekPage = 1;
        scoreListWeek.setPullLoadEnable(true);
        scoreListMonth.setPullLoadEnable(true);
        // Each list shows its first page: the first 11 rows, or all of a shorter list.
        weekList.addAll(weekFullList.subList(0, Math.min(weekFullList.size(), 10 + 1)));
        monthList.addAll(monthFullList.subList(0, Math.min(monthFullList.size(), 10 + 1)));
        // Both adapters must already exist here, so this relies on initView having run.
        weekAdapter.notifyDataSetChanged();
        monthAdapter.notifyDataSetChanged();
        scoreListWeek.setSelection(0);
        scoreListMonth.setSelection(0);
    }

    /**
     * The week page is built first, so it sits at index 0 and the month page at index 1, which
     * matches currentTab 0 meaning week.
     */
    private void initPagers() {
        pageViews = new ArrayList<>(2);
        initMonthListView();
        initWeekListView();
    }

    /**
     * Inflates the second page (index 1) and wires it to the month list view, the month refresh
     * layout and monthAdapter.
     */
    private void initWeekListView() {
        View page = inflater.inflate(R.layout.setting_my_score_week_lv, null);
        pageViews.add(page);
        scoreListMonth = (CommomXListView) page.findViewById(R.id.listview_score);
        monthRefreshLayout = (PullToRefreshLayout) page.findViewById(R.id.pull_to_refresh_layout);
        // Only pull-to-load is enabled; pull-to-refresh is off, and onRefresh only logs.
        scoreListMonth.setPullLoadEnable(true);
        scoreListMonth.setPullRefreshEnable(false);
        monthAdapter = new ScoreRankAdapter(monthList, getFragmentActivity());
        scoreListMonth.setAdapter(monthAdapter);
    }

    /**
     * Inflates the first page (index 0) and wires it to the week list view, the week refresh
     * layout and weekAdapter.
     */
    private void initMonthListView() {
        View page = inflater.inflate(R.layout.setting_my_score_week_lv, null);
        pageViews.add(page);
        scoreListWeek = (CommomXListView) page.findViewById(R.id.listview_score);
        weekRefreshLayout = (PullToRefreshLayout) page.findViewById(R.id.pull_to_refresh_layout);
        scoreListWeek.setPullLoadEnable(true);
        scoreListWeek.setPullRefreshEnable(false);
        weekAdapter = new ScoreRankAdapter(weekList, getFragmentActivity());
        scoreListWeek.setAdapter(weekAdapter);
    }

    @Override
    public void initListener() {
        userNameView.setOnClickListener(this);
        Log.e("ScoreDebug", "initListener");
        // Both refresh layouts report to this fragment; onLoadMore reads currentTab to decide
        // which list grows.
        weekRefreshLayout.setOnRefreshListener(this);
        monthRefreshLayout.setOnRefreshListener(this);
        scoreRuleBt.setOnClickListener(this);
        backButton.setOnClickListener(this);
        lotteryLayout.setOnClickListener(this);
        notNetworkLayout.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because initPagers and TabPagerAdapter inflate views later with this same inflater.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.setting_my_score_fragment, null);
        // The returned view is wrapped for swipe-back, but rootView keeps the unwrapped layout
        // that initView searches.
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onRefresh() {
        Log.e(logTag, "onRefresh");
    }

    /**
     * Shows ten more rows of the current tab by rebuilding its visible slice from the start. With
     * 25 week rows and weekPage 1, pageSize is 21; since 25 > 21, 21 rows show and weekPage
     * becomes 2. On the next call pageSize is 31, so all 25 rows show and pull-to-load is turned
     * off. A list of exactly pageSize rows also takes that final branch.
     */
    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 listener) {
        try {
            Log.e(logTag, "onLoadMore");
            if (currentTab == 0) {
                // Cleared first because the slice is always re-added from index 0 rather than
                // appended.
                weekList.clear();
                int pageSize = (weekPage + 1) * 10 + 1;
                Log.e(logTag, "last:" + pageSize);
                if (weekFullList.size() > pageSize) {
                    weekPage += 1;
                    List<UserInfo> userInfos = weekFullList.subList(0, pageSize);
                    Log.e(logTag, "userInfos.size():" + userInfos.size());
                    weekList.addAll(userInfos);
                    weekAdapter.notifyDataSetChanged();
                } else {
                    weekList.addAll(weekFullList.subList(0, weekFullList.size()));
                    weekAdapter.notifyDataSetChanged();
                    scoreListWeek.setPullLoadEnable(false);
                }
                // Called on both branches, so the load is finished whether or not more rows
                // remain.
                weekRefreshLayout.loadmoreFinish(0);
            } else {
                monthList.clear();
                int pageSize = (monthPage + 1) * 10 + 1;
                Log.e(logTag, "last:" + pageSize);
                if (monthFullList.size() > pageSize) {
                    monthPage += 1;
                    List<UserInfo> userInfos = monthFullList.subList(0, pageSize);
                    Log.e(logTag, "userInfos.size():" + userInfos.size());
                    monthList.addAll(userInfos);
                    monthAdapter.notifyDataSetChanged();
                } else {
                    monthList.addAll(monthFullList.subList(0, monthFullList.size()));
                    monthAdapter.notifyDataSetChanged();
                    scoreListMonth.setPullLoadEnable(false);
                }
                monthRefreshLayout.loadmoreFinish(0);
            }
        } catch (Exception ex) {
            // Exceptions from either tab are only logged.
            LogUtil2.logError(ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.score_goback:
                // The head path is returned only when one was received; the fragment is popped in
                // either case.
                if (!TextUtils.isEmpty(headPath)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("head_path", headPath);
                    setResult(1, bundle);
                }
                getSupportActivity().popFragment();
                break;
            case R.id.ydbd:
                onLotteryClick();
                break;
            case R.id.not_network:
                // Reloads only once a connection exists; otherwise the no-network layout stays on
                // screen.
                if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                    notNetworkLayout.setVisibility(View.GONE);
                    reloadPage();
                }
                break;
            case R.id.score_rule_bt:
                navigatedAway = true;
                getSupportActivity().showFragment(new ScoreMallFragment(), "ScoreMallFragment");
                break;
            default:
                break;
        }
    }

    private void onLotteryClick() {
        navigatedAway = true;
        // Offline, the user only sees a toast; online, the presenter fetches the account that
        // showEncAccount passes on to the lottery page.
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            rankPresenter.loadEncAccount();
        } else {
            ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad);
        }
    }

    /**
     * Clears the cached rank lists, goes back to the first tab and reloads the page.
     */
    private void reloadPage() {
        clearUserLists();
        // Returns the pager to the week tab.
        viewPager.setCurrentItem(0);
        // initData repeats its statistics reports, and onResume is called directly to repeat the
        // header binding and the rank request.
        initData();
        onResume();
    }

    @Override
    public void showEncAccount(String account) {
        // An empty account is handled like a network failure and only shows a toast.
        if (!TextUtils.isEmpty(account)) {
            LotteryFragment fragment = new LotteryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("encAccount", account);
            fragment.setArguments(bundle);
            getSupportActivity().showFragment(fragment, "LotteryFragment");
        } else {
            ToastUtil.showToast(getFragmentActivity(), R.string.setting_network_bad);
        }
    }

    private void showNoNetwork() {
        notNetworkLayout.setVisibility(View.VISIBLE);
        // Language types 0 and 1 each get their own background; any other type keeps the current
        // background.
        if (0 == SCTApplication.getLanguageType()) {
            notNetworkLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_no_network_pressed));
        } else if (1 == SCTApplication.getLanguageType()) {
            notNetworkLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_no_network_en_pressed));
        }
    }

    private void updateNewBadge() {
        // The preference defaults to true, so the badge shows until isScoreMallNewChar is stored
        // as false.
        if (PreferenceUtil.getBoolean(getFragmentActivity(), "isScoreMallNewChar", true)) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showRankList(List<UserInfo> mWeekList, List<UserInfo> mMonthList) {
        // The no-network layout is hidden only when at least one list has rows; two empty lists
        // leave it as it was.
        if (mWeekList.size() > 0 || mMonthList.size() > 0) {
            notNetworkLayout.setVisibility(View.GONE);
        }
        // The new data replaces the full lists, then refreshUserLists resets both tabs to their
        // first 11 rows.
        weekFullList.clear();
        monthFullList.clear();
        weekFullList.addAll(mWeekList);
        monthFullList.addAll(mMonthList);
        refreshUserLists();
        loadingView.setVisibility(View.GONE);
        showContent(false);
    }

    @Override
    public void showError() {
        // Sets the same hasData state as a successful load, and then also shows the no-network
        // layout.
        showContent(false);
        showNoNetwork();
    }

    @Override
    public void onSuccess2(JSONObject object, int method) {
        // Only responses tagged with method 1, the user info request, are read here.
        if (1 == method && object != null) {
            try {
                if (object.has("score")) {
                    // Parsed through int, so "0120" shows as 120; a non-numeric score throws and
                    // is logged, which stops the update before the grade is read.
                    int intscore = Integer.parseInt(object.getString("score"));
                    scoreNumberView.setText(String.valueOf(intscore));
                }
                if (object.has("grade")) {
                    // A grade of "05" shows as Lv.5.
                    String strgrade = object.getString("grade");
                    // Set with a literal "Lv." prefix here; bindUserInfo's score_grade_prefix
                    // string resource holds the same prefix.
                    levelView.setText("Lv." + Integer.parseInt(strgrade));
                }
            } catch (Exception ex) {
                LogUtil2.logError(ex.getMessage());
            }
        }
    }

    @Override
    public void onError2(Throwable error, int method) {
        // Failures are only logged, and the header keeps its cached values.
        LogUtil2.logError(error.getMessage());
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // Any position other than 0 counts as the month tab.
        if (0 == currentItem) {
            currentTab = 0;
        } else {
            currentTab = 1;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A back press passes the same head path result as the back button.
        if (!TextUtils.isEmpty(headPath)) {
            Bundle bundle = new Bundle();
            bundle.putString("head_path", headPath);
            setResult(1, bundle);
        }
        return super.onBackPressed();
    }

    @Override
    public void onLeavePage() {
        if (!TextUtils.isEmpty(headPath)) {
            Bundle bundle = new Bundle();
            bundle.putString("head_path", headPath);
            setResult(1, bundle);
        }
        super.onLeavePage();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result code 1 with a headPath key is handled; the path is read as headPath but
        // returned as head_path.
        if (data == null) {
            return;
        }
        if (resultCode == 1) {
            if (data.containsKey("headPath")) {
                headPath = data.getString("headPath");
                // The new image shows in the header at once, and headPath keeps it to be returned
                // on exit.
                ImageLoaderFactory.createDefault().loadImage(context, userIconView, headPath, 9, null, true);
                // The first entry of each visible list gets the new image URL. The visible lists
                // hold the same objects as the full lists, so the change survives later
                // re-slicing.
                if (!ListUtils.isEmpty(weekList)) {
                    weekList.get(0).stUserImageUrl(headPath);
                    weekAdapter.notifyDataSetChanged();
                }
                if (!ListUtils.isEmpty(monthList)) {
                    monthList.get(0).stUserImageUrl(headPath);
                    monthAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Supplies the tab labels from rankTitles and serves the two prebuilt pages by position.
     */
    private class TabPagerAdapter extends IndicatorPagerAdapter {
        @Override
        public int getCount() {
            return rankTitles.length;
        }

        @Override
        public View getViewForTab(int position, View view, ViewGroup container) {
            // Tab views are inflated once and reused; each tab gets its title and a fixed width of
            // 112 dp.
            if (view == null) {
                view = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) view;
            textView.setText(rankTitles[position]);
            textView.setWidth(DensityUtil2.dip2px(context, 112.0F));
            return view;
        }

        @Override
        public View getViewForPage(int position, View view, ViewGroup container) {
            // Pages come from pageViews, so rankTitles must not hold more titles than the two
            // pages built in initPagers.
            return pageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }
}

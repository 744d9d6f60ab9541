/*
 * Shows a home screen of audio programs: a banner carousel, a list of new programs that grows page
 * by page, a hot-program list and an entry that opens a random program. Every onResume sends a
 * type-1 request for the home data. onSuccess2 routes the reply to parseHomeData, which fills the
 * SparseArray fields and rebinds the adapters and banner. Tapping "more" sends a type-2 request
 * that only replaces the hot list. The fields are shared state across these callbacks, and
 * initView must run after onCreateView and before initData and initListener, because those use the
 * views it finds.
 */
package com.huawei.hwebgappstore.control.core.ict;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DividerItemDecoration;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTBannerAdapter;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTBannerViewPagerAdapter;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTProgramItemAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.control.core.support.SupportWebViewFragment;
import com.huawei.hwebgappstore.model.core.content.ICTBeanParser;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.custom.CustomViewPager;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;
import com.huawei.hwebgappstore.view.viewpage.BannerIndicator;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, banner page changes, network replies (type 1 for home data,
 * type 2 for the hot list), returns from the detail screen, list item taps and pull-to-refresh.
 */
public class ICTFragment extends BaseSwipeBackFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ResponseCallback,
        ICTProgramDetailFragmentNew.OnBackListener,
        ICTBannerAdapter.ItemClickListener,
        ICTProgramItemAdapter.ItemClickListener,
        HomePagePullToRefreshLayout.RefreshListener {

    /**
     * Set in onCreateView; every findViewById here goes through it, so no view lookup can happen
     * before inflation.
     */
    private View rootView;
    private CommonTopBar topBar;
    private RelativeLayout followHeartLayout;
    private RelativeLayout classifyProgramsLayout;
    private RecyclerView newProgramsRecyclerView;
    private TextView hotMoreText;
    private RecyclerView hotProgramsRecyclerView;
    private PullableScrollView scrollView;
    private HomePagePullToRefreshLayout refreshLayout;
    /**
     * Replaced on every request, so it only refers to the latest one sent.
     */
    private NetworkRequest request;
    /**
     * The host activity, set in onAttach; it is later cast to MainActivityHome to push fragments.
     */
    private Context context;
    private FrameLayout noNetworkLayout;
    private View loadingBackground;
    private RelativeLayout bannerLayout;
    private CustomViewPager bannerViewPager;
    private List<DataInfo> bannerDataList;
    private ICTBannerViewPagerAdapter bannerAdapter;
    private BannerIndicator bannerIndicator;
    private MyLoadingView loadingView;
    private ICTProgramItemAdapter newProgramsAdapter;
    private ICTProgramItemAdapter hotProgramsAdapter;
    /**
     * Only used to post the delayed load-more finish; onStop clears its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Only the value 1 lets showBanner build the banner, and nothing in this class changes it.
     */
    private int bannerType = 1;
    /**
     * -1 means nothing has been picked yet; any drawn index (0 or more) differs from it, so the
     * first pick is always accepted.
     */
    private int randomIndex = -1;
    /**
     * Page number the server last returned for recommendations; requestRecommendAudio sends it and
     * copies it into recommendPage.
     */
    private String recommendResultPage = "1";
    /**
     * Sent as "recommandPage" in every home request.
     */
    private String recommendPage = "1";
    /**
     * Replaced by the response's htmlUrl on a first-page home reply.
     */
    private String htmlUrl = "https://app.example/audio/html/index_new.html";
    /**
     * Cleared by onBack, after which home replies no longer rebuild the banner.
     */
    private boolean shouldShowBanner = true;
    /**
     * Starts at 1 and is incremented by each pull-down refresh; it decides both the page requested
     * and the keys new recommendations get.
     */
    private int currentPage = 1;
    /**
     * Set while a home request is in flight so onRefresh does not start a second one; cleared on a
     * type-1 success or when offline.
     */
    private boolean isLoading = false;
    /**
     * These arrays are keyed by position; recommendList accumulates across pages, while the other
     * arrays are replaced whole by each parse.
     */
    private SparseArray<ICTBean> bannerList = new SparseArray<ICTBean>(15);
    private SparseArray<ICTBean> randomList = new SparseArray<ICTBean>(15);
    private SparseArray<ICTBean> recommendList = new SparseArray<ICTBean>(15);
    private SparseArray<ICTBean> topList = new SparseArray<ICTBean>(15);
    private SparseArray<ImageView> indicatorImages = new SparseArray<ImageView>(15);

    @Override
    public void initView() {
        // Both program lists use a one-column grid with scrolling turned off, so they behave as
        // plain vertical lists and the enclosing PullableScrollView does all scrolling.
        topBar = (CommonTopBar) rootView.findViewById(R.id.ict_main_fragment_topbar);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.home_banner_rl);
        bannerViewPager = (CustomViewPager) rootView.findViewById(R.id.ict_main_banner);
        bannerIndicator = (BannerIndicator) rootView.findViewById(R.id.home_banner_indicator);
        bannerIndicator.setIndicatorType(2);
        followHeartLayout = (RelativeLayout) rootView.findViewById(R.id.listen_follow_heart_rl);
        classifyProgramsLayout = (RelativeLayout) rootView.findViewById(R.id.classify_programs_rl);
        hotMoreText = (TextView) rootView.findViewById(R.id.ict_hot_more);
        newProgramsRecyclerView = (RecyclerView) rootView.findViewById(R.id.new_programs_recyclerview);
        hotProgramsRecyclerView = (RecyclerView) rootView.findViewById(R.id.hot_programs_recyclerview);
        scrollView = (PullableScrollView) rootView.findViewById(R.id.ict_scrollView);
        // Only pull-up is enabled on the scroll view itself.
        scrollView.setPullDownEnabled(false);
        scrollView.setPullUpEnabled(true);
        refreshLayout = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.ict_scrollview_layout);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(context, 1);
        layoutManager.setCanScrollVertically(false);
        layoutManager.setCanScrollHorizontally(false);
        newProgramsRecyclerView.setLayoutManager(layoutManager);
        newProgramsRecyclerView.addItemDecoration(new DividerItemDecoration(1,
                context.getResources().getColor(R.color.found_divide_color)));
        MyGridLayoutManager hotProgramsLayoutManager = new MyGridLayoutManager(context, 1);
        hotProgramsLayoutManager.setCanScrollVertically(false);
        hotProgramsLayoutManager.setCanScrollHorizontally(false);
        hotProgramsRecyclerView.setLayoutManager(hotProgramsLayoutManager);
        hotProgramsRecyclerView.addItemDecoration(new DividerItemDecoration(1,
                context.getResources().getColor(R.color.found_divide_color)));
        noNetworkLayout = (FrameLayout) rootView.findViewById(R.id.not_network);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.setting_my_score_fragment_loading_layout);
        loadingBackground = rootView.findViewById(R.id.loading_bg);
    }

    @Override
    public void initData() {
        // The loading overlay stays up until a type-1 reply succeeds or fails, or onStart finds no
        // network.
        setLoadingVisible(true);
        setTopBar(context.getResources().getString(R.string.common_nomarl_choose41));
        // The adapters hold the recommendList and topList arrays. onItemClick treats type 1 as the
        // new-program list and any other type as the hot list.
        newProgramsAdapter = new ICTProgramItemAdapter(context, recommendList, ICTFragment.this, 1);
        newProgramsRecyclerView.setAdapter(newProgramsAdapter);
        hotProgramsAdapter = new ICTProgramItemAdapter(context, topList, ICTFragment.this, 2);
        hotProgramsRecyclerView.setAdapter(hotProgramsAdapter);
        StatisticsManager.getInstance(context).report(1, "", 57, 0, "", "", "", "", 1, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a detail screen. Because
        // SparseArray.append falls back to put for existing keys, re-parsing the same page
        // overwrites the same recommendation keys rather than duplicating them.
        requestHomeData();
    }

    private void setTopBar(String title) {
        // The back text is set twice; the second call, using the host's menu title, wins. The cast
        // requires the host to be MainActivityHome.
        topBar = (CommonTopBar) rootView.findViewById(R.id.ict_main_fragment_topbar);
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        int resourceID = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(resourceID);
        topBar.setCenterTextView(title);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops this fragment off the host's stack.
                getSupportActivity().popFragment();
            }});
    }

    @Override
    public void initListener() {
        // Swallow touches while the loading view is shown
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        followHeartLayout.setOnClickListener(this);
        classifyProgramsLayout.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
        // Pull-down calls onRefresh and pull-up calls onLoadMore.
        refreshLayout.stOnRefreshListener(this);
        hotMoreText.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity is stored here so the context exists before any view setup uses it.
        context = getActivity();
    }

    private void showBanner() {
        // The null check matters because onDestroy sets bannerList to null.
        if (1 == bannerType) {
            if (bannerList != null) {
                setupBanner(bannerList);
            }
        }
    }

    private List<DataInfo> buildBannerData(SparseArray<ICTBean> array) {
        bannerDataList = new ArrayList<DataInfo>(15);
        int size = array.size();
        // Reads keys 0 to size-1 with get, so the array's keys must be contiguous from 0. The
        // method also overwrites the bannerDataList field.
        for (int i = 0; i < size; i++) {
            DataInfo dataInfo = new DataInfo();
            dataInfo.setImageUrl(array.get(i).gtImageUrl());
            dataInfo.setDocPath(array.get(i).gtWebUrl());
            bannerDataList.add(dataInfo);
        }
        return bannerDataList;
    }

    private void setupBanner(SparseArray<ICTBean> array) {
        // An empty array hides the banner area. parseHomeData adds a placeholder when the list is
        // empty, so a home reply normally reaches the first branch.
        if (array.size() > 0) {
            bannerDataList = buildBannerData(array);
            // The banner is fixed at 160dp tall and full width.
            bannerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dp2px(context, 160.0F)));
            bannerAdapter = new ICTBannerViewPagerAdapter(context, bannerDataList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expects each page view to carry its DataInfo under the tag R.id.data. Pages
                    // with an empty doc path ignore taps.
                    DataInfo dataInfo = (DataInfo) v.getTag(R.id.data);
                    if (!TextUtils.isEmpty(dataInfo.getDocPath())) {
                        onBannerClick(dataInfo.getDocPath());
                    }
                }
            });
            bannerViewPager.setAdapter(bannerAdapter);
            bannerViewPager.addOnPageChangeListener(this);
            // Pause auto play while the user drags the banner
            bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Dragging stops auto-scroll and lifting the finger restarts it. Returning
                    // false leaves the pager to handle the touch as usual.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            bannerIndicator.stopAutoScroll();
                            break;
                        case MotionEvent.ACTION_UP:
                            bannerIndicator.startAnimation();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            bannerIndicator.setViewPager(bannerViewPager, bannerAdapter);
            // Start far from position 0 so the banner can be swiped both ways
            bannerViewPager.setCurrentItem(bannerDataList.size() * 100);
            bannerIndicator.startAnimation();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    public void onBannerItemChanged(int index) {

    }

    @Override
    public void onBannerClick(String url) {
        // Empty URLs are ignored; otherwise a web fragment receives the URL under the "url"
        // argument and is pushed with its own tag.
        if (!StringUtil.isEmpty(url)) {
            SupportWebViewFragment webFragment = new SupportWebViewFragment(
                    context);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webFragment.setArguments(bundle);
            ((MainActivityHome) context).showFragment(webFragment,
                    "SupportWebViewFragmentFromICT");
        }
    }

    private void clearHandler() {
        // Removing all callbacks stops a pending loadmoreFinish from running after the fragment
        // stops.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void requestHomeData() {
        // When offline, nothing is sent and isLoading is cleared; onStart and the no-network tap
        // handle the UI instead.
        if (NetworkUtils2.isNetworkConnected(context)) {
            isLoading = true;
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("language", SCTApplication.getLanguageIndex());
                jsonObject.put("typeId", "12");
                jsonObject.put("recommandPage", recommendPage);
                jsonObject.put("currentPage", currentPage);
                // Asks for 10 items per page, matching the 10 keys per page that
                // parseRecommendList reserves.
                jsonObject.put("pageIndex", 10);
            } catch (JSONException e) {
                // A JSON error is only logged, and the request still goes out with whatever fields
                // were set.
                LogUtil2.logError(e.getMessage());
            }
            params.put("requestParamaters", jsonObject.toString());
            // Request type 1 brings the reply back to onSuccess2 and onError2 as type 1.
            request = new NetworkRequest(
                    "audioVoice/findAudioHomeDatas", ICTFragment.this, context,
                    1, false);
            request.sendRequest(params);
        } else {
            isLoading = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and passed through wrapView before it is returned.
        rootView = inflater.inflate(R.layout.ict_main_fragment, null);
        return wrapView(rootView);
    }

    public boolean onLoadMore() {
        // Fetches nothing; it only ends the load-more animation after 850 ms and reports true.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.loadmoreFinish();
            }

        }, 850L);
        return true;
    }

    @Override
    public void onRefresh(HomePagePullToRefreshLayout pullToRefreshLayout) {
        // When offline, the refresh indicator is closed at once and a toast is shown.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            refreshLayout.finishRefresh();
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
            return;
        }
        // When a request is in flight, this returns without closing the indicator; the pending
        // type-1 success closes it.
        if (isLoading)
            return;

        // The page is advanced before the request, so the reply's items land at keys starting at
        // (currentPage - 1) * 10.
        currentPage += 1;
        requestHomeData();

    }

    @Override
    public void onLoadMore(HomePagePullToRefreshLayout pullToRefreshLayout) {
        onLoadMore();
    }

    @Override
    public void onSuccess2(JSONObject data, int type) {
        switch (type) {
            // A home reply clears the busy flag, rebinds the views, closes the refresh indicator
            // and removes both the no-network and loading overlays.
            case 1:
                isLoading = false;
                parseHomeData(data);
                refreshLayout.finishRefresh();
                noNetworkLayout.setVisibility(View.GONE);
                setLoadingVisible(false);
                break;
            case 2:
                // A hot-list reply touches only the hot list and recommendResultPage.
                parseTopList(data);
                break;
            default:
                break;
        }

    }

    private void parseTopList(JSONObject data) {
        // Replies are used only when resultCode is "200" and resultMsg is "success"; any other
        // reply is ignored without a message.
        if ("200".equals(data.optString("resultCode"))
                && "success".equals(data.optString("resultMsg"))) {
            if (data.has("topList")) {
                topList = ICTBeanParser.parseList(data.optJSONArray("topList"));
                refreshHotPrograms();
            }
            if (data.has("recommendResultPage")) {
                // The next "more" tap sends this page number.
                recommendResultPage = data.optString("recommendResultPage");
            }

        }
    }

    private void parseHomeData(JSONObject data) {
        try {
            // Uses the same result check as parseTopList. If it fails or parsing throws,
            // refreshViews still runs with the lists as they were.
            if ("200".equals(data.optString("resultCode"))
                    && "success".equals(data.optString("resultMsg"))) {
                JSONArray jsonArray = null;

                // Recommendations are parsed for every page.
                if (data.has("recommendlist")) {
                    jsonArray = data.getJSONArray("recommendlist");
                    parseRecommendList(jsonArray);
                }
                // The random list, banners, hot list, result page and htmlUrl are read only on the
                // first page, so a refresh on page 2 or later updates recommendations alone.
                if (currentPage <= 1) {
                    if (data.has("randomList")) {
                        jsonArray = data.getJSONArray("randomList");
                        randomList = ICTBeanParser.parseItems(jsonArray);
                    }
                    if (data.has("bannerList")) {
                        jsonArray = data.getJSONArray("bannerList");
                        bannerList = ICTBeanParser.parseBanners(jsonArray);
                    }
                    // Keep one empty banner so the banner area is still shown
                    if (bannerList.size() == 0) {
                        ICTBean bean = new ICTBean();
                        bean.stTitleICT("");
                        bean.stImageUrl("");
                        bannerList.put(0, bean);
                    }
                    if (data.has("topList")) {
                        JSONArray topListArray = data.optJSONArray("topList");
                        topList = ICTBeanParser.parseList(topListArray);
                        refreshHotPrograms();
                    }
                    if (data.has("recommendResultPage")) {
                        recommendResultPage = data.optString("recommendResultPage");
                    }
                    if (data.has("htmlUrl")) {
                        htmlUrl = data.getString("htmlUrl");
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        // Runs after the try block, so the views are rebound even when the reply was rejected or a
        // JSON error was logged.
        refreshViews();
    }

    private void refreshViews() {
        // After a detail screen reports back, only the recommendation list is rebound.
        if (shouldShowBanner) {
            showBanner();
        }
        refreshNewPrograms();
    }

    private void refreshNewPrograms() {
        if (recommendList != null) {
            // The adapter gets the same accumulated array, now holding every page parsed so far.
            newProgramsAdapter.setItems(recommendList);
            newProgramsAdapter.notifyDataSetChanged();
        }
    }

    private void refreshHotPrograms() {
        if (topList != null) {
            hotProgramsAdapter.setItems(topList);
            hotProgramsAdapter.notifyDataSetChanged();
        }
    }

    private void parseRecommendList(JSONArray jsonArray) {
        List<ICTBean> list = new ArrayList<ICTBean>(15);
        ICTBean bean = null;
        // Beans that parseBean returns as null are skipped, so list indexes count only the beans
        // that were kept.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            bean = ICTBeanParser.parseBean(jsonObject, 1);
            if (bean != null) {
                list.add(bean);
            }
        }
        // Each page holds 10 items; keys continue after the previous pages
        for (int i = 0; i < list.size(); i++) {
            if (recommendList != null) {
                recommendList.append((currentPage - 1) * 10 + i, list.get(i));
            }
        }
    }


    @Override
    public void onError2(Throwable ex, int type) {
        // Only a failed home request shows the no-network screen; a failed hot-list request is
        // only logged.
        if (type == 1) {
            setLoadingVisible(false);
            showNoNetwork();
        }
        LogUtil2.logError(ex.getMessage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to three of the lists; topList is kept.
        if (bannerList != null) {
            bannerList = null;
        }
        if (randomList != null) {
            randomList = null;
        }
        if (recommendList != null) {
            recommendList = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending delayed work so nothing touches the views after the fragment stops.
        clearHandler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When offline at start, the loading overlay is replaced with the no-network screen
        // without waiting for a request.
        if (!NetworkUtils2.isNetworkConnected(getActivity())) {
            setLoadingVisible(false);
            showNoNetwork();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listen_follow_heart_rl:
                openRandomProgramDetail();
                break;
            case R.id.classify_programs_rl:
                openProgramList();
                break;
            case R.id.ict_hot_more:
                // The "more" link sends a type-2 request when online and shows a toast otherwise.
                if (NetworkUtils2.isNetworkConnected(getActivity())) {
                    requestRecommendAudio();
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.setting_network_bad), true);
                }
                break;
            case R.id.not_network:
                // Tapping the no-network screen retries only when a connection exists; otherwise
                // the tap does nothing.
                if (NetworkUtils2.isNetworkConnected(getActivity())) {
                    noNetworkLayout.setVisibility(View.GONE);
                    requestHomeData();
                }
                break;
            default:
                break;
        }
    }

    private void requestRecommendAudio() {
        if (NetworkUtils2.isNetworkConnected(context)) {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            // Copying the result page into recommendPage makes later home requests send the same
            // recommend page.
            recommendPage = recommendResultPage;
            try {
                jsonObject.put("typeId", "12");
                // Here currentPage carries the recommendation result page, not the home page
                // counter.
                jsonObject.put("currentPage", recommendResultPage);
                jsonObject.put("language", SCTApplication.getLanguageIndex());
                jsonObject.put("appType", 0);
                jsonObject.put("interfaceVersion", SCTApplication.getVersionName());

            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
            params.put("requestParamaters", jsonObject.toString());

            request = new NetworkRequest(
                    "audioVoice/recommendedAudioVoice", this, context,
                    2, false);
            request.sendRequest(params);
        }
    }

    private void openProgramList() {
        ((MainActivityHome) context).showFragment(new ICTProgramListFragment(getActivity()),
                "ICTProgramListFragment");
    }


    private void openRandomProgramDetail() {
        // When offline, a toast is shown and nothing opens; an empty random list also opens
        // nothing.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(getActivity(), R.string.setting_network_bad);
            return;
        }
        if (randomList.size() <= 0) {
            return;
        }
        pickRandomIndex();
        // The random list is passed as the playlist, and this fragment listens for the back press
        // so the banner is not rebuilt afterwards.
        ICTProgramDetailFragmentNew fragmentNew = new ICTProgramDetailFragmentNew(
                context, randomList.get(randomIndex), randomIndex, false);
        fragmentNew.setPlayList(randomList);
        fragmentNew.stOnBackListener(ICTFragment.this);
        ((MainActivityHome) context).showFragment(fragmentNew,
                "ICTProgramDetailFragment");
    }

    // Picks a random index that differs from the previous one when possible
    private void pickRandomIndex() {
        // nextInt(size) yields 0 to size-1. The result is used as a key into randomList, so its
        // keys must run from 0. With size 3 and a previous pick of 1, drawing 1 again triggers
        // another draw. With a single item, the repeat is accepted.
        SecureRandom secrand = new SecureRandom();
        int index = 0 + secrand.nextInt(randomList.size());

        if (index != randomIndex || randomList.size() <= 1) {
            randomIndex = index;
        } else {
            pickRandomIndex();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Passes the pager's raw item number, such as 300 at the start with 3 banners, rather than
        // a banner index.
        bannerIndicator.setCurrentPosition(bannerViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onItemClick(int position, int type, View v) {
        // When offline, a toast is shown and no screen opens.
        if (NetworkUtils2.isNetworkConnected(context)) {
            Rect rect = new Rect();
            // The position is used directly as the key into the chosen SparseArray.
            if (1 == type) {
                if (recommendList != null) {
                    ICTProgramDetailFragmentNew fragmentNew = new ICTProgramDetailFragmentNew(
                            context, recommendList.get(position), position, false);
                    fragmentNew.setPlayList(recommendList);
                    fragmentNew.stOnBackListener(ICTFragment.this);
                    // The ripple starts from the tapped view and receives rect; the detail
                    // fragment then gets that same rect as its anchor.
                    RippleEnterAnimation.createWithRect(v, 2, rect)
                            .setDuration(250L).start();
                    fragmentNew.setAnchorRect(rect);
                    ((MainActivityHome) context).showFragment(
                        fragmentNew, "ICTProgramDetailFragment");
                }
            } else {
                if (topList != null) {
                    ICTProgramDetailFragmentNew fragmentNew = new ICTProgramDetailFragmentNew(
                            context, topList.get(position), position, false);
                    fragmentNew.setPlayList(topList);
                    fragmentNew.stOnBackListener(ICTFragment.this);
                    RippleEnterAnimation.createWithRect(v, 2, rect)
                            .setDuration(250L).start();
                    fragmentNew.setAnchorRect(rect);
                    ((MainActivityHome) context).showFragment(
                        fragmentNew, "ICTProgramDetailFragment");
                }
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.setting_network_bad);
        }
    }

    @Override
    public void onBack() {
        // Called when a detail screen goes back; this class never sets the flag true again, so the
        // banner is not rebuilt for the rest of this fragment's life.
        shouldShowBanner = false;
    }

    private void showNoNetwork() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        // Language index 0 or 1 picks the matching drawable; any other index leaves the background
        // as it was.
        if (SCTApplication.getLanguageIndex() == 0) {
            noNetworkLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.default_no_network_pressed));
        } else if (SCTApplication.getLanguageIndex() == 1) {
            noNetworkLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.default_no_network_en_pressed));
        }
    }

    /**
     * The loading view and its background are always shown or hidden together.
     */
    private void setLoadingVisible(boolean visibility) {
        if (visibility) {
            loadingView.setVisibility(View.VISIBLE);
            loadingBackground.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingBackground.setVisibility(View.GONE);
        }
    }
}

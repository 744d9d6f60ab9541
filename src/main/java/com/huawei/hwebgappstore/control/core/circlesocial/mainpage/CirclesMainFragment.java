/*
 * Runs the circle social main screen: a tab pager whose page 0 shows the general dynamic feed and
 * page 1 the feed of followed users, each with its own list, adapter and page counter. initData
 * shows the feed cached on disk and then requests page 0 from the server, while refresh and
 * load-more on either page reset or advance that page's counter and call loadDynamicList or
 * loadFollowList. Their callbacks replace or extend the list, refresh the adapter and switch the
 * host's empty view. Item actions from the adapters store clickedBean and clickedPosition, which
 * later praise, follow and favorite responses, login callbacks and activity results read back.
 * Actions that need a login first show the privacy popup with a request code that loginCallback
 * maps back to the same action.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.request.DynamicListRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.request.FocusRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.DynamicListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.album.PickOrTakeImageActivity;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.ArticlePublishFillFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.PublishDynamicFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.PageListView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for its own clicks, login results, network responses, adapter item
 * actions, the share popup, tab changes and refresh or load-more gestures. The lint suppression is
 * needed because the fragment has a constructor that takes an argument.
 */
@SuppressLint("ValidFragment")
public class CirclesMainFragment extends BaseSwipeBackFragment implements View.OnClickListener,
        LoginCallback2, ResponseCallback, com.huawei.hwebgappstore.control.callback.CircleDynamicCallback, CircleDynamicCallback,
        BasePopupWindow.PopupDismissListener, IndicatorViewPager.OnIndicatorPageChangeListener, OnLoadmoreListener, OnRefreshListener{

    /**
     * Set to the attached activity in onAttach; many methods cast it to MainActivityHome, so the
     * host has to be that activity.
     */
    private Context context;
    /**
     * Kept from onCreateView so TabAdapter.getViewForTab can inflate tab items.
     */
    private LayoutInflater inflater;

    private IndicatorViewPager tabController;
    private ScrollIndicatorView tabIndicator;
    private ViewPager viewPager;

    /**
     * Holds the page view built or reused by the most recent getViewForPage call; each call
     * overwrites it.
     */
    private PageListView pageList;

    private RelativeLayout publishButton;

    private RelativeLayout searchLayout;
    private RelativeLayout circleTab;

    private View popView;
    private View rootView;

    private PopupWindow popupWindow;
    private SharePopup sharePopup;

    /**
     * Loaded in initData; its length sets the tab count and the pager's offscreen limit.
     */
    private String[] tabTitles;

    /**
     * Adapter for page 0; it wraps dynamicList, so changes to that list show after a notify call.
     */
    private DynamicListAdapter dynamicAdapter;

    /**
     * Adapter for page 1, wrapping followList.
     */
    private DynamicListAdapter followAdapter;
    /**
     * Bean whose favorite state is being changed; onLiked sets it and onSuccess2 updates it for
     * request codes 1002 and 1003.
     */
    private CircleDynamicBean favoriteBean;
    /**
     * Bean of the last adapter action; login callbacks, praise responses and the forward result
     * read it after the async step has finished.
     */
    private CircleDynamicBean clickedBean;
    /**
     * Created in onAttach and used to launch list and follow requests.
     */
    private PresenterLauncher requestManager;

    /**
     * When true, onResume marks the host's home flag.
     */
    private boolean fromHome = false;

    /**
     * Zero-based page index of the general feed. Load-more raises it before the request, refresh
     * sets it to 0, and a failed request steps it back.
     */
    private int dynamicPage = 0;
    /**
     * Same counter for the follow feed on page 1.
     */
    private int followPage = 0;
    /**
     * Adapter position from the last item action, used as the target of notifyItemChanged on both
     * adapters.
     */
    private int clickedPosition = 0;

    /**
     * Contents of page 0, shared by reference with dynamicAdapter and filled from the cache and
     * from list responses.
     */
    private ArrayList<CircleDynamicBean> dynamicList = new ArrayList<>(15);

    /**
     * Contents of page 1; it stays empty until page 1 is first shown, which is what triggers its
     * first load.
     */
    private ArrayList<CircleDynamicBean> followList = new ArrayList<>(15);
    /**
     * More-arrow icon of tab 0, captured in getViewForTab and hidden while page 1 is selected.
     */
    private ImageView moreImage;

    /**
     * Result bundle of picked pictures, kept until the fragment is started so the publish screen
     * can be opened.
     */
    private Bundle pendingBundle;

    /**
     * fromHome only affects whether onResume sets the host's home flag.
     */
    public CirclesMainFragment(boolean fromHome){
        this.fromHome = fromHome;
    }

    /**
     * context and requestManager are set here, so initData and every loader depend on the fragment
     * being attached first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        requestManager = new PresenterLauncher(context);
    }

    /**
     * Relies on rootView, which onCreateView inflates, so this has to run after onCreateView.
     */
    @Override
    public void initView() {
        publishButton =  rootView.findViewById(R.id.more_publish);
        searchLayout =  rootView.findViewById(R.id.circle_search);
        viewPager =  rootView.findViewById(R.id.tab_viewPager);
        tabIndicator =  rootView.findViewById(R.id.tab_indicator);
        // Binds the tab indicator to the pager so that tab selection and page swipes follow each
        // other.
        tabController = new IndicatorViewPager(tabIndicator, viewPager);
        // Registers this fragment for page changes; onIndicatorPageChange does the lazy follow
        // load and the arrow visibility.
        tabController.stOnIndicatorPageChangeListener(this);
    }

    /**
     * Must run before initListener, which sets listeners on the adapters created here.
     */
    @Override
    public void initData() {
        // tabTitles has to be set before setAdapter, because TabAdapter.getCount reads its length.
        tabTitles = getFragmentActivity().getResources().getStringArray(R.array.circle_title_list);
        tabController.setAdapter(new TabAdapter());
        // Both adapters are built around the field lists, so the loaders only mutate the lists and
        // then notify.
        dynamicAdapter = new DynamicListAdapter(context, dynamicList);
        followAdapter = new DynamicListAdapter(context, followList);
        // Tab text colours move between the two colours as the pager scrolls.
        tabIndicator.setOnTransitionListener(new ColorTransitionBuilder().setColor(getResources().getColor(R.color.top_gray), getResources().getColor(R.color.more_tint_gray)));
        // Underline bar in the blue text colour with a 3dp size value, widened below to 24dp.
        ScaleAndColorBar bar = new ScaleAndColorBar(context, getResources().getColor(R.color.common_text_color_blue), TimeFormatUtils.dpToPx(context, 3));
        bar.setWidth(TimeFormatUtils.dpToPx(context, 24));
        tabIndicator.setScrollBar(bar);
        // An offscreen limit equal to the tab count keeps every page alive, so no page is
        // destroyed while switching tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // The popup is built here because onClick and onStop call popupWindow.dismiss and need it
        // to exist.
        initPublishMenu();
        // Offline, neither the cache nor the network is read; the toast is shown and page 0 stays
        // empty.
        if(NetworkUtils2.isNetworkConnected(context)) {
            loadCache();
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.setting_network_bad));
        }
    }

    /**
     * Adapter item events arrive in onDynamicAction through these listeners.
     */
    @Override
    public void initListener() {
        publishButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        dynamicAdapter.setListener(this);
        followAdapter.setListener(this);
    }

    /**
     * Keeps the inflater for TabAdapter and wraps the inflated root for swipe-back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.circle_main_layout, null);
        return attachToSwipeBack(rootView);
    }

    /**
     * Handles both the header buttons and the items of the publish popup menu.
     */
    @Override
    public void onClick(View v) {
        // Closing the popup first means a menu choice always closes the menu; for the publish
        // button it is shown again right below.
        popupWindow.dismiss();
        switch (v.getId()){
            case R.id.more_publish:
                showPublishMenu();
                break;
            case R.id.circle_search:
                CircleMainSearchFragment fragment = new CircleMainSearchFragment();
                getSupportActivity().addFragment(fragment, "CircleMainSearchFragment");
                break;
            // Codes 31, 32 and 30 match loginCallback cases, so after a login the same screen
            // opens.
            case R.id.menu_publish_album://发布图片
                if (!ViewUtil.isLoggedIn()) {
                   PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 31);
                    return;
                }
                getSupportActivity().addFragment(new PickOrTakeImageActivity(), "PickOrTakeImageActivity");
                break;
            case R.id.menu_publish_article:
                if (!ViewUtil.isLoggedIn()) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 32);
                    return;
                }
                getSupportActivity().addFragment(new ArticlePublishFillFragment(), "ArticlePublishFillFragment");
                break;
            case R.id.menu_publish_dynamic://发布动态
                if (!ViewUtil.isLoggedIn()) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 30);
                    return;
                }
                getSupportActivity().addFragment(new PublishDynamicFragment(), "PublishDynamicFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Finds the page by taking the pager child at the current item index and casts it to
     * PageListView.
     */
    public void refreshCurrentPage() {
        if (viewPager != null) {
            PageListView page = (PageListView) viewPager.getChildAt(viewPager.getCurrentItem());
            page.scrollToTopAndRefresh();
        }
    }

    /**
     * Places the menu just under the publish button, anchored to the top-right of the window.
     */
    private void showPublishMenu(){
        int[] location = new int[2];
        publishButton.getLocationOnScreen(location);
        // With Gravity.RIGHT the x offset counts from the right edge, so the menu sits 8dp in from
        // it.
        int xoffset = DensityUtil2.dip2px(context, 8);
        // For example, a button at y 100px and 40px tall, at density 2 (6dp = 12px), gives y = 100
        // + 40 - 12 = 128px.
        int yoffset = location[1] + publishButton.getHeight() - DensityUtil2.dip2px(context, 6);
        popupWindow.showAtLocation(publishButton, Gravity.TOP | Gravity.RIGHT, xoffset, yoffset);
        // Dims the background while the menu is open; the dismiss listener set in initPublishMenu
        // restores it.
        ViewUtil.setBackgroundAlpha(context, 0.9f);
    }

    /**
     * Builds the publish popup once; each of its three items routes to onClick.
     */
    private void initPublishMenu(){
        popView = LayoutInflater.from(context).inflate(R.layout.publish_dynamic_menu_pop_view, null);
        popView.findViewById(R.id.menu_publish_dynamic).setOnClickListener(this);
        popView.findViewById(R.id.menu_publish_album).setOnClickListener(this);
        popView.findViewById(R.id.menu_publish_article).setOnClickListener(this);
        // Fixed 148dp width with a height that wraps the menu items.
        popupWindow = new PopupWindow(popView, DensityUtil2.dip2px(context, 148), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with setOutsideTouchable, lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran_bg1));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Restores full background alpha however the popup is closed, whether by a menu click, an
        // outside touch or onStop.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtil.setBackgroundAlpha(context, 1.0f);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only set when opened from home; onStop clears the flag in every case.
        if(fromHome){
            ((MainActivityHome) context).setHomeFlag(true);
        }
        // When logged out, the pager returns to page 0, since the follow page needs a login.
        if(!ViewUtil.isLoggedIn()) {
                viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens a publish screen deferred by onActivityResult once the fragment is visible again.
        openPendingPublish();
    }

    /**
     * Clearing pendingBundle after opening makes each picture result open the publish screen only
     * once.
     */
    private void openPendingPublish() {
        if(pendingBundle != null) {
            PublishDynamicFragment fragment = new PublishDynamicFragment();
            fragment.setArguments(pendingBundle);
            getSupportActivity().addFragment(fragment, "PublishDynamicFragment");
            pendingBundle = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        // Result code 4 (the picked pictures) opens the publish screen, at once when this page is
        // started, else in onStart. 1002 raises the forward count of the clicked bean, and 3001
        // redraws the bean sent back from the detail screen.
        if(bundle != null) {
            if (resultCode == 4) {
                pendingBundle = bundle;
                // When not resumed, the bundle waits in pendingBundle and onStart opens it.
                if (isResumed()) {
                    openPendingPublish();
                }
            } else if (1002 == resultCode) {
                if (clickedBean != null) {
                    clickedBean.setForwardCount(clickedBean.getForwardCount() + 1);
                    // The bean may sit in both lists, so each adapter is notified only where
                    // indexOf finds it; -1 skips that adapter.
                    int index = dynamicList.indexOf(clickedBean);
                    if(index >= 0) dynamicAdapter.notifyItemChanged(index);
                    index = followList.indexOf(clickedBean);
                    if(index >= 0) followAdapter.notifyItemChanged(index);
                }
            } else if(3001 == resultCode) {
                // The returned bean is redrawn only where indexOf matches it to an entry of a
                // list.
                CircleDynamicBean bean = (CircleDynamicBean) bundle.get("detailBean");
                if(bean != null) {
                    int index = dynamicList.indexOf(bean);
                    if(index >= 0) dynamicAdapter.notifyItemChanged(index);
                    index = followList.indexOf(bean);
                    if(index >= 0) followAdapter.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Clears the home flag and closes any open publish menu when the fragment leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((MainActivityHome)context).setHomeFlag(false);
        popupWindow.dismiss();
    }

    @Override
    public void onIndicatorPageChange(int currentItem, int position) {
        // The child at the selected position is expected to be a PageListView, since getViewForPage
        // only returns those.
        PageListView listView = (PageListView) viewPager.getChildAt(position);
        // Stops any refresh or load spinner still running on the newly selected page.
        listView.finishRefreshAndLoad();
        if(moreImage != null) {
            // The more arrow belongs to tab 0 and is hidden while page 1 is shown.
            if (1 == position) {
                moreImage.setVisibility(View.INVISIBLE);
            } else {
                moreImage.setVisibility(View.VISIBLE);
            }
        }
        // The follow feed loads lazily the first time page 1 is shown while empty. A logged-out
        // user gets the popup with code 36, and loginCallback then loads it.
        if (1 == position && followList.size() <= 0) {
            if (!ViewUtil.isLoggedIn()) {
                PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 36);
                return;
            }
            loadFollowList(true);
        }
    }

    /**
     * Requests the current dynamicPage of the general feed (type 1) and merges the result into
     * dynamicList on page 0.
     */
    private void loadDynamicList(boolean isRefresh) {
        // The page is captured so a failure steps the counter back only if nothing changed it
        // meanwhile. For example, a failed request for page 2 sets it to 1, but not if a refresh
        // has already reset it to 0.
        final int requestedPage = dynamicPage;
        DynamicListRequest dynamicRequest = new DynamicListRequest(context, 1, SCTApplication.getLoginUserId(), dynamicPage, isRefresh);
        requestManager.launch(dynamicRequest, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // Page 0 is taken as pager child 0; its spinner stops whatever the outcome.
                PageListView listView = (PageListView) viewPager.getChildAt(0);
                listView.finishRefreshAndLoad();
                boolean isNetworkError = false;
                // A null result or a Throwable counts as a failure; anything else is treated as
                // the bean list.
                if (object == null || object instanceof Throwable) {
                    if (dynamicPage == requestedPage && requestedPage > 0) dynamicPage--;
                    // Null, timeout and network errors pick the network message and tell the empty
                    // view that it was a network error; other errors get the generic message.
                    if(object == null || object instanceof TimeoutError || object instanceof NetworkError) {
                        isNetworkError = true;
                    }
                    ToastUtil.show(context, getResources().getString(isNetworkError ? R.string.setting_network_bad : R.string.networe_error));
                }else if(object != null){
                    try {
                        List<CircleDynamicBean> list = (List<CircleDynamicBean>) object;
                        // Page 0 replaces the list and later pages append. For example, 10 cached
                        // items followed by a 15-item page-0 reply leave 15 items.
                        if(dynamicPage == 0) dynamicList.clear();
                        dynamicList.addAll(list);
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    dynamicAdapter.setDataList(dynamicList);
                    dynamicAdapter.notifyDataSetChanged();
                }
                ((MainActivityHome)context).toggleView(((PageListView) viewPager.getChildAt(0)).getNoDataLayout(),
                        dynamicList.size(), isNetworkError);
            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * Same flow as loadDynamicList, for the follow feed (type 2) on page 1, with followPage and
     * followList.
     */
    private void loadFollowList(boolean isRefresh){
        final int requestedPage = followPage;
        DynamicListRequest dynamicRequest = new DynamicListRequest(context, 2, SCTApplication.getLoginUserId(), followPage, isRefresh);
        requestManager.launch(dynamicRequest, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                PageListView listView = (PageListView) viewPager.getChildAt(1);
                listView.finishRefreshAndLoad();
                boolean isNetworkError = false;
                if (object == null || object instanceof Throwable) {
                    // Steps followPage back only when it still equals the failed page and is above
                    // 0.
                    if (followPage == requestedPage && requestedPage > 0) followPage--;
                    if(object == null || object instanceof TimeoutError || object instanceof NetworkError) {
                        isNetworkError = true;
                    }
                    ToastUtil.show(context, getResources().getString(isNetworkError ? R.string.setting_network_bad : R.string.networe_error));
                }else if(object != null){
                    try {
                        List<CircleDynamicBean> list = (List<CircleDynamicBean>) object;
                        // Page 0 replaces the follow list; later pages append to it.
                        if(followPage == 0) followList.clear();
                        followList.addAll(list);
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    followAdapter.setDataList(followList);
                    followAdapter.notifyDataSetChanged();
                }
                ((MainActivityHome)context).toggleView(((PageListView) viewPager.getChildAt(1)).getNoDataLayout(),
                        followList.size(), isNetworkError);
            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * Shows the saved feed at once while the first page is fetched.
     */
    private void loadCache() {
        // Clearing first means a missing or empty cache leaves page 0 empty until the reply
        // arrives.
        dynamicList.clear();
        List<CircleDynamicBean> list= readCache();
        if(list != null && list.size() > 0) {
            dynamicList.addAll(readCache());
            dynamicAdapter.setDataList(dynamicList);
            dynamicAdapter.notifyDataSetChanged();
        }
        // Always fetches page 0 afterwards; the reply replaces the cached items because
        // dynamicPage is 0.
        loadDynamicList(true);
    }

    /**
     * Returns null when the file is missing or cannot be decoded or parsed. The file holds
     * Base64-encoded JSON in the same form that DynamicListRequest.parseDynamicList accepts.
     */
    private List<CircleDynamicBean> readCache() {
        List<CircleDynamicBean> list = null;
        // The cache is a fixed file in the app's private files directory.
        byte[] bytes = MimeTypeUtil.readBytes(context.getFilesDir().getAbsolutePath() + "/circle_home_datas_cn");
        if (bytes != null) {
            try {
                // The file bytes are read as UTF-8 text, and that text is decoded before being
                // parsed as JSON.
                String result = Base64Codec.decode(context, new String(bytes, "utf-8"));
                JSONObject object = new JSONObject(result);
                list = DynamicListRequest.parseDynamicList(object);
            } catch (Exception e) {
                LogUtil2.logError(e.toString());
            }
        }
        return list;
    }


    /**
     * Replays the action that was interrupted by the login prompt, matched by the code passed to
     * showPrivacyPopup.
     */
    @Override
    public void loginCallback(int requestCode, Object object) {
        switch (requestCode){
            case 30:
                getSupportActivity().addFragment(new PublishDynamicFragment(), "PublishDynamicFragment");
                break;
            case 31:
                getSupportActivity().addFragment(new PickOrTakeImageActivity(), "PickOrTakeImageActivity");
                break;
            case 32:
                getSupportActivity().addFragment(new ArticlePublishFillFragment(), "ArticlePublishFillFragment");
                break;
            case 33:
                // Code 33 resumes forwarding the clicked bean.
                if(null != clickedBean)PublishDynamicFragment.open(context, clickedBean);
                break;
            case 34:
                if(clickedBean != null) {
                    // Code 34 resumes the praise toggle: an unpraised bean (0) sends flag "0" to
                    // praise, and any other value sends "1" to cancel.
                    if(clickedBean.getIsPraised() == 0) praise(clickedBean.getRecordId(), "0");
                    else praise(clickedBean.getRecordId(), "1");
                }
                break;
            case 35:
                if(clickedBean != null) {
                    // Code 35 resumes the follow toggle for the clicked bean.
                    toggleFollow(clickedBean);
                }
                break;
            case 36:
                // Code 36 comes from opening page 1 while logged out.
                loadFollowList(true);
                break;
            default:
                break;
        }
    }

    /**
     * Follows or unfollows the publisher of the bean, then updates the bean and redraws it on
     * success.
     */
    private void toggleFollow(final CircleDynamicBean bean) {
        // The third argument is true when the bean is not yet followed (isFocus 0), so the request
        // follows; otherwise it unfollows.
        FocusRequest focusRequest = new FocusRequest(context, bean.getPublisherId(), bean.getIsFocus() == 0);
        requestManager.launch(focusRequest, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // The bean is changed only on success, so isFocus still reflects the state before
                // the request.
                int isFocus = bean.getIsFocus();
                boolean isCancel = 1 == isFocus;
                // The failure message depends on the direction: cancel-follow when isFocus was 1,
                // add-follow otherwise.
                int res = isCancel ? R.string.circle_cancel_focus_failed : R.string.circle_add_focus_failed;
                if (object == null || object instanceof Throwable) {
                    boolean isNetworkError = true;
                    // Only a Throwable that is neither a timeout nor a network error gets the
                    // direction-specific message.
                    if (object != null && !(object instanceof TimeoutError) && !(object instanceof NetworkError)) {
                        isNetworkError = false;
                    }
                    ToastUtil.show(context, context.getResources().getString(isNetworkError ? R.string.setting_network_bad : res));
                } else if(object != null){
                    String status = null;
                    try {
                        // A result that is not a JSONObject leaves status null, which falls
                        // through to the failure toast.
                        status = ((JSONObject) object).optString("resultCode");
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    // Success is the string "200"; the flag flips, 1 to 0 or 0 to 1.
                    if("200".equals(status)) {
                        bean.setIsFocus(isCancel ? 0 : 1);
                        // Both adapters are notified at clickedPosition with the bean as payload.
                        dynamicAdapter.notifyItemChanged(clickedPosition, bean);
                        followAdapter.notifyItemChanged(clickedPosition, bean);
                    } else {
                        ToastUtil.show(context, context.getResources().getString(res));
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }


    /**
     * Errors from the favorite and praise requests get no toast and change no state here.
     */
    @Override
    public void onError2(Throwable throwable, int requestCode) {

    }

    /**
     * Handles responses to the NetworkRequests sent by this fragment: 1002 and 1003 from
     * addFavorite and cancelFavorite, and 1004 and 1005 from praise.
     */
    @Override
    public void onSuccess2(JSONObject object, int requestCode) {
        switch (requestCode) {
            case 1002:
                // Only a resultCode of 200 counts as success; any other value shows the failure
                // toast.
                if (200 == object.optInt("resultCode")) {
                    ToastUtil.showText(context, context.getResources().getText(R.string.enshrine), true);
                    if (null != favoriteBean) {
                        favoriteBean.setIsCollected(1);
                    }
                } else {
                    ToastUtil.showText(context, context.getResources().getText(R.string.shrine_failure), true);
                }
                break;
            case 1003:
                if (200 == object.optInt("resultCode")) {
                    ToastUtil.showText(context, context.getResources().getText(R.string.cancel_favorite_sucess), true);
                    if (null != favoriteBean) {
                        favoriteBean.setIsCollected(0);
                    }
                } else {
                    ToastUtil.showText(context, context.getResources().getText(R.string.cancel_favorite_error), true);
                }
                break;
            case 1004:
                if (200 == object.optInt("resultCode")) {
                    // isPraise "Y" makes updatePraise report that the bean was already praised
                    // instead of raising the count.
                    String isPraised = object.optString("isPraise");
                    if (clickedBean != null) {
                        updatePraise(clickedBean, isPraised);
                    }
                } else {
                    ToastUtil.showText(context, context.getResources().getText(R.string.praise_failure), true);
                }
                break;
            case 1005:
                if (200 == object.optInt("resultCode")) {
                    if (clickedBean != null) {
                        cancelPraiseUpdate(clickedBean);
                    }
                } else {
                    ToastUtil.showText(context, context.getResources().getText(R.string.circle_detail_cancle_praise_fail), true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always marks the bean praised. The count goes up by one unless the server said it was
     * already praised, for example from 5 to 6.
     */
    private void updatePraise(CircleDynamicBean bean, String isPraised) {
        int praisedCount = bean.getPointCount();
        bean.setIsPraised(1);
        if ("Y".equals(isPraised)) {
            ToastUtil.showText(context, context.getResources().getText(R.string.praise_already), true);
        } else {
            bean.setPointCount(praisedCount + 1);
        }
        dynamicAdapter.notifyItemChanged(clickedPosition, bean);
        followAdapter.notifyItemChanged(clickedPosition, bean);
    }

    /**
     * Undoes a praise on the bean and redraws it.
     */
    private void cancelPraiseUpdate(final CircleDynamicBean bean) {
        // The count is floored at 0: a count of 0 gives -1, which is not stored.
        int praisedCount = bean.getPointCount() - 1;
        if (praisedCount >= 0) {
            bean.setPointCount(praisedCount);
        }
        bean.setIsPraised(0);
        dynamicAdapter.notifyItemChanged(clickedPosition, bean);
        followAdapter.notifyItemChanged(clickedPosition, bean);
    }



    /**
     * Entry point for item actions from both adapters; the action code chooses share, forward,
     * praise toggle, detail, follow toggle or publisher page.
     */
    @Override
    public void onDynamicAction(CircleDynamicBean item, int action, int position) {
        // Position and bean are stored before dispatch because async callbacks and login callbacks
        // read these fields later.
        clickedPosition = position;
        clickedBean = item;
        LogUtil2.logInfo("log");
        switch (action){
            case 1://分享
                showShareDialog(item);
                break;
            case 2://转发
                if(!ViewUtil.isLoggedIn()) {
                    LogUtil2.logInfo("log");
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 33);
                    return;
                }
                PublishDynamicFragment.open(context, item);
                break;
            case 3://赞
                // Action 3 toggles the praise state through onFavoriteClick.
                onFavoriteClick(item);
                break;
            case 4://动态详情
                openDetail(item);
                break;
            case 5://关注TA
                // Action 5 toggles following through onPraiseClick.
                onPraiseClick();
                break;
            case 6://用户信息详情
                openPersonalHomepage(item);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a praise when isPraised is 0 and a cancel otherwise. Logged out, it shows the popup
     * with code 34 and sends nothing.
     */
    private void onFavoriteClick(CircleDynamicBean item){
        if(!ViewUtil.isLoggedIn()) {
            LogUtil2.logInfo("log");
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 34);
        } else if(item.getIsPraised() == 0)praise(item.getRecordId(),"0");
        else praise(item.getRecordId(),"1");
        LogUtil2.logInfo("log");
    }

    /**
     * Opens the detail screen with the bean and type 0.
     */
    private void openDetail(CircleDynamicBean item){
        CircleDetailFragment fragment = new CircleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CircleDynamicBean", item);
        bundle.putInt("CircleDynamicType",0);
        fragment.setArguments(bundle);
        LogUtil2.logInfo("log");
        ((MainActivityHome) context).showFragment(fragment, "CircleDetailFragment_" + System.currentTimeMillis());
        LogUtil2.logInfo("LOG");
    }

    /**
     * Toggles following for clickedBean; logged out, it shows the popup with code 35, which
     * loginCallback resumes.
     */
    private void onPraiseClick(){
        if(!ViewUtil.isLoggedIn()) {
            LogUtil2.logInfo("log");
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 35);
        }else{
            toggleFollow(clickedBean);
        }
    }

    private void openPersonalHomepage(CircleDynamicBean item) {
        if (item != null) {
            ((MainActivityHome) context).showFragment(new PersonalHomepageFragment(item.getPublisherId()), "PersonalHomepageFragment_" + System.currentTimeMillis());
            LogUtil2.logInfo("log");
        }
    }

    /**
     * Builds share data for the bean and shows the share popup over the dimmed window.
     */
    private void showShareDialog(final CircleDynamicBean bean){
        if(bean == null) return ;
        DataInfo dataInfo = new DataInfo();
        // The share image is an article's own image if present, otherwise the first picture's
        // small URL, otherwise the user's avatar.
        if(1 == bean.getIsArticle() && !TextUtils.isEmpty(bean.getImgUrl())) {
            dataInfo.setImageUrl(bean.getImgUrl());
        } else if(!ListUtils.isEmpty(bean.getListImgUrl())) {
            dataInfo.setImageUrl(bean.getListImgUrl().get(0).getSmallUrl());
        } else {
            dataInfo.setImageUrl(bean.getUserImg());
        }
        dataInfo.setDocTitle(bean.getUserName());
        // The link is the base URL from getShareUrl for the article flag plus the dynamic id, the
        // current user id and p=build.
        dataInfo.setDocPath(ViewUtil.getShareUrl(bean.getIsArticle()) +
                                "?dynamicId=" + bean.getRecordId() + "&userId=" + SCTApplication.getLoginUserId() + "&p=build");
        // The popup is created once and later rebound with new data, so its dismiss listener is
        // set only at creation.
        if(sharePopup == null) {
            sharePopup = new SharePopup(getFragmentActivity(), dataInfo, 1);
            sharePopup.setCircleBean(bean);
            sharePopup.setup();
            sharePopup.setDissmissListener(this);
        } else {
            sharePopup.setCircleBean(bean);
            sharePopup.bind(getFragmentActivity(), dataInfo);
        }
        // Set on every show so option callbacks such as onLiked reach this fragment.
        sharePopup.stOnCircleOptListener(this);
        sharePopup.showPopup(rootView);
        // Dims to 0.7 while sharing; onDismiss sets alpha back to 1.0.
        setWindowAlpha(0.7f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share popup only if it was ever created.
        if(sharePopup != null) sharePopup.release();
    }

    /**
     * Changes the whole activity window's alpha through its layout parameters.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((MainActivityHome) getFragmentActivity()).getWindow().getAttributes();
        params.alpha = alpha; //0.0-1.0
        ((MainActivityHome) getFragmentActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((MainActivityHome) getFragmentActivity()).getWindow().setAttributes(params);
    }

    /**
     * Called when the share popup closes, restoring the window alpha that showShareDialog lowered.
     */
    @Override
    public void onDismiss() {
        setWindowAlpha(1.0f);
    }

    /**
     * Toggles the favorite state: a collected bean (1) is removed and any other value adds it.
     * favoriteBean is kept so onSuccess2 can update it.
     */
    @Override
    public void onLiked(CircleDynamicBean bean) {
        LogUtil2.logInfo("Log");
        if(bean == null) return ;
        favoriteBean = bean;
        if(bean.getIsCollected() == 1) cancelFavorite(bean.getRecordId());
        else addFavorite(bean.getRecordId());
    }

    /**
     * Sends the add-favorite request with code 1002 and no loading indicator; the reply comes back
     * in onSuccess2.
     */
    private void addFavorite(String dyamicId){
        LogUtil2.logInfo("Log");
        NetworkRequest request = new NetworkRequest("group/dynamic/addFavorite", this, context, 1002);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> paramMap = new HashMap<String, String>(15);
            JSONObject requestObj = new JSONObject();
            // The user id is empty when no user info is available.
            requestObj.put("userId", SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR4() : "");
            requestObj.put("dynamicId",dyamicId);
            LogUtil2.logInfo("Log");
            requestObj.put("interfaceVersion","3.0.0.002");
            requestObj.put("appType", "0");
            paramMap.put("requestParamaters", requestObj.toString());
            request.sendRequest(paramMap);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * Same request shape as addFavorite, sent with code 1003 to the cancel endpoint.
     */
    private void cancelFavorite(String dyamicId){
        NetworkRequest request = new NetworkRequest("group/dynamic/cancelFavorite", this, context, 1003);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> paramMap = new HashMap<String, String>(15);
            JSONObject requestObj = new JSONObject();
            requestObj.put("userId", SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR4() : "");
            requestObj.put("dynamicId",dyamicId);
            requestObj.put("interfaceVersion","3.0.0.002");
            requestObj.put("appType", "0");
            paramMap.put("requestParamaters", requestObj.toString());
            request.sendRequest(paramMap);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * praiseFlag "0" praises and any other value cancels; the response code follows the flag, 1004
     * or 1005.
     */
    private void praise(String dynamicID, String praiseFlag) {
        LogUtil2.logInfo("Log");
        // Offline, it returns at once without a request or any message.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            return;
        }
        try {
            Map<String, String> paramMap = new HashMap<String, String>(15);
            JSONObject requestObj = new JSONObject();
            requestObj.put("w3Account", SCTApplication.getLoginUserId());
            requestObj.put("interfaceVersion","3.0.0.002");
            requestObj.put("praiseFlag", praiseFlag);
            requestObj.put("appType", "0");
            requestObj.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            // The dynamic id is sent in the groupId field.
            requestObj.put("groupId", dynamicID);
            requestObj.put("source","0");
            LogUtil2.logInfo("Log");
            paramMap.put("requestParamaters", requestObj.toString());
            NetworkRequest request = new NetworkRequest("group/operate/praise", this, context,  "0".equals(praiseFlag) ? 1004 : 1005, true);
            request.sendRequest(paramMap);
            LogUtil2.logInfo("Log");
        } catch (Exception e) {
            LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
        }
    }

    /**
     * Commenting opens the publish screen for the bean, the same call that forwarding uses.
     */
    @Override
    public void onCommented(CircleDynamicBean bean){
        PublishDynamicFragment.open(context, bean);
    }

    /**
     * Provides the tab headers and the two list pages for the indicator pager.
     */
    private class TabAdapter extends IndicatorPagerAdapter{

        @Override
        public int getCount() {
            // One tab and one page for each title loaded in initData.
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(final int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused; only a missing one is inflated.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.circle_tab_item, container, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.circle_item_name);
            ImageView iv = (ImageView) convertView.findViewById(R.id.circle_more_img);
            // Only tab 0 gets the click handler and the visible more arrow; the other tabs hide
            // it.
            if(0 == position) {
                circleTab = (RelativeLayout) convertView.findViewById(R.id.circle_tab);
                circleTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Tapping tab 0 from another page only switches back to page 0; tapping it
                       // while on page 0 opens the category view and shows the dialog the host
                       // returns.
                       if(viewPager.getCurrentItem() != 0) {
                           viewPager.setCurrentItem(0);
                           return;
                       }
                        ((MainActivityHome)getFragmentActivity()).showCategoryView();
                        Dialog dialog = ((MainActivityHome)getFragmentActivity()).dismissDialog();
                        if(null != dialog) {
                            dialog.show();
                        }
                    }
                });
                iv.setVisibility(View.VISIBLE);
                moreImage = iv;
            } else {
                iv.setVisibility(View.GONE);
            }
            tv.setText(tabTitles[position]);
            return convertView;
        }

        @Override
        public View getViewForPage(final int position, View convertView, ViewGroup container) {
            if(convertView == null) {
                pageList = new PageListView(context);
            } else {
                pageList = (PageListView) convertView;
            }
            pageList.setOnRefreshListener(CirclesMainFragment.this);
            pageList.setOnLoadmoreListener(CirclesMainFragment.this);
            // Tapping the empty view retries the first-page load for this page's feed.
            pageList.getNoDataLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position == 0) {
                        loadDynamicList(true);
                    } else if (position == 1) {
                        loadFollowList(true);
                    }
                }
            });
            // The adapter is set only if initData has created it already.
            if(position == 0 && dynamicAdapter != null) {
                pageList.setAdapter(dynamicAdapter);
            } else if(position == 1 && followAdapter != null){
                pageList.setAdapter(followAdapter);
            }
            return pageList;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Only the current page's counter moves, so the other feed keeps its position.
        if (viewPager.getCurrentItem() == 0) {
            // The page counter moves forward before the request is sent, and a failed request
            // steps it back.
            dynamicPage++;
            loadDynamicList(false);
        } else if (viewPager.getCurrentItem() == 1) {
            followPage++;
            loadFollowList(false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (viewPager.getCurrentItem() == 0) {
            // Resetting to 0 makes the loader's callback replace the list instead of appending to
            // it.
            dynamicPage = 0;
            loadDynamicList(false);
        } else if (viewPager.getCurrentItem() == 1) {
            followPage = 0;
            loadFollowList(false);
        }
    }

}

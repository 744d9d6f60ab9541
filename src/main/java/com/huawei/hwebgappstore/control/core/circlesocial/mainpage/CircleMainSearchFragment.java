/*
 * Runs a keyword search over circle posts ("dynamics") and users, and shows the results in a
 * two-tab indicator pager, one list page per tab. Pressing Enter sends one first-page request
 * whose reply fills both tabs. Each tab then loads further pages on its own, through its own
 * endpoint and page index. Every network reply comes back through onSuccess2 or onError2 and is
 * routed by its request code. Row actions from the adapters and the share popup record the touched
 * bean and position in fields. Actions that need a login first show the privacy popup, then resume
 * in loginCallback under request codes 33 to 36. initView, initData and initListener must run in
 * that order, because each uses objects created by the one before.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.callback.CircleDynamicCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.request.FocusRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.DynamicListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.UserListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.SearchUserBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.PublishDynamicFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.PageListView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The imported CircleDynamicCallback and the same-named interface of this package are both
 * implemented. The adapters and the share popup report row actions back to this fragment through
 * these callbacks, and the network layer reports replies through ResponseCallback.
 */
public class CircleMainSearchFragment extends BaseSwipeBackFragment implements View.OnClickListener,
        LoginCallback2, ResponseCallback, CircleDynamicCallback, com.huawei.hwebgappstore.control.core.circlesocial.mainpage.CircleDynamicCallback, SearchUserCallback
        , BasePopupWindow.PopupDismissListener, IndicatorViewPager.OnIndicatorPageChangeListener, OnLoadmoreListener {

    private View rootView;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout backLayout;
    private LinearLayout searchResultLayout;
    private ClearEditText searchEdit;
    private InputMethodManager inputMethodManager;
    private IndicatorViewPager indicatorViewPager;
    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    /**
     * Loaded from a string-array resource in initData; its length sets the number of pager pages,
     * tabs and offscreen pages.
     */
    private String[] tabTitles;
    /**
     * Holds only the page built most recently by getViewForPage; the reply handlers look pages up
     * through viewPager.getChildAt instead.
     */
    private PageListView pageListView;
    private DynamicListAdapter dynamicAdapter;
    private UserListAdapter userAdapter;
    /**
     * Set on every submit, even when the trimmed text is empty; load-more and the no-data retry
     * click reuse it as the search title.
     */
    private String keyword;
    /**
     * Zero-based index of the latest requested dynamics page. It is 0 after a successful
     * first-page search, so searchDynamicsByKeyword sends this plus one as pageIndex.
     */
    private int dynamicPageIndex = 0;
    /**
     * Same scheme as dynamicPageIndex, for the user tab and searchUsers.
     */
    private int userPageIndex = 0;

    /**
     * The same list object is passed to the adapter's constructor and to setDataList, and it is
     * cleared only by a successful first-page search; later pages are appended to it.
     */
    private ArrayList<CircleDynamicBean> dynamicList = new ArrayList<>(15);
    private ArrayList<SearchUserBean> userList = new ArrayList<>(15);
    private SharePopup sharePopup;

    /**
     * The dynamics row touched most recently. Praise replies, focus replies, forward counts and
     * post-login actions all act on whichever bean is stored here when they run.
     */
    private CircleDynamicBean selectedBean;
    private SearchUserBean selectedUser;
    /**
     * Adapter position of selectedBean, used by the praise and focus handlers when they call
     * notifyItemChanged.
     */
    private int listPosition = 0;
    /**
     * Adapter position of selectedUser, used when a user focus reply refreshes its row.
     */
    private int userPosition = 0;
    /**
     * The bean whose favorite state was toggled last; the 2001 and 2002 replies update its
     * isCollected flag.
     */
    private CircleDynamicBean likedBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept as context. The navigation code casts it to MainActivityHome,
        // so this fragment only works inside that activity.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent because the view is wrapped by attachToSwipeBack, which supplies
        // the container that is returned.
        rootView = this.inflater.inflate(R.layout.circle_main_search_layout, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        // Must run before initData, which uses searchResultLayout, searchEdit, viewPager and
        // indicatorView.
        backLayout = rootView.findViewById(R.id.back_iv);
        searchResultLayout = rootView.findViewById(R.id.search_result_layout);
        searchEdit = rootView.findViewById(R.id.edit_search_circle);
        viewPager = rootView.findViewById(R.id.moretab_viewPager);
        indicatorView = rootView.findViewById(R.id.moretab_indicator);
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        // This fragment is registered as the page-change listener, but its onIndicatorPageChange
        // does nothing.
        indicatorViewPager.stOnIndicatorPageChangeListener(this);
    }

    @Override
    public void initData() {
        // The result area stays hidden until the first reply reaches onSuccess2, which shows it
        // for any request code.
        searchResultLayout.setVisibility(View.GONE);
        searchEdit.requestFocus();
        searchEdit.setCursorVisible(true);
        // Stored for use in onResume, onDestroy and submitSearch, and by the list touch listeners
        // that hide the keyboard.
        inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The entries of this array become the tab captions, and their count becomes the page
        // count reported by getCount.
        tabTitles = getFragmentActivity().getResources().getStringArray(R.array.circle_search_result_title_list);
        dynamicAdapter = new DynamicListAdapter(context, dynamicList);
        userAdapter = new UserListAdapter(context, userList);
        indicatorViewPager.setAdapter(new SearchPagerAdapter());
        indicatorView.setOnTransitionListener(new ColorTransitionBuilder()
                .setColor(getFragmentActivity().getResources()
                        .getColor(R.color.top_gray), getFragmentActivity()
                        .getResources().getColor(R.color.more_tint_gray)));
        ScaleAndColorBar scaleAndColorBar = new ScaleAndColorBar(context,
                getFragmentActivity().getResources().getColor(R.color.common_text_color_blue),
                TimeFormatUtils.dpToPx(context, 3f));
        scaleAndColorBar.setWidth(TimeFormatUtils.dpToPx(context, 24f));
        indicatorView.setScrollBar(scaleAndColorBar);
        // Keeps every tab page alive at once. The reply handlers rely on this, because they reach
        // the dynamics page and the users page through fixed child indexes 0 and 1.
        viewPager.setOffscreenPageLimit(tabTitles.length);

    }

    @Override
    public void initListener() {
        backLayout.setOnClickListener(this);
        // Starts a search only on the release of the Enter key, so one key press sends one
        // request, not one for the down event and one for the up event.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    submitSearch();
                }
                // Returning false leaves the key event unconsumed, so the edit field still handles
                // all other keys normally.
                return false;
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forces focus and the cursor back onto the field on every touch; returning false
                // lets the touch still reach the field itself.
                searchEdit.requestFocus();
                searchEdit.setCursorVisible(true);
                searchEdit.setVisibility(View.VISIBLE);
                return false;
            }

        });


        // Needs the adapters created in initData, so initListener must follow it.
        dynamicAdapter.setListener(this);
        userAdapter.setActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover a resume before initData has assigned the input manager.
        if (inputMethodManager != null && searchEdit != null) {
            inputMethodManager.showSoftInput(searchEdit, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard as the fragment goes away, so it does not stay open over the screen
        // that follows.
        if (inputMethodManager != null && searchEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    private void submitSearch() {
        // The keyboard is hidden before validation, so it closes even when the keyword turns out
        // to be empty.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // Leading and trailing spaces are dropped, e.g. "  cat " becomes "cat"; text of spaces
        // only becomes empty and is refused just below.
        keyword = searchEdit.getText().toString().trim();
        // Only a non-empty keyword sends the first-page request; an empty one only shows a toast,
        // and the tabs keep their old rows.
        if (!("").equals(keyword)) {
            searchDynamics(keyword);
        } else {
            ToastUtil.showToast(getFragmentActivity(), R.string.search_title_cantnull, true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_iv) {
            getSupportActivity().goBack();
        }

    }

    /**
     * First-page search, request code 1000, with the loading indicator on. Its reply resets both
     * lists. It always asks for page 1; the index reset happens only when a 200 reply arrives.
     */
    private void searchDynamics(String keyWords) {
        // When offline, nothing is sent and only a toast is shown, so neither the lists nor the
        // page indexes change.
        if (NetworkUtils2.isNetworkConnected(context)) {
            final NetworkRequest networkRequest = new NetworkRequest(
                    "circle/findCircleInfoList", this, context, 1000);
            networkRequest.setLoadingEnabled(true);
            try {

                // Every request in this class sends a single form field, "requestParamaters", that
                // holds the JSON object serialized as a string.
                Map<String, String> params = new HashMap<>(15);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", SCTApplication.getUserCode());
                jsonObject.put("loginUserId", SCTApplication.getUserCode());
                jsonObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                // Always page 1 with 15 rows per page. This one reply fills both the dynamics tab
                // and the user tab.
                jsonObject.put("pageIndex", 1);
                jsonObject.put("pageSize", 15);
                jsonObject.put("topicTitle", "");
                // The keyword goes in "title", while "topicTitle" stays empty, so the search is by
                // keyword and not by topic.
                jsonObject.put("title", keyWords);
                params.put("requestParamaters", jsonObject.toString());
                networkRequest.sendRequest(params);
            } catch (JSONException e) {
                LogUtil2.logError(e.toString());
            }
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad));
        }
    }

    /**
     * Loads the next page of dynamics only (request code 1001), with no loading indicator. It is
     * used by load-more and by the retry click on the dynamics no-data view, and its reply is
     * appended to dynamicList.
     */
    private void searchDynamicsByKeyword(String keyWords) {
        if (NetworkUtils2.isNetworkConnected(context)) {
            final NetworkRequest networkRequest = new NetworkRequest(
                    "circle/findCircleInfoListBySearch", this, context, 1001);
            networkRequest.setLoadingEnabled(false);
            try {

                Map<String, String> params = new HashMap<>(15);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", SCTApplication.getUserCode());
                jsonObject.put("loginUserId", SCTApplication.getUserCode());
                jsonObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                // Worked trace: after a first search dynamicPageIndex is 0; load-more raises it to
                // 1, so page 2 is requested. If that request fails, onError2 lowers the index to
                // 0, and the next load-more asks for page 2 again.
                jsonObject.put("pageIndex", dynamicPageIndex + 1);

                jsonObject.put("topicTitle", "");
                jsonObject.put("pageSize", 15);
                jsonObject.put("title", keyWords);
                params.put("requestParamaters", jsonObject.toString());
                networkRequest.sendRequest(params);
            } catch (JSONException e) {
                LogUtil2.logError(e.toString());
            }
        } else {
            LogUtil2.logInfo("LOG");
            ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad));
        }
    }

    /**
     * Loads the next page of users (request code 1002). Unlike the two dynamics searches, it makes
     * no connectivity check before sending.
     */
    private void searchUsers(String keyWords) {
        final NetworkRequest networkRequest = new NetworkRequest(
                "circle/findUserInfoListBySearch", this, context, 1002);
        networkRequest.setLoadingEnabled(false);
        try {

            Map<String, String> params = new HashMap<>(1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SCTApplication.getUserCode());
            jsonObject.put("loginUserId", SCTApplication.getUserCode());
            jsonObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            // Request 1 asks for page userPageIndex + 1; onLoadmore raises userPageIndex before it
            // calls this method.
            jsonObject.put("pageIndex", userPageIndex + 1);
            jsonObject.put("pageSize", 15);
            jsonObject.put("topicTitle", "");
            jsonObject.put("title", keyWords);
            params.put("requestParamaters", jsonObject.toString());
            networkRequest.sendRequest(params);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int whichControl) {
        // Logs each reply at error level, together with its request code.
        LogUtil2.logError("csc code = " + whichControl + "search result = " + result.toString());
        // Shows the result area on every reply, whatever the request code, so praise or favorite
        // replies also make it visible.
        searchResultLayout.setVisibility(View.VISIBLE);
        ((PageListView) viewPager.getChildAt(viewPager.getCurrentItem())).finishRefreshAndLoad();
        // Request codes used here: 1000 first search, 1001 more dynamics, 1002 more users, 2001
        // add favorite, 2002 cancel favorite, 2003 praise, 2004 cancel praise.
        switch (whichControl) {
            case 1000:
                handleSearchResult(whichControl, result);
                break;
            case 1001:
                handleDynamicSearchResult(whichControl, result);
                break;
            case 1002:
                handleUserSearchResult(whichControl, result);
                break;
            case 2003:
                handlePraiseResult(whichControl, result);
                break;
            case 2004:
                handleCancelPraiseResult(whichControl, result);
                break;
            case 2001:
            case 2002:
                // Favorite replies are checked against "resultCode" rather than "statusCode". On
                // 200, 2001 sets isCollected to 1 and 2002 sets it to 0; no adapter refresh
                // follows here.
                if (likedBean != null && 200 == result.optInt("resultCode")) {
                    likedBean.setIsCollected(2001 == whichControl ? 1 : 0);
                }
                break;
            default:
        }
    }

    /**
     * A new search replaces both lists (an empty result empties them), and page indexes go back
     * to 0, only when statusCode is 200. On any other status the old rows stay, and both pages
     * show the failure empty view only if their lists are empty.
     */
    private void handleSearchResult(int whichControl, JSONObject result) {
        boolean isLoadFailed = true;
        // Search replies report success in "statusCode", while the praise and favorite replies use
        // "resultCode".
        if (200 == result.optInt("statusCode")) {
            isLoadFailed = false;
            dynamicPageIndex = 0;
            userPageIndex = 0;
            dynamicList.clear();
            userList.clear();
            // Both lists are cleared before parsing, so a 200 reply without "infoList" or
            // "userList" leaves the matching tab empty.
            parseSearchResult(result, dynamicList, userList);
            dynamicAdapter.setDataList(dynamicList);
            dynamicAdapter.notifyDataSetChanged();
            userAdapter.setUsers(userList);
            userAdapter.notifyDataSetChanged();
        }
        // The failure flag decides between the retry empty view and the no-result empty view, and
        // each takes effect only when its list is empty.
        updateEmptyView((PageListView) viewPager.getChildAt(0), dynamicList.size(), isLoadFailed);
        updateEmptyView((PageListView) viewPager.getChildAt(1), userList.size(), isLoadFailed);
    }

    /**
     * Appends one more page of dynamics. A non-200 reply, or a reply without "infoList", leaves
     * the list untouched and never shows the failure empty view; the no-result view appears only
     * if the list is still empty.
     */
    private void handleDynamicSearchResult(int whichControl, JSONObject result) {
        // Unlike handleSearchResult, this checks for "infoList" itself, because parseSearchResult
        // makes that check only for the first page.
        if (200 == result.optInt("statusCode") && result.has("infoList")) {
            int size = parseDynamicList(dynamicList, result);
            dynamicAdapter.setDataList(dynamicList);
            dynamicAdapter.notifyDataSetChanged();
            // size counts only the rows this page added, not the list total; e.g. 30 rows already
            // loaded plus 7 new ones gives 7, which is less than 15, so loading is set to true.
            if (size < 15) {
                ((PageListView) viewPager.getChildAt(0)).setLoading(true);
            } else {
                ((PageListView) viewPager.getChildAt(0)).setLoading(false);
            }
        }
        // Passes false for the failure flag, so an empty list shows the no-result search view
        // rather than the retry background.
        updateEmptyView((PageListView) viewPager.getChildAt(0), dynamicList.size(), false);
    }

    /**
     * Mirrors handleDynamicSearchResult for the user tab at pager child 1, appending parsed users
     * to userList.
     */
    private void handleUserSearchResult(int whichControl, JSONObject result) {
        if (200 == result.optInt("statusCode") && result.has("userList")) {
            int listSize = parseUserList(userList, result);
            userAdapter.setUsers(userList);
            userAdapter.notifyDataSetChanged();
            if (listSize < 15) {
                ((PageListView) viewPager.getChildAt(1)).setLoading(true);
            } else {
                ((PageListView) viewPager.getChildAt(1)).setLoading(false);
            }
        }
        // Like the dynamics handler, a failed user page does not show the failure empty view;
        // network errors are handled in onError2.
        updateEmptyView((PageListView) viewPager.getChildAt(1), userList.size(), false);
    }

    /**
     * Handles replies to request 2003, which praiseDynamic sends only when the bean was not yet
     * praised.
     */
    private void handlePraiseResult(int whichControl, JSONObject result) {
        // A non-200 reply only shows a failure toast and changes no bean state.
        if (200 == result.optInt("resultCode")) {
            String praiseStatus = result.optString("isPraise");
            if (null != selectedBean) {
                int pointCount = selectedBean.getPointCount();
                selectedBean.setIsPraised(1);
                // "Y" means the post had already been praised: the bean is marked as praised but
                // the count stays the same. Any other value adds one, e.g. 4 becomes 5.
                if ("Y".equals(praiseStatus)) {
                    ToastUtil.showToast(context, context.getResources().getText(R.string.praise_already), true);
                } else {
                    selectedBean.setPointCount(pointCount + 1);
                }
                // Refreshes the row at listPosition, the position recorded by the most recent
                // onDynamicAction call.
                dynamicAdapter.notifyItemChanged(listPosition, selectedBean);
            }
        } else {
            ToastUtil.showToast(context, context.getResources().getText(R.string.praise_failure), true);
        }
    }

    /**
     * Handles replies to request 2004, the praise-cancel request.
     */
    private void handleCancelPraiseResult(int whichControl, JSONObject result) {
        if (200 == result.optInt("resultCode")) {
            if (null != selectedBean) {
                int pointCount = selectedBean.getPointCount();
                pointCount = pointCount - 1;
                // The count never drops below zero. For example, 3 becomes 2, but 0 stays 0
                // because -1 is never stored. The praised flag is cleared in both cases.
                if (pointCount > -1) {
                    selectedBean.setPointCount(pointCount);
                }
                selectedBean.setIsPraised(0);
                dynamicAdapter.notifyItemChanged(listPosition, selectedBean);
            }
        } else {
            ToastUtil.showToast(context, context.getResources().getText(R.string.circle_detail_cancle_praise_fail), true);
        }
    }

    /**
     * Failures are routed by the same request codes as onSuccess2. Only the searches change any
     * state; praise and favorite failures only end the refresh or load animation.
     */
    @Override
    public void onError2(Throwable error, int whichControl) {
        ((PageListView) viewPager.getChildAt(viewPager.getCurrentItem())).finishRefreshAndLoad();
        // A failed first search keeps the old rows; each page switches to the retry view only if
        // its list is empty.
        if (whichControl == 1000) {
            updateEmptyView((PageListView) viewPager.getChildAt(0), dynamicList.size(), true);
            updateEmptyView((PageListView) viewPager.getChildAt(1), userList.size(), true);
        } else if (whichControl == 1001 && dynamicPageIndex > 0) {
            dynamicPageIndex = dynamicPageIndex - 1;
        } else if (whichControl == 1002 && userPageIndex > 0) {
            userPageIndex = userPageIndex - 1;
        }
    }

    /**
     * Switches the no-data layout for one page. Rows present hide it. An empty list after a
     * failure shows a clickable retry view with a network-error background chosen by language. An
     * empty list otherwise shows the non-clickable "no result" search view. A null page is
     * ignored.
     */
    public void updateEmptyView(final PageListView plv, int size, boolean isLoadFailed) {
        if (plv == null) {
            return;
        }
        // Any row at all hides the empty view and makes it unclickable, whatever the failure flag
        // is.
        if (size > 0) {
            plv.getNoDataLayout().setVisibility(View.GONE);
            plv.getNoDataLayout().setClickable(false);
        } else {
            plv.getNoDataLayout().setVisibility(View.VISIBLE);
            if (isLoadFailed) {
                if (null != plv.getNoDataSearchRl()) {
                    plv.getNoDataSearchRl().setVisibility(View.GONE);
                }
                // Clickable only after a failure; the click listener set in getViewForPage then
                // re-runs the search for that tab.
                plv.getNoDataLayout().setClickable(true);
                // Language index 0 selects one artwork and every other index selects the "_en"
                // variant.
                int drawable = SCTApplication.getLanguageIndex() == 0
                        ? R.drawable.default_no_network_pressed : R.drawable.default_no_network_en_pressed;
                plv.setBackgroundDrawable(getResources().getDrawable(drawable));

            } else {
                // In the no-result case the layout is made unclickable, so a tap does not repeat a
                // search that came back empty.
                plv.getNoDataLayout().setClickable(false);
                if (null != plv.getNoDataSearchRl()) {
                    plv.getNoDataSearchRl().setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Parses both arrays of the first-page reply into the given lists, and sets each tab's loading
     * flag from the number of rows it received. A missing array leaves its list and its tab's flag
     * untouched.
     */
    private void parseSearchResult(JSONObject result, List<CircleDynamicBean> dynamicList, List<SearchUserBean> userList) {
        int infoListSize = 0;
        int userListSize = 0;
        // Without "infoList" the dynamics tab gets no rows and its loading flag is not set.
        if (result.has("infoList")) {
            infoListSize = parseDynamicList(dynamicList, result);
            // fewer items than a full page means there is nothing more to load
            if (infoListSize < 15) {
                ((PageListView) viewPager.getChildAt(0)).setLoading(true);
            } else {
                ((PageListView) viewPager.getChildAt(0)).setLoading(false);
            }
        }
        // The user array is handled on its own: a reply may hold dynamics and no users, or users
        // and no dynamics.
        if (result.has("userList")) {
            userListSize = parseUserList(userList, result);
            if (userListSize < 15) {
                ((PageListView) viewPager.getChildAt(1)).setLoading(true);
            } else {
                ((PageListView) viewPager.getChildAt(1)).setLoading(false);
            }
        }
    }

    /**
     * Appends one bean per "infoList" entry and returns how many were added. A JSONException stops
     * the loop, so the entries parsed before it stay in the list and in the count, and the rest
     * are dropped.
     */
    private int parseDynamicList(List<CircleDynamicBean> beans, JSONObject result) {
        int size = 0;
        try {
            JSONArray jsonArray = result.getJSONArray("infoList");
            JSONObject objectTemp;
            for (int i = 0; i < jsonArray.length(); i++) {
                CircleDynamicBean bean = new CircleDynamicBean();
                objectTemp = jsonArray.getJSONObject(i);
                if (objectTemp.has("addressInfo")) {
                    JSONObject objectLocal = objectTemp.getJSONObject("addressInfo");
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.name = objectLocal.optString("addressName");
                    poiInfo.address = objectLocal.optString("addressDetail");
                    // "locationDetail" holds two numbers separated by a comma; for example
                    // "31.2,121.5" becomes LatLng(31.2, 121.5), with the first value as latitude.
                    String[] s = objectLocal.optString("locationDetail").split(",");
                    if (s.length > 1) {
                        poiInfo.location = new LatLng(Double.valueOf(s[0]), Double.valueOf(s[1]));
                    } else {
                        // An empty or comma-free value splits into fewer than two parts, so the
                        // location falls back to 0, 0.
                        poiInfo.location = new LatLng(0, 0);
                    }
                    bean.setLocal(poiInfo);
                }
                // Runs before fillArticle. fillArticle then overwrites title and image from
                // "articleInfo", so an article's own title and cover win over the top-level
                // fields.
                fillDynamicBean(objectTemp, bean);
                if (objectTemp.has("articleInfo")) {
                    fillArticle(objectTemp, bean);
                }
                if (objectTemp.has("topicList")) {
                    fillTopics(objectTemp, bean);
                }
                if (objectTemp.has("noticeList")) {
                    fillNotices(objectTemp, bean);
                }
                if (objectTemp.has("forwardInfo")) {
                    fillForward(objectTemp, bean);
                }
                // The count goes up only after every fill step for this entry has succeeded, so it
                // always matches the number of beans added.
                size++;
                beans.add(bean);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return size;
    }

    /**
     * Copies the top-level fields of one entry into the bean. Missing keys read through opt*
     * become 0 or an empty string.
     */
    private void fillDynamicBean(JSONObject objectTemp, CircleDynamicBean bean) throws JSONException {
        bean.setUserImg(objectTemp.optString("avatarUrl"));
        bean.setHeadIconImg(objectTemp.optString("imageUrl"));//用户头像
        bean.setCommentCount(objectTemp.optInt("commentCount"));
        bean.setSuperTxt(objectTemp.optString("summary"));
        bean.setForwardCount(objectTemp.optInt("forwardCount"));
        bean.setLevel(objectTemp.optInt("gradeLevel"));
        // getInt has no default: an entry without "isArticle" throws here and ends parsing of the
        // whole array in parseDynamicList.
        bean.setIsArticle(objectTemp.getInt("isArticle"));
        if (objectTemp.has("imageList")) {
            JSONArray imageArray = objectTemp.getJSONArray("imageList");
            int picSize = imageArray.length();
            // The nine-grid images keep the order of the server array; each one also carries its
            // "sortNo".
            ArrayList<NineImgBean> nineList = new ArrayList<>(15);
            for (int j = 0; j < picSize; j++) {
                JSONObject imageJson = imageArray.getJSONObject(j);
                NineImgBean nineBean = new NineImgBean();
                nineBean.setSmallUrl(imageJson.optString("url"));
                nineBean.setSortNo(imageJson.optInt("sortNo"));
                nineBean.setOriginalUrl(imageJson.optString("sourceUrl"));
                nineList.add(nineBean);
            }
            bean.setListImgUrl(nineList);
        }
        bean.setIsCollected(objectTemp.optInt("isCollected"));
        bean.setIsFocus(objectTemp.optInt("isFocused"));
        bean.setIsPraised(objectTemp.optInt("isPraised"));
        bean.setUserName(objectTemp.optString("nickName"));
        // The praise count is read from the key "pariseCount", spelled exactly as here.
        bean.setPointCount(objectTemp.optInt("pariseCount"));
        bean.setTimer(objectTemp.optString("publishDate"));
        bean.setPublisherId(objectTemp.optString("publisherId"));
        bean.setRecordId(objectTemp.optString("recordId"));
        bean.setSourceRecordId(objectTemp.optString("sourceRecordId"));
        bean.setTitle(objectTemp.optString("title"));
        bean.setImgUrl(objectTemp.optString("image"));
    }

    /**
     * Article posts replace the title and image set by fillDynamicBean and add the article ID.
     */
    private void fillArticle(JSONObject objectTemp, CircleDynamicBean bean) throws JSONException {
        JSONObject objArticle = objectTemp.getJSONObject("articleInfo");
        bean.setTitle(objArticle.optString("title"));
        bean.setImgUrl(objArticle.optString("coverImage"));
        bean.setArticleID(objArticle.optString("articleID"));
    }

    /**
     * Builds the topic list in array order, keeping each topic's name and id.
     */
    private void fillTopics(JSONObject objectTemp, CircleDynamicBean bean) throws JSONException {
        JSONArray topicArray = objectTemp.getJSONArray("topicList");
        int topicSize = topicArray.length();
        ArrayList<TopicBean> topicList = new ArrayList<>(15);
        for (int k = 0; k < topicSize; k++) {
            JSONObject topicJson = topicArray.getJSONObject(k);
            TopicBean topicBean = new TopicBean();
            topicBean.setName(topicJson.optString("name"));
            topicBean.setId(topicJson.optString("id"));
            topicList.add(topicBean);
        }
        bean.setTopicList(topicList);
    }

    /**
     * Builds the notice list from "noticeList", keeping for each entry the dynamic id, id and
     * name.
     */
    private void fillNotices(JSONObject objectTemp, CircleDynamicBean bean) throws JSONException {
        JSONArray noticeArray = objectTemp.getJSONArray("noticeList");
        int noticeSize = noticeArray.length();
        ArrayList<NoticeBean> noticeList = new ArrayList<>(15);
        for (int j = 0; j < noticeSize; j++) {
            NoticeBean noticeBean = new NoticeBean();
            JSONObject noticeJson = noticeArray.getJSONObject(j);
            noticeBean.setDynamicId(noticeJson.optString("dynamicId"));
            noticeBean.setId(noticeJson.optString("id"));
            noticeBean.setName(noticeJson.optString("name"));
            noticeList.add(noticeBean);
        }
        bean.setNoticeList(noticeList);
    }

    /**
     * Builds a separate bean for the forwarded post, with its attachment images, and attaches it
     * through setForwardBean.
     */
    private void fillForward(JSONObject objectTemp, CircleDynamicBean bean) throws JSONException {
        CircleDynamicBean forwardBean = new CircleDynamicBean();
        JSONObject objForward = objectTemp.getJSONObject("forwardInfo");
        if (objForward.has("attachList")) {
            JSONArray attachArray = objForward.getJSONArray("attachList");
            int forwardAttachSize = attachArray.length();
            ArrayList<NineImgBean> attachImages = new ArrayList<>(15);
            for (int l = 0; l < forwardAttachSize; l++) {
                JSONObject attachBean = attachArray.getJSONObject(l);
                NineImgBean nineBean = new NineImgBean();
                nineBean.setSortNo(attachBean.optInt("sortNo"));
                nineBean.setSmallUrl(attachBean.optString("url"));
                nineBean.setOriginalUrl(attachBean.optString("sourceUrl"));
                attachImages.add(nineBean);
            }
            forwardBean.setListImgUrl(attachImages);
        }

        forwardBean.setPublisherId(objForward.optString("userId"));
        forwardBean.setRecordId(objForward.optString("id"));
        // The forwarded post's "type" fills the same isArticle field that the top-level entry
        // fills from "isArticle"; "userId" and "id" become its publisher and record IDs.
        forwardBean.setIsArticle(objForward.optInt("type"));
        forwardBean.setSuperTxt(objForward.optString("summary"));
        forwardBean.setTitle(objForward.optString("title"));
        forwardBean.setUserName(objForward.optString("nickName"));
        forwardBean.setImgUrl(objForward.optString("imageUrl"));
        bean.setForwardBean(forwardBean);
    }

    /**
     * Counts a completed forward, i.e. a result code 1002 with a bundle while a bean is selected.
     */
    @Override
    public void onLoginResult(int reqCode, int resultCode, Bundle bundle) {
        super.onLoginResult(reqCode, resultCode, bundle);
        // Three conditions are needed: a non-null bundle, result code 1002, and a bean still
        // selected.
        if (null != bundle && 1002 == resultCode && selectedBean != null) {
            selectedBean.setForwardCount(selectedBean.getForwardCount() + 1);
            // The position is looked up again because the list may have changed since the row was
            // touched; a bean no longer in the list gets no refresh.
            int position = dynamicList.indexOf(selectedBean);
            if (position >= 0) {
                dynamicAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Appends one SearchUserBean per "userList" entry and returns the count added. As in
     * parseDynamicList, a JSONException keeps the entries parsed so far.
     */
    private int parseUserList(List<SearchUserBean> beans, JSONObject result) {
        int size = 0;

        try {
            JSONArray jsonArray = result.getJSONArray("userList");
            for (int i = 0; i < jsonArray.length(); i++) {
                SearchUserBean bean = new SearchUserBean();
                Object objectTemp;
                objectTemp = jsonArray.getJSONObject(i);
                bean.setFansCount(((JSONObject) objectTemp).optInt("fansCount"));
                // The server sends the focus state as an int, and only the value 1 counts as
                // followed.
                bean.setIsFocus(1 == ((JSONObject) objectTemp).optInt("isFocused"));
                bean.setId(((JSONObject) objectTemp).optString("userId"));
                bean.setUserImg(((JSONObject) objectTemp).optString("userImageUrl"));
                bean.setHeadIconImg(((JSONObject) objectTemp).optString("imageUrl"));
                bean.setW3Account(((JSONObject) objectTemp).optString("w3Account"));
                bean.setUserName(((JSONObject) objectTemp).optString("nickName"));
                beans.add(bean);
                size++;
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return size;
    }

    /**
     * Resumes the action that was waiting for login after the privacy popup: 33 forward, 34
     * praise, 35 follow a post's publisher, 36 follow a user. Each acts on the bean stored at the
     * time of the tap.
     */
    @Override
    public void loginCallback(int requestCode, Object loginResult) {
        switch (requestCode) {
            case 33:
                if (selectedBean != null) {
                    PublishDynamicFragment.open(context, selectedBean);
                }
                break;
            case 34:
                if (selectedBean != null) {
                    // Chooses the same flag as togglePraise: "0" praises a post that was not
                    // praised, "1" cancels an existing praise.
                    if (0 == selectedBean.getIsPraised()) {
                        praiseDynamic(selectedBean.getRecordId(), "0");
                    } else {
                        praiseDynamic(selectedBean.getRecordId(), "1");
                        LogUtil2.logInfo("LOG");
                    }
                }
                break;
            case 35:
                if (selectedBean != null) {
                    toggleDynamicFocus(selectedBean);
                }
                break;
            case 36:
                if (selectedUser != null) {
                    toggleUserFocus(selectedUser);
                }
                break;
            default:
                break;
        }
        LogUtil2.logInfo("test");
    }

    private void toggleDynamicFocus(final CircleDynamicBean bean) {
        // The third argument is true when the bean is not yet followed, so a single call either
        // follows or unfollows the publisher.
        final FocusRequest focusRequest = new FocusRequest(context, bean.getPublisherId(), 0 == bean.getIsFocus());
        activityHelper.launch(focusRequest, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                // The focus state is read when the reply arrives, and it picks both the failure
                // message and the flipped value.
                int isFocus = bean.getIsFocus();
                boolean focused = 1 == isFocus;

                LogUtil2.logInfo("test");
                int hintResource = (focused) ? R.string.circle_cancel_focus_failed : R.string.circle_add_focus_failed;
                // A null result, a Volley TimeoutError or a Volley NetworkError shows the
                // bad-network message; any other Throwable shows the add-focus or cancel-focus
                // failure message.
                if (result == null || result instanceof Throwable) {
                    boolean isNetworkError = result == null
                            || result instanceof TimeoutError
                            || result instanceof NetworkError;
                    ToastUtil.showToast(context, context.getResources().getString(
                            isNetworkError ? R.string.setting_network_bad : hintResource));
                } else {
                    LogUtil2.logInfo("test");
                    String code = null;
                    try {
                        // A result that is not a JSONObject throws here; the exception is logged
                        // and code stays null, so the failure toast is shown.
                        code = ((JSONObject) result).optString("resultCode");
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    // Only the string "200" flips the state, e.g. 0 becomes 1, and then the row at
                    // listPosition is refreshed.
                    if ("200".equals(code)) {
                        bean.setIsFocus(!focused ? 1 : 0);
                        dynamicAdapter.notifyItemChanged(listPosition, bean);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(hintResource));
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }

    private void toggleUserFocus(final SearchUserBean bean) {
        // Same flow as toggleDynamicFocus, but for a user row: the target is the user's id and the
        // state is a boolean.
        final FocusRequest focusRequest = new FocusRequest(context, bean.getId(), !bean.isFocus());
        activityHelper.launch(focusRequest, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                // Read at reply time; a 200 reply stores its negation and refreshes the row at
                // userPosition.
                boolean focused = bean.isFocus();
                int hintResource = (focused) ? R.string.circle_cancel_focus_failed : R.string.circle_add_focus_failed;

                if (result == null || result instanceof Throwable) {
                    boolean isNetworkError = result == null
                            || result instanceof TimeoutError
                            || result instanceof NetworkError;
                    ToastUtil.showToast(context, context.getResources().getString(
                            isNetworkError ? R.string.setting_network_bad : hintResource));
                } else {
                    String code = null;
                    try {
                        code = ((JSONObject) result).optString("resultCode");
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    // Only the exact string "200" counts as success; any other value, or a missing
                    // code, shows the failure toast.
                    if ("200".equals(code)) {
                        bean.setIsFocus(!focused);
                        userAdapter.notifyItemChanged(userPosition, bean);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(hintResource));
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }

    @Override
    public void onDynamicAction(CircleDynamicBean bean, int whichType, int position) {
        // Set even for types that never send a request, so it always reflects the row touched
        // last.
        listPosition = position;
        LogUtil2.logInfo("log");
        selectedBean = bean;
        switch (whichType) {
            case 5:
                onFocusClick();
                break;
            case 3:
                togglePraise(bean);
                break;
            case 1:
                showShareDialog(bean);
                break;
            case 2:
                LogUtil2.logInfo("log");
                if (!ViewUtil.isLoggedIn()) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 33);
                } else {
                    PublishDynamicFragment.open(context, bean);
                }
                LogUtil2.logInfo("log");
                break;
            case 4:
                LogUtil2.logInfo("log");
                openDetail(bean);
                break;
            case 6:
                LogUtil2.logInfo("log");
                // The timestamp in the tag gives every opened page its own tag, so the same
                // homepage can be opened more than once.
                if (bean != null)
                    ((MainActivityHome) context).addFragment(new PersonalHomepageFragment(bean.getPublisherId())
                            , "PersonalHomepageFragment_"+System.currentTimeMillis());
                break;
            default:

        }
    }

    /**
     * Without a login it shows the privacy popup with code 34 and resumes in loginCallback;
     * otherwise it sends the praise or the cancel at once.
     */
    private void togglePraise(CircleDynamicBean bean) {
        if (!ViewUtil.isLoggedIn()) {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 34);
        } else {
            if (0 == bean.getIsPraised()) {
                LogUtil2.logInfo("log");
                praiseDynamic(bean.getRecordId(), "0");
            } else {
                praiseDynamic(bean.getRecordId(), "1");
            }
        }
    }

    /**
     * Passes the bean, serialized, and type 0 in the arguments bundle, then pushes the detail page
     * onto the host activity.
     */
    private void openDetail(CircleDynamicBean bean) {
        CircleDetailFragment circleDetailFragment = new CircleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CircleDynamicBean", bean);
        // The key and type names are read back by CircleDetailFragment and must match there.
        bundle.putInt("CircleDynamicType", 0);
        circleDetailFragment.setArguments(bundle);
        LogUtil2.logInfo("log");
        ((MainActivityHome) context).addFragment(circleDetailFragment, "CircleDetailFragment_"+System.currentTimeMillis());

    }

    /**
     * Acts on selectedBean, which onDynamicAction sets just before calling this method.
     */
    private void onFocusClick() {
        if (!ViewUtil.isLoggedIn()) {
            LogUtil2.logInfo("log");
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 35);
        } else {
            toggleDynamicFocus(selectedBean);
        }
    }

    /**
     * Builds the share data from the bean, shows the popup, and dims the window. The dimming is
     * undone in onDismiss.
     */
    private void showShareDialog(CircleDynamicBean bean) {
        if (bean == null) {
            return;
        }
        DataInfo shareDataInfo = new DataInfo();

        // Falls back to the user image when the post has no image of its own.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            shareDataInfo.setImageUrl(bean.getImgUrl());
        } else {
            shareDataInfo.setImageUrl(bean.getUserImg());
        }
        shareDataInfo.setDocTitle(bean.getUserName());

        // Example: with a base URL B, record ID 42 and user code U, the link is
        // B?dynamicId=42&userId=U&p=build. The base depends on whether the post is an article.
        String circleH5Url = ViewUtil.getShareUrl(bean.getIsArticle()) + "?dynamicId="
                + bean.getRecordId() + "&userId=" + SCTApplication.getUserCode()
                + "&p=build";
        shareDataInfo.setDocPath(circleH5Url);
        // The popup is built and set up once, and later shares only rebind the new data and bean;
        // the dismiss listener is therefore set only on the first build.
        if (sharePopup == null) {
            sharePopup = new SharePopup(getFragmentActivity(),
                    shareDataInfo, 1);
            sharePopup.setCircleBean(bean);
            sharePopup.setup();
            sharePopup.setDissmissListener(this);
        } else {
            sharePopup.setCircleBean(bean);
            sharePopup.bind(getFragmentActivity(), shareDataInfo);
        }
        sharePopup.stOnCircleOptListener(this);
        sharePopup.showPopup(rootView);
        // 0.7 dims the window while the popup is open; onDismiss restores it to 1.
        setWindowAlpha(0.7f);
    }

    /**
     * The attributes are written back with setAttributes, because a change to the LayoutParams
     * object alone does not reach the window. The cast requires the host activity to be
     * MainActivityHome.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((MainActivityHome) getFragmentActivity()).getWindow().getAttributes();
        // The value runs from 0 to 1; 1 is fully opaque.
        lp.alpha = alpha;
        ((MainActivityHome) getFragmentActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((MainActivityHome) getFragmentActivity()).getWindow().setAttributes(lp);

    }

    @Override
    public void onLiked(CircleDynamicBean bean) {
        if (bean == null) {
            return;
        }
        likedBean = bean;
        // The request is chosen from the bean's state before the call; the state itself changes
        // only when onSuccess2 gets a 200 reply.
        if (bean.getIsCollected() == 1) {
            cancelFavorite(bean.getRecordId());
        } else {
            addFavorite(bean.getRecordId());
        }
    }

    @Override
    public void onDismiss() {
        // Restores full opacity after the share popup closes, undoing the 0.7 set in
        // showShareDialog.
        setWindowAlpha(1f);
    }

    /**
     * Sends request 2001 with no loading indicator and no connectivity check.
     */
    private void addFavorite(String dynamicId) {
        final NetworkRequest networkRequest = new NetworkRequest(
                "group/dynamic/addFavorite", this, context, 2001);
        networkRequest.setLoadingEnabled(false);
        LogUtil2.logInfo("LOG");
        try {

            Map<String, String> params = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dynamicId", dynamicId);
            // The user ID comes from getValueSTR4 of the common data, or is an empty string when
            // loadCommonData returns null.
            jsonObject.put("userId", SCTApplication.loadCommonData() != null ? SCTApplication.loadCommonData().getValueSTR4() : "");
            jsonObject.put("interfaceVersion", "3.0.0.002");
            jsonObject.put("appType", "0");
            params.put("requestParamaters", jsonObject.toString());
            networkRequest.sendRequest(params);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * Sends request 2002 with the same body as addFavorite; the reply is handled by the shared
     * 2001/2002 case in onSuccess2.
     */
    private void cancelFavorite(String dynamicId) {
        final NetworkRequest networkRequest = new NetworkRequest(
                "group/dynamic/cancelFavorite", this, context, 2002);
        networkRequest.setLoadingEnabled(false);
        try {

            Map<String, String> params = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SCTApplication.loadCommonData() != null ? SCTApplication.loadCommonData().getValueSTR4() : "");
            jsonObject.put("dynamicId", dynamicId);
            jsonObject.put("interfaceVersion", "3.0.0.002");
            jsonObject.put("appType", "0");
            params.put("requestParamaters", jsonObject.toString());
            networkRequest.sendRequest(params);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * Sends request 2003 when parise is "0" and 2004 otherwise, both to the same endpoint; the
     * praiseFlag value tells the server which of the two is meant.
     */
    private void praiseDynamic(String dynamicId, String parise) {
        // Offline, nothing happens: no request is sent and no toast is shown.
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                Map<String, String> params = new HashMap<>(15);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("w3Account", SCTApplication.getLoginUserId());
                jsonObject.put("interfaceVersion", "3.0.0.002");
                jsonObject.put("praiseFlag", parise);
                jsonObject.put("appType", "0");
                jsonObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
                jsonObject.put("groupId", dynamicId);
                jsonObject.put("source", "0");
                params.put("requestParamaters", jsonObject.toString());
                NetworkRequest networkRequest;
                // The request code chosen here decides which handler, praise or cancel, processes
                // the reply.
                if ("0".equals(parise)) {
                    networkRequest = new NetworkRequest(
                            "group/operate/praise", this, context, 2003, true);
                } else {
                    networkRequest = new NetworkRequest(
                            "group/operate/praise", this, context, 2004, true);
                }
                networkRequest.sendRequest(params);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onCommented(CircleDynamicBean bean) {
        PublishDynamicFragment.open(context, bean);
    }

    /**
     * Records the user and position, then dispatches by type: 1 follow or unfollow (after login,
     * or the privacy popup with code 36), 2 open that user's homepage.
     */
    @Override
    public void onSearchUserAction(SearchUserBean bean, int whichType, int position) {
        userPosition = position;
        selectedUser = bean;
        // Other type values only update selectedUser and userPosition.
        if (1 == whichType) {
            if (!ViewUtil.isLoggedIn()) {
                PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 36);

            } else {
                toggleUserFocus(selectedUser);
            }
        } else if (2 == whichType) {
            if (bean != null)
                ((MainActivityHome) context).addFragment(new PersonalHomepageFragment(bean.getId()) ,
                        "PersonalHomepageFragment_"+System.currentTimeMillis());
        }
    }

    /**
     * Left empty; the tab state is read from viewPager.getCurrentItem whenever it is needed.
     */
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
    }

    //适配每个页面
    private class SearchPagerAdapter extends IndicatorPagerAdapter {

        /**
         * Reuses the tab view when one is given and sizes it to its caption, so tabs with short
         * and long captions get different widths.
         */
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            // Example: a measured text width of 100 px gives 130 px, plus 1 dp, which is 3 px at
            // 3x density, so the tab is 133 px wide.
            textView.setWidth((int) (getTextWidth(textView) * 1.3f) +
                    DensityUtil2.dip2px(context, 1.0f));
            return convertView;
        }

        /**
         * Returns the right edge of the caption's ink bounds, in pixels, for its current paint; a
         * null view gives 0.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Adding left to width gives the right edge, so any left offset of the glyphs is
            // counted in the width.
            int width = bounds.left + bounds.width();
            return width;
        }

        /**
         * Builds or reuses the list page for a tab. Page 0 uses the dynamics adapter and page 1
         * the user adapter. Each page gets load-more, a retry click and a touch listener that
         * hides the keyboard.
         */
        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The field is overwritten on every call, so it only ever points at the page built
                // last.
                pageListView = new PageListView(context);
            } else {
                pageListView = (PageListView) convertView;
            }
            pageListView.setOnLoadmoreListener(CircleMainSearchFragment.this);
            // Pull-to-refresh is disabled, so the only list gesture that starts a request is
            // load-more.
            pageListView.setEnableRefresh(false);
            // Retries the tab's paged search; it does not repeat the first search. The view is
            // clickable only in the failure state set by updateEmptyView.
            pageListView.getNoDataLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an index of 0, the retry asks for page 1, and the rows that come back
                    // are appended to the empty list.
                    if (position == 0) {
                        searchDynamicsByKeyword(keyword);
                    } else if (position == 1) {
                        searchUsers(keyword);
                    }
                }
            });
            // Touching a list hides the keyboard; returning false lets the list still scroll and
            // handle taps.
            pageListView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (inputMethodManager != null && searchEdit != null) {
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    return false;
                }

            });

            // Pages 0 and 1 get the two adapters; any further tab from tabTitles would get no
            // adapter.
            if (position == 0 && dynamicAdapter != null) {
                pageListView.setAdapter(dynamicAdapter);
            } else if (position == 1 && userAdapter != null) {
                pageListView.setAdapter(userAdapter);
            }
            return pageListView;
        }

        /**
         * The page count follows the caption array, so adding a caption adds a page.
         */
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

    /**
     * Raises the page index of the tab on screen and loads its next page. The dynamics index is
     * raised only when online, because offline searchDynamicsByKeyword sends nothing that onError2
     * could roll back.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The index is raised before the request and lowered again in onError2 if the request
        // fails, so a failed page is fetched again on the next load-more.
        if (viewPager.getCurrentItem() == 0) {
            // Offline, the index stays the same and searchDynamicsByKeyword only shows the
            // bad-network toast.
            if (NetworkUtils2.isNetworkConnected(context)) {
                dynamicPageIndex = dynamicPageIndex + 1;
            }
            searchDynamicsByKeyword(keyword);
        } else if (viewPager.getCurrentItem() == 1) {
            // The user index is raised without a connectivity check, because searchUsers does not
            // make one either.
            userPageIndex = userPageIndex + 1;
            searchUsers(keyword);
        }

    }
}

/*
 * Shows one support tool's web page in a WebView, with a drop-down in the top bar for switching
 * between the tools of the same list. The tool list and selected index come from the constructor,
 * or from a functionList request that looks up the tool matching typeId. initView must run before
 * initData, because the WebView client binds to the view found there. toolItems and selectedIndex
 * drive the title, the loaded URL, the popup and the back logic. loadedUrl, written by the page
 * client, lets back presses step through web history before the page closes.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.support.adapter.SupportItemAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv1;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.view.QueryPopupWindow;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommandQueryToolFragment extends BaseSwipeBackFragment
        implements QueryPopupWindow.PopupSelectListener, BaseWebview.ScrollListener {
    private View rootView;
    private Context context;
    /**
     * Position in toolItems of the tool shown; used for indexing, popup selection and statistics.
     */
    private int selectedIndex;
    private List<SupportBeanLv1> toolItems;
    /**
     * Compared with loadedUrl so that back on the network error page closes instead of stepping
     * back.
     */
    private String networkErrorUrl = "file:///android_asset/html/networkError_CN.html";
    private CommonTopBar topBar;
    private ImageView arrowView;
    private QueryPopupWindow popupWindow;
    private TextView titleView;
    private String commandUrlZh = "http://support.example/enterprise-appserver/page/orderSearch.html?type=command&lang=zh";
    private String commandUrlEn = "http://support.example/enterprise-appserver/page/orderSearch.html?type=command&lang=en";
    private String alarmUrlZh = "http://support.example/enterprise-appserver/page/alarmSearch.html?type=alarm&lang=zh";
    private String alarmUrlEn = "http://support.example/enterprise-appserver/page/alarmSearch.html?type=alarm&lang=en";
    private BaseWebview webView;
    private StatisticsManager reporter;
    /**
     * Last finished page URL, set in onPageFinished; starts empty so the first comparison in
     * goBackOrClose never sees null.
     */
    private String loadedUrl = "";
    private String expectedUrl = "";
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment; used to delay back handling.
     */
    private Handler handler = new Handler();
    /**
     * Matched against SupportItemAdapter.toItemType of each fetched functionCode; left at 0 by the
     * other constructors.
     */
    private int typeId;

    private final class ToolWebViewClient extends BaseWebview.PageWebViewClient {
        private ToolWebViewClient() {
            // The qualified super call binds this client to the current webView instance, so
            // webView must already be found in initView before initData builds the client.
            CommandQueryToolFragment.this.webView.super();
        }

        /**
         * Only forwards to the base client.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Records every finished page, including links followed inside the tool, so back
            // handling can tell whether the user left the tool's start URL.
            loadedUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load every link instead of handing it to
            // another app.
            return false;
        }
    }

    @SuppressLint("ValidFragment")
    public CommandQueryToolFragment(Context context, int selectedIndex, List<SupportBeanLv1> toolsArr) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.toolItems = toolsArr;
    }

    public CommandQueryToolFragment() {
    }

    /**
     * Opened from a home tile or the module search (ids 25, 26, 49-52), which hand over no tool
     * list: the page loads the support page's tool list (public/functionList) and opens the tool of
     * this id in its group.
     */
    @SuppressLint("ValidFragment")
    public CommandQueryToolFragment(Context context, int typeId) {
        this.context = context;
        this.typeId = typeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.intelligent_robot_tool_command_query_layout, null);
        return attachToSwipeBack(rootView);
    }

    /*
     * 查找和同步控件.
     */
    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.intelligent_robot_tool_command_topbar);
        webView = rootView.findViewById(R.id.initligent_tool_command_basewebview);
        // With no list handed in, the popup is built later in loadToolList once the list arrives.
        if (toolItems != null) {
            initPopupWindow();
        }
    }

    /*
     * 构建popup弹框.
     */
    private void initPopupWindow() {
        // Guard so repeated calls, such as initView followed by a fetched list, keep the first
        // popup.
        if (popupWindow == null) {
            int i;
            // The popup gets an index shifted down by one when the language index is 0; with
            // selectedIndex 3 it receives 2, otherwise 3.
            if (SCTApplication.getLanguageIndex() == 0) {
                i = selectedIndex - 1;
            } else {
                i = selectedIndex;
            }
            this.popupWindow = new QueryPopupWindow(context, toolItems, this, i, topBar);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the down arrow however the popup closes, including an outside
                    // touch.
                    arrowView.setBackgroundResource(R.drawable.query_arrow);
                }
            });
        }
    }

    /*
     * 加载数据.
     */
    @Override
    public void initData() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 设置应用缓存
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // Cache files go under the app cache directory in a sct_web subfolder.
        String appCachePath = this.context.getCacheDir().getAbsolutePath() + "/sct_web";
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        // 设置应用缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setForceNetwork(true);
        this.webView.setWebViewClient(new ToolWebViewClient());
        this.webView.setScrollListener(this);
        // Set once the client and scroll listener are attached and before any URL is loaded in
        // bindCenterView.
        this.webView.setSkipReload(true);
        reporter = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        // 设置headview样式.
        this.topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View centerView = inflater.inflate(R.layout.query_topbar_center_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        centerView.setLayoutParams(params);
        this.topBar.setCenterViewLayout(centerView);
        this.topBar.setCenterTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the tool list is known the popup is null, so title taps do nothing.
                if (CommandQueryToolFragment.this.popupWindow != null) {
                    if (CommandQueryToolFragment.this.popupWindow.isShowing()) {
                        arrowView.setBackgroundResource(R.drawable.query_arrow);
                        CommandQueryToolFragment.this.popupWindow.dismiss();
                    } else {
                        arrowView.setBackgroundResource(R.drawable.query_arrow_up);
                        CommandQueryToolFragment.this.popupWindow.showAsDropDown(topBar);
                    }
                }
            }
        });
        // A null list means the typeId constructor was used, so the list is fetched before the
        // title and page can be shown.
        if (this.toolItems == null) {
            this.loadToolList(centerView);
        } else {
            this.bindCenterView(centerView);
        }
    }

    /**
     * The support page's tool groups, the same request it sends; the group holding this page's
     * tool becomes the tool list. Without it the page closes.
     */
    private void loadToolList(final View centerView) {
        Map<String, String> map = new HashMap<>(15);
        JSONObject params = new JSONObject();
        try {
            params.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            params.put("interfaceVersion", "3.0.0.001");
            params.put("functionID", "1001");
            params.put("appType", "0");
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        map.put("requestParamaters", params.toString());
        new NetworkRequest("public/functionList", new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject response, int code) {
                JSONArray groups = response.optJSONArray("list");
                // The loop ends at the first group in which findTool sets toolItems; groups with
                // no matching tool are passed over.
                for (int i = 0; groups != null && i < groups.length() && toolItems == null; i++) {
                    findTool(groups.optJSONObject(i).optJSONArray("childList"));
                }
                // The page closes when no group holds the tool or when the fragment has lost its
                // activity while the request ran.
                if (toolItems == null || getFragmentActivity() == null) {
                    closePage();
                    return;
                }
                initPopupWindow();
                bindCenterView(centerView);
            }

            @Override
            public void onError2(Throwable throwable, int code) {
                closePage();
            }
        }, this.context, 1, false).sendRequest(map);
    }

    /**
     * Builds a tool list from one group's children and adopts it only if some child maps to
     * typeId. With four children where only the third matches, toolItems becomes all four and
     * selectedIndex becomes 2. When several match, the last one wins. When none match, toolItems
     * stays null so the caller tries the next group.
     */
    private void findTool(JSONArray children) {
        List<SupportBeanLv1> tools = new ArrayList<>(15);
        int found = -1;
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            SupportBeanLv1 tool = new SupportBeanLv1();
            tool.setFunctionCode(child.optString("functionCode"));
            tool.setTitle(child.optString("title"));
            // The tool's page URL is kept in extraInfo, which every load reads.
            tool.setExtraInfo(child.optString("webUrl"));
            tools.add(tool);
            if (SupportItemAdapter.toItemType(child.optInt("functionCode", -1)) == typeId) {
                found = i;
            }
        }
        if (found >= 0) {
            this.toolItems = tools;
            this.selectedIndex = found;
        }
    }

    /**
     * Requires toolItems to be set and selectedIndex in range; it shows the title, adds the close
     * text and loads the selected tool's page.
     */
    private void bindCenterView(View centerView) {
        this.arrowView = centerView.findViewById(R.id.query_topbar_center_arrow);
        this.titleView = centerView.findViewById(R.id.query_topbar_center_title);
        this.titleView.setText(this.toolItems.get(this.selectedIndex).getTitle());
        this.topBar.addRightTextView(R.string.intelligent_robot_tool_close, R.color.topbar_left_text_color, R.dimen
                .defualt_textsize_2);
        this.webView.loadUrl(this.toolItems.get(this.selectedIndex).getExtraInfo());
        // 按选中位置映射统计日志的工具ID.
        int toolId = this.selectedIndex == 1 ? 25
                : this.selectedIndex == 2 ? 26 : this.selectedIndex == 3 ? 62 : this.selectedIndex == 4 ? 63
                        : this.selectedIndex == 5 ? 64 : this.selectedIndex == 6 ? 65 : 0;
        StatisticsManager.getInstance(this.application).report(1, "", toolId, 0, "", "", "", "", 1, 0);
        // 设置进度条
        this.webView.attachProgressBar(this.topBar.getTopBarLineLayout());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host activity is MainActivityHome; any other host fails on this cast.
        int title = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        this.topBar.setLeftBackText(title);
        this.webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Timers are paused before destroy, and the field is nulled so later back handling
            // takes the close branch.
            this.webView.pauseTimers();
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.webView.stopLoading();
        this.webView.clearFocus();
        // Clearing history means that after the page returns from the background canGoBack is
        // false, so back closes the page.
        this.webView.clearHistory();
    }

    /*
     * 各控件点击事件处理.
     */
    @Override
    public void initListener() {
        // 返回或关闭.
        topBar.setleftOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v, int controlID) {
                // The back action runs 800 ms after the debounced tap instead of at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goBackOrClose();
                    }
                }, 800);
            }
        });
        // 关闭界面.
        topBar.setRightOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v, int controlID) {
                closePage();
            }
        });
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returns true to consume the key; the actual back or close runs 850 ms later on the
        // handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goBackOrClose();
            }
        }, 850);
        return true;
    }

    /*
     * 工具条目点击处理.
     */
    @Override
    public void onItemSelected(int selectedPosition) {
        this.selectedIndex = selectedPosition;
        if (this.webView != null) {
            // File, content and geolocation access are turned off on each switch before the new
            // tool URL loads.
            this.webView.getSettings().setAllowFileAccess(false);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            this.webView.getSettings().setGeolocationEnabled(false);
            this.webView.getSettings().setAllowContentAccess(false);
            this.webView.loadUrl(this.toolItems.get(selectedPosition).getExtraInfo());
        }
        // titleView and popupWindow must already exist; they do whenever the popup can be shown,
        // since it is built together with the bound list.
        this.titleView.setText(this.toolItems.get(selectedPosition).getTitle());
        this.popupWindow.dismiss();
    }

    /*
     * 重新加载数据.
     */
    public void reloadData() {
        this.webView.loadUrl(this.toolItems.get(selectedIndex).getExtraInfo());
    }

    // 回退或关闭.
    public void goBackOrClose() {
        if (this.webView != null) {
            boolean canGoBack = this.webView.canGoBack();
            // The selected tool's start URL; leaving it is what makes a step back possible.
            expectedUrl = this.toolItems.get(selectedIndex).getExtraInfo();
            if (loadedUrl == null) {
                loadedUrl = "";
            }
            // Steps back only when the shown page differs from the tool's start URL, history
            // exists, the page is not the error page and the network is connected; any other case
            // closes.
            if (this.webView != null && !loadedUrl.equals(expectedUrl) && canGoBack && !loadedUrl.equals
                    (networkErrorUrl) && NetworkUtils.isNetworkConnected(this.getFragmentActivity())){
                // 如果WebView中的内容与初始加载的模块不同，返回上一步，切换模块
                // 查找应该切换到哪个模块，放在-1位置，说明，离开模块直接关闭了，没有切换模块.
                if (-1 == this.findBackHistoryIndex()) {
                    closePage();
                } else {
                    this.webView.goBackSafely();
                }
            } else {
                closePage();
            }
        } else {
            closePage();
        }
    }

    /**
     * Walks the back history from the entry just before the current one down to the oldest and
     * returns the nearest entry whose title matches a tool, or -1. With a current index of 0 there
     * is nothing to scan, and the result is -1.
     */
    private int findBackHistoryIndex() {
        int index = -1;
        WebBackForwardList copyList = this.webView.copyBackForwardList();
        if (copyList.getCurrentIndex() > 0) {
            for (int i = copyList.getCurrentIndex() - 1; i >= 0; i--) {
                if (matchHistoryItem(copyList, i)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * On a match it moves the shown title and the popup's selection to that tool, so the top bar
     * follows the page being returned to.
     */
    private boolean matchHistoryItem(WebBackForwardList bfList, int pos) {
        int matchIndex = findMatchingItem(bfList, pos);
        if (matchIndex > -1) {
            this.titleView.setText(this.toolItems.get(matchIndex).getTitle());
            if (this.popupWindow != null) {
                this.popupWindow.updateItems(this.toolItems, matchIndex);
            }
            return true;
        } else {
            return false;
        }
    }

    private int findMatchingItem(WebBackForwardList bfList, int pos) {
        String title = bfList.getItemAtIndex(pos).getTitle();
        // Case and spaces are removed from both sides; a history title "Alarm Search Tool" becomes
        // "alarmsearchtool" and contains the tool title "Alarm Search" reduced to "alarmsearch".
        title = title.toLowerCase(Locale.ROOT).replaceAll(" ", "");
        // The first tool in list order whose title is contained wins; an empty page title matches
        // no tool.
        for (int i = 0; i < toolItems.size(); i++) {
            if (!TextUtils.isEmpty(title) && title.contains(toolItems.get(i).getTitle().toLowerCase(Locale.ROOT)
            .replaceAll(" ", ""))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only positions 1 and 2 report on pause, each with its own event id and the stay time.
        if (this.selectedIndex == 1) {
            reportEvent(28000);
        } else if (this.selectedIndex == 2) {
            reportEvent(29000);
        }
    }

    private void reportEvent(int eventId) {
        // Fetches the statistics instance again from the activity's application context instead of
        // reusing the one set in initData.
        reporter = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        reporter.recordActionWithDetail("", "", eventId, 3, stayTime, 0);
    }

    /**
     * The scroll callbacks only satisfy BaseWebview.ScrollListener; none reacts to scrolling.
     */
    @Override
    public void onScrollDownNear() {
    }

    @Override
    public void onReachedTop() {
    }

    @Override
    public void onNearBottom() {
    }

}

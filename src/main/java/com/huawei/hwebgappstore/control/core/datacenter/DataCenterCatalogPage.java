/*
 * Builds the data-center catalog screen: a scrolling tab strip bound to a view pager, where tab 0
 * is a fixed recommend entry and the remaining tabs are top-level catalog types. initData calls
 * requestTypeInfo. When online, this fetches the server's last-update date (request 1000), and
 * handleTypeInfo compares that date and the current account with stored preferences. It then
 * either fetches the full type tree (request 1001) or loads the local cache. Both paths rebuild
 * catalogItems with the placeholder first, then set up tabs when there is more than one item, or
 * show a retry page. The controller must be set before initView, because item display, network
 * refresh and the download listener are all reached through it.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CatalogItemCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.BasePage;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CustomerViewPager;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCenterCatalogPage extends BasePage implements ResponseCallback, CatalogItemCallback, FileCallback {
    private LayoutInflater layoutInflater;
    private MyLoadingView loadingView;
    private ScrollIndicatorView scrollIndicator;
    private CustomerViewPager viewPager;
    private IndicatorViewPager indicatorBinder;
    private DataCenterRecommendCatalogView recommendView;
    private DataCenterCatalogController controller;
    /**
     * Tab model read directly by CatalogTabAdapter; after every rebuild index 0 is the recommend
     * placeholder from resetCatalogItems and the rest are top-level types.
     */
    private List<CatalogItemDataCenter> catalogItems = new ArrayList<>(15);
    private boolean recommendMode = false;
    private int tabIndex = 0;
    /**
     * Server update date with ".0" removed; it is written to preferences after a full fetch, and
     * stays null if the type-info step failed or lacked the field.
     */
    private String lastUpdateDate;
    private View pageView;
    private View exceptionView;
    private FrameLayout exceptionLayout;
    /**
     * Starts false and changes only through setRecommendEnabled; it is the refresh flag given to
     * every new recommend view, while the constructor argument goes to recommendMode.
     */
    private boolean recommendEnabled;

    public DataCenterCatalogPage(Context context, boolean recommendEnabled) {
        super(context);
        this.recommendMode = recommendEnabled;
    }

    public void setController(DataCenterCatalogController controller) {
        this.controller = controller;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        this.layoutInflater = inflater;
        pageView = inflater.inflate(R.layout.data_center_catalog_page, null);
        return pageView;
    }

    @Override
    public void initView() {
        // Dereferences controller, so setController must have been called before this.
        controller.setEditMode(false);

        loadingView = (MyLoadingView) pageView.findViewById(R.id.mlv_loading_right_page_cloud);
        loadingView.setClickable(true);

        exceptionView = pageView.findViewById(R.id.v_exception_page_cloud);
        exceptionLayout = (FrameLayout) pageView.findViewById(R.id.fl_exception_page_cloud);
        // Needs pageView from createView, so createView must run first.
        initIndicatorViews();
    }

    /**
     * Binds indicator and pager now; the adapter is attached later in setupTabs, once catalog data
     * exists.
     */
    private void initIndicatorViews() {
        scrollIndicator = (ScrollIndicatorView) pageView.findViewById(R.id.moretab_indicator);
        viewPager = (CustomerViewPager) pageView.findViewById(R.id.moretab_viewPager);
        viewPager.setInterceptEnabled(true);
        indicatorBinder = new IndicatorViewPager(scrollIndicator, viewPager);
    }

    /**
     * The retry click on the exception page also calls this, so each call replaces recommendView
     * with a fresh view wired to the controller.
     */
    @Override
    public void initData() {
        setLoadingVisibility(loadingView, View.VISIBLE);
        recommendView = new DataCenterRecommendCatalogView(context);
        recommendView.setNeedRefresh(recommendEnabled);
        recommendView.setCatalogListener(controller);

        requestTypeInfo();
    }

    /**
     * Runs after each successful rebuild of catalogItems and attaches a new adapter, so the tabs
     * reflect the current list.
     */
    private void setupTabs() {
        indicatorBinder.setAdapter(new CatalogTabAdapter());

        int selectedColor = Color.parseColor("#4285f4");
        int normalColor = Color.parseColor("#333333");
        scrollIndicator.setOnTransitionListener(new ColorTransitionBuilder().setColor(selectedColor, normalColor));

        ScaleAndColorBar scaleBar = new ScaleAndColorBar(context, Color.parseColor("#4285f4"),
                TimeFormatUtils.dpToPx(context, 3.0F));
        scaleBar.setWidth(TimeFormatUtils.dpToPx(context, 24.0F));
        scrollIndicator.setScrollBar(scaleBar);
        // Uses the tab count as the limit, which keeps every page alive; with 6 tabs, all 6 pages
        // stay built while swiping.
        viewPager.setOffscreenPageLimit(catalogItems.size());
    }

    public void setRecommendEnabled(boolean recommendEnabled) {
        this.recommendEnabled = recommendEnabled;
    }

    /**
     * Called when a catalog item is loaded: it records a page view, has the controller show the
     * item, then refreshes from the network if connected.
     */
    @Override
    public void onCatalogItemLoaded(CatalogItemDataCenter catalogItemDataCenter) {
        reportPageView();
        selectCatalogItem(catalogItemDataCenter);
        refreshCatalog();
    }

    /**
     * The null check covers file callbacks that arrive before initData has created the recommend
     * view.
     */
    @Override
    public void onFileError(String errorMessage) {
        if (recommendView != null) {
            recommendView.reloadCatalogs();
        }
    }

    @Override
    public void onFileMessage(String message) {
        if (recommendView != null) {
            recommendView.reloadCatalogs();
        }
    }

    /**
     * Progress updates are ignored; only errors and messages reload the recommend catalogs.
     */
    @Override
    public void onFileReady(float progress, int downloadState, String message) {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onResume() {
        // Re-registers on every resume so file callbacks reach this page, then reloads recommend
        // catalogs to pick up changes made while paused.
        controller.getListener().registerStateListener(this);
        if (recommendView != null) {
            recommendView.reloadCatalogs();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setUserVisible(boolean isLoading) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void refreshView() {

    }

    private void setLoadingVisibility(MyLoadingView loadingView, int visibility) {
        loadingView.setVisibility(visibility);
    }

    private void selectCatalogItem(CatalogItemDataCenter item) {
        controller.showCatalogItem(item);
    }

    /**
     * Language index 0 uses one drawable and any other index uses the second. The retry click acts
     * only when connected: it clears the stored update date for the current language, so
     * handleTypeInfo sees a mismatch and fetches the full tree, then reruns initData. When offline
     * the click does nothing.
     */
    public void showExceptionPage() {
        int imageRes = 0;
        if (SCTApplication.getLanguageIndex() == 0) {
            imageRes = R.drawable.wlwt_ch_selector;
        } else {
            imageRes = R.drawable.wlwt_en_selector;
        }
        if (context != null) {
            exceptionView.setBackgroundDrawable(context.getResources().getDrawable(imageRes));
        }
        exceptionLayout.setVisibility(View.VISIBLE);
        exceptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils2.isNetworkConnected(context)) {
                    String lastUpdateTimeKey = "";
                    if (SCTApplication.getLanguageIndex() == 0) {
                        lastUpdateTimeKey = "data_center_catalog_last_update_time_cn";
                    } else {
                        lastUpdateTimeKey = "data_center_catalog_last_update_time_en";
                    }
                    PreferenceUtil.putString(context, lastUpdateTimeKey, "");
                    exceptionLayout.setVisibility(View.GONE);
                    // initData creates a new recommendView and starts loading again.
                    initData();
                }
            }
        });
    }

    /**
     * Offline shows a toast and stops; any exception from the check or the controller is logged
     * rather than passed to the caller.
     */
    public void refreshCatalog() {
        try {
            if (!NetworkUtils2.isNetworkConnected(context)) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad));
                return;
            }
            controller.refreshFromNetwork();

        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Posts one statistics record with fixed arguments each time a catalog item finishes loading.
     */
    private void reportPageView() {
        StatisticsManager.getInstance(context)
                .postRecord(1, "", 13, 0, "", "", "", "", 1, 0);
    }

    /**
     * Offline goes straight to the cache. Online, request code 1000 routes the reply to
     * handleTypeInfo through onSuccess2, and a failure goes to onError2.
     */
    public void requestTypeInfo() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            loadCachedCatalog();
            setLoadingVisibility(loadingView, View.GONE);
        } else {
            NetworkRequest networkRequest = new NetworkRequest("marketingMaterialInfo/findTypeInfo", this, context, 1000);
            networkRequest.setLoadingEnabled(false);
            Map<String, String> requestParams = new HashMap<String, String>(15);
            if (SCTApplication.getLanguageIndex() == 0) {
                requestParams.put("typeID", "13");
            } else {
                requestParams.put("typeID", "14");
            }
            networkRequest.sendRequest(requestParams);
        }
    }

    /**
     * Code 1000 is the update-date check and 1001 is the full type tree; other codes are ignored.
     */
    @Override
    public void onSuccess2(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
            case 1000:
                handleTypeInfo(jsonObject);
                break;
            case 1001:
                handleCatalogResponse(jsonObject);
                break;
        }
    }

    /**
     * A failed date check still attempts the full fetch, while a failed full fetch or any other
     * code falls back to the local cache.
     */
    @Override
    public void onError2(Throwable throwable, int requestCode) {
        if (requestCode == 1000) {
            requestMarketingTypes();
        } else {
            loadCachedCatalog();
        }
    }

    private void handleTypeInfo(JSONObject response) {
        try {
            if (response != null && response.has("lastUpdateDate")) {
                // String.replace drops every occurrence of ".0", not only a trailing one; the
                // cleaned value is what gets compared with and later stored in preferences.
                lastUpdateDate = response.getString("lastUpdateDate").replace(".0", "");

                String tempLastUpdateDate = "";
                if (SCTApplication.getLanguageIndex() == 0) {
                    tempLastUpdateDate = PreferenceUtil.getString(context, "data_center_catalog_last_update_time_cn", "");
                } else {
                    tempLastUpdateDate = PreferenceUtil.getString(context, "data_center_catalog_last_update_time_en", "");
                }
                String userInfo = "";
                if (SCTApplication.getUserInfo() != null) {
                    userInfo = SCTApplication.getUserInfo().getValueSTR2();
                }
                // Read under the same key that handleCatalogResponse writes the account to, so
                // switching accounts forces a full fetch.
                String oldUserInfo = PreferenceUtil.getString(context, "", "");

                // The cached catalog is reused only if neither the update date nor the account changed
                if (!tempLastUpdateDate.equals(lastUpdateDate) || !oldUserInfo.equals(userInfo)) {
                    requestMarketingTypes();
                } else {
                    loadCachedCatalog();
                }
            } else {
                // A response without the date, like any exception while reading it, skips the
                // cache check and fetches the full tree.
                requestMarketingTypes();
            }
        } catch (Exception e) {
            requestMarketingTypes();
        }
    }

    /**
     * Sends all parameters as one JSON string under "requestParas", with request code 1001 so the
     * reply reaches handleCatalogResponse. If building the JSON throws, the error is printed and
     * the request is still sent with whatever fields were already added.
     */
    private void requestMarketingTypes() {
        NetworkRequest networkRequest = new NetworkRequest("marketingMaterialInfo/findMarketingTypes", this, context, 1001);
        networkRequest.setLoadingEnabled(false);
        Map<String, String> requestParams = new HashMap<String, String>(15);
        JSONObject requestJson = new JSONObject();
        try {
            if (SCTApplication.getLanguageIndex() == 0) {
                requestJson.put("typeID", 13);
            } else {
                requestJson.put("typeID", "14");
            }
            String userInfo = "";
            if (SCTApplication.getUserInfo() != null) {
                userInfo = SCTApplication.getUserInfo().getValueSTR2();
            }
            requestJson.put("userAccount", userInfo);
            requestJson.put("isall", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("requestParas", requestJson.toString());
        networkRequest.sendRequest(requestParams);
    }

    private void handleCatalogResponse(JSONObject response) {
        // Accepts only statuscode 200; anything else, including a null response, falls back to the
        // cache.
        if (response != null && 200 == response.optInt("statuscode")) {
            resetCatalogItems();
            parseCatalogJson(response, catalogItems);

            String cacheKey = "";
            if (SCTApplication.getLanguageIndex() == 0) {
                cacheKey = "data_center_catalog_last_update_time_cn";
            } else {
                cacheKey = "data_center_catalog_last_update_time_en";
            }
            // Storing the date and the account lets the next handleTypeInfo reuse the cache when
            // neither has changed.
            PreferenceUtil.putString(context, cacheKey, lastUpdateDate);

            String userInfo = "";
            if (SCTApplication.getUserInfo() != null) {
                userInfo = SCTApplication.getUserInfo().getValueSTR2();
            }
            PreferenceUtil.putString(context, "", userInfo);
            setLoadingVisibility(loadingView, View.GONE);

            // More than one item means at least one real type beside the placeholder; otherwise
            // the retry page is shown instead.
            if (!ListUtils.isEmpty(catalogItems) && catalogItems.size() > 1) {
                setupTabs();
            } else {
                showExceptionPage();
            }

            // The placeholder is removed before caching because resetCatalogItems adds it back on
            // load. For example, 5 items save 4, and a list holding only the placeholder saves an
            // empty list.
            List<CatalogItemDataCenter> filteredItems = new ArrayList<>(15);
            filteredItems.addAll(catalogItems);
            filteredItems.remove(0);
            CatalogStore.saveCatalogLocally(context, filteredItems);
        } else {
            loadCachedCatalog();
        }
    }

    /**
     * A cache with 3 types gives 4 tabs; an empty cache leaves only the placeholder, so the retry
     * page appears.
     */
    private void loadCachedCatalog() {
        resetCatalogItems();
        catalogItems.addAll(CatalogStore.loadLocalCatalog(context));
        setLoadingVisibility(loadingView, View.GONE);

        if (!ListUtils.isEmpty(catalogItems) && catalogItems.size() > 1) {
            setupTabs();
        } else {
            showExceptionPage();
        }
    }

    private void resetCatalogItems() {
        catalogItems.clear();
        String recommendTitle = context.getResources().getString(R.string.data_center_recommend_item);
        // Placeholder with id "-100" and null parent and children; this is fine because the
        // adapter's position-0 branch never reads its children.
        catalogItems.add(new CatalogItemDataCenter(String.valueOf(-100), recommendTitle, "",
                "", null, null, false, false, "N", ""));
    }

    /**
     * Checks statuscode again before parsing. Any exception is logged and swallowed, so items
     * parsed before the failure stay in the list.
     */
    public void parseCatalogJson(JSONObject jsonObject, List<CatalogItemDataCenter> catalogItemDataCenters) {
        try {
            if (jsonObject.has("statuscode") && jsonObject.getInt("statuscode") == 200) {
                if (jsonObject.has("list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    parseCatalogArray(jsonArray, catalogItemDataCenters, null, "");
                }
            }
        } catch (Exception e) {
            Log.e("catalogdev", "parse datacenter error " + e.toString());
        }
    }

    /**
     * Depth-first: each item is appended to the given list and its subList is parsed into that
     * item's own children, with the item as parent. An entry with an empty typeId is skipped
     * together with its whole subtree.
     */
    private void parseCatalogArray(JSONArray jsonArray, List<CatalogItemDataCenter> catalogItemDataCenters,
                                   CatalogItemDataCenter parent, String parentPath) throws Exception {
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (!StringUtil.isEmpty(item.optString("typeId"))) {
                CatalogItemDataCenter catalogItemDataCenter = new CatalogItemDataCenter(
                        item.optString("typeId"),
                        item.optString("typeName"),
                        item.optString("url"),
                        item.optString("lastUpdateDate"),
                        parent,
                        new ArrayList(15),
                        false,
                        false,
                        item.optString("attr1"),
                        buildTypeIdPath(item, parentPath));

                catalogItemDataCenters.add(catalogItemDataCenter);
                if (item.has("subList")) {
                    parseCatalogArray(item.getJSONArray("subList"), catalogItemDataCenter.getChildren(),
                            catalogItemDataCenter, buildTypeIdPath(item, parentPath));
                }
            }
        }
    }

    /**
     * Joins ancestor ids with commas: a top-level typeId "7" gives "7", and its child "12" gives
     * "7,12".
     */
    private String buildTypeIdPath(JSONObject item, String parentPath) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(parentPath)) {
            stringBuilder.append(parentPath);
            stringBuilder.append(",");
        }
        stringBuilder.append(item.optString("typeId"));
        return stringBuilder.toString();
    }

    @Override
    public void bindData(CatalogItemDataCenter catalogItemDataCenter, String name, String url, int downloadState, boolean needOpen) {

    }

    @Override
    public void onHide() {

    }

    private class CatalogTabAdapter extends IndicatorPagerAdapter {
        @Override
        public int getCount() {
            return catalogItems.size();
        }

        @Override
        public View getViewForTab(int position, View view, ViewGroup container) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) view;
            textView.setText(catalogItems.get(position).getTypeName());
            Rect tabRect = new Rect();
            String text = textView.getText().toString();
            TextPaint tabPaint = textView.getPaint();
            tabPaint.getTextBounds(text, 0, text.length(), tabRect);
            if (position == 0) {
                textView.setPadding(DensityUtil2.dip2px(context, 20.0F), 0, DensityUtil2.dip2px(context, 10.0F), 0);
            } else if (position == catalogItems.size() - 1) {
                textView.setPadding(DensityUtil2.dip2px(context, 10.0F), 0, DensityUtil2.dip2px(context, 20.0F), 0);
            } else {
                textView.setPadding(DensityUtil2.dip2px(context, 10.0F), 0, DensityUtil2.dip2px(context, 10.0F), 0);
            }
            return view;
        }

        @Override
        public View getViewForPage(int position, View view, ViewGroup container) {
            if (position == 0) {
                if (view == null) {
                    if (recommendView == null) {
                        recommendView = new DataCenterRecommendCatalogView(context);
                        recommendView.setNeedRefresh(recommendEnabled);
                        recommendView.setCatalogListener(controller);
                    }
                } else {
                    recommendView = (DataCenterRecommendCatalogView) view;
                }
                return recommendView;
            }

            // A recycled item page is cleared and refilled with this type's children, and this
            // page is passed along with them.
            DataCenterCatalogItemPage itemPage = view == null ? new DataCenterCatalogItemPage(context) : (DataCenterCatalogItemPage) view;
            itemPage.removeAllViews();
            itemPage.setData(catalogItems.get(position).getChildren(), DataCenterCatalogPage.this);
            return itemPage;
        }
    }
}

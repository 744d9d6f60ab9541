/*
 * Shows a bridge page in the inherited detail screen's secondary WebView. It hides the satellite
 * menu and comment area, and the popup menu holds a single product-ask entry. setTitleByType reads
 * title, interfaceUrl and type from the arguments, and setupWebview uses them to fill dataInfo and
 * load the URL. Cookies are turned off in setupWebview and back on in onPause, which also records
 * the stay time. onLoadMore fades the top-bar views according to the scroll position.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.entity.PopuWindowItemEnum;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

import java.util.ArrayList;

/**
 * 描述:桥接页显示
 */
@SuppressLint("ValidFragment")
public class BridgeInterfaceDetailFragment extends DetailFragment implements BaseWebview.ScrollListener {
    private String interfaceUrl;
    private String title;
    private String type;
    private StatisticsManager dataManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs the fragment's activity already available, since the statistics manager is built
        // from its application context.
        dataManager = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
    }

    @Override
    protected void initSatelliteMenu(int deviceID) {
        satelliteMenu.setVisibility(View.GONE);
    }

    @Override
    protected void setTitleByType() {
        Bundle bundle = getArguments();
        // 获得Bundle中的数据
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                titleView.setText(title);
            }
            if (bundle.containsKey("interfaceUrl")) {
                interfaceUrl = bundle.getString("interfaceUrl");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }
    }

    @Override
    protected void initWebView(BaseWebview.ScrollListener scrollListener) {
        if (secondaryWebView != null) {
            secondaryWebView.setVisibility(View.VISIBLE);
            setupWebview(secondaryWebView);
        }
    }

    /**
     * Runs on first init and again on each scroll update while online. stopLoading before loadUrl
     * cancels a load still in progress, so repeated calls restart the page.
     */
    private void setupWebview(BaseWebview webview) {
        WebSettings webSetting = webview.getSettings();
        webview.setScrollListener(this);
        webview.setActivity(activity);
        webview.setCurrentUrl(interfaceUrl);
        webSetting.setAllowContentAccess(false);
        if (!StringUtil.isEmpty(interfaceUrl)) {
            dataInfo.setDocPath(interfaceUrl);
            webview.stopLoading();
            webview.loadUrl(interfaceUrl);
        }
        if (!StringUtil.isEmpty(title)) {
            dataInfo.setDocTitle(title);
        }
        if (!StringUtil.isEmpty(type)) {
            // The type argument must be numeric; otherwise parseInt throws NumberFormatException.
            dataInfo.setType(Integer.parseInt(type));
        }
        webview.attachProgressBar(loadingLayout);
        addJsInterfaces(webview);
        // Turns cookies off for the whole app's CookieManager while this page is shown; onPause
        // turns them back on.
        CookieManager.getInstance().setAcceptCookie(false);
        commentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void buildPopupItems() {
        itemList = new ArrayList<>(15);
        itemList.add(buildPopupItem(getResources().getString(R.string.common_nomarl_choose11), PopuWindowItemEnum.PRODUCT_BUY_ASK));
    }

    @Override
    protected void setCommentLayoutVisible(boolean isVisible) {
        // 结算菜单条不显示
        if (satelliteMenu != null){
            satelliteMenu.setVisibility(View.GONE);
        }
        commentLayout.setVisibility(View.GONE);
        commentController.hideCommentViews();
        priceLayout.setVisibility(View.VISIBLE);
        // Fade distance is 50 dp in pixels; for example, at density 2 it is 96 + 4 = 100 px.
        topBarHeight = DensityUtil2.dpToPx(context, 48.0F) + DensityUtil2.dpToPx(context, 2.0F);
    }

    @Override
    protected void onLoadMore() {
        // Only scroll positions from 0 to topBarHeight change the fade; outside that range the
        // last values stay.
        if ((scrollY < 0) || (scrollY > topBarHeight)) {
            return;
        }
        // Float division gives a fraction in 0..1; for example, scrollY 50 of 100 gives 0.5, so
        // the background views are at 0.5 and the title is at 0.5.
        float alpha = new Float(scrollY) / new Float(topBarHeight);
        topBarImageBg.setAlpha(1 - alpha);
        detailTopBarBg.setAlpha(1 - alpha);
        topBarIvGrey.setAlpha(alpha);
        titleView.setAlpha(alpha);
        // 不在0.2到0.8之间时才刷新
        if ((alpha < 0.2F) || (alpha > 0.8F)) {
            topBarBack.setAlpha(alpha);
        }
        ivOrderBg.setAlpha(1 - alpha);
        ivOrder.setAlpha(1 - alpha);
        // Past 0.8 the order icon turns black and becomes more opaque with scrolling; below 0.2 it
        // is white and fades with 1 - alpha. In between it just follows 1 - alpha.
        if (alpha > 0.8F) {
            ivOrder.setImageResource(R.drawable.detail_order_black);
            ivOrder.setAlpha(alpha);
        }
        if (alpha < 0.2F) {
            ivOrder.setImageResource(R.drawable.detail_order_white);
            ivOrder.setAlpha(1 - alpha);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records action 12000 with the time spent on the page.
        dataManager.recordActionWithDetail("", "",
                12000, 0, stayTime, 0);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears inherited references before the parent teardown runs.
        this.commonDataDao = null;
        this.activityHelper = null;
        super.onDestroy();
    }

    @Override
    public void onScrollUpdate() {
        super.onScrollUpdate();
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            // Reloads the page and reapplies the hidden-menu layout only when a network connection
            // exists.
            setupWebview(secondaryWebView);
            setCommentLayoutVisible(true);
        }
    }
}

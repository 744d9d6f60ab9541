/*
 * Shows a paged, pull-to-refresh list of dealers that match search filters passed in the fragment
 * arguments, and opens a detail popup when a dealer row is tapped. initData and initListener use
 * the views, popup and adapter bound in initView. initData reads the filters and sends the first
 * request. requestDealers builds a JSON request from those filters and currentPage, and onSuccess2
 * or onError2 then update dealerList, the empty views and the refresh indicators. currentPage is
 * the shared paging state: refresh and the login callback reset it to 1, and load-more increments
 * it.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.dealer.adapters.DealerEnglishListAdapter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEnglishListFragment extends BaseSwipeBackFragment implements View.OnClickListener, ResponseCallback,
    DealerEnglishListAdapter.OnDealerClickListener, OnLoadmoreListener, OnRefreshListener {
    /**
     * Created in onAttach so it exists before any response arrives; onSuccess2 uses it to turn the
     * response JSON into DealerInfo objects.
     */
    private SearchDealerCore dealerCore;

    private Activity activity;

    /**
     * The one list handed to the adapter; page 1 clears it before adding, and later pages append
     * to it. The 15 is only the initial capacity.
     */
    private List<DealerInfo> dealerList = new ArrayList<>(15);

    private SmartRefreshLayout refreshLayout;

    private RelativeLayout searchNothingLayout;

    private RelativeLayout noDataLayout;

    private RecyclerView recyclerView;

    private DealerEnglishListAdapter adapter;

    /**
     * One-based page number sent as "currentPage". onSuccess2 compares it with 1 to decide between
     * replacing and appending, so it must be set before requestDealers is called.
     */
    private int currentPage = 1;

    private DetailPopup detailPopup;

    protected TextView noMoreCommentView;

    private FrameLayout popLayout;

    private LayoutInflater layoutInflater;

    protected View.OnClickListener loginClickListener;

    /**
     * Static, so its value is shared by every instance. It is overwritten from each successful
     * response, and when true on page 1 it turns load-more off.
     */
    public static boolean showNoAuthTip = true;

    private RelativeLayout popContentLayout;

    private View rootView;

    private String docName;

    private String countryCode;

    private String partner;

    private String partnerSource;

    private String partnerType;

    private String product;

    private int from;

    private CommonTopBar topBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        dealerCore = new SearchDealerCore(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // Inflated without a parent and wrapped for swipe-back; rootView is kept so initView can
        // look up child views on it.
        this.rootView = inflater.inflate(R.layout.fragment_deal_search_english_list, null);
        return wrapWithSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.search_dealer_topbar);
        popLayout = rootView.findViewById(R.id.pop_layout);
        recyclerView = rootView.findViewById(R.id.dynamic_list);
        noMoreCommentView = rootView.findViewById(R.id.tv_no_more_comment);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        noDataLayout = rootView.findViewById(R.id.no_data_layout);
        searchNothingLayout = rootView.findViewById(R.id.search_nothing);

        // Given to the adapter. After the privacy popup reports a login, the list is reloaded from
        // page 1, so requestDealers picks its endpoint from the new login state.
        loginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPopupHelper.getInstance().showPrivacyPopup(activity, new LoginCallback2() {
                    @Override
                    public void loginCallback(int callbackId, Object object) {
                        currentPage = 1;
                        requestDealers();
                    }
                }, 0);
            }
        };

        detailPopup = new DetailPopup(activity, popLayout);
        popContentLayout = detailPopup.getRlContent();

        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setBackgroundResource(R.color.line);
        // Header and footer heights are given in dp and converted to pixels for this device.
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(activity, 15.0f));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(activity, 12.0f));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is built with the same dealerList instance, and setDealers is called again
        // after each change.
        adapter = new DealerEnglishListAdapter(activity, dealerList);
        adapter.setLoginListener(loginClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        initTopBar();
        detailPopup.setDismissOnClick(true);
        // Without arguments no filters are read and no request is sent, so the list stays empty.
        if (getArguments() != null) {
            docName = getArguments().getString("docName");
            countryCode = getArguments().getString("countryCode");
            partner = getArguments().getString("partner");
            partnerSource = getArguments().getString("partnerSource");
            partnerType = getArguments().getString("partnerType");
            product = getArguments().getString("product");
            from = getArguments().getInt("from");
            requestDealers();
        }
    }

    /**
     * 初始化topBar
     */
    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The cast assumes the host activity is MainActivityHome; its current menu title becomes
        // the back-button text.
        int menuTitle = ((MainActivityHome)getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.dealer_sale);

    }

    /**
     * noDataLayout is made visible in both branches and nothing here hides it again. A network
     * error hides the search-nothing layout and lets the activity update noDataLayout; any other
     * case shows the search-nothing layout.
     */
    public void showEmptyView(boolean netWorkError) {
        noDataLayout.setVisibility(View.VISIBLE);
        if (netWorkError) {
            searchNothingLayout.setVisibility(View.GONE);
            ((MainActivityHome)activity).updateView(noDataLayout, 0, netWorkError);
        } else {
            searchNothingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(topBarBackListener);
        adapter.stOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    /**
     * Both finish calls are made because either the refresh or the load-more indicator may be
     * running. The null check covers a call before initView has bound the layout.
     */
    public void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    private View.OnClickListener topBarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getSupportActivity().goBack();
        }
    };

    @Override
    public void onSuccess2(JSONObject json, int flag) {
        // A response without the "showNoAuthTip" field shows no tip.
        showNoAuthTip = json.optBoolean("showNoAuthTip");
        // Parsing goes through dealerCore; an empty result still reaches the page-1 branch below
        // and clears the list.
        List<DealerInfo> newDealerList = dealerCore.paseJsonDealers(json);
        if (1 == currentPage) {
            // An empty first page shows the "nothing found" view, but the old entries are still
            // cleared and the adapter refreshed.
            if (ListUtils.isEmpty(newDealerList)) {
                showEmptyView(false);
            }
            dealerList.clear();
            if (showNoAuthTip) {
                // With the tip on and exactly 5 dealers returned, a blank DealerInfo is added: 5
                // parsed results become 6 entries, the last one empty. Load-more is off in this
                // case, so only page 1 is shown.
                if (!ListUtils.isEmpty(newDealerList) && 5 == newDealerList.size()) {
                    newDealerList.add(new DealerInfo());
                }
                refreshLayout.setEnableLoadmore(false);
            } else {
                refreshLayout.setEnableLoadmore(true);
            }
        }
        // On later pages this appends to what is already listed; for example, page 2 with 10
        // results after a full page 1 gives 20 entries.
        dealerList.addAll(newDealerList);
        adapter.setDealers(dealerList);
        finishRefreshing();
    }

    @Override
    public void onError2(Throwable throwable, int flag) {
        // A "403" message shows a toast and uses the network-error empty view, but only if nothing
        // is loaded yet. Other errors pick the empty view by connectivity, again only when the
        // adapter has no items.
        if ("403".equalsIgnoreCase(throwable.getMessage())) {
            ToastUtil.showToast(activity, activity.getString(R.string.error_403), true);
            if (dealerList.size() == 0) {
                showEmptyView(true);
            }
        } else {
            if (adapter != null && adapter.getItemCount() == 0) {
                if (NetworkUtils2.isNetworkConnected(activity)) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        }
        // Runs on every error path so a pull or load-more spinner never stays open.
        finishRefreshing();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the response lands in the append branch of
        // onSuccess2.
        currentPage++;
        requestDealers();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes onSuccess2 clear the list and set load-more again.
        currentPage = 1;
        requestDealers();
    }

    /**
     * 请求查询经销商列表
     */
    private void requestDealers() {
        // The endpoint depends on whether the user is logged in; this fragment is the
        // ResponseCallback for the answer.
        NetworkRequest request = new NetworkRequest(ViewUtil.isNotLoggedIn()
                ? "partnerInfo/findPartnerList4En" : "partnerInfo/findPartnerList4EnLogin", this, activity, 2, true);
        // Stored in the inherited requestTask field and passed to the host activity through
        // handleCallback before it is sent.
        super.requestTask = request;
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject json = new JSONObject();
        try {
            json.put("language", SCTApplication.getLanguageIndex()); // 语言
            // Page size is sent as the string "10", while currentPage is sent as a number.
            json.put("pageSize", "10"); // 每页显示条数
            json.put("currentPage", currentPage); // 当前页
            json.put("name", partner); // 经销商 --合作伙伴名称
            json.put("docName", docName); // 查询的文档名
            // Location and address fields are always sent empty; the search depends on the filters
            // from the arguments.
            json.put("latitude", ""); // x坐标
            json.put("longitude", ""); // y坐标
            json.put("type",0); // 查询类型
            json.put("country", countryCode); // 国家-国家码
            json.put("city", ""); // 城市-市区
            json.put("address", ""); // 城市-详细地址
            json.put("partnerSource", partnerSource); // partner Source
            json.put("partnerType", partnerType); // 经销商类型合作伙伴类型
            json.put("productCategoryNo", product); // 经销商销售的产品Code码 productCategoryNo
            json.put("account", SCTApplication.getLoginUserId()); // 用户账号
        } catch (JSONException e) {
            LogUtil2.logInfo("getBaseData" + e.toString());
        }
        // The whole JSON object goes as one string under the "requestParamaters" key.
        params.put("requestParamaters", json.toString());
        ((MainActivityHome)activity).handleCallback(super.requestTask);
        super.requestTask.sendRequest(params);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDealerClick(DealerInfo dealerInfo) {
        // A null dealer is ignored and no popup opens.
        if (dealerInfo != null) {
            fillDetailLayout(popContentLayout, dealerInfo);
        }
    }

    /**
     * 填充详情
     *
     * @param detailLayout
     *            RelativeLayout
     * @param info
     *            DealerInfo
     */
    private void fillDetailLayout(RelativeLayout detailLayout, DealerInfo info) {
        // A new detail view is inflated for each tap and replaces the previous one further below.
        View detailView = layoutInflater.inflate(R.layout.view_search_dealer_english_info, null);
        RelativeLayout ll_tel = detailView.findViewById(R.id.rl_tel);
        TextView tex_adress = detailView.findViewById(R.id.tex_adress);
        TextView tex_websit = detailView.findViewById(R.id.tex_websit);
        String name = info.gtName();
        String adress = info.gtAdress();
        String tel = info.gtTelPhone();

        detailPopup.getDrawerView().getDetailIv().setVisibility(View.GONE);
        detailPopup.getDetailTv().setTextSize(16);
        detailPopup.getDetailTv()
            .setTextColor(activity.getResources().getColor(R.color.top_gray));
        // 标题
        if (StringUtil.isEmpty(name) || "null".equals(name)) {
            detailPopup.setDetailText("");
        } else {
            detailPopup.setDetailText(name);
        }
        // 地址
        if (StringUtil.isEmpty(adress) || "null".equals(adress)) {
            tex_adress.setText("");
        } else {
            tex_adress.setText(adress);
        }

        fillContactInfo(detailView, info);

        if (StringUtil.isEmpty(info.gtWebSite()) || "null".equals(info.gtWebSite())) {
            tex_websit.setText("");
        } else {
            tex_websit.setText(info.gtWebSite());
        }
        setWebsiteLink(tex_websit, info);
        ll_tel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tel is captured when the popup is filled. An empty or null number shows a toast;
                // otherwise ACTION_DIAL opens the dialer with the number filled in but does not
                // place the call, and offline mode is set.
                if (tel == null || "".equals(tel)) {
                    ToastUtil.showToast(activity, R.string.haveno_phone, true);
                } else {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                    ((MainActivityHome)activity).startActivity(phoneIntent);
                    SCTApplication.setOfflineMode(true);
                }
            }
        });

        // Clearing first keeps exactly one dealer's details in the popup.
        detailLayout.removeAllViews();
        detailLayout.addView(detailView);
        detailPopup.show();
    }

    /**
     * 填充电话等联系信息
     *
     * @param detailView
     *            View
     * @param info
     *            DealerInfo
     */
    private void fillContactInfo(View detailView, DealerInfo info) {
        TextView tex_phone = detailView.findViewById(R.id.tex_phone);
        TextView btn_tel = detailView.findViewById(R.id.btn_tel);
        TextView tex_email = detailView.findViewById(R.id.tex_email);
        TextView tex_partner_type = detailView.findViewById(R.id.tex_partner_type);
        TextView tex_product = detailView.findViewById(R.id.tex_product);
        TextView tex_regionalCertification = detailView.findViewById(R.id.tex_regionalCertification);

        // The number is shown in two places, the phone text and the dial button text, and both are
        // cleared together.
        if (StringUtil.isEmpty(info.gtTelPhone()) || "null".equals(info.gtTelPhone())) {
            tex_phone.setText("");
            btn_tel.setText("");
        } else {
            tex_phone.setText(info.gtTelPhone());
            btn_tel.setText(info.gtTelPhone());
        }
        if (StringUtil.isEmpty(info.gtEmail()) || "null".equals(info.gtEmail())) {
            tex_email.setText("");
        } else {
            tex_email.setText(info.gtEmail());
        }
        // The certification program name is shown in the partner-type field.
        if (StringUtil.isEmpty(info.gtCertificationProgramName()) || "null".equals(info.gtCertificationProgramName())) {
            tex_partner_type.setText("");
        } else {
            tex_partner_type.setText(info.gtCertificationProgramName());
        }
        if (StringUtil.isEmpty(info.gtLicensedProducts()) || "null".equals(info.gtLicensedProducts())) {
            tex_product.setText("");
        } else {
            tex_product.setText(info.gtLicensedProducts());
        }
        if (StringUtil.isEmpty(info.gtRegionalCertification()) || "null".equals(info.gtRegionalCertification())) {
            tex_regionalCertification.setText("");
        } else {
            tex_regionalCertification.setText(info.gtRegionalCertification());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open popup first and only leaves the fragment when none is showing;
        // returning true marks the back press as handled in both cases.
        if (detailPopup.isShowing()) {
            detailPopup.dismiss();
        } else {
            exitFragment();
        }
        return true;
    }

    private void setWebsiteLink(TextView tex_websit, DealerInfo dealerInfo) {
        // A website that passes checkUrlOK gets link color and underline, and a tap opens it
        // through returnUrlOK; a failure to parse or launch shows a "not supported" toast.
        // Otherwise gray text, no underline and no click listener are set.
        if (Utils.checkUrlOK(dealerInfo.gtWebSite())) {
            tex_websit.setTextColor(activity.getResources().getColor(R.color.website_font_color));
            tex_websit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tex_websit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Uri uri = Uri.parse(Utils.returnUrlOK(dealerInfo.gtWebSite()));
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        ((MainActivityHome)activity).startActivity(it);
                        SCTApplication.setOfflineMode(true);
                    } catch (Exception e) {
                        ToastUtil.showToast(activity, activity.getResources().getString(R.string.not_supported_website));
                    }
                }
            });
        } else {
            tex_websit.setTextColor(activity.getResources().getColor(R.color.home_menu_text_unselect));
            // Setting the paint flags to 0 removes the underline along with any other paint flags.
            tex_websit.getPaint().setFlags(0);
            tex_websit.setOnClickListener(null);
        }
    }
}

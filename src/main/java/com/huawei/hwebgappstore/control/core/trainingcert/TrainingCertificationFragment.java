/*
 * Shows the training and certification screen: a list of certification categories fetched from the
 * server, where each category expands to a two-column grid of entries, plus an optional view-all
 * link. onCreateView inflates rootView, and initView looks up the views in it; initData and
 * initListener both depend on those views. initData builds the adapter over the shared certList
 * and then sends the request. onSuccess2 parses the reply into certList and expands every group,
 * while onError2 or a null reply shows a tap-to-retry error layer. A tapped grid entry or the
 * view-all link both lead to onItemClick.
 */
package com.huawei.hwebgappstore.control.core.trainingcert;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.forum.ForumListNewFragment;
import com.huawei.hwebgappstore.control.core.forum.view.AnimatedExpandableListView;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.trainingcert.adapter.TrainingCertChildGridAdapter;
import com.huawei.hwebgappstore.control.core.trainingcert.adapter.TrainingCertExpandableAdapter;
import com.huawei.hwebgappstore.control.core.trainingcert.bean.TrainingCertifictaionBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训认证页面
 *
 */
public class TrainingCertificationFragment extends BaseSwipeBackFragment
        implements ResponseCallback, TrainingCertChildGridAdapter.OnCertItemClickListener {

    /**
     * Unwrapped layout from onCreateView; initView searches this view, not the swipe-back wrapper
     * returned to the framework.
     */
    private View rootView;

    private CommonTopBar topBar;

    private AnimatedExpandableListView listView;

    /**
     * The same list instance the adapter reads. onSuccess2 fills it in place and never replaces
     * it, so notifyDataSetChanged alone makes the new groups appear.
     */
    private List<TrainingCertifictaionBean> certList;

    private TrainingCertExpandableAdapter adapter;

    private FrameLayout networkErrorLayout;

    private TextView viewAllText;

    /**
     * Taken from the reply's viewALL field. optString turns a missing key into an empty string,
     * and the view-all text is made visible only when the value is non-empty.
     */
    private String viewAllUrl;

    private RelativeLayout contentLayout;

    private MyLoadingView loadingView;

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.training_certification_topbar);
        contentLayout = rootView.findViewById(R.id.training_cert_rl);
        listView = rootView.findViewById(R.id.training_certification_listview);
        viewAllText = rootView.findViewById(R.id.training_view_all);
        networkErrorLayout = rootView.findViewById(R.id.layout_network_bad);
        loadingView = rootView.findViewById(R.id.training_certification_loading_layout);
    }

    @Override
    public void initData() {
        trackPageView();

        topBar.setTopBarLineVisible(false);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The host activity must be MainActivityHome, or this cast throws; its menu title becomes
        // the back text beside the arrow.
        int titleRes = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(titleRes);
        topBar.setCenterTextView(R.string.common_nomarl_choose45);
        // The adapter is built before the request is sent, so onSuccess2 always has a list and an
        // adapter to fill.
        setupAdapter();
        requestCertList();
    }

    private void setupAdapter() {
        certList = new ArrayList<>(15);
        adapter = new TrainingCertExpandableAdapter(getActivity(), certList);
        // The fragment receives grid-item clicks itself; the adapter passes this listener to every
        // child grid adapter it creates.
        adapter.setChildClickListener(this);
        listView.setAdapter(adapter);

        // 去掉group的箭头
        listView.setGroupIndicator(null);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });

        // 点击group 展开子项 或 收起子项
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.animateCollapseGroup(groupPosition);
                } else {
                    listView.animateExpandGroup(groupPosition);
                }
                return true;
            }
        });

        // 点击查看全部
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bean built only for this click reuses onItemClick, so the view-all link opens
                // the same fragment type as a grid entry, titled with the localized view-all
                // string.
                TrainingCertifictaionBean bean = new TrainingCertifictaionBean();
                bean.setCategoryName(getString(R.string.view_all));
                bean.setUrl(viewAllUrl);
                onItemClick(bean);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent and then wrapped for swipe-back; the wrapper is
        // what the framework attaches.
        rootView = inflater.inflate(R.layout.fragment_training_certification_view, null);
        return wrapWithSwipeBack(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 展开所有group项
        expandAllGroups();
    }

    private void expandAllGroups() {
        // listView and adapter are null until initView and setupAdapter have run, so the loop is
        // skipped then. Before any data arrives, groupCount is 0 and nothing is expanded.
        if (listView != null && adapter != null) {
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestCertList() {
        try {
            // The spinner replaces the content before sending. showLoading(false) runs only in
            // onSuccess2 and onError2, so a JSONException below leaves the spinner showing.
            showLoading(true);
            Map<String, String> requestMap = new HashMap<>(15);
            requestTask = new NetworkRequest("public/findCertifyingList", this,
                    getActivity(), 10086);
            requestTask.setLoadingEnabled(false);
            // All parameters go as one JSON string under the requestParamaters key; the language
            // index is converted to a string first.
            JSONObject json = new JSONObject();
            json.put("language", SCTApplication.getLanguageIndex() + "");
            json.put("functionID", "1003");
            json.put("appType", "0");
            json.put("interfaceVersion", "3.0.0.001");
            requestMap.put("requestParamaters", json.toString());
            requestTask.sendRequest(requestMap);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int requestId) {
        // Loading is hidden before the null check, so a null reply goes straight from the spinner
        // to the error layer.
        showLoading(false);
        if (response != null) {
            viewAllUrl = response.optString("viewALL");
            if (!TextUtils.isEmpty(viewAllUrl)) {
                viewAllText.setVisibility(View.VISIBLE);
            }
            // Groups are appended to the shared list. If parsing fails partway, the groups read
            // before the failure are still added.
            certList.addAll(parseCertList(response));
            adapter.notifyDataSetChanged();

            // Expansion comes after notifyDataSetChanged, so getGroupCount already counts the new
            // groups.
            expandAllGroups();
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onError2(Throwable error, int id) {
        showLoading(false);
        showNetworkError();
    }

    /**
     * 解析证书展示列表数据
     */
    private List<TrainingCertifictaionBean> parseCertList(JSONObject response) {
        Log.e("MIRO", response.toString());
        TrainingCertifictaionBean lv0 = null;
        TrainingCertifictaionBean lv1 = null;
        // Each element of list becomes a group bean, and its childList, when present, becomes that
        // group's children. Example: a list holding A with children B and C, followed by D with no
        // childList, gives group A with children B and C, then group D with no children. A group
        // whose children fail to parse is dropped, and a reply with no list key gives an empty
        // result.
        List<TrainingCertifictaionBean> certList = new ArrayList<>(15);
        try {
            if (response.has("list")) {
                JSONArray list = response.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject lv0Object = list.getJSONObject(i);
                    lv0 = new TrainingCertifictaionBean();
                    fillBean(lv0, lv0Object);

                    if (lv0Object.has("childList")) {
                        JSONArray lv1Array = lv0Object.getJSONArray("childList");
                        List<TrainingCertifictaionBean> lv1List = new ArrayList<>(15);
                        for (int j = 0; j < lv1Array.length(); j++) {
                            JSONObject lv1Object = lv1Array.getJSONObject(j);
                            lv1 = new TrainingCertifictaionBean();
                            fillBean(lv1, lv1Object);
                            lv1List.add(lv1);
                        }
                        lv0.setChild(lv1List);
                    }
                    certList.add(lv0);
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }

        return certList;
    }

    /**
     * 填充bean数据
     */
    private void fillBean(TrainingCertifictaionBean bean, JSONObject object) {
        // optString turns a missing title or webUrl into an empty string instead of null.
        bean.setCategoryName(object.optString("title"));
        bean.setUrl(object.optString("webUrl"));
    }

    /**
     * 无网络时，显示无网络图片
     */
    private void showNetworkError() {
        // Content and spinner are both hidden, so only the error layer is shown.
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        networkErrorLayout.setVisibility(View.VISIBLE);
        // Language index 0 selects one image; any other index selects the _en variant.
        if (SCTApplication.getLanguageIndex() == 0) {
            networkErrorLayout.setBackgroundResource(R.drawable.default_no_network_pressed);
        } else {
            networkErrorLayout.setBackgroundResource(R.drawable.default_no_network_en_pressed);
        }
        // Tapping the error layer hides it and sends the request again, and requestCertList brings
        // back the spinner.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorLayout.setVisibility(View.GONE);
                requestCertList();
            }
        });
    }

    /**
     * 显示或隐藏加载页面
     *
     * @param show 是否显示加载页面
     */
    private void showLoading(boolean show) {
        // Content and spinner are always switched as a pair, so after each call exactly one of
        // them is visible. The error layer is handled separately in showNetworkError.
        if (!show) {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 页面上报
     */
    private void trackPageView() {
        // Called from initData, so one page-view event is sent each time the screen's data is set
        // up.
        StatisticsManager.getInstance(application).report(
                1,
                "", 76, 0, "", "", "", "", 1, 0);
    }

    @Override
    public void onItemClick(TrainingCertifictaionBean bean) {
        ForumListNewFragment fragment = new ForumListNewFragment(bean.getCategoryName(), bean.getUrl(),
                false);
        ((MainActivityHome) getFragmentActivity()).addFragment(fragment, "SupportWebViewFragment");
    }

}

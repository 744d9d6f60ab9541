/*
 * Shows the fulfilment status of one contract's cargo batch, with each entry's responsible person,
 * in an expandable list. initView reads the fragment arguments and initData sends the status
 * request, which uses the contract and batch numbers read there, so initView has to run first. A
 * successful response is parsed into performanceStatusList. One person lookup is then fired per
 * distinct account. When the last lookup succeeds, names and mobile numbers are merged into the
 * entries and the adapter is bound. Shared fields carry state across these asynchronous callbacks:
 * personInfoMap, loadedCount and performanceStatusList.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PersonInfo;
import com.huawei.hwebgappstore.control.core.ordervisibility.adapter.CargoBatchAdapter;
import com.huawei.hwebgappstore.model.core.order.DateChecker;
import com.huawei.hwebgappstore.model.core.order.UserInfoFetcher;
import com.huawei.hwebgappstore.model.entity.PerformanceStatusInfo;
import com.huawei.hwebgappstore.util.CollectionUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFulfillmentFragment extends BaseSwipeBackFragment {
    private Context activityContext;
    private CommonTopBar topBar;
    private View rootView;
    private RelativeLayout contentLayout;
    private ExpandableListView expandableListView;
    private CargoBatchAdapter adapter;
    private ImageView backgroundImage;
    private String customerCode;
    private String country;
    private String commerceShipContFlag;
    private List<PerformanceStatusInfo> performanceStatusList;
    private MyLoadingView loadingView;
    /**
     * Contract and batch numbers default to empty strings, so the request and the title still get
     * a value when the arguments lack them.
     */
    private String contractNo = "";
    private String batchNo = "";
    /**
     * Counts person lookups that parsed successfully. The list is bound only when this reaches the
     * number of distinct accounts in personInfoMap.
     */
    private int loadedCount = 0;
    /**
     * Keyed by account. A key holds null until its lookup returns, so the key set doubles as the
     * deduplicated set of accounts to fetch.
     */
    private Map<String, PersonInfo> personInfoMap = new HashMap<>(15);

    @Override
    public void onAttach(Activity activity) {//得到当前上下文的Activity
        super.onAttach(activity);
        // Kept as a Context for resources and toasts, and cast to MainActivityHome wherever
        // toggleView is needed.
        activityContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {//实例化Fragment，仅创建View
        // Inflated without a parent. The base class's initContentView wraps and returns the view
        // that is actually shown.
        rootView = inflater.inflate(R.layout.order_fulfil_fragment, null);
        return initContentView(rootView);
    }

    @Override
    public void initView() {//初始化View，数据初始化
        topBar = (CommonTopBar) rootView.findViewById(R.id.order_fulfil_topbar);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.order_fulfil_rl);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.order_fulfil_lv);
        backgroundImage = (ImageView) rootView.findViewById(R.id.default_bg);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.order_detail_fragment_loading_layout);
        readBundle();
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The title is formatted with batchNo, so readBundle must run before this line.
        topBar.setCenterTextView(activityContext.getString(R.string.cargo_batch_title, batchNo));
    }

    private void readBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each field is overwritten only when its key is present, leaving the defaults
            // declared above in place otherwise.
            if (bundle.containsKey("hwContractNo")) {
                contractNo = bundle.getString("hwContractNo");
            }
            if (bundle.containsKey("batchNo")) {
                batchNo = bundle.getString("batchNo");
            }
            if (bundle.containsKey("country")) {
                country = bundle.getString("country");
            }
            if (bundle.containsKey("customercode")) {
                customerCode = bundle.getString("customercode");
            }
            if (bundle.containsKey("commerceShipContFlag")) {
                commerceShipContFlag = bundle.getString("commerceShipContFlag");
            }
        }
    }

    @Override
    public void initData() {
        loadVisibilityData();
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });

        /*
         * 手风琴效果，展开一个分组，其他组自动折叠。
         */
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Walks indices from 0 to the list's current item count and collapses each one
                // except the group just expanded, so at most one group stays open.
                for (int i = 0; i < expandableListView.getCount(); i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the group whose position equals the entry
                // count neither expands nor collapses. Every other group gets the default toggle.
                if (groupPosition == performanceStatusList.size()) {
                    return true;
                }
                return false;
            }
        });

        // 再次请求
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry runs only while a network is connected. Otherwise the tap is ignored and
                // the background image stays visible.
                if (NetworkUtils2.isNetworkConnected(activityContext)) {
                    backgroundImage.setVisibility(View.GONE);
                    loadVisibilityData();
                }
            }
        });
    }

    private void loadVisibilityData() {
        // Hides the content and shows the loading view. Loading stays visible until a failure path
        // or a person lookup ends it.
        setLoading(true);

        CallbackRequest callbackRequest = new CallbackRequest(getFragmentActivity()) {
            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> servicesParams = RequestUtils.buildServiceParams("lepusContractService",
                        "findDispatchPerformanceStatus",
                        SCTApplication.getLanguageIndex() == 1 ? "en" : "zh");

                Map<String, String> formParams = new HashMap<>(15);
                formParams.put("hwContractNo", contractNo);
                formParams.put("batchNo", batchNo);
                Map<String, String> map = RequestUtils.buildRequest(servicesParams, formParams);
                // Only the "msg" entry built by RequestUtils is forwarded, added on top of the
                // parameters from the base request.
                String msg = map.get("msg");
                Map<String, Object> params = super.buildParams();
                params.put("msg", msg);
                return params;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };

        callbackRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(String msg) {
                // "NetworkUnAvailable" adds a network-error toast and passes true to toggleView.
                // Any other failure passes false. Both paths hide the loading view.
                if ("NetworkUnAvailable".equals(msg)) {
                    ToastUtil.showToast(activityContext, R.string.networe_error);
                    ((MainActivityHome) activityContext).toggleView(backgroundImage,
                            0, true);
                } else {
                    ((MainActivityHome) activityContext).toggleView(backgroundImage,
                            0, false);
                }
                setLoading(false);
            }
        });
        callbackRequest.setRequestMode(547);
        // No dialog is passed, so the in-layout loading view shown by setLoading(true) is the
        // indicator here.
        callbackRequest.setLoadingDialog(null);
        callbackRequest.execute();
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 解析返回的结果
     */
    private void handleResponse(String results) {
        try {
            JSONObject jsonObject = new JSONObject(results);
            // When DateChecker.isFailure returns true, the "result.resultMsg" array is parsed into
            // the status list. The loading view is left visible on this branch, since
            // requestPersonDetails decides when it ends.
            if (DateChecker.isFailure(jsonObject)) {
                JSONObject result = jsonObject.getJSONObject("result");
                JSONArray jsonArray = result.getJSONArray("resultMsg");
                String resultMsg = jsonArray.toString();
                performanceStatusList = JsonUtils.parseList(resultMsg, PerformanceStatusInfo.class);
                // 获取细节的人员信息
                requestPersonDetails(performanceStatusList);
                ((MainActivityHome) activityContext).toggleView(backgroundImage,
                        performanceStatusList.size(), false);
            } else {
                // On the other branch no list is parsed, and toggleView is given a count of 0.
                setLoading(false);
                ((MainActivityHome) activityContext).toggleView(backgroundImage,
                        0, false);
            }
        } catch (Exception e) {
            // Parse errors are only logged. The loading view and background image keep their
            // current state.
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 请求人员信息
     */
    private void requestPersonDetails(List<PerformanceStatusInfo> performanceStatusList) {
        if (performanceStatusList != null && !performanceStatusList.isEmpty()) {
            for (PerformanceStatusInfo performance : performanceStatusList) {
                String empNo = performance.getW3Account();
                // Duplicate accounts collapse into one key. For entries with accounts A, A and B
                // the map gets two keys, so two lookups are sent.
                personInfoMap.put(empNo, null);
            }

            for (String empNo : personInfoMap.keySet()) {
                fetchPersonInfo(empNo);
            }

            if (CollectionUtils.isEmpty(personInfoMap)) {
                setLoading(false);
            }
        } else {
            // An empty or null status list has no people to fetch, so loading ends at once and
            // nothing is bound.
            setLoading(false);
        }

    }

    /**
     * 获取人员信息
     */
    private void fetchPersonInfo(final String empNo) {
        // Same language rule as the status request: index 1 gives "en", otherwise "zh".
        String lang = SCTApplication.getLanguageIndex() == 1 ? "en" : "zh";
        Map<String, String> serviceParams = new HashMap<>(15);
        serviceParams.put("empNo", empNo);
        serviceParams.put("lang", lang);
        serviceParams.put("full", "1");
        UserInfoFetcher.fetchUserInfo(activityContext, serviceParams, 0, new ResponseCallback() {
            @SuppressLint("ShowToast")
            @Override
            public void onSuccess(String results) {
                if (results != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        JSONObject result = jsonObject.getJSONObject("result");
                        PersonInfo personInfoTemp = JsonUtils.parseWithFastjson(result.toString(),
                                PersonInfo.class);
                        // The count rises only after the result parses. A JSONException, a null
                        // result or a failure leaves it short, so the list is never bound for that
                        // load.
                        loadedCount++;
                        personInfoMap.put(empNo, personInfoTemp);
                        // With two distinct accounts, the first success makes loadedCount 1 of 2
                        // and nothing is bound. The second makes it 2 of 2, which triggers the
                        // merge and the bind.
                        if (loadedCount == personInfoMap.size()) {
                            // 数据加载完成之后，绑定并展示数据
                            mergePersonInfo();
                            bindAdapter(performanceStatusList);
                        }
                    } catch (JSONException e) {
                        LogUtil2.logError(e.getMessage());
                    }
                } else {
                    ToastUtil.showToast(activityContext, R.string.networe_error);
                }
                // Loading is hidden after every response, including ones that don't complete the
                // set.
                setLoading(false);
            }

            @Override
            public void onFailure(String msg) {
                if ("NetworkUnAvailable".equals(msg)) {
                    ToastUtil.showToast(activityContext, R.string.networe_error);
                }
                setLoading(false);
            }
        }, false);
    }

    /**
     * 数据合并
     */
    private void mergePersonInfo() {
        for (PerformanceStatusInfo performance : performanceStatusList) {
            String w3Account = performance.getW3Account();
            PersonInfo personInfo = personInfoMap.get(w3Account);
            if (personInfo != null) {
                // Entries whose account has no stored PersonInfo, meaning it is still null, keep
                // their own name and mobile values.
                performance.setW3Fullname(personInfo.getFullName());
                // 当PersonMobileCode有多个时，获取第一个值
                String personMobileCode = personInfo.getPersonMobileCode();
                if (!TextUtils.isEmpty(personMobileCode)) {
                    // Only the first number is kept. "/" is checked before "(", so "123/456" and
                    // "123(home)" both become "123".
                    if (personMobileCode.contains("/")) {
                        String[] split = personMobileCode.split("/");
                        LogUtil2.logInfo("LOG");
                        personMobileCode = split[0];
                    } else if (personMobileCode.contains("(")) {
                        String[] split = personMobileCode.split("\\(");
                        LogUtil2.logInfo("LOG");
                        personMobileCode = split[0];
                    }
                    // An empty mobile code is not written, which leaves the entry's previous value
                    // untouched.
                    performance.setW3MobileCode(personMobileCode);
                }
            }
        }
    }

    /**
     * 绑定Adapter
     */
    private void bindAdapter(List<PerformanceStatusInfo> performanceStatusList) {
        // The adapter receives every identifier read from the arguments, along with the merged
        // list.
        adapter = new CargoBatchAdapter(activityContext, performanceStatusList,
                contractNo, batchNo, country, customerCode, commerceShipContFlag);
        expandableListView.setAdapter(adapter);
        // Opens the first group once the data is bound. Through the expand listener, any other
        // group is collapsed.
        expandableListView.expandGroup(0);
    }

}

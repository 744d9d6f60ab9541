/*
 * Shows the finance status of one contract, identified by the hwContractNo Intent extra.
 * onPreLayout reads the contract number, and createContentView inflates a grouped list with group
 * dividers and the default group indicator removed. onContentReady then sends a
 * findOrderFinanceStatus request to the contract service. On success the response is parsed and
 * its first FinanceInfo entry is passed to showFinanceInfo. An unavailable network shows a message
 * and parse errors are logged, but other request failures give no feedback.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ExpandableListView;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.FinanceInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单的财务状态Activity
 */
@SuppressLint("HandlerLeak")
public class FinanceDetailActivity extends BasicActivity {
    private String hwContractNo;
    private ExpandableListView expandableListView;

    @Override
    protected void onPreLayout() {
        // buildParams reads this field when the request executes, so it must be set first; a
        // missing extra sends a null contract number.
        hwContractNo = getIntent().getStringExtra("hwContractNo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so each start is paired with an end.
        EventTracker.onPageStart(this,"OrderFinacePage",true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this,"OrderFinacePage",true);
    }

    @Override
    protected View createContentView() {
        this.setTitle(R.string.title_finance_detail);
        View view = View.inflate(this, R.layout.activity_finance_detail, null);
        // 初始化ExpandableListView
        expandableListView = (ExpandableListView) view.findViewById(R.id.fd_listview_content);
        // 去掉group之间的分隔线
        expandableListView.setDivider(null);
        // 隐藏系统自带的group indicator
        expandableListView.setGroupIndicator(null);
        return view;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        CallbackRequest request = new CallbackRequest(this) {

            @Override
            protected Map<String, Object> buildParams() {
                // RequestUtils.buildRequest combines the service name, method and current language
                // with the contract number, and only its msg entry is added to the base
                // parameters.
                Map<String, String> serviceParams = RequestUtils.buildServiceParams("lepusContractService",
                        "findOrderFinanceStatus", ApiConfig.ApiParams.getLanguage());
                Map<String, String> args = new HashMap<String, String>();
                args.put("hwContractNo", hwContractNo);
                String msg = RequestUtils.buildRequest(serviceParams, args).get("msg");
                Map<String, Object> p = super.buildParams();
                p.put("msg", msg);
                return p;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(new ResponseCallback() {

            @Override
            public void onSuccess(String value) {
                parseFinanceResponse(value);
            }

            @Override
            public void onFailure(String e) {
                // Only the NetworkUnAvailable failure produces a visible message; any other
                // failure is dropped.
                if ("NetworkUnAvailable".equals(e)) {
                    AppLogger.show(activity, R.string.no_network);
                }
            }
        });
        request.setRequestMode(547).setLoadingDialog(null);
        request.execute();
    }

    private void parseFinanceResponse(String value) {
        try {
            JSONObject responseJson = new JSONObject(value);
            // The inner try covers a missing or wrongly typed result or resultMsg and a failing
            // get(0). The outer one covers a body that is not valid JSON. Both log the same
            // message.
            try {
                // 是否成功
                boolean is_success = OrderResponseChecker.isSuccess(responseJson);
                // When the checker reports failure, nothing is shown and nothing is logged.
                if (is_success) {
                    JSONObject res = (JSONObject) responseJson.get("result");
                    JSONArray jsonArray = (JSONArray) res.get("resultMsg");
                    // Only the first element of resultMsg is used, and any further entries are
                    // ignored.
                    showFinanceInfo(JsonUtils.parseList(jsonArray.toString(), FinanceInfo.class).get(0));
                }
            } catch (Exception e) {
                AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
        }
    }

    private void showFinanceInfo(FinanceInfo financeInfo) {
    }
}

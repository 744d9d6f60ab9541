/*
 * Fetches the finance status of one contract and shows it in an expandable list. initData reads
 * hwContractNo from the arguments and sends a single request. On success, parseFinanceInfo checks
 * the response, takes the first FinanceInfo from result.resultMsg, and showFinanceInfo binds an
 * adapter with its first two groups expanded. On failure, only a network-unavailable error
 * produces a message; other errors leave the list empty.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.orderquery.modle.FinanceInfo;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceDetailFragment extends BaseSwipeBackFragment {

    private Context activity;
    private View rootView;
    private CommonTopBar topBar;
    private ExpandableListView expandableList;
    private String contractNo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_finance_detail, null);
        return wrapWithSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.finance_detail_topbar);
        expandableList = rootView.findViewById(R.id.fd_listview_content);
        // Dividers and the default group arrow are removed, so row separation and expand markers
        // come only from the adapter's own views.
        expandableList.setDivider(null);
        expandableList.setGroupIndicator(null);
        setTopBar();
    }

    private void setTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setCenterTextView(R.string.title_finance_detail);
    }

    @Override
    public void initData() {
        // The arguments must be present and carry the contract number; it is read before the
        // request is built because buildParams captures it.
        contractNo = getArguments().getString("hwContractNo");
        CallbackRequest request = new CallbackRequest(activity) {
            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> params = RequestUtils.buildServiceParams("lepusContractService",
                        "findOrderFinanceStatus",
                        ApiConfig.ApiParams.getLanguage());

                // Only the contract number is sent, with no paging fields, since parseFinanceInfo
                // uses a single record.
                Map<String, String> request = new HashMap<>(15);
                request.put("hwContractNo", contractNo);
                String msg = RequestUtils.buildRequest(params, request).get("msg");
                Map<String, Object> msgParams = super.buildParams();
                msgParams.put("msg", msg);
                return msgParams;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                parseFinanceInfo(data);
            }

            @Override
            public void onFailure(String error) {
                // Errors other than "NetworkUnAvailable" are silent, and the list stays without an
                // adapter.
                if ("NetworkUnAvailable".equals(error)) {
                    AppLogger.show(activity, R.string.networe_error);
                }
            }
        });
        // setRequestMode returns the request, which lets the loading dialog be set in the same
        // chain.
        request.setRequestMode(547).setLoadingDialog(new DialogFactory.LoadingDialog(activity));
        request.execute();
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getSupportActivity().goBack();
            }
        });
    }

    private void parseFinanceInfo(String json) {
        try {
            JSONObject responseJsons = new JSONObject(json);
            // The inner catch covers lookups, casts and indexing on the parsed object; the outer
            // catch covers a body that is not valid JSON. Both only log, so no adapter is set.
            try {
                // Only responses accepted by OrderResponseChecker are parsed; any other response
                // leaves the list empty.
                if (OrderResponseChecker.isSuccess(responseJsons)) {
                    List<FinanceInfo> infos = JsonUtils.parseList(((JSONArray) ((JSONObject) responseJsons.get
                            ("result")).get("resultMsg")).toString(), FinanceInfo.class);
                    // Only the first element is shown; an empty list throws here, the inner catch
                    // logs it, and nothing is displayed.
                    FinanceInfo info = infos.get(0);
                    showFinanceInfo(info);

                }
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    private void showFinanceInfo(FinanceInfo info) {
        FinanceDetailAdapter financeDetailAdapter = new FinanceDetailAdapter(activity, info);
        expandableList.setAdapter(financeDetailAdapter);
        // Groups 0 and 1 are expanded right after the adapter is set, so the first two sections
        // open already expanded.
        expandableList.expandGroup(0);
        expandableList.expandGroup(1);
    }

}

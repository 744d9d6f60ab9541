/*
 * Shows a contract's payment and invoice finance status as a two-group expandable list. buildView
 * stores the context and contract number, sets the two group labels and starts a network request.
 * It returns a layout that stays empty until the response arrives. parseFinanceResponse then
 * passes the first record to bindFinanceInfo, which inflates the list and swaps it into the
 * layout. groupClickBlocked is shared by the binding step and the group click listener: it decides
 * whether both groups start expanded and whether a header click is consumed.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.ApiConfig.ApiParams;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.FinanceDetailAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.FinanceInfo;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.hwebgappstore.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceDetailView {
    LinearLayout     rootLayout;

    Context          context;

    String           contractNo;

    /**
     * First group row (index 0); its icon and label are set by bindItemTexts before any list is
     * built.
     */
    FinanceItem      payItem           = new FinanceItem();

    /**
     * Second group row (index 1); the invoice icon and the second label are set by bindItemTexts.
     */
    FinanceItem      invoiceItem       = new FinanceItem();

    private ExpandableListView listView;

    /**
     * Group data handed to FinanceDetailAdapter; rebuilt on every bind as [payItem, invoiceItem],
     * matching expandGroup(0) and expandGroup(1).
     */
    List<FinanceItem>groups            = new ArrayList<>();

    List<FinanceItem>detailGroups      = new ArrayList<>();

    List<FinanceItem>extraGroups       = new ArrayList<>();

    /**
     * Set to true for one user profile or when the user_iswx_login preference is true; while true
     * the groups stay collapsed and clicks are consumed.
     */
    boolean          groupClickBlocked = false;

    /**
     * Row model for one group header: a drawable resource id plus a label; getText returns ""
     * instead of null so the adapter never receives a null label.
     */
    public class FinanceItem {
        int iconRes;
        String      text;

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getText() {
            return text == null ? "" : text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * itemTexts must hold at least two entries: [0] labels the payment group and [1] the invoice
     * group, otherwise bindItemTexts throws ArrayIndexOutOfBoundsException.
     */
    public LinearLayout buildView(Context context, String contractNo, String[] itemTexts) {
        this.context = context;
        this.contractNo = contractNo;
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(context.getResources()
                .getColor(R.color.color_main_bg));
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Labels are bound before the request starts, so both items are complete whenever the
        // asynchronous response triggers bindFinanceInfo.
        bindItemTexts(itemTexts);
        loadFinanceStatus();
        return rootLayout;
    }

    private void bindFinanceInfo(FinanceInfo info) {
        // Clearing views and groups first makes a repeated bind replace the previous list instead
        // of stacking a second one.
        rootLayout.removeAllViews();
        groups.clear();
        groups.add(payItem);
        groups.add(invoiceItem);
        
        View view = LayoutInflater.from(context).inflate(R.layout.activity_finance_detail, null);
        listView = (ExpandableListView) view
                .findViewById(R.id.fd_listview_content);
        listView.setDivider(null);
        listView.setGroupIndicator(null);
        
      FinanceDetailAdapter adapter = new FinanceDetailAdapter(context, info, groups);
        listView.setAdapter(adapter);

        // Boolean.valueOf is true only for "true" in any letter case; a missing preference
        // defaults to "true", so e.g. "false" or "" yield false.
        boolean isChinese = Boolean.valueOf(PreferencesUtils.getString("is_China", "true"));
        String level = PreferencesUtils.getString("agency_level", "0");
        String currentRoleCode = PreferencesUtils.getStringOrEmpty("currentRoleCode");
        // All three must hold: is_China true, agency_level "0" and currentRoleCode "Y"; any other
        // combination leaves the flag untouched.
        if (isChinese && "0".equals(level) && "Y".equals(currentRoleCode)) {
            groupClickBlocked = true;
        }
        if (Boolean.parseBoolean(PreferencesUtils.getString("user_iswx_login", "false"))) {
            groupClickBlocked = true;
        }
        // Groups are pre-expanded only when neither blocking rule matched; otherwise the list
        // starts fully collapsed.
        if (!groupClickBlocked) {
            listView.expandGroup(0);
            listView.expandGroup(1);
        }
        
        listView.setOnGroupClickListener(createGroupClickListener());
        rootLayout.addView(view);
    }

    @NonNull
    private ExpandableListView.OnGroupClickListener createGroupClickListener() {
        return new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The flag is reset on each click and then recomputed from the asynchronously read
                // is_China value; the wx-login case also shows a no-permission message.
                groupClickBlocked = false;
                ConfigLoader.readStringAsync(new Callback<String>() {
                    @Override
                    public void onSuccess(String configValue) {
                        boolean isChinese = Boolean.valueOf(configValue);
                        String level = PreferencesUtils.getString("agency_level", "0");
                        String currentRoleCode = PreferencesUtils.getStringOrEmpty("currentRoleCode");
                        if (isChinese && "0".equals(level) && "Y".equals(currentRoleCode)) {
                            groupClickBlocked = true;
                        }
                        if (Boolean.parseBoolean(PreferencesUtils.getString("user_iswx_login", "false"))) {
                            AppLogger.show(context, context.getString(R.string.account_without_permission));
                            groupClickBlocked = true;
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                }, "is_China", "true");

                // Returning true tells ExpandableListView the click is handled, so the group is
                // not toggled; false lets the list expand or collapse it.
                return groupClickBlocked;
            }
        };
    }

    private void bindItemTexts(String[] itemTexts) {
        payItem.setIconRes(R.drawable.order_pay);
        // Index 0 goes to the payment item and index 1 to the invoice item, fixing the group order
        // used by the list.
        payItem.setText(itemTexts[0]);

        invoiceItem.setIconRes(R.drawable.order_kaipiao);
        invoiceItem.setText(itemTexts[1]);
        
    }

    private void loadFinanceStatus() {
        CallbackRequest request = new CallbackRequest(context) {
            @Override
            protected Map<String, Object> buildParams() {
                // The request body carries only hwContractNo; buildRequest wraps it with the
                // service and method names, and only its "msg" entry is added to the base
                // parameters.
                Map<String, String> param = RequestUtils.buildServiceParams("lepusContractService",
                        "findOrderFinanceStatus", ApiParams.getLanguage());
                Map<String, String> body = new HashMap<>();
                body.put("hwContractNo", contractNo);
                String msg = RequestUtils.buildRequest(param, body).get("msg");
                Map<String, Object> params = super.buildParams();
                params.put("msg", msg);
                return params;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };

        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                parseFinanceResponse(result);
            }

            @Override
            public void onFailure(String response) {
                // Only the "NetworkUnAvailable" failure shows a message; any other failure leaves
                // the empty layout as it is.
                if ("NetworkUnAvailable".equals(response)) {
                    AppLogger.show(context, R.string.no_network);
                }
            }
        });
        LogUtil.logInfo("LOG");
        request.setRequestMode(547).setLoadingDialog(null);
        request.execute();
    }

    private void parseFinanceResponse(String response) {
        LogUtil.logInfo("LOG");
        // The outer catch covers a body that is not JSON. The inner one covers a missing or
        // wrongly typed result/resultMsg, a parse error, or an empty list, where get(0) throws
        // IndexOutOfBoundsException. Each is logged, and the view stays unbound.
        try {
            JSONObject jsonObject = new JSONObject(response);
            try {
                if (OrderResponseChecker.isSuccess(jsonObject)) {
                    JSONObject json = (JSONObject) jsonObject.get("result");
                    JSONArray jsonArray = (JSONArray) json.get("resultMsg");
                    List<FinanceInfo> financeInfo = JsonUtils.parseList(jsonArray.toString(), FinanceInfo.class);
                    // Only the first record of resultMsg is displayed; any further records are
                    // ignored.
                    bindFinanceInfo(financeInfo.get(0));
                }
            } catch (Exception e) {
                AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
        }
    }
}

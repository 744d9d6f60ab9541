/*
 * Shows the delivery performance of one contract batch in an expandable list. Intent extras supply
 * contract, batch, country, DN and type values, and the title is chosen from them. Once content is
 * ready, a callback request asks the contract service for dispatch performance status. On success,
 * result.resultMsg is parsed into performanceList, merged and de-duplicated by
 * shipmentBatchGather, and bound to a CargoBatchAdapter2 with the first group open. A second
 * loading dialog covers parsing and is closed on an empty result, on display, or on a parsing
 * exception.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.CargoBatchAdapter2;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PerformanceStatusInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PersonInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CargoBatchActivity extends BasicActivity {
    /**
     * batchNo, hwContractNo, country, customerCode, commerceShipContFlag, dnNo, type and
     * shipmentBatchGather are read from intent extras in createContentView and feed the title, the
     * request and the adapter.
     */
    String batchNo;
    private String contractId;
    private String commerceShipContFlag;
    String hwContractNo;
    private String customerCode;
    private String country;
    private ExpandableListView expandableListView;
    private CargoBatchAdapter2 performanceAdapter;
    private int currentPage = 0;
    /**
     * Created in parseResponse; it is closed by an empty result, by showPerformanceList, or by the
     * catch block in parseResponse.
     */
    DialogFactory.LoadingDialog parseLoadingDialog;
    private Map<String, PersonInfo> personMap = new HashMap<String, PersonInfo>();
    private List<PerformanceStatusInfo> performanceList = new ArrayList<PerformanceStatusInfo>();
    private String shipmentBatchGather;
    String dnNo;
    String type;
    String batchTypeLabel = "";

    /**
     * registerKillReceiver appends newList to performanceList; mergedList collects the merged
     * entries that then replace performanceList's contents.
     */
    List<PerformanceStatusInfo> newList = new ArrayList<PerformanceStatusInfo>();
    List<PerformanceStatusInfo> mergedList = new ArrayList<PerformanceStatusInfo>();

    /*
     * 页面统计功能
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this, "OrderBatchPage", true);
    }

    /*
     * 页面统计功能
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "OrderBatchPage", true);
    }

    private void onPerformanceLoaded(List<PerformanceStatusInfo> performanceStatusInfo) {

        // A null or empty result only closes the parsing dialog; no adapter is set, so the list
        // stays empty.
        if (performanceStatusInfo == null || performanceStatusInfo.isEmpty()) {
            parseLoadingDialog.dismiss();
            return;
        }
        // Passes the field, which is the same list registerKillReceiver returned, so the check
        // above and the display see the same data.
        showPerformanceList(performanceList);
    }

    private void showPerformanceList(List<PerformanceStatusInfo> performanceList) {
        if (parseLoadingDialog != null) {
            parseLoadingDialog.dismiss();
        }
        // A new adapter is built on each call, carrying the contract, batch, country, customer,
        // e-commerce flag and DN values its rows use.
        performanceAdapter = new CargoBatchAdapter2(this, performanceList, hwContractNo, batchNo,
                country, customerCode, commerceShipContFlag, dnNo);
        expandableListView.setAdapter(performanceAdapter);
        // Opens the first group; the emptiness check in onPerformanceLoaded ensures at least one
        // entry exists here.
        expandableListView.expandGroup(0);
    }

    @Override
    protected View createContentView() {
        batchNo = getIntent().getStringExtra("batchNo");
        contractId = getIntent().getStringExtra("contractId");
        hwContractNo = getIntent().getStringExtra("hwContractNo");
        country = getIntent().getStringExtra("country");
        customerCode = getIntent().getStringExtra("customercode");
        shipmentBatchGather = getIntent().getStringExtra("shipmentBatchGather");
        //是否是电商合同
        commerceShipContFlag = getIntent().getStringExtra("commerceShipContFlag");
        //DN号
        dnNo = getIntent().getStringExtra("DNNo");
        //订单类型
        type = getIntent().getStringExtra("type");

        // Maps the type extra to a title suffix, e.g. "发货批" becomes "发货批次"; any other type leaves
        // batchTypeLabel empty.
        switch (type) {
            case "发货单":
                batchTypeLabel = "发货单";
                break;
            case "发货批":
                batchTypeLabel = "发货批次";
                break;
            case "要货批":
                batchTypeLabel = "要货批次";
                break;

        }
        // The title set here may be overridden in initViews, so the order of these two calls
        // decides which title wins.
        initActivityContext();
        return initViews();
    }

    private void initActivityContext() {
        String lagualage = ApiConfig.ApiParams.getLanguage();
        // For Chinese, a 发货单 title uses shipmentBatchGather alone when it has 20 or more
        // characters and otherwise appends the label, so a 12-character value is followed by
        // "发货单". Other types show batchNo plus the label. Other languages format the same value
        // into the cargo_batch_title resource without a label.
        if ("zh".equals(lagualage)) {
            if ("发货单".equals(type)) {
                int length = shipmentBatchGather.length();
                if (20 <= length) {
                    setTitle(shipmentBatchGather);
                } else {
                    setTitle(shipmentBatchGather + batchTypeLabel);
                }
                LogUtil2.logInfo("Log");
            } else {
                setTitle(batchNo + batchTypeLabel);
            }
        } else {
            if ("发货单".equals(type)) {
                setTitle(getString(R.string.cargo_batch_title, shipmentBatchGather));
                LogUtil2.logInfo("Log");
            } else {
                setTitle(getString(R.string.cargo_batch_title, batchNo));
            }
        }
    }

    @NonNull
    private View initViews() {
        // Can replace the earlier title: outside country CN a non-empty dnNo becomes the title,
        // and type "DN" then switches it to shipmentBatchGather because that check runs last.
        if (!"CN".equalsIgnoreCase(country) && !TextUtils.isEmpty(dnNo)) {
            setTitle(dnNo);
        }
        if ("DN".equals(type)) {
            setTitle(shipmentBatchGather);
        }
        View contentView = View.inflate(this, R.layout.activity_cargo_batch, null);
        expandableListView = (ExpandableListView) contentView.findViewById(R.id.ofcb_listview_content);
        // 设置ExpandableListView的样式
        expandableListView.setDivider(null);
        expandableListView.setGroupIndicator(null);
        return contentView;
    }

    @Override
    protected void onLayoutReady() {
        expandableListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    // 参数是当前展开的是哪一个group
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // 要控制只打开一个group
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
                // Returning true consumes the click, so only a group whose index equals
                // performanceList.size(), one past the last entry, neither expands nor collapses;
                // other groups toggle normally.
                return groupPosition == performanceList.size();
            }
        });
    }

    @Override
    protected void onContentReady() {
        initHeaderLayout();
    }

    private void initHeaderLayout() {
        // Calls findDispatchPerformanceStatus of the contract service with hwContractNo and
        // batchNo in the current language.
        CallbackRequest request = new CallbackRequest(this) {
            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }

            @Override
            protected Map<String, Object> buildParams() {
                String lagualage = ApiConfig.ApiParams.getLanguage();
                Map<String, String> service = RequestUtils.buildServiceParams("lepusContractService",
                        "findDispatchPerformanceStatus", lagualage);
                Map<String, String> request = new HashMap<String, String>();
                request.put("hwContractNo", hwContractNo);
                request.put("batchNo", batchNo);
                Map<String, Object> params = RequestUtils.buildRequestObject(service, request, false);
                // Only the serialized msg entry of the built request object is kept and added to
                // the base request body, so the base parameters travel with it.
                String requestEntity = (String) params.get("msg");
                Map<String, Object> body = super.buildParams();
                body.put("msg", requestEntity);
                return body;
            }
        };
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            @Override
            public void onFailure(final String errcode) {
                // Only a missing network produces a message; other failure codes end silently with
                // no list shown.
                if ("NetworkUnAvailable".equals(errcode)) {
                    AppLogger.show(activity, R.string.no_network);
                }
            }
        });
        request.setRequestMode(547);
        // This dialog belongs to the network request; parseResponse opens its own afterwards.
        request.setLoadingDialog(new DialogFactory.LoadingDialog(this));
        request.execute();
    }

    /**
     * [接口返回获取信息加以解析]
     *
     * @param result [需要解析的字符串]
     */
    private void parseResponse(String result) {
        // Shown before parsing starts; if the response cannot be parsed, the catch block closes
        // it.
        parseLoadingDialog = new DialogFactory.LoadingDialog(this);
        parseLoadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // On a non-success response nothing is dismissed or shown, so parseLoadingDialog stays
            // open.
            boolean success = OrderResponseChecker.isSuccess(jsonObject);
            // 合同履约接口返回的数据
            if (success) {
                // Expects an object whose result field holds a resultMsg array; a missing field or
                // a different type throws and lands in the catch block.
                JSONObject out_params = (JSONObject) jsonObject.get("result");

                JSONArray array = (JSONArray) out_params.get("resultMsg");
                // Replaces performanceList with the newly parsed list before the merge runs.
                performanceList = JsonUtils.parseList(array.toString(),
                        PerformanceStatusInfo.class);

                List<PerformanceStatusInfo> performanceList_isNull = registerKillReceiver();

                onPerformanceLoaded(performanceList_isNull);
            }
        } catch (Exception e) {
            // Any parse or cast failure is logged and the dialog closed; the list view keeps its
            // previous state.
            AppLogger.logError(CargoBatchActivity.class.getSimpleName(), "接口请求出错：" + e.getMessage());
            parseLoadingDialog.dismiss();
        }

    }

    private List<PerformanceStatusInfo> registerKillReceiver() {

        // Drops newList entries with an empty contract number before they are merged.
        if (newList.size() > 0) {
            for (int i = 0; i < newList.size(); i++) {
                if (TextUtils.isEmpty(newList.get(i).getContractNumber())) {
                    newList.remove(i);
                }
            }
        }
        Log.e("debug", "" + getLocalClassName() + "list_new.size()---" + newList.size() + "");
        // With either list empty, the entries are simply appended and no field merging happens.
        if (performanceList.size() == 0 || newList.size() == 0) {
            performanceList.addAll(newList);
        } else {
            performanceList.addAll(newList);
            // For each entry, every entry with the same shipmentBatchGather, compared as strings
            // so null becomes "null", receives the current entry's non-null fields, and the last
            // such match goes into mergedList.
            for (PerformanceStatusInfo performanceStatusInfo : performanceList) {
                PerformanceStatusInfo qqq = null;
                boolean flag = false;
                for (PerformanceStatusInfo statusInfo : performanceList) {
                    if ((performanceStatusInfo.getShipmentBatchGather() + "").equals(statusInfo.getShipmentBatchGather() + "")) {
                        qqq = copyNonNullFields(performanceStatusInfo, statusInfo);
                        flag = true;
                    }
                }
                if (!flag) {
                    mergedList.add(performanceStatusInfo);
                } else {
                    mergedList.add(qqq);
                }
            }
            // The merged entries replace performanceList's contents in place, so the list returned
            // below is the object the field holds.
            performanceList.clear();
            performanceList.addAll(mergedList);
        }


        // Keeps the first entry for each shipmentBatchGather and removes later ones; j-- re-checks
        // the element that shifts into the removed slot. Example: keys A, B, A, A end as A, B.
        for (int i = 0; i < performanceList.size() - 1; i++) {
            for (int j = i + 1; j < performanceList.size(); j++) {
                if (performanceList.get(i).getShipmentBatchGather().equals(performanceList.get(j).getShipmentBatchGather())) {
                    performanceList.remove(j);
                    j--;
                }
            }
        }

        return performanceList;
    }

    /**
     * 通用（把source中的非空字段放入dest对象中）
     */
    public PerformanceStatusInfo copyNonNullFields(PerformanceStatusInfo source,
                                                   PerformanceStatusInfo dest) {
        // Returns null if either side is null; otherwise dest itself is changed and returned.
        if (source == null || dest == null) {
            return null;
        }
        /**
         * 源对象的字段
         */
        Field[] field1s = source.getClass().getDeclaredFields();
        /**目标对象的字段*/
        Field[] field2s = dest.getClass().getDeclaredFields();
        // Fields are paired by their index in getDeclaredFields(), which relies on source and dest
        // having the same runtime class so both arrays list the same fields in the same order.
        for (int i = 0; i < field1s.length; i++) {
            try {
                field1s[i].setAccessible(true);
                Object value = field1s[i].get(source);
                field1s[i].setAccessible(false);
                // Null source values are skipped, so dest keeps its own value there; an exception
                // on one field is logged and the loop continues with the next.
                if (value != null) {
                    field2s[i].setAccessible(true);
                    field2s[i].set(dest, value);
                    field2s[i].setAccessible(false);
                }
            } catch (Exception e) {
                AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(), "Exception：" + e.getMessage());
            }
        }
        return dest;
    }

}

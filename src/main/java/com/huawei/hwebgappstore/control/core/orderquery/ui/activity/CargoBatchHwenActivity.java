/*
 * Shows the fulfilment-status records of one order batch in an expandable list. createContentView
 * reads the batch, contract, customer and shipment identifiers from the launching Intent, inflates
 * the layout and builds the title from the batch type and the current language. onContentReady
 * then posts a status query; its JSON reply is parsed into PerformanceStatusInfo items and handed
 * to a new CargoBatchAdapter. The request parameters, the title logic and the adapter all read
 * fields that createContentView fills in. The group listeners keep at most one group open and stop
 * header taps from toggling groups.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ApiConfig.ApiParams;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.CargoBatchAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PerformanceStatusInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PersonInfo;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CargoBatchHwenActivity extends BasicActivity {
    private ExpandableListView expandableListView;
    private CargoBatchAdapter adapter;
    /**
     * Sent as the "batchNo" request parameter, passed to the adapter and used in the title for
     * non-shipment-note types.
     */
    String batchNo;//批次No
    private String contractId;
    String hwContractNo;
    private String customerCode;
    private String country;

    private String shipmentBatchGather;
    String shipmentBatch;
    /**
     * Compared against the three Chinese batch-type labels and against "DN" when the title is
     * built.
     */
    String type;// 要货批次、发货批次、发货单
    /**
     * Suffix appended to Chinese titles; it stays empty when type matches none of the switch
     * cases.
     */
    String batchLabel = "";//要货批次、发货批次

    private int selectedIndex = 0;

    private Map<String, PersonInfo> personMap = new HashMap();//联系人map
    /**
     * Replaced by every successful parse, so it always holds the latest reply's rows.
     */
    private List<PerformanceStatusInfo> performanceList = new ArrayList();

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "OrderBatchPage", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this, "OrderBatchPage", true);
    }

    @Override
    protected void onLayoutReady() {
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Walks every position and collapses each one except the group just expanded, so
                // only one group is open at a time.
                for (int i = 0; i < expandableListView.getCount(); i++) {//展开当前组，收起其他组
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so tapping a header neither expands nor
                // collapses it; groups open only through code such as expandGroup(0).
                return true;
            }
        });
    }

    @Override
    protected void onContentReady() {
        loadPerformance();
    }

    // 查询履行状态
    private void loadPerformance() {
        CallbackRequest request = new CallbackRequest(this) {
            @Override
            protected Map<String, Object> buildParams() {
                String methodname = "findDispatchPerformanceStatus";
                String servicename = "lepusContractService";
                // dataMap names the remote service, method and language, and extendMap carries the
                // business keys; buildRequest combines them, and only its "msg" entry is copied
                // into the base parameters.
                Map<String, String> dataMap = RequestUtils.buildServiceParams(servicename, methodname, ApiParams.getLanguage());
                Map<String, String> extendMap = new HashMap<>();
                extendMap.put("hwContractNo", hwContractNo);
                // 收货批次
                extendMap.put("batchNo", batchNo);
                String msg = RequestUtils.buildRequest(dataMap,
                        extendMap).get("msg");
                Map<String, Object> map = super.buildParams();
                map.put("msg", msg);
                return map;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseResponse(response);
            }

            @Override
            public void onFailure(String error) {
                // Only the no-network case is shown to the user; every other failure is dropped
                // silently.
                if ("NetworkUnAvailable".equals(error)) {
                    AppLogger.show(activity, R.string.no_network);
                }
            }
        });
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(this));
        request.execute();
    }

    // 解析查询履行状态的返回值
    private void parseResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            try {
                // The reply must pass isSuccess and carry a "result" object holding a "resultMsg"
                // array; a missing key or a wrong type is caught and logged under the
                // CargoBatchActivity tag.
                if (OrderResponseChecker.isSuccess(object)) {
                    JSONObject result = (JSONObject) object.get("result");
                    JSONArray jsonArray = (JSONArray) result.get("resultMsg");
                    performanceList = JsonUtils.parseList(jsonArray.toString(), PerformanceStatusInfo.class);
                    onPerformanceLoaded(performanceList);
                }
            } catch (Exception e) {
                AppLogger.log(CargoBatchActivity.class.getSimpleName(),
                        "接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            // The outer catch handles a reply that is not valid JSON at all.
            AppLogger.log(CargoBatchActivity.class.getSimpleName(),
                    "接口请求出错：" + e.getMessage());
        }
    }

    private void onPerformanceLoaded(List<PerformanceStatusInfo> performanceList) {
        // A null or empty list returns early, leaving the list view without an adapter.
        if (performanceList == null || performanceList.isEmpty()) {
            return;
        }
        // Passes the field, which parseResponse has just set to the same list as the parameter.
        showPerformanceList(this.performanceList);
    }

    // 展示列表
    private void showPerformanceList(final List<PerformanceStatusInfo> performanceList) {
        adapter = new CargoBatchAdapter(this, performanceList, hwContractNo, batchNo, customerCode);
        expandableListView.setAdapter(adapter);
        // Opens the first group by default; the early return on an empty list ensures group 0
        // exists.
        expandableListView.expandGroup(0);
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    @Override
    protected View createContentView() {
        batchNo = getIntent().getStringExtra("batchNo");
        String contractId = getIntent().getStringExtra("contractId");//合同contractId
        setContractId(contractId);
        hwContractNo = getIntent().getStringExtra("hwContractNo");//客户采购订单合同号

        customerCode = getIntent().getStringExtra("customercode");
        country = getIntent().getStringExtra("country");
        shipmentBatchGather = getIntent().getStringExtra("shipmentBatchGather");
        shipmentBatch = getIntent().getStringExtra("shipmentBatch");

        // Provisional title; updateTitle at the end of this method replaces it.
        setTitle(shipmentBatch);
        View view = View.inflate(this, R.layout.activity_cargo_batch, null);
        expandableListView = (ExpandableListView) view.findViewById(R.id.ofcb_listview_content);
        expandableListView.setDivider(null);
        expandableListView.setGroupIndicator(null);
        expandableListView.setBackgroundResource(R.color.white);
        //要货批、发货批、发货单
        type = getIntent().getStringExtra("type");
        // Both "发货单" and "发货批" map to the shipment-batch label, and "要货批" maps to the demand-batch
        // label.
        switch (type) {
            case "发货单": {
                batchLabel = "发货批次";
            }
            break;
            case "要货批": {
                batchLabel = "要货批次";
            }
            break;
            case "发货批": {
                batchLabel = "发货批次";
            }
            break;

        }
        updateTitle();
        return view;
    }

    private void updateTitle() {
        String lan = ApiParams.getLanguage();
        Log.e("devlog", "语言" + lan);
        // In Chinese, a shipment note shows its number with the label appended only when the
        // number is shorter than 20 characters. For example, a 12-character number gets the
        // suffix, while a 20-character number is shown alone. Other types show batchNo plus the
        // label.
        if ("zh".equals(lan)) {
            if ("发货单".equals(type)) {
                //长度不小于20时直接显示发货单号
                if (20 <= shipmentBatchGather.length()) {
                    setTitle(shipmentBatchGather);
                } else {
                    setTitle(shipmentBatchGather + batchLabel);
                }
            } else {
                setTitle(batchNo + batchLabel);
            }
        } else {
            // Other languages format the cargo_batch_title resource with either the shipment-note
            // number or the batch number.
            if ("发货单".equals(type)) {
                setTitle(getString(R.string.cargo_batch_title, shipmentBatchGather));
            } else {
                setTitle(getString(R.string.cargo_batch_title, batchNo));
            }
        }

        // The "DN" type overrides any earlier title with the shipment-note number, whatever the
        // language.
        if ("DN".equals(type)) {
            setTitle(shipmentBatchGather);
        }
    }

}

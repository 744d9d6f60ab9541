/*
 * Shows the material lines of one shipment, with the contract number and shipment or DN code in a
 * header above the list. createContentView builds the header views and a DetailListAdapter whose
 * rows all use CargoBatchCodeHolder. onContentReady reads the Intent extras, fills the header and
 * posts a materialDetails request keyed by contract number and shipment-note number. The reply
 * rewrites the header from its first record and fills the list. For countries other than CN that
 * have a DN number, that number replaces the shipment code both before and after the reply.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.holder.BaseViewHolder;
import com.huawei.hwebgappstore.control.core.orderquery.holder.CargoBatchCodeHolder;
import com.huawei.hwebgappstore.control.core.orderquery.holder.DetailListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderCargoDetailInfoVo;
import com.huawei.echannel.utils.ui.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 要货批次、发货批次、发货单
 */
public class CargobatchDetailHwenActivity extends BasicActivity {
    private TextView poNumberView;
    private TextView codeView;

    /**
     * Created in onContentReady and cleared at the start of each parse before being handed to the
     * adapter.
     */
    private List<OrderCargoDetailInfoVo> cargoList;
    private FrameLayout containerLayout;
    private DetailListAdapter<OrderCargoDetailInfoVo> detailAdapter;
    private String hwContractNo = "";// 订单合同号
    private String batchNo = "";//要货批次
    private String shipmentBatch = "";//发货批次
    private String customerCode = "";//客户代码
    String shipmentBatchGather = "";//发货单
    private String country = "";//国家代码
    private String dnNo = "";// DN单号

    @Override
    protected View createContentView() {
        setTitle(R.string.batch_detail);
        View view = View.inflate(this, R.layout.cargo_batch_detail, null);
        poNumberView = (TextView) view.findViewById(R.id.tv_po_number);
        codeView = (TextView) view.findViewById(R.id.tv_code);
        // 物料列表
        containerLayout = (FrameLayout) view.findViewById(R.id.frame_contain);
        // createItemAdapter ignores viewType, so every row uses the same holder type.
        detailAdapter = new DetailListAdapter<OrderCargoDetailInfoVo>(this) {
            @Override
            protected BaseViewHolder<OrderCargoDetailInfoVo> createItemAdapter(int viewType) {
                return new CargoBatchCodeHolder(activity);
            }
        };
        detailAdapter.initListView();
        // Clears the frame first so that it holds only the adapter's list view.
        containerLayout.removeAllViews();
        containerLayout.addView(detailAdapter.getView());
        return view;
    }

    @Override
    protected void onContentReady() {
        cargoList = new ArrayList<>();
        hwContractNo = getIntent().getStringExtra("hwContractNo");
        shipmentBatch = getIntent().getStringExtra("shipmentBatch");
        batchNo = getIntent().getStringExtra("batchNo");
        customerCode = getIntent().getStringExtra("customercode");
        shipmentBatchGather = getIntent().getStringExtra("shipmentBatchGather");
        country = getIntent().getStringExtra("country");
        dnNo = getIntent().getStringExtra("DNNo");

        poNumberView.setText(hwContractNo);
        codeView.setText(shipmentBatchGather);
        // The country check ignores case, so "cn" and "CN" both keep the shipment-note number. Any
        // other country with a non-empty DN number shows the DN number.
        if (!"CN".equalsIgnoreCase(country) && !TextUtils.isEmpty(dnNo)) {
            codeView.setText(dnNo);
        }
        // 加载物料详情
        loadMaterialDetails();
    }

    // 加载物料详情
    private void loadMaterialDetails() {
        CallbackRequest request = new CallbackRequest(this, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseMaterialDetails(response);
            }

            @Override
            public void onFailure(String error) {
                // Errors other than no-network are shown to the user as their raw text.
                if ("NetworkUnAvailable".equals(error)) {
                    AppLogger.show(CargobatchDetailHwenActivity.this, R.string.no_network);
                } else {
                    AppLogger.show(CargobatchDetailHwenActivity.this, error);
                }
            }
        }) {
            @Override
            protected Map<String, Object> buildParams() {
                // Only the contract number and shipment-note number are sent; batchNo and
                // shipmentBatch do not reach the request.
                Map<String, Object> map = super.buildParams();
                // 订单号
                map.put("P_CONTRACT_NUM", hwContractNo);
                // 发货单号
                map.put("P_SHIPMENT_BATCH", shipmentBatchGather);
                return map;
            }

            @Override
            protected String getUrl() {
                return "services/htm/materialDetails";
            }
        };
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(this));
        request.execute();
    }


    // 解析查询物料详情的返回值
    private void parseMaterialDetails(String response) {
        cargoList.clear();
        try {
            // The adapter receives data only when the reply text contains "ITEM_DESC_CN";
            // otherwise the list keeps showing what it showed before.
            if (!TextUtils.isEmpty(response) && response.contains("ITEM_DESC_CN")) {
                JSONObject result = new JSONObject(response);
                JSONArray jsonArray = (JSONArray) result.get("result");
                if (jsonArray.length() > 0) {
                    // The header is taken from the first record only, and each empty field falls
                    // back to the value from the Intent.
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    String SHIPMENT_BATCH = (String) object.get("SHIPMENT_BATCH");//发货批次
                    String CONTRACT_NUM = (String) object.get("CONTRACT_NUM");//订单号
                    //不是中国并且（dnNo）不为空，显示dnNo
                    if (!"CN".equalsIgnoreCase(country) && !TextUtils.isEmpty(dnNo)) {
                        codeView.setText(dnNo);
                    } else {
                        codeView.setText(TextUtils.isEmpty(SHIPMENT_BATCH) ? shipmentBatchGather : SHIPMENT_BATCH);//发货批次
                    }
                    poNumberView.setText(TextUtils.isEmpty(CONTRACT_NUM) ? hwContractNo : CONTRACT_NUM);//订单号
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    OrderCargoDetailInfoVo vo = new OrderCargoDetailInfoVo();
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    String ITEM_CODE = (String) object.get("ITEM_CODE");//物料编码
                    String ITEM_DESC_CN = (String) object.get("ITEM_DESC_CN");//物料名称
                    String ITEM_QTY = "";//数量

                    // ITEM_QTY may arrive as a string or a number. A numeric value makes the
                    // String cast throw, and the catch formats it as an int instead, so 5 becomes
                    // "5".
                    try {
                        ITEM_QTY = (String) object.get("ITEM_QTY");
                    } catch (Exception e) {
                        ITEM_QTY = "" + (int) object.get("ITEM_QTY");
                    }
                    vo.setAmount("" + ITEM_QTY);
                    vo.setMaterielDesc(ITEM_DESC_CN);
                    vo.setMaterielCode(ITEM_CODE);

                    cargoList.add(vo);
                }
                // Reached only after every row parses, so the list is replaced in one step.
                detailAdapter.setData(cargoList);
            }
        } catch (Exception e) {
            // A missing key or a wrong type on any row ends parsing before setData, so the list is
            // left unchanged.
            e.printStackTrace();
        }
    }
}

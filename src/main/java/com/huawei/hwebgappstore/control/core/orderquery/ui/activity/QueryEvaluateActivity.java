/*
 * Shows five star ratings, a written evaluation and an optional reply for one contract. If the
 * Intent's flag extra is EvaluateActivity, every value comes from Intent extras and nothing is
 * requested. Otherwise a findComment request for the contract number is sent, and showEvaluate
 * fills the same views from the parsed EvaluateBean. createContentView must run first. It reads
 * the extras, finds every view and picks the title from the stored agency_level preference.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.EvaluateBean;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询评价 - 显示评价列表
 */
public class QueryEvaluateActivity extends BasicActivity {
    /**
     * Each bar shows the same score in both paths: arrivalTimelyBar packing, orderTimelyBar
     * stockup, transportServiceBar transport, performanceBar timely and orderTotalBar integral.
     */
    private RatingBar arrivalTimelyBar, orderTimelyBar, transportServiceBar , orderTotalBar,performanceBar;
    /**
     * Raw strings from Intent extras; the five fraction values are parsed as floats only in the
     * flag path.
     */
    private String fractionStockup,fractionTransport,fractionTimely,fractionIntegral,fractionPack,appraise,contractNo,customerName,flag;
    private RelativeLayout headLayout;
    private TextView contentTextView,dateTextView,evaluateTextView;
    private String agencyLevel = "0";
    private String listCode=null,listDesc=null,stockupRoleDesc=null,transportRoleDesc=null;
    private int defaultWidth = 260;
    private int defaultHeight = 260;

    @Override
    protected View createContentView() {
        // This must come before the title choice below, because the non-"0" agency_level branch
        // uses the customerName read here.
        initActivityContext();
        View view = View.inflate(activity, R.layout.activity_evaluate_total_watch, null);
        arrivalTimelyBar = (RatingBar) view.findViewById(R.id.rb_arrival_timely);
        orderTimelyBar = (RatingBar) view.findViewById(R.id.rb_order_timely);
        transportServiceBar = (RatingBar) view.findViewById(R.id.rb_transport_service);
        orderTotalBar = (RatingBar) view.findViewById(R.id.rb_order_total);
        performanceBar = (RatingBar) view.findViewById(R.id.Oder_visibility_performance);
        headLayout = (RelativeLayout)view.findViewById(R.id.gener_head);
        dateTextView = (TextView)view.findViewById(R.id.eva_date);
        contentTextView = (TextView)view.findViewById(R.id.eva_content);
        agencyLevel = PreferencesUtils.getString("agency_level", "0");
        // agency_level falls back to "0" when absent. Level "0" gets the fixed
        // envalation_to_huawei title; any other level shows customerName, which is null if that
        // extra was not passed.
        if ("0".equals(agencyLevel)) {
            setTitle(R.string.envalation_to_huawei);
        }else {
            setTitle(customerName);
        }
        evaluateTextView = (TextView)view.findViewById(R.id.tv_evaluate_text);
        return view;
    }

    private void initActivityContext() {
        customerName = this.getIntent().getStringExtra("customerName");
        // The extra key is hwContractNO with a capital O; the request body sends this value under
        // hwContractNo.
        contractNo = this.getIntent().getStringExtra("hwContractNO");
        fractionStockup = this.getIntent().getStringExtra("fractionStockup");
        fractionTransport = this.getIntent().getStringExtra("fractionTransport");
        fractionTimely = this.getIntent().getStringExtra("fractionTimely");
        fractionIntegral = this.getIntent().getStringExtra("fractionIntegral");
        fractionPack = this.getIntent().getStringExtra("fractionPack");
        appraise = this.getIntent().getStringExtra("appraise");
        listCode = this.getIntent().getStringExtra("fractionStockupListCode");
        listDesc = this.getIntent().getStringExtra("fractionStockupListDesc");
        stockupRoleDesc = this.getIntent().getStringExtra("fractionStockupRoleDesc");
        transportRoleDesc = this.getIntent().getStringExtra("fractionTransportRoleDesc");
        flag = this.getIntent().getStringExtra("flag");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onContentReady() {
        // Each of the five fraction extras must hold numeric text such as "4" or "4.5", because
        // Float.parseFloat throws on null or non-numeric input. The reply header is hidden because
        // no reply is passed in.
        if(flag!=null && "EvaluateActivity".equals(flag)){
            arrivalTimelyBar.setRating(Float.parseFloat(fractionPack));
            orderTimelyBar.setRating(Float.parseFloat(fractionStockup));
            transportServiceBar.setRating(Float.parseFloat(fractionTransport));
            performanceBar.setRating(Float.parseFloat(fractionTimely));
            orderTotalBar.setRating(Float.parseFloat(fractionIntegral));
            evaluateTextView.setText(appraise);
            headLayout.setVisibility(View.GONE);
        }else{
            // Builds the findComment body with only hwContractNo in the message map and logs the
            // merged parameters at debug level.
            final CallbackRequest callbackRequest = new CallbackRequest(this){
                @Override
                protected Map<String, Object> buildParams() {
                    Map<String, String> params = RequestUtils.buildServiceParams("lepusContractService", "findComment",
                            ApiConfig.ApiParams.getLanguage());
                    Map<String, String> msgmap = new HashMap<>();
                    msgmap.put("hwContractNo", contractNo);
                    String msg = RequestUtils.buildRequest(params, msgmap).get("msg");
                    Map<String, Object> map = super.buildParams();
                    map.put("msg", msg);
                    AppLogger.logDebug("findquerylist", map.toString());
                    return map;
                }

                @Override
                protected String getUrl() {
                    return "services/contract/businessVisibleServer";
                }
            };
            // requestEvaluate only attaches the callback, and requestYycx then sets the mode and
            // executes. This order puts the callback in place before the request is sent.
            requestEvaluate(callbackRequest);
           requestYycx(callbackRequest);
        }
    }
    private void requestYycx(CallbackRequest callbackRequest) {
        // Uses the same request mode value as OweListActivity but passes null for the loading
        // dialog, where that screen passes a LoadingDialog.
        callbackRequest.setRequestMode(547)
                .setLoadingDialog(null);
        callbackRequest.execute();
    }
    private void requestEvaluate(CallbackRequest callbackRequest) {
        // 设置评价接口的回调
        callbackRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                AppLogger.logDebug("评价列表", response);
                parseEvaluateResponse(response);
            }
            @Override
            public void onFailure(String errorResponse) {
                // Only the NetworkUnAvailable failure is shown to the user; other failures leave
                // the views as the layout defines them.
                if ("NetworkUnAvailable".equals(errorResponse)) {
                    AppLogger.show(QueryEvaluateActivity.this.activity, R.string.no_network);
                }
            }
        });
    }
    /**
     * Here resultMsg itself is the evaluation object, parsed with JsonUtils.parseWithFastjson. A
     * missing result or resultMsg, or a value that is not an object, throws and is logged, and the
     * views stay unchanged. showEvaluate is reached only when isSuccess passes.
     */
    private void parseEvaluateResponse(String response) {
        try {
            JSONObject contentObj = new JSONObject(response);
            try {
                if (OrderResponseChecker.isSuccess(contentObj)) {
                    JSONObject resultObj = (JSONObject) contentObj.get("result");
                    JSONObject resultMsgObj = (JSONObject) resultObj.get("resultMsg");

                    EvaluateBean mEvaluateInfo = JsonUtils.parseWithFastjson(resultMsgObj.toString(), EvaluateBean.class);
                    showEvaluate(mEvaluateInfo);
                }
            } catch (Exception e) {
                AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
        }
    }
    protected void showEvaluate(EvaluateBean mEvaluateInfo) {
        // A null bean shows query_envalate_fail, zeroes all five bars and clears the text; the
        // reply header keeps its current visibility.
        if (mEvaluateInfo == null) {
            AppLogger.show(activity, R.string.query_envalate_fail);
            arrivalTimelyBar.setRating(0);
            orderTimelyBar.setRating(0);
            orderTotalBar.setRating(0);
            transportServiceBar.setRating(0);
            performanceBar.setRating(0);
            evaluateTextView.setText("");
        } else {
            evaluateTextView.setText(mEvaluateInfo.getAppraise());
            // A score is shown only when present and non-zero; otherwise the bar is set to 0. For
            // example, fractionPacking 4 fills four stars, while an empty value or 0 fills none.
            // The same rule repeats for the four other scores.
            if (!ObjectUtils.isEmpty(mEvaluateInfo.getFractionPacking())
                    && mEvaluateInfo.getFractionPacking() != 0) {
                arrivalTimelyBar.setRating(mEvaluateInfo.getFractionPacking());
            } else {
                arrivalTimelyBar.setRating(0);
            }
            if (!ObjectUtils.isEmpty(mEvaluateInfo.getFractionStockup())
                    && mEvaluateInfo.getFractionStockup() != 0) {
                orderTimelyBar.setRating(mEvaluateInfo.getFractionStockup());
            } else {
                orderTimelyBar.setRating(0);
            }
            if (!ObjectUtils.isEmpty(mEvaluateInfo.getFractionIntegral())
                    && mEvaluateInfo.getFractionIntegral() != 0) {
                orderTotalBar.setRating(mEvaluateInfo.getFractionIntegral());
            } else {
                orderTotalBar.setRating(0);
            }
            if (!ObjectUtils.isEmpty(mEvaluateInfo.getFractionTransport())
                    && mEvaluateInfo.getFractionTransport() != 0) {
                transportServiceBar.setRating(mEvaluateInfo.getFractionTransport());
            } else {
                transportServiceBar.setRating(0);
            }
            if (!ObjectUtils.isEmpty(mEvaluateInfo.getFractionTimely())
                    && mEvaluateInfo.getFractionTimely() != 0) {
                performanceBar.setRating(mEvaluateInfo.getFractionTimely());
            } else {
                performanceBar.setRating(0);
            }

            // The reply header, with the answer text and its date, is visible only when hwAnswer
            // is non-empty. Otherwise it is hidden, so a date never appears without an answer.
            String hwAnswer = mEvaluateInfo.getHwAnswer();
            if (!ObjectUtils.isEmpty(hwAnswer)) {
                headLayout.setVisibility(View.VISIBLE);
                contentTextView.setText(hwAnswer);
                dateTextView.setText(mEvaluateInfo.getHwAnswerDate());
            }else {
                headLayout.setVisibility(View.GONE);
            }
        }
    }

}

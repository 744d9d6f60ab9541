/*
 * Lets the user rate a contract's order on five star bars, enter a comment and submit them as an
 * addAppraise call to the contract service. onPreLayout copies the contract and customer details
 * from the Intent and builds the leave-confirmation dialog. createContentView binds the views,
 * onLayoutReady attaches the rating, submit and comment listeners, and onContentReady resets the
 * counter and the stars. Each rating listener writes into its own score field, and the submit
 * handler reads those fields together with the trimmed comment. A true resultMsg in the response
 * opens HWQueryEvaluateActivity with the same scores and closes this screen.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.echannel.utils.widget.MyRatingBar;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description：订单评价Activity
 */
public class HWEvaluateActivity extends BasicActivity implements RatingBar.OnRatingBarChangeListener {
    // 到货及时性
    private MyRatingBar arrivalTimelyBar;
    // 订单及时性
    private MyRatingBar orderTimelyBar;
    // 物料运输服务
    private MyRatingBar transportServiceBar;
    // 订单可视化
    private MyRatingBar visibilityBar;
    // 订单总体满意度
    private MyRatingBar totalSatisfyBar;
    // 输入评价
    private TextView commentText;
    // 合同名称
    private String contractName;
    // 客户
    private String customerName;
    // w3Account
    private String w3Account;
    // customerPONO
    private String customerPono;
    // 合同编号
    private String contractNo;
    // 备货时间评分
    private int stockupScore = star5;
    // 按时交货评分
    private int timelyScore = star5;
    // 物料运输服务评分
    private int transportScore = star5;
    // 订单可视化评分
    private int packingScore = star5;
    // 订单总体满意评分
    private int integralScore = star5;
    /**
     * A compile-time constant, so the score fields above can use it as their initial value even
     * though it is declared after them; every score therefore starts at 5.
     */
    private static final int star5 = 5;//默认为5星

    /**
     * Kept as a field because handleSubmitResponse forwards it as mEvaluateContent after the
     * request returns.
     */
    private String evaluateContent;//评价内容
    private TextView commentCountText;//剩余可输入评价字数
    private ImageView clearCommentButton;//评价-清空按钮
    private AlertDialog closeDialog;//提示确认Dialog
    private Button submitButton;//提交评价按钮
    private int position;//订单位置

    private void initCloseDialog() {
        // Yes finishes the activity without submitting, and No only dismisses the dialog. Because
        // it is cancelable, the back key also dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.sure_envalation_close));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {//是
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {//否
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeDialog.dismiss();
            }
        });
        closeDialog = builder.create();
    }

    @Override
    protected void onPreLayout() {
        super.onPreLayout();
        contractName = getIntent().getStringExtra("hwContractName");
        w3Account = getIntent().getStringExtra("w3Account");
        customerName = getIntent().getStringExtra("customerName");
        customerPono = getIntent().getStringExtra("customerPONO");
        contractNo = getIntent().getStringExtra("hwContractNO");
        // The extra key is spelled postion, and a missing extra gives 0.
        position = getIntent().getIntExtra("postion",0);
        // Built here so that closeDialog exists before the header button and the back key, which
        // are set up later, can show it.
        initCloseDialog();
    }

    @Override
    protected View createContentView() {
        this.setTitle(R.string.evaluate_hw_title);
        // The header's left button asks for confirmation instead of leaving directly.
        this.getHeaderView().setLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeDialog.show();
            }
        });
        View view = View.inflate(this, R.layout.activity_evaluate_hw, null);
        arrivalTimelyBar = (MyRatingBar) view.findViewById(R.id.rb_arrival_timely);//到货及时性
        orderTimelyBar = (MyRatingBar) view.findViewById(R.id.rb_order_timely);//订单及时性
        transportServiceBar = (MyRatingBar) view.findViewById(R.id.rb_transport_service);//物料运输服务
        visibilityBar = (MyRatingBar) view.findViewById(R.id.Oder_visibility_performance);//订单可视化
        totalSatisfyBar = (MyRatingBar) view.findViewById(R.id.Oder_total_satify);//订单总体满意度
        commentText = (TextView) view.findViewById(R.id.et_evaluate_text);
        commentText.setHintTextColor(getResources().getColor(R.color.settings_text_touming));
        submitButton = (Button) view.findViewById(R.id.bt_submit);//提交按钮
        clearCommentButton = (ImageView) view.findViewById(R.id.btn_comment_clear);//清除按钮
        commentCountText=(TextView) view.findViewById(R.id.tv_comment_count);//评语输入控制
        return view;
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        arrivalTimelyBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The float is truncated, so 3.5 stars becomes 3. Zero or less is raised to 1 and
                // the bar is redrawn at one star, so a score below 1 is never kept. This bar feeds
                // stockupScore, which is sent as fractionStockup.
                stockupScore = (int) ratingCount;
                if (stockupScore <=0 ) {
                    stockupScore = 1;
                    arrivalTimelyBar.setStar(1);
                }
            }
        });
        initViews();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The trimmed text is stored in the field so the success handler can pass it on.
                evaluateContent = commentText.getText().toString().trim();
                Map<String ,String > param = new HashMap<>();
                param.put("hwContractNO",contractNo);
                // Bar-to-key mapping: orderTimelyBar gives fractionTimely, arrivalTimelyBar
                // fractionStockup, transportServiceBar fractionTransport, visibilityBar
                // fractionPacking and totalSatisfyBar fractionIntegral.
                param.put("fractionTimely",String.valueOf(timelyScore));
                param.put("fractionStockup",String.valueOf(stockupScore));
                param.put("fractionTransport",String.valueOf(transportScore));
                param.put("customerPONO",customerPono);
                param.put("appraise",evaluateContent);
                param.put("w3Account",w3Account);
                param.put("hwContractName",contractName);
                param.put("customerName",customerName);
                param.put("appraiseType",String.valueOf(true));//评论类型
                param.put("fractionPacking",String.valueOf(packingScore));
                param.put("fractionIntegral",String.valueOf(integralScore));
                submitEvaluation(param);
            }
        });
        // Attaches the remaining-characters counter and the clear button to the comment field.
        initHeaderLayout();
    }

    private void initViews() {
        // Uses the same clamp as the arrival bar: each listener truncates to int and keeps its
        // score at least 1. The listeners write timelyScore, transportScore, packingScore and
        // integralScore respectively.
        orderTimelyBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                timelyScore = (int) ratingCount;
                if (timelyScore <=0 ) {
                    timelyScore = 1;
                    orderTimelyBar.setStar(1);
                }
            }
        });
        transportServiceBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                transportScore = (int) ratingCount;
                if (transportScore <=0 ) {
                    transportScore = 1;
                    transportServiceBar.setStar(1);
                }
            }
        });
        visibilityBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                packingScore = (int) ratingCount;
                if (packingScore <=0 ) {
                    packingScore = 1;
                    visibilityBar.setStar(1);
                }
            }
        });
        totalSatisfyBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                integralScore = (int) ratingCount;
                if (integralScore <=0 ) {
                    integralScore = 1;
                    totalSatisfyBar.setStar(1);
                }
            }
        });
    }

    // 提交评价
    private void submitEvaluation(final Map<String, String> evaluate) {
        CallbackRequest request = new CallbackRequest(this) {

            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> serviceParams = RequestUtils.buildServiceParams("lepusContractService",
                        "addAppraise", ApiConfig.ApiParams.getLanguage());
                // The evaluation map is passed as the request arguments, and the built message is
                // written to the log under the PINGJIA tag.
                String msg = RequestUtils.buildRequest(serviceParams, evaluate).get("msg");
                AppLogger.log("PINGJIA",msg);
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
            public void onSuccess(String response) {
                handleSubmitResponse(response);
            }

            @Override
            public void onFailure(String e) {
                // Only a lost network shows a message. The submit button is disabled only on
                // success, so after any failure the user can press it again.
                if ("NetworkUnAvailable".equals(e)) {
                    AppLogger.show(activity, R.string.no_network);
                }
            }
        });
        request.setRequestMode(547).setLoadingDialog(null);
        request.execute();
    }

    private void initHeaderLayout() {
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 480 characters remain; for example, 30 typed characters show
                // 450.
                commentCountText.setText(""+(480-s.length()));
            }
        });
        clearCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers afterTextChanged, which sets the counter back to
                // 480.
                commentText.setText("");
            }
        });
    }

    @Override
    protected void onContentReady() {
        //设置评论字数显示
        commentCountText.setText("480");
        arrivalTimelyBar.setStar(star5);
        orderTimelyBar.setStar(star5);
        transportServiceBar.setStar(star5);
        visibilityBar.setStar(star5);
        totalSatisfyBar.setStar(star5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the leave-confirmation dialog. super.onKeyDown is never called, and false is
        // returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            closeDialog.show();
        }
        return false;
    }
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {

    }

    private void handleSubmitResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            try {
                // result.resultMsg must be a JSON boolean here; if it is missing or of another
                // type, the lookup or cast throws and the inner catch only logs it. A body that
                // fails to parse as JSON is logged by the outer catch.
                JSONObject res = (JSONObject) responseJson.get("result");
                Boolean resultMsg = (Boolean) res.get("resultMsg");
                if (resultMsg) {
                    // Disabling and greying the button blocks a second submit while the activity
                    // finishes.
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundColor(getResources().getColor(R.color.gray));
                    AppLogger.show(this,R.string.evaluate_submit_success);
                    // The query screen receives the submitted scores as strings, plus a flag set
                    // to this class's simple name. This activity then finishes.
                    Intent intent = new Intent(getApplicationContext(),HWQueryEvaluateActivity.class);
                    intent.putExtra("hwContractNO",contractNo);//合同编号
                    intent.putExtra("fractionTimely",String.valueOf(timelyScore));//按时交货评分
                    intent.putExtra("fractionStockup",String.valueOf(stockupScore));//备货时间评分
                    intent.putExtra("fractionTransport",String.valueOf(transportScore));//运输评分
                    intent.putExtra("fractionPacking",String.valueOf(packingScore));//包装评分
                    intent.putExtra("name",contractName);
                    intent.putExtra("mEvaluateContent",evaluateContent);
                    intent.putExtra("flag",HWEvaluateActivity.class.getSimpleName());
                    intent.putExtra("fractionIntegral",String.valueOf(integralScore));//订单综合评分
                    startActivity(intent);
                    finish();
                } else {
                    // A false resultMsg keeps the form open and the button enabled for another
                    // attempt.
                    AppLogger.show(this,R.string.envalate_fail);
                }
            } catch (Exception e) {
                AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
        }
    }
}

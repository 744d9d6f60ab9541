/*
 * Lets the user score a contract on five star bars plus a free-text comment, then posts the scores
 * to the contract comment service. createContentView reads the contract fields from the launching
 * Intent, builds the exit confirmation dialog and binds the views. onContentReady sets every bar
 * to five stars, which matches the score fields' defaults. onLayoutReady wires the rating
 * listeners, the submit button and the comment counter; each listener writes a score field that
 * submitComment reads on submit. A reply whose result.resultMsg is true opens
 * QueryEvaluateActivity with the same scores and closes this screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.DateUtils;
import com.huawei.echannel.utils.ObjectUtils;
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

public class EvaluateActivity extends BasicActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    private String contractName;// 合同名称
    private String podSignDate;// POD签收日期
    private String w3Account;// w3
    private String customerName;// 二级代理商名
    private String contractNo;
    private String resellerName;// 代理商名称
    private String costomerCode;// 客户code
    private String resellerCIS;
    private MyRatingBar packRating;
    private MyRatingBar transportRating;
    private MyRatingBar timelyRating;
    private MyRatingBar totalRating;
    private MyRatingBar visibilityRating;
    private EditText commentEdit;
    private Button submitButton;
    private ImageView clearButton;
    private TextView commentCount;
    private AlertDialog exitDialog;
    /**
     * Score fields start at 5, so a bar the user never touches is submitted as five stars, the
     * value onContentReady shows; once a listener fires, the field never drops below 1.
     */
    private int stockupFraction = 5;
    private int transportFraction = 5;
    private int timelyFraction = 5;
    private int integralFraction = 5;
    private int packFraction = 5;
    /**
     * Set from ChannelUtils.getChannelType() in createContentView; only 0 and 1 change the title,
     * any other value keeps the default title.
     */
    private int evaluateMode = 0;

    /**
     * Builds the exit confirmation: Yes finishes the activity, No only dismisses the dialog. Both
     * the header back button and the back key call exitDialog.show(), so this must run first;
     * createContentView calls it before returning the view.
     */
    private void initActivityContext() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
                .setMessage(this.getString(R.string.sure_envalation_close));

        builder.setCancelable(true);

        builder.setPositiveButton(this.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EvaluateActivity.this.finish();
                    }
                });
        builder.setNegativeButton(this.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                });
        exitDialog = builder.create();
    }

    @Override
    protected View createContentView() {
        this.getHeaderView().setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header left button does not close the screen directly; it asks for
                // confirmation first.
                exitDialog.show();
            }
        });
        // Every contract value comes from an Intent extra and stays null when the extra is absent.
        // contractName and contractNo are sent as they are, while w3Account is replaced by an
        // empty string when empty.
        contractName = this.getIntent().getStringExtra("hwContractName");
        podSignDate = this.getIntent().getStringExtra("podSignDate");
        w3Account=this.getIntent().getStringExtra("w3Account");
        customerName=this.getIntent().getStringExtra("customerName");
        contractNo=this.getIntent().getStringExtra("hwContractNO");
        resellerName = this.getIntent().getStringExtra("resellerName");
        costomerCode = this.getIntent().getStringExtra("costomerCode");
        resellerCIS = this.getIntent().getStringExtra("resellerCIS");
        initActivityContext();
        View view = View.inflate(this, R.layout.activity_evaluate_total, null);

        // 初始化所有view控件
        totalRating = (MyRatingBar) view.findViewById(R.id.rb_order_total);
        timelyRating = (MyRatingBar) view.findViewById(R.id.rb_order_timely);
        packRating = (MyRatingBar) view.findViewById(R.id.rb_pack);
        transportRating = (MyRatingBar) view
                .findViewById(R.id.rb_transport_service);
        visibilityRating = (MyRatingBar) view.findViewById(R.id.Oder_visibility_performance);

        commentEdit = (EditText) view.findViewById(R.id.et_comment_text);
        commentEdit.setHint(this.getString(R.string.evaluate_suggestion));
        commentEdit.setHintTextColor(this.getResources().getColor(
                R.color.settings_text_touming));
        submitButton = (Button) view.findViewById(R.id.bt_submit);
        clearButton = (ImageView) view.findViewById(R.id.btn_comment_clear);
        commentCount = (TextView) view.findViewById(R.id.tv_comment_count);

        evaluateMode = ChannelUtils.getChannelType();
        // Mode 0 uses a fixed string resource as the title, and mode 1 uses the customerName
        // extra.
        switch (evaluateMode) {
            case 0:
                setTitle(R.string.envalation_to_huawei);
                break;
            case 1:
                setTitle(customerName);
                break;
        }

        return view;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // Shows five stars on every bar, the same value the score fields start with.
        transportRating.setStar(5.0F);
        packRating.setStar(5.0F);
        timelyRating.setStar(5.0F);
        totalRating.setStar(5.0F);
        visibilityRating.setStar(5.0F);
    }

    private void initViews() {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("hh", escapeRegexChars(commentEdit.getText().toString()));
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();

        // The overall bar feeds integralFraction. The cast truncates, so 3.5 stars gives 3. A
        // value of 0 or less is raised to 1 and the bar is redrawn at one star, so the lowest
        // score that can be submitted is 1.
        totalRating.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                integralFraction = (int) ratingCount;
                if (integralFraction <= 0) {
                    integralFraction = 1;
                    totalRating.setStar((float) 1.0);
                }
            }
        });

        // The timeliness bar stores into stockupFraction, which is sent as fractionStockup, with
        // the same truncate and floor-at-1 rule.
        timelyRating.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                stockupFraction = (int) ratingCount;
                if (stockupFraction <= 0) {
                    stockupFraction = 1;
                    timelyRating.setStar((float) 1.0);
                }
            }
        });
        initHeaderLayout();
        // Each press builds a fresh map and sends a new request; nothing blocks a second press
        // until a successful reply disables the button.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
                Map<String, String> parameter = new HashMap<String, String>();
                submitComment(parameter);
            }
        });
        initCommentInput();
    }

    private void initHeaderLayout() {
        // The packing bar feeds packFraction, which is sent as fractionPacking, with the same
        // truncate and floor-at-1 rule as the overall bar.
        packRating.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                packFraction = (int) ratingCount;
                if (packFraction <= 0) {
                    packFraction = 1;
                    packRating.setStar((float) 1.0);
                }
            }
        });
        transportRating.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                transportFraction = (int) ratingCount;
                if (transportFraction <= 0) {
                    transportFraction = 1;
                    transportRating.setStar((float) 1.0);
                }
            }
        });

        // The visibility bar stores into timelyFraction, which is sent as fractionTimely; it is
        // the only bar that writes that field.
        visibilityRating.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                timelyFraction = (int) ratingCount;
                if (timelyFraction <= 0) {
                    timelyFraction = 1;
                    visibilityRating.setStar((float) 1.0);
                }
            }
        });

    }

    @SuppressWarnings("unchecked")
	private void submitComment(Map<String,String> params) {
        params.put("hwContractNO",contractNo);
        params.put("podSignDate", DateUtils.normalizeDate(podSignDate));
        params.put("fractionIntegral",String.valueOf(integralFraction));
        params.put("fractionTimely",String.valueOf(timelyFraction));
        params.put("fractionStockup",String.valueOf(stockupFraction));
        params.put("fractionPacking",String.valueOf(packFraction));
        params.put("fractionTransport",String.valueOf(transportFraction));
        params.put("appraise",commentEdit.getText().toString().trim());
        params.put("w3Account",ObjectUtils.isEmpty(w3Account)?"":w3Account);
        params.put("hwContractName",contractName);
        params.put("appraiseType",String.valueOf(true));
        CallbackRequest request = new CallbackRequest(this) {

            @Override
            protected Map<String, Object> buildParams() {
                String url= ApiConfig.ApiParams.getLanguage();
                String msg = RequestUtils.buildRequest(
                        RequestUtils.buildServiceParams("lepusContractService", "addComment", url), params).get("msg");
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
            public void onSuccess(String result) {
                handleSubmitResult(result);
            }

            @Override
            public void onFailure(String attr) {
                // Only the NetworkUnAvailable failure reaches the user as a message; any other
                // failure code is dropped here.
                if ("NetworkUnAvailable".equals(attr)) {
                    AppLogger.show(EvaluateActivity.this.activity,
                            R.string.no_network);
                }
            }
        });
        request.setRequestMode(547).setLoadingDialog(null);
        request.execute();

    }

    private void initCommentInput() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEdit.setText("");
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Shows how many of 200 characters remain: after 150 typed characters the label
                // reads 50/200. The clear button's setText("") also triggers this, so the label
                // returns to 200/200.
                commentCount.setText(200
                        - arg0.length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }
    /**
     * Prefixes each regex metacharacter and the newline with a backslash, and returns the input
     * unchanged when ObjectUtils.isEmpty reports it empty. Backslash comes first in the array, so
     * the backslashes added for later characters are not escaped again. For example, a(b) becomes
     * a\(b\) and a\b becomes a\\b.
     */
    public static String escapeRegexChars(String text) {
        String[] regex = { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?",
                "^", "{", "}", "|", "\n" };
        if (!ObjectUtils.isEmpty(text)) {
            String temp = text;
            for (int i = 0; i < regex.length; i++) {
                String specialChar = regex[i];
                // The presence test reads the unmodified input, while the replacement is applied
                // to the progressively escaped text.
                if (temp.contains(specialChar)) {
                    text = text.replace(specialChar, "\\" + specialChar);
                }
            }
        }
        return text;
    }

    @Override

    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the confirmation instead of closing the screen. The method returns
        // false for every key and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog.show();
        }
        return false;
    }

    @Override
    public void onRatingChanged(RatingBar arg0, float ratingCount, boolean arg2) {

    }

    @SuppressWarnings("unchecked")
	private void handleSubmitResult(String result) {
        try {
            JSONObject responseJson = new JSONObject(result);
            try {
                JSONObject object = (JSONObject) responseJson.get("result");
                boolean isSucc = (Boolean) object.get("resultMsg");
                if (isSucc) {
                    // On success the button is disabled and greyed, so a second press cannot
                    // resubmit before finish() takes effect.
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundColor(this.getResources().getColor(R.color.gray));
                    AppLogger.show(this, this.getString(R.string.envalate_success));

                    Intent intent = new Intent(getApplicationContext(),
                            QueryEvaluateActivity.class);
                    // The packing score is passed under "fractionPack" here, while the request
                    // uses "fractionPacking". The "flag" extra carries this class's simple name.
                    intent.putExtra("fractionPack", String.valueOf(packFraction));
                    intent.putExtra("fractionStockup", String.valueOf(stockupFraction));
                    intent.putExtra("fractionTransport", String.valueOf(transportFraction));
                    intent.putExtra("fractionTimely", String.valueOf(timelyFraction));
                    intent.putExtra("fractionIntegral", String.valueOf(integralFraction));
                    intent.putExtra("hwContractNO", contractNo);
                    intent.putExtra("appraise", commentEdit.getText().toString());
                    intent.putExtra("flag",EvaluateActivity.class.getSimpleName());
                    intent.putExtra("customerName",customerName);
                    startActivity(intent);
                    // Calling finish after startActivity means back from the result screen does
                    // not return to this form.
                    finish();
                } else {
                    AppLogger.show(this, this.getString(R.string.envalate_fail));
                }
            } catch (Exception e) {
                AppLogger.log(
                        EcBaseOrderListFragment.class.getSimpleName(),
                        "接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错："+e.getMessage());
        }
    }
}

/*
 * Reports a user score operation to the server and shows a localized tip from the reply. start
 * reads the cached common data, builds a JSON body holding the account and the operation type, and
 * sends it as request 100. onSuccess2 and onError2 handle that request and pass a status code to
 * the callback. showToast picks a tip prefix for the type and hands the remaining types to
 * prepareOtherTip, which can also turn tips off through the shared showTip field.
 */
package com.huawei.hwebgappstore.control.core.score;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明：处理积分
 *
 */
public class UserScoreTask extends BasePresenter implements ResponseCallback {

    /**
     * Operation type code; it also selects the request body, the last NetworkRequest argument and
     * the tip that is shown.
     */
    private int type = -1;// 操作类型
    private String itemCode = "";// 请求中的 itemCode 参数
    private CommonData commonData = null;
    private String tipPrefix = "";
    /**
     * Starts true and is only ever set to false, so once a type turns tips off this instance shows
     * no more tips.
     */
    private boolean showTip = true;

    /**
     * 构造方法
     *
     * @param i 操作类型
     */
    public UserScoreTask(int i) {
        type = i;
    }

    /**
     * 构造方法
     *
     * @param i     操作类型
     * @param ItemCode 请求中的 itemCode 参数
     */
    public UserScoreTask(int i, String ItemCode) {
        type = i;
        itemCode = ItemCode;
    }

    @Override
    public void start() {

        commonData = SCTApplication.loadCommonData();
        // Without cached common data there is no account, so no request is sent and the callback
        // is never called.
        if (commonData == null)
            return;
        try {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject json = new JSONObject();
            json.put("account", commonData.getValueSTR2());

            // Type 1000 goes to the server as type 70, type 110 also carries itemCode, and every
            // other type is sent unchanged.
            if (type == 1000) {
                json.put("type", 70);
            } else if (110 == type) {
                json.put("type", 110);
                json.put("itemCode", itemCode);
            } else {
                json.put("type", type);
            }

            // The server receives the whole JSON as one string under a single form parameter.
            params.put("requestParamaters", json.toString());

            // 初始化网络请求
            if (type == 30 || type == 1000 || type == 90 || type == 110) {
                model = new NetworkRequest("userScoreInfo/handleUserScore", this, getContext(), 100, false);
            } else {
                model = new NetworkRequest("userScoreInfo/handleUserScore", this, getContext(), 100, true);
            }
            model.sendRequest(params);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onSuccess2(JSONObject json, int requestID) {
        switch (requestID) {
            case 100:
                // Defaults to 500, so a reply without statuscode, or one that fails to parse,
                // still reports failure to the callback.
                int statuscode = 500;
                String message_en = "";
                String message_ch = "";
                try {
                    if (json.has("statuscode")) {
                        statuscode = json.getInt("statuscode");
                        // Only a 200 reply shows a tip; any other code is just passed on to the
                        // callback.
                        if (statuscode == 200) {
                            message_ch = json.has("msg_ch") ? json.getString("msg_ch") : "";
                            message_en = json.has("msg_en") ? json.getString("msg_en") : "";
                            // Language index 0 selects the Chinese message and any other index the
                            // English one; a missing field becomes an empty string.
                            showToast(SCTApplication.getLanguageIndex() == 0 ? message_ch : message_en);
                        }
                    }
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                // The callback gets the status even when building or showing the tip threw.
                if (getCallback() != null) {
                    getCallback().onObject(statuscode);
                }
                break;
        }
    }

    /**
     * Handles the types that have no case of their own in showToast. Type 40 with an empty message
     * turns tips off but still sets the suggestion prefix. Type 90 uses the post-success prefix
     * only when the message is blank. Types 70, 110 and 1000 always turn tips off, and any other
     * type changes nothing.
     */
    private void prepareOtherTip(String message_ch) {
        switch (type) {
            case 40:
                if ("".equals(message_ch)) {
                    showTip = false;
                }
                tipPrefix = getContext().getResources().getString(R.string.setting_suggest);
                if (SCTApplication.getLanguageIndex() == 1) {
                    tipPrefix += " ";
                }
                break;
            case 70:
                showTip = false;
                break;
            case 90:// 论坛发帖
                // The trim makes a whitespace-only message count as empty here, unlike the check
                // in case 40.
                if ("".equals(message_ch.trim())) {
                    tipPrefix = getContext().getResources().getString(R.string.post_success);
                } else {
                    tipPrefix = getContext().getResources().getString(R.string.common_nomarl_choose11);
                }
                if (SCTApplication.getLanguageIndex() == 1) {
                    tipPrefix += " ";
                }
                break;
            case 100: // 签到
                tipPrefix = getContext().getResources().getString(R.string.sign_add_score);
                if (SCTApplication.getLanguageIndex() == 1) {
                    tipPrefix += " ";
                }
                break;
            case 110:
                showTip = false;
                break;
            case 1000:
                showTip = false;
                break;
        }
    }

    /**
     * The parameter holds whichever language's message onSuccess2 chose. For language index 1,
     * each prefix gets a trailing space so it does not run into the message.
     */
    private void showToast(String message_ch) {
        switch (type) {
            case 10:// 点赞
                tipPrefix = getContext().getResources().getString(R.string.praise_success);
                if (SCTApplication.getLanguageIndex() == 1) {
                    tipPrefix += " ";
                }
                break;
            case 20:// 评论
                tipPrefix = getContext().getResources().getString(R.string.comment_success);
                if (SCTApplication.getLanguageIndex() == 1) {
                    tipPrefix += " ";
                }
                break;
            case 30: // 收藏
                tipPrefix = getContext().getResources().getString(R.string.enshrine);
                if (SCTApplication.getLanguageIndex() == 1) {
                    tipPrefix += " ";
                }
                break;
            case 60: // 分享
                tipPrefix = getContext().getResources().getString(R.string.share_success);
                if (SCTApplication.getLanguageIndex() == 1) {
                    tipPrefix += " ";
                }
                break;
            default:
                prepareOtherTip(message_ch);
                break;

        }
        // The tip is the prefix followed by the message, for example the praise prefix plus the
        // server's text. It is skipped when both parts are empty or tips were turned off.
        if (showTip && !TextUtils.isEmpty(tipPrefix + message_ch)) {
            ToastUtil.show(getContext(), tipPrefix + message_ch, Toast.LENGTH_SHORT, true);
        }
    }

    @Override
    public void onError2(Throwable ex, int requestID) {
        switch (requestID) {
            case 100:
                if (getCallback() != null) {
                    // Any network error on request 100 is reported as status 500, the same value
                    // used for a failed reply.
                    getCallback().onObject(500);
                }
                break;
        }
    }
}

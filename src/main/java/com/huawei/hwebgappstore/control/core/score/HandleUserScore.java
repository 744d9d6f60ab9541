/*
 * Reports a user action to the score service and shows the server's reply as a toast. A caller
 * creates the action with a handle type and, for score usage, an item code. doing() then maps the
 * type to a request type and posts it with the logged-in account. The network layer answers
 * through callBack or callError. Both pass an integer status to the registered follow-up: the
 * server's statuscode, or 500 when the request fails or the reply has none. A success reply also
 * shows a toast built from a type-specific prefix and the localized server message.
 */
package com.huawei.hwebgappstore.control.core.score;

import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HandleUserScore extends UnitAction implements NetWorkCallBack {
    public static final int HANDLE_TYPE_PRAISE = 10;
    public static final int HANDLE_TYPE_COMMENT = 20;
    public static final int HANDLE_TYPE_COLLECT = 30;
    public static final int HANDLE_TYPE_ADVICE = 40;
    public static final int HANDLE_TYPE_ASK_PRICE = 50;
    public static final int HANDLE_TYPE_SHARE = 60;
    public static final int HANDLE_TYPE_DOWNLOAD = 70;
    public static final int HANDLE_TYPE_LOTTERY = 80;
    public static final int HANDLE_TYPE_ZIXUN = 90;
    public static final int HANDLE_TYPE_SCORE_USAGE = 110;
    /**
     * Kept apart from HANDLE_TYPE_DOWNLOAD so that no toast is shown locally, but sent to the
     * server as download type 70.
     */
    public static final int HANDLE_FROM_DETAIL_DOWNLOAD = 1000;
    public static final int HANDLE_TYPE_SIGN_IN = 100;
    /**
     * Request code that is handed to HttpsUtils and matched in callBack and callError; it is a
     * separate number space from the handle types, even though HANDLE_TYPE_SIGN_IN is also 100.
     */
    private static final int HANDLE_SCORE_CODE = 100;
    private int handleType = -1;
    /**
     * Sent only for HANDLE_TYPE_SCORE_USAGE; the other types ignore it.
     */
    private String itemCode = "";
    private CommonData commonData = null;

    public HandleUserScore(int handleType) {
        this.handleType = handleType;
    }

    public HandleUserScore(int handleType, String itemCode) {
        this.handleType = handleType;
        this.itemCode = itemCode;
    }

    @Override
    public void doing() {
        // A null login user makes the next dereference throw; the catch below only logs it, so no
        // request is posted and the follow-up is never called.
        commonData = SCTApplication.getLoginUser();
        try {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("account", commonData.getValueSTR2());
            // Type mapping, traced: 1000 is sent as type 70; 110 is sent as type 110 plus
            // itemCode; any other value passes through unchanged, so 10 is sent as 10.
            if (handleType == HANDLE_FROM_DETAIL_DOWNLOAD) {
                jsonobj.put("type", HANDLE_TYPE_DOWNLOAD);
            } else if (HANDLE_TYPE_SCORE_USAGE == handleType) {
                jsonobj.put("type", HANDLE_TYPE_SCORE_USAGE);
                jsonobj.put("itemCode", itemCode);
            } else {
                jsonobj.put("type", handleType);
            }
            map.put("requestParamaters", jsonobj.toString());
            // The two branches differ only in the final boolean given to HttpsUtils. It is false
            // for collect, detail download, 90 and score usage, and true for every other type.
            if (handleType == HANDLE_TYPE_COLLECT || handleType == HANDLE_FROM_DETAIL_DOWNLOAD
                    || handleType == HANDLE_TYPE_ZIXUN
                    || handleType == HANDLE_TYPE_SCORE_USAGE) {
                httpsUtils = new HttpsUtils("userScoreInfo/handleUserScore",
                        this, getContext(), HANDLE_SCORE_CODE, false);
            } else {
                httpsUtils = new HttpsUtils("userScoreInfo/handleUserScore",
                        this, getContext(), HANDLE_SCORE_CODE, true);
            }
            httpsUtils.post(map);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    @Override
    public void callBack(JSONObject data, int code) {
        switch (code) {
            case HANDLE_SCORE_CODE:
                // The default of 500 is what the follow-up receives when the reply has no
                // statuscode or parsing throws before the code is read.
                int res = 500;
                try {
                    if (data.has("statuscode")) {
                        // Any code that was read is passed on as is, including non-200 values, but
                        // only 200 leads to a toast.
                        res = data.getInt("statuscode");
                        if (res == 200) {
                            String msgCh = "";
                            String msgEn = "";
                            if (data.has("msg_ch")) {
                                msgCh = data.getString("msg_ch");
                            }
                            if (data.has("msg_en")) {
                                msgEn = data.getString("msg_en");
                            }
                            // Language 0 selects the Chinese message and any other value the
                            // English one; a missing key leaves an empty string.
                            showAddScoreToast(SCTApplication.appLanguage == 0
                                    ? msgCh : msgEn);
                        }
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
                // Runs for every reply carrying this request code, whether it succeeded or not, so
                // the follow-up always learns the outcome.
                if (getAfterUnitActionDo() != null) {
                    getAfterUnitActionDo().doAfter(res);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the toast as a type-specific prefix followed by the server message. Language 1 adds a
     * space between them: for a praise with message "x", the text is the praise string, then a
     * space, then "x". Ask price, lottery and unknown types leave the prefix empty, so only the
     * message shows. Download, detail download and score usage never toast. Advice is skipped when
     * the message is empty.
     */
    private void showAddScoreToast(String msg) {
        String tips = "";
        boolean needShowToast = true;
        switch (handleType) {
            case HANDLE_TYPE_PRAISE:
                // 点赞
                tips = getContext().getResources().getString(
                        R.string.praise_success);
                if (SCTApplication.appLanguage == 1) {
                    tips += " ";
                }
                break;
            case HANDLE_TYPE_COLLECT:
                // 收藏
                tips = getContext().getResources()
                        .getString(R.string.enshrine);
                if (SCTApplication.appLanguage == 1) {
                    tips += " ";
                }
                break;
            case HANDLE_TYPE_ADVICE:
                // 建议
                if ("".equals(msg)) {
                    needShowToast = false;
                }
                tips = getContext().getResources().getString(
                        R.string.setting_suggest);
                if (SCTApplication.appLanguage == 1) {
                    tips += " ";
                }
                break;
            case HANDLE_TYPE_COMMENT:
                // 评论
                tips = getContext().getResources().getString(
                        R.string.comment_success);
                if (SCTApplication.appLanguage == 1) {
                    tips += " ";
                }
                break;
            case HANDLE_TYPE_ASK_PRICE:
                // 询价
                break;
            case HANDLE_TYPE_SHARE:
                // 分享
                tips = getContext().getResources().getString(
                        R.string.share_success);
                if (SCTApplication.appLanguage == 1) {
                    tips += " ";
                }
                break;
            case HANDLE_TYPE_DOWNLOAD:
                // 下载
                needShowToast = false;
                break;
            case HANDLE_TYPE_LOTTERY:
                // 抽奖
                break;
            case HANDLE_TYPE_ZIXUN:
                // Type 90 is the only case where the prefix depends on the message: an empty
                // message selects post_success, and a non-empty one selects a different string.
                if ("".equals(msg)) {
                    tips = getContext().getResources().getString(
                            R.string.post_success);
                } else {
                    tips = getContext().getResources().getString(
                            R.string.common_nomarl_choose11);
                }
                if (SCTApplication.appLanguage == 1) {
                    tips += " ";
                }
                break;
            case HANDLE_TYPE_SCORE_USAGE:
                needShowToast = false;
                break;
            case HANDLE_FROM_DETAIL_DOWNLOAD:
                needShowToast = false;
                break;
            case HANDLE_TYPE_SIGN_IN:
                tips = getContext().getResources().getString(
                        R.string.sign_add_score);
                if (SCTApplication.appLanguage == 1) {
                    tips += " ";
                }
                break;
            default:
                break;
        }
        if (needShowToast) {
            ToastUtils.show(getContext(), tips + msg, Toast.LENGTH_SHORT, true);
        }
    }


    @Override
    public void callError(Throwable error, int code) {
        // Reports 500, the same value callBack falls back to, so the follow-up sees a single
        // failure code whether the network failed or the reply was unusable.
        switch (code) {
            case HANDLE_SCORE_CODE:
                if (getAfterUnitActionDo() != null) {
                    getAfterUnitActionDo().doAfter(500);
                }
                break;
            default:
                break;
        }
    }

}

/*
 * Reports one statistic for a post: either a share, or an opening of its full detail view. The
 * recordType chosen in the constructor decides which JSON body and endpoint doing() uses. The raw
 * reply or error goes to the after-action listener unchanged.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.action;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享统计
 */
public class ShareRecordAction extends UnitAction implements NetWorkCallBack {
    public static final int SHARE_RECORD = 0;
    private int recordType=0;//记录类型 0-分享 1-点击阅读详情

    private String dyId;
    /**
     * Share text. Only the four-argument constructor sets it, so it stays null on the detail-read
     * path, which does not send it.
     */
    private String content;



    private Map<String, String> parmas;

    // https请求
    private HttpsUtils mHttpsUtils;

    private Context mContext;

    /**
     * 版本号
     */
    public final static String interfaceVersion = "3.0.0.002";

    public final static int DETAIL_READ_RECORD = 1;

    /**
     * ShareRecordAction
     *
     * @param context  当前Activity
     * @param dyId 动态ID
     * @param content 主题内容
     */
    public ShareRecordAction(Context context, String dyId, String content, int recordType) {
        mContext = context;
        this.dyId = dyId;
        this.content = content;
        this.recordType = recordType;
    }
    /**
     * ShareRecordAction
     *
     * @param context  当前Activity
     * @param dyId 动态ID
     * @param recordType 1-阅读全文统计
     */
    public ShareRecordAction(Context context, String dyId, int recordType) {
        mContext = context;
        this.dyId = dyId;
        this.recordType = recordType;
    }


    @Override
    public void doing() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Share records name the post dyId and identify the user by account name. Read records
            // name it dynamicId and send the login user id.
            if(recordType==SHARE_RECORD){

                jsonObject.put("dyId", dyId);
                jsonObject.put("content",content);
                jsonObject.put("w3Account", SCTApplication.getUserAccount());
                jsonObject.put("interfaceVersion", interfaceVersion);
                jsonObject.put("appType", "0");
                jsonObject.put("language",SCTApplication.appLanguage);

                // Each branch builds its own one-entry map under requestParamaters.
                parmas = new HashMap<String, String>(1);
                parmas.put("requestParamaters", jsonObject.toString());
                // Shares use event code 0 and read records use code 1 (DETAIL_READ_RECORD), and
                // neither shows a progress dialog.
                mHttpsUtils = new HttpsUtils("group/operate/share",
                        this, mContext, 0, false);
            }else if(DETAIL_READ_RECORD==recordType){

                jsonObject.put("dynamicId", dyId);
                jsonObject.put("userId", SCTApplication.getLoginUserId());
                jsonObject.put("interfaceVersion", interfaceVersion);
                jsonObject.put("appType", "0");
                jsonObject.put("language",SCTApplication.appLanguage);

                parmas = new HashMap<String, String>(1);
                parmas.put("requestParamaters", jsonObject.toString());
                mHttpsUtils = new HttpsUtils("circle/addGroupViewLog",
                        this, mContext,DETAIL_READ_RECORD,false);

            }
            // A JSONException while filling the body skips this send, and no listener call
            // follows.
            mHttpsUtils.post(parmas);

        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject response, int requestCode) {
        // The listener gets the raw JSON reply, and requestCode is not used here to tell the two
        // record kinds apart.
        getAfterUnitActionDo().doAfter(response);
    }

    @Override
    public void callError(Throwable error, int requestCode) {
        getAfterUnitActionDo().doAfter(error);
    }

}

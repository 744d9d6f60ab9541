/*
 * Serves the shopping cart screen through one presenter whose type picks among four jobs. Three
 * jobs are local: saving a dealer to the common data table, reading back the most recent dealers
 * for the current language, and assembling the logged-in user's stored profile. The fourth posts
 * an inquiry to the server. The local jobs report through the callback synchronously from inside
 * start(). The network job returns through onSuccess2 with its flag, and only its response fields
 * are forwarded. Each constructor fills just one of the two parameter maps, so the type must match
 * the constructor used.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.forum.UserInformationObject;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: ShoppingCartLoader.java
 * </p>
 * <p>
 * Description: 经销商信息、用户信息及发送询价
 * </p>
 */

public class ShoppingCartLoader extends BasePresenter implements ResponseCallback {

    /**
     * 保存经销商信息
     */
    private static final int TYPE_SAVE_DEALER_INFO = 0;
    /**
     * 加载经销商信息
     */
    private static final int TYPE_LOAD_DEALER_INFO = 1;

    /**
     * 加载用户信息
     */
    private static final int TYPE_LOAD_USER_INFO = 2;

    /**
     * 发送询价
     */
    private static final int TYPE_SEND_INQUIRY = 4;

    /**
     * start() compares this against the TYPE constants. A value that matches none of them does
     * nothing, and the callback is never called.
     */
    private int type;

    private Context context;

    private CommonDataDao dao;

    /**
     * The type-save constructor sets objectParams, and it must hold a DealerInfo under the key
     * DealerInfo. The four-argument constructor sets stringParams, which becomes the inquiry
     * request body. The other map stays null.
     */
    private Map<String, Object> objectParams;
    private Map<String, String> stringParams;

    /**
     * 保存经销商信息
     */
    public ShoppingCartLoader(int type, Context context, Map<String, Object> objectParams) {
        this.type = type;
        this.objectParams = objectParams;
        this.context = context;
        dao = new CommonDataDao(DatabaseManager.getInstance(context));
    }

    /**
     * 请求网络，发送询价，返回询价结果
     */
    public ShoppingCartLoader(int type, Context context, Map<String, String> stringParams, boolean notUsed) {
        this.type = type;
        this.stringParams = stringParams;
        this.context = context;
        dao = new CommonDataDao(DatabaseManager.getInstance(context));
    }

    @Override
    public void start() {
        switch (type) {
            case TYPE_SAVE_DEALER_INFO:
                saveDealerInfo((DealerInfo) objectParams.get("DealerInfo"));
                break;
            case TYPE_LOAD_DEALER_INFO:
                loadCommonData();
                break;
            case TYPE_LOAD_USER_INFO:
                loadUserInfo();
                break;
            case TYPE_SEND_INQUIRY:
                sendInquiry();
                break;
        }
    }

    /**
     * Deleting before inserting keeps at most one row per partner id. The delete does not filter
     * by language, so saving also removes that partner's row stored under another language index.
     * No callback is made.
     */
    private void saveDealerInfo(DealerInfo info) {
        dao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR4 = ? ",
                new Object[]{15, info.getPartnerId()});

        dao.insert(toCommonData(info));
    }

    /**
     * The dealer fields go into the generic string slots. The current language index goes into
     * VALUE_NUM2, which lets loadCommonData filter rows by language.
     */
    private CommonData toCommonData(DealerInfo info) {
        CommonData commonData = new CommonData();
        commonData.setType(15);
        commonData.setValueSTR1(info.gtName());
        commonData.setValueSTR2(info.gtAdress());
        commonData.setValueSTR3(info.gtTelPhone());
        commonData.setValueSTR4(info.getPartnerId());
        commonData.setValueSTR5(info.gtEmail());
        commonData.setValueNum2(SCTApplication.getLanguageIndex());
        return commonData;
    }

    /**
     * This is the inverse of toCommonData's slot mapping. The language index is not carried back
     * into the DealerInfo.
     */
    private DealerInfo toDealerInfo(CommonData info) {
        DealerInfo dealerInfo = new DealerInfo();
        dealerInfo.setPartnerId(info.getValueSTR4());
        dealerInfo.setName(info.getValueSTR1());
        dealerInfo.setAdress(info.getValueSTR2());
        dealerInfo.setTelPhone(info.getValueSTR3());
        dealerInfo.setEmail(info.getValueSTR5());
        return dealerInfo;
    }

    /**
     * 获取经销商列表信息
     */
    private void loadCommonData() {
        // Only the three rows with the highest _id for the current language are returned, newest
        // first. For example, with five saved dealers, the callback receives the three with the
        // highest _id in descending order.
        List<CommonData> dataList = dao
                .findListByWhere(
                        "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? order by _id desc limit 0 , 3 ",
                        new String[]{String.valueOf(15),
                                String.valueOf(SCTApplication.getLanguageIndex())});
        List<DealerInfo> dealerInfos = new ArrayList<DealerInfo>(15);
        if (!ListUtils.isEmpty(dataList)) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                CommonData data = dataList.get(i);
                dealerInfos.add(toDealerInfo(data));
            }
        }
        // The callback receives an empty list when nothing is stored for the current language.
        getCallback().onResult(dealerInfos);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // If no user is logged in, nothing is reported and the callback is not invoked. Each field
        // is read from preferences and passed through StringUtil.decrypt.
        if (SCTApplication.getLoginUser() != null) {
            UserInformationObject userObject = new UserInformationObject();
            // 用户名
            userObject.setUserAccount(
                    StringUtil.decrypt(context, PreferenceUtil.getString(context, "shopUserAccountLogin")));
            // 真实姓名
            userObject.setUserName(
                    StringUtil.decrypt(context, PreferenceUtil.getString(context, "shopUserNameLogin")));
            // 手机号
            userObject.setUserPhone(
                    StringUtil.decrypt(context, PreferenceUtil.getString(context, "shopUserPhoneLogin")));
            // 邮箱
            userObject.setEmail(
                    StringUtil.decrypt(context, PreferenceUtil.getString(context, "shopEmailLogin")));
            getCallback().onResult(userObject);
        }
    }

    /**
     * 将发送询价的返回结果中的字段取出放入Map
     */
    private Map<String, String> parseInquiryFields(JSONObject jsonObject) {
        // Up to five known keys are copied as strings, and missing keys are simply absent from the
        // map. A null response yields an empty map. A JSONException keeps the keys copied before
        // it.
        Map<String, String> resultsMap = new HashMap<String, String>(15);
        if (null != jsonObject) {
            try {
                if (jsonObject.has("orderstatus")) {
                    resultsMap.put("orderstatus", jsonObject.getString("orderstatus"));
                }
                if (jsonObject.has("statuscode")) {
                    resultsMap.put("statuscode", jsonObject.getString("statuscode"));
                }
                if (jsonObject.has("orderid")) {
                    resultsMap.put("orderid", jsonObject.getString("orderid"));
                }
                if (jsonObject.has("errorCode")) {
                    resultsMap.put("errorCode", jsonObject.getString("errorCode"));
                }
                if (jsonObject.has("description")) {
                    resultsMap.put("description", jsonObject.getString("description"));
                }
            } catch (JSONException e) {
                LogUtil2.logDebug(e);
            }
        }
        return resultsMap;
    }

    @Override
    public void onSuccess2(JSONObject response, int flag) {
        // Only sendInquiry creates a network request, and it uses this flag. Any other flag is
        // ignored, and no result is reported for it.
        if (flag == TYPE_SEND_INQUIRY) {
            Map<String, String> resultsMap = parseInquiryFields(response);
            getCallback().onResult(resultsMap);
        }
    }

    @Override
    public void onError2(Throwable e, int flag) {
        // Errors are forwarded for any flag, without logging.
        getCallback().onError(e);
    }

    /**
     * 发送询价
     */
    private void sendInquiry() {
        // stringParams is posted as the request body as given. Passing TYPE_SEND_INQUIRY as the
        // flag routes the reply to parseInquiryFields in onSuccess2.
        model = new NetworkRequest("inquiry/sendInquiry", this, context, TYPE_SEND_INQUIRY);
        model.sendRequest(stringParams);
    }
}

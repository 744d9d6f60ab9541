/*
 * Runs one confirm-order task, chosen by the tag passed at construction: saving a dealer to the
 * local SP_COMMON_DATA_T table, reading back the three newest dealers for the current app
 * language, reading or saving the buyer's name, phone and email in preferences, or posting the
 * inquiry to the server. doing() dispatches on the tag, and each task hands its result to the
 * listener from getAfterUnitActionDo(). The inquiry is the only asynchronous task: submitInquiry
 * sends it with this object as callback, and the reply or error comes back through callBack or
 * callError to the same listener.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.entity.forum.UserInformationObject;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.https.Encode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城中确认订单 功能逻辑
 */
public class ShopConfirmInquiryAction extends UnitAction implements NetWorkCallBack {
    /* 提交询价 */
    public static final int SUBMIT_INQUIRY = 4;
    /* 保存或更新经销商信息 */
    public static final int SAVE_DEALER_HISTORY_TODB = 0;
    /* 获取本地历史数据库中的经销商消息, */
    public static final int GET_DEALER_HISTORY_FROMDB = 1;
    /* 获取用户信息：用户名 电话 邮箱 */
    public static final int GET_USER_INFO = 2;
    /* 保存用户输入的信息 */
    public static final int SAVE_USER_INFO = 3;
    /**
     * Input for SAVE_DEALER_HISTORY_TODB (key "DealerInfo") and SAVE_USER_INFO (key "userInfo");
     * only the Map<String, Object> constructor sets it, so those tags need that constructor.
     */
    private Map<String, Object> map;
    private Context context;
    /**
     * Selects which task doing() runs; expected to be one of the public constants above.
     */
    private int tag;
    /**
     * Form fields posted by SUBMIT_INQUIRY; set only by the four-argument constructor.
     */
    private Map<String, String> postMap;
    /* DAO接口 */
    private CommonDataDao commonDataDao;

    public ShopConfirmInquiryAction(int tag, Context context) {
        this.tag = tag;
        this.context = context;
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context));
    }

    public ShopConfirmInquiryAction(int tag, Context context, Map<String, Object> map) {
        this.tag = tag;
        this.map = map;
        this.context = context;
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context));
    }

    /**
     * Map<String, Object> and Map<String, String> erase to the same type, so the extra boolean
     * gives this overload a distinct signature; its value is not stored.
     */
    public ShopConfirmInquiryAction(int tag, Context context, Map<String, String> postMap,
                                    boolean isPostUserInfo) {
        this.tag = tag;
        this.postMap = postMap;
        this.context = context;
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context));
    }

    @Override
    public void doing() {
        // An unknown tag does nothing and never calls the listener.
        switch (tag) {
            case SAVE_DEALER_HISTORY_TODB:
                DealerInfo dealerInfo = (DealerInfo) map.get("DealerInfo");
                saveDealerHistory(dealerInfo);
                break;
            case GET_DEALER_HISTORY_FROMDB:
                getDealerHistory();
                break;
            case GET_USER_INFO:
                getUserInfo();
                break;
            case SAVE_USER_INFO:
                saveUserInfoTOPerference();
                break;
            case SUBMIT_INQUIRY:
                submitInquiry();
                break;
            default:
                break;
        }
    }

    /**
     * 保存或更新经销商信息
     *
     * @param dealerInfo 需要保存的经销商信息
     */
    private void saveDealerHistory(final DealerInfo dealerInfo) {
        // 首先删除已经保存的相同信息
        String delWhere = "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR4 = ? ";
        // Type 15 marks dealer rows. Deleting the partner's earlier row before inserting keeps one
        // row per partner and gives it the newest _id, which getDealerHistory orders by; the
        // delete does not check VALUE_NUM2, so a copy saved under another language is removed too.
        commonDataDao.deleteByWhere(delWhere, new Object[]{15,
                dealerInfo.getPartnerId()});

        commonDataDao.insert(returnDealerToData(dealerInfo));

    }

    /**
     * 将DealerInfo转换成CommonData存储
     *
     * @param dealerInfo 经销商信息实体
     * @return CommonData 通用类型数据实体
     */
    private CommonData returnDealerToData(DealerInfo dealerInfo) {
        CommonData commonData = new CommonData();
        commonData.setType(15); // 设置数据类型
        commonData.setValueSTR1(dealerInfo.getName()); // 名字
        commonData.setValueSTR2(dealerInfo.getAdress()); // 地址
        commonData.setValueSTR3(dealerInfo.getTelPhone()); // 电话
        commonData.setValueSTR4(dealerInfo.getPartnerId()); // 伙伴ID
        commonData.setValueSTR5(dealerInfo.getEmail()); // 邮件
        // Records the current app language so getDealerHistory returns only dealers saved under
        // that language.
        commonData.setValueNum2(SCTApplication.appLanguage);
        return commonData;
    }

    /**
     * 将CommonData转换成DealerInfo,本地存数据读取后恢复
     *
     * @param commonData 通用类型数据和实体
     * @return DealerInfo 经销商实体
     */
    private DealerInfo returnDataToDealer(CommonData commonData) {
        // The language stored in VALUE_NUM2 is not copied back.
        DealerInfo dealerInfo = new DealerInfo();
        dealerInfo.setPartnerId(commonData.getValueSTR4()); // 伙伴ID
        dealerInfo.setName(commonData.getValueSTR1()); // 名字
        dealerInfo.setAdress(commonData.getValueSTR2()); // 地址
        dealerInfo.setTelPhone(commonData.getValueSTR3()); // 电话
        dealerInfo.setEmail(commonData.getValueSTR5()); // 邮件
        return dealerInfo;
    }

    /**
     * 从数据库中获取最近的3条经销商记录
     */
    private void getDealerHistory() {
        // Newest first by _id, at most three rows. Example: saving dealers A, B, C, D and then A
        // again leaves rows B, C, D, A, so this returns A, D, C.
        String where = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? order " +
                "by _id desc limit 0 , 3 ";

        // 获得本地存储的经销商信息记录，最近的3条
        List<CommonData> list = commonDataDao.findListByWhere(where, new String[]{String
                .valueOf(15), String.valueOf(SCTApplication
                .appLanguage)});

        List<DealerInfo> dealerInfos = new ArrayList<DealerInfo>(15);

        // With no rows the listener still receives an empty list rather than null.
        if (!ListUtils.isEmpty(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                CommonData commonData = list.get(i);
                // 数据是按照时间先后排序的
                DealerInfo dealerInfo = returnDataToDealer(commonData);
                dealerInfos.add(dealerInfo);
            }
        }
        // 返回业务层预处理后的对象
        getAfterUnitActionDo().doAfter(dealerInfos);
    }

    /**
     * 首先判断是否是登录状态，若登录状态，获取登录用户信息；
     * 若不是登录状态，获取用户在确认订单页面输入的信息，
     * 用于头部预览
     */
    private void getUserInfo() {
        /** 查询是否登陆 */
        CommonData loginUser = SCTApplication.getLoginUser();
        // The two branches read separate preference keys: the guest values written by
        // saveUserInfoTOPerference, or the *Login keys for a signed-in user.
        if (loginUser == null)// 没有登录
        {
            // 获取用户在确认订单页面输入的用户信息，可能从本地存在，也可能是界面重新选择了的
            UserInformationObject userInfo = new UserInformationObject();
            // Guest info gets an empty user ID; the signed-in branch leaves the ID unset and fills
            // the account instead.
            userInfo.setUserId("");
            userInfo.setUserName(PreferencesUtils.getString(context, "shopUserName"));
            userInfo.setUserPhone(PreferencesUtils.getString(context, "shopUserPhone"));
            userInfo.setEmail(PreferencesUtils.getString(context, "shopEmail"));

            getAfterUnitActionDo().doAfter(userInfo);

        } else { // 登录状态
            UserInformationObject userInfo = new UserInformationObject();
            String uaserAccount = PreferencesUtils.getString(context, "shopUserAccountLogin");
            // The account is upper-cased and set only when present; otherwise it stays unset.
            if (!StringUtils.isEmpty(uaserAccount)) {
                userInfo.setUserAccount(uaserAccount.toUpperCase());
            }
            userInfo.setUserName(PreferencesUtils.getString(context, "shopUserNameLogin"));
            userInfo.setUserPhone(PreferencesUtils.getString(context, "shopUserPhoneLogin"));
            userInfo.setEmail(PreferencesUtils.getString(context, "shopEmailLogin"));

            getAfterUnitActionDo().doAfter(userInfo);
        }

    }

    /**
     * 解析网络返回的Json数据
     *
     * @param jsonObject 返回的Json数据
     */
    private Map<String, String> jsonSubmitResu(JSONObject jsonObject) {
        // Copies only the keys present in the response, so a missing key is simply absent from the
        // map; a null response yields an empty map.
        Map<String, String> map = new HashMap<String, String>(15);
        if (jsonObject != null) {
            try {
                if (jsonObject.has("orderstatus")) {
                    map.put("orderstatus", jsonObject.getString("orderstatus"));
                }
                if (jsonObject.has("statuscode")) {
                    map.put("statuscode", jsonObject.getString("statuscode"));
                }
                if (jsonObject.has("orderid")) {
                    map.put("orderid", jsonObject.getString("orderid"));
                }
                if (jsonObject.has("errorCode")) {
                    map.put("errorCode", jsonObject.getString("errorCode"));
                }
                if (jsonObject.has("description")) {
                    map.put("description", jsonObject.getString("description"));
                }
            } catch (JSONException e) {
                // On a JSONException the keys read before the failure stay in the map and the
                // partial map is returned.
                Log.d(e);
            }
        }
        return map;
    }

    /**
     * 网络请求成功后解析返回的JSONObject
     */
    @Override
    public void callBack(JSONObject jsonObject, int tag) {
        // Only the SUBMIT_INQUIRY reply is handled; any other tag is ignored without notifying the
        // listener.
        switch (tag) {
            case SUBMIT_INQUIRY:
                // Logs an AES-encrypted form of the raw response, not the response text itself.
                String back = Encode.getAESEncrypt(context, jsonObject.toString());
                Log.e("csc SUBMIT_INQUIRY = " + back);

                Map<String, String> datas = jsonSubmitResu(jsonObject);
                // The listener gets a Map<String, String> here but a Throwable from callError, so
                // it has to tell them apart by type.
                getAfterUnitActionDo().doAfter(datas);
                break;

            default:
                break;
        }
    }

    /**
     * 网络请求失败时返回错误
     */
    @Override
    public void callError(Throwable error, int tag) {
        // Forwards every error whatever the tag.
        getAfterUnitActionDo().doAfter(error);
    }

    /**
     * 如果没有登录，则保存用户输入的信息
     */
    private void saveUserInfoTOPerference() {
        /** 查询是否登陆 */
        String account = SCTApplication.getW3Account();
        // Login is checked through the account string here but through getLoginUser in getUserInfo,
        // so the two checks can disagree.
        if (StringUtils.isEmpty(account)) {// 没有登录
            // Needs "userInfo" in map, so this tag requires the Map<String, Object> constructor;
            // these keys are what getUserInfo reads when nobody is logged in.
            UserInformationObject userInfo = (UserInformationObject) map.get("userInfo");

            PreferencesUtils.putString(context, "shopUserName", userInfo.getUserName()); // 用户名
            PreferencesUtils.putString(context, "shopUserPhone", userInfo.getUserPhone()); // 用户手机
            PreferencesUtils.putString(context, "shopEmail", userInfo.getEmail()); // 用户邮箱
        }
    }

    /**
     * 提交订单
     */
    private void submitInquiry() {
        // Passing this and SUBMIT_INQUIRY routes the server reply to callBack with that tag;
        // postMap comes from the four-argument constructor.
        httpsUtils = new HttpsUtils("inquiry/sendInquiry", this, context, SUBMIT_INQUIRY);
        httpsUtils.post(postMap);
    }

}

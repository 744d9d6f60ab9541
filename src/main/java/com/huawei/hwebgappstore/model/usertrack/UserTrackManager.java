/*
 * Records user-tracking rows and user-action rows as CommonData entries in one local table and
 * uploads the action rows to a server. One lazily created instance holds the DAO, the context and
 * the application, while static flags decide whether rows are written. Track rows get type 4 and
 * are stored only while isOpenUserTrackManager is true; action rows get type 31 and are stored
 * while isSaveUserAction is true. postUserAction loads up to 500 of the newest type-31 rows into
 * actionRecords, wraps them in a "logList" JSON array, optionally encrypts the payload and posts
 * it; callBack then deletes that batch when the SEND_USER_TRACK code comes back.
 */
package com.huawei.hwebgappstore.model.usertrack;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PhoneUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.util.https.Base64;
import com.huawei.hwebgappstore.util.https.Encode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own NetWorkCallBack, so every HttpsUtils request it creates with this as the
 * listener reports back through callBack or callError.
 */
public final class UserTrackManager implements NetWorkCallBack {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static UserTrackManager userTrackManager = null;
    /**
     * Preference key for a random UUID that is generated once and then sent as sysUniqueId with
     * every action from this install.
     */
    public static final String UUID_KEY_NAME = "uuid_key_name";
    /**
     * Checked only by saveUserTrack(CommonData). It starts false, so every type-4 track row is
     * dropped until setIsOpenUserTrackManager(true) is called.
     */
    public static boolean isOpenUserTrackManager = false;
    /**
     * Checked by saveUserAction and postUserAction. postUserActionImmediately does not look at it.
     */
    public static boolean isSaveUserAction = true;
    /**
     * Values for the os argument, stored in valueNum1 and sent as "os".
     */
    public static final int OS_TYPE_IOS = 0;
    public static final int OS_TYPE_ANDROID = 1;
    public static final int OS_TYPE_OTHER = 3;
    /**
     * Values for the appType argument, stored in valueNum2.
     */
    public static final int APP_TYPE_PHONE = 0;
    public static final int APP_TYPE_PAD = 1;
    /**
     * Codes passed as OperationType, stored in valueNum3 and sent as "operationType".
     */
    public static final int OP_TYPE_LOGIN = 0;
    public static final int OP_TYPE_MODULE = 1;
    public static final int OP_TYPE_PRIVACY = 2;
    public static final int OP_TYPE_ASK_PRICE = 3;
    public static final int OP_TYPE_PROJECT = 4;
    public static final int OP_TYPE_ARTICLE = 5;
    public static final int OP_TYPE_START = 6;
    public static final int OP_TYPE_EX = 99;

    private HttpsUtils httpsUtils;
    /**
     * Request codes given to HttpsUtils and handed back as operationNum. Only SEND_USER_TRACK
     * makes callBack delete rows.
     */
    private static final int SEND_USER_TRACK = 1;
    private static final int SEND_USER_ACTION_IMMEDIATELY = 2;
    private final String URL = "common/parse/parseData";
    private Handler handler;
    private CommonDataDao commonDataDao;
    private Context context;
    private Map<String, String> tracks;
    /**
     * The batch read by the most recent postUserAction. callBack deletes whatever list this field
     * holds when the response arrives, because each new post replaces it.
     */
    private List<CommonData> actionRecords;
    private SCTParentApplication app;

    /**
     * Builds the DAO over the shared DbHelper. The cast below needs the application object to be
     * an SCTParentApplication, or construction throws ClassCastException.
     */
    private UserTrackManager(Context context) {
        handler = new Handler();
        this.context = context;
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context));
        // Used for getIp and as the context for the Wi-Fi address fallback.
        app = (SCTParentApplication) context.getApplicationContext();
    }

    public static void setIsSaveUserAction(boolean aIsSave) {
        isSaveUserAction = aIsSave;
    }

    public static void setIsOpenUserTrackManager(boolean aIsOpen) {
        isOpenUserTrackManager = aIsOpen;
    }

    /**
     * Only the context from the first call is kept, because later calls return the existing
     * instance unchanged.
     */
    public static UserTrackManager getInstance(Context context) {
        if (userTrackManager == null) {
            userTrackManager = new UserTrackManager(context);
        }
        return userTrackManager;

    }

    /**
     * Maps pairs of type ids to a module code. For example, 7 gives 4000 and 1008 gives 12000. Any
     * id not listed gives 0.
     */
    public int getMoudleTypeByTypeId(int typeId) {
        int MoudleType = 0;
        switch (typeId) {
            case 1:
            case 5:
                MoudleType = 2000;
                break;
            case 2:
            case 6:
                MoudleType = 3000;
                break;
            case 3:
            case 7:
                // 案例
                MoudleType = 4000;
                break;
            case 4:
            case 8:
                // 资讯
                MoudleType = 5000;
                break;
            case 9:
            case 10:
                // 精彩瞬间
                MoudleType = 10000;
                break;
            case 11:
            case 12:
                // 推荐
                MoudleType = 7000;
                break;
            case 13:
            case 14:
                // 聚焦
                MoudleType = 8000;
                break;
            case 15:
            case 16:
                // 首页banner
                MoudleType = 16000;
                break;
            case 17:
            case 18:
                // 地图
                MoudleType = 21000;
                break;
            case 19:
            case 20:
                // 搜索
                MoudleType = 25000;
                break;
            case 104:
            case 105:
                //活动
                MoudleType = 9000;
                break;
            case 1006: // 方案点击
            case 1007:
                // 方案下载
                MoudleType = 11000;
                break;
            case 1008:
            case 1009:
                // 方案分享
                MoudleType = 12000;
                break;
        }
        return MoudleType;
    }

    /**
     * 保存一条用户轨迹
     */
    public synchronized void saveUserTrack(String docName, String sNum, int modulType, int attrNum2, int operationType) {
        // Builds a type-4 row stamped with the current time and passes it to
        // saveUserTrack(CommonData), which drops it while tracking is off.
        CommonData oneTrack = initCommondata(docName, sNum, modulType, attrNum2, operationType);
        saveUserTrack(oneTrack);
    }

    public synchronized void saveUserTrack(String docName, String sNum, int modulType, int attrNum2, String sampleId, int operationType) {
        // Here sampleId goes to the six-argument initCommondata overload, which stores it in
        // valueSTR10.
        CommonData oneTrack = initCommondata(docName, sNum, modulType, attrNum2, operationType, sampleId);
        saveUserTrack(oneTrack);
    }

    /**
     * 保存一条带附加内容的用户轨迹
     */
    public void saveUserTrack(String docName, String sNum, int modulType, int attrNum2, int operationType, String valueStr5) {

        CommonData oneTrack = initCommondata(docName, sNum, modulType, attrNum2, operationType);
        // The extra text goes into valueSTR5. The row is still stored only if tracking is on.
        oneTrack.setValueSTR5(valueStr5);
        saveUserTrack(oneTrack);
    }

    public void saveUserTrack(String docName, String sNum, int modulType, int attrNum2, String sampleId, int operationType, String valueStr5) {

        CommonData oneTrack = initCommondata(docName, sNum, modulType, attrNum2, operationType, sampleId);
        // Combines both variants: sampleId ends up in valueSTR10 and valueStr5 in valueSTR5.
        oneTrack.setValueSTR5(valueStr5);
        saveUserTrack(oneTrack);
    }

    /**
     * 统计页面停留时间（秒）
     */
    public synchronized void saveUserTrackPageTime(String docName, String sNum, int moudleType, int attrNum2,
                                                   int operationType, long time) {
        CommonData oneTrack = initCommondata(docName, sNum, moudleType, attrNum2, operationType);
        // The milliseconds are turned into whole seconds and stored in valueSTR6. For example,
        // 12500 becomes "12".
        String currentPageTime = parseTime(time);
        oneTrack.setValueSTR6(currentPageTime);
        saveUserTrack(oneTrack);
    }

    /**
     * Integer division truncates, so 999 ms gives "0". A time of exactly 0 gives an empty string
     * instead of "0".
     */
    private String parseTime(long time) {
        String currentPageTime = "";
        if (time != 0) {
            String currentPageLongTime = String.valueOf((time / 1000));
            currentPageTime = currentPageLongTime;
        }
        return currentPageTime;
    }

    /**
     * Fills the fields shared by all track rows. docName and sNum are set only when they are
     * non-null; otherwise valueSTR3 and valueSTR4 keep whatever CommonData starts with.
     */
    private CommonData initCommondata(String docName, String sNum, int modulType, int attrNum2, int operationType) {
        CommonData oneTrack = new CommonData();
        oneTrack.setType(4);
        oneTrack.setValueSTR2(TimeUtils.getTime(System.currentTimeMillis()));
        if (docName != null) {
            oneTrack.setValueSTR3(docName);
        }
        if (sNum != null) {
            oneTrack.setValueSTR4(sNum);
        }
        oneTrack.setValueNum1(modulType);
        oneTrack.setValueNum2(attrNum2);
        oneTrack.setValueNum3(operationType);
        return oneTrack;
    }

    //添加当前页面显示时间
    private CommonData initCommondata(String docName, String sNum, int modulType, int attrNum2, int operationType, String currentPageTime) {
        // Same as the five-argument overload, but it also writes the last argument to valueSTR10.
        // The callers pass a sampleId there.
        CommonData oneTrack = new CommonData();
        oneTrack.setType(4);
        oneTrack.setValueSTR2(TimeUtils.getTime(System.currentTimeMillis()));
        if (docName != null) {
            oneTrack.setValueSTR3(docName);
        }
        if (sNum != null) {
            oneTrack.setValueSTR4(sNum);
        }
        oneTrack.setValueNum1(modulType);
        oneTrack.setValueNum2(attrNum2);
        oneTrack.setValueNum3(operationType);
        oneTrack.setValueSTR10(currentPageTime);
        return oneTrack;
    }

    /**
     * 保存一条使用指定时间的用户轨迹
     */
    public synchronized void saveUserTrackWithTime(String docName, String sNum, String time, int modulType, int attrNum2, int operationType) {
        // The caller's time string goes into valueSTR2 as given, in place of the current time, and
        // nothing checks its format.
        CommonData oneTrack = initCommondata(docName, sNum, time, modulType, attrNum2, operationType);
        saveUserTrack(oneTrack);
    }

    private CommonData initCommondata(String docName, String sNum, String time, int modulType, int attrNum2, int operationType) {
        CommonData oneTrack = new CommonData();
        oneTrack.setType(4);
        oneTrack.setValueSTR2(time);
        if (docName != null) {
            oneTrack.setValueSTR3(docName);
        }
        if (sNum != null) {
            oneTrack.setValueSTR4(sNum);
        }
        oneTrack.setValueNum1(modulType);
        oneTrack.setValueNum2(attrNum2);
        oneTrack.setValueNum3(operationType);
        return oneTrack;
    }

    /**
     * The only place where track rows are inserted. A null row, or isOpenUserTrackManager being
     * false, means nothing is written.
     */
    public void saveUserTrack(CommonData data) {
        if (isOpenUserTrackManager && data != null) {
            commonDataDao.insert(data);
        }
    }

    @Override
    public void callBack(JSONObject jObject, int operationNum) {
        Log.i("UserTrackLog", "User Action callBack : " + jObject.toString() + ";" + operationNum);
        // Drops the finished request object. It is cleared for every operation code.
        httpsUtils = null;
        switch (operationNum) {
            // Rows are deleted whenever this code arrives, without looking at jObject's content.
            // SEND_USER_ACTION_IMMEDIATELY falls through with no effect because those actions were
            // never stored.
            case SEND_USER_TRACK:
                if (actionRecords != null) {
                    commonDataDao.deleteAll(actionRecords);
                }
                break;
        }
    }

    @Override
    public void callError(Throwable tr, int operationNum) {
        // Nothing is deleted on error, so the same rows stay in the table and are picked up again
        // by the next postUserAction.
        httpsUtils = null;
    }

    /**
     * 保存用户行为
     */
    public synchronized void saveUserAction(int OperationType, String OperationDesc, int Attr1, int Attr2,
                                            String Attr3, String Attr4, String Attr5, String Attr6, int os, int appType) {
        // Writes a type-31 row whether or not isOpenUserTrackManager is set.
        if (isSaveUserAction) {
            CommonData oneAction = new CommonData();
            oneAction.setType(31);
            // Reads the install UUID, creating and saving one on first use, so every later action
            // shares the same sysUniqueId.
            String uuid = PreferencesUtils.getString(context, UUID_KEY_NAME, "");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                PreferencesUtils.putString(context, UUID_KEY_NAME, uuid);
            }
            if (!StringUtils.isEmpty(uuid)) {
                oneAction.setValueSTR1(uuid); // 唯一标识码
            }
            CommonData user = SCTParentApplication.getLoginUser();
            // With nobody logged in, the account column holds an empty string rather than null.
            if (user != null) {
                oneAction.setValueSTR2(user.getValueSTR2()); // 登录帐号
            } else {
                oneAction.setValueSTR2(""); // 登录帐号
            }
            // Uses the application's stored IP when it is non-empty, and otherwise falls back to
            // the Wi-Fi address.
            oneAction.setValueSTR3(StringUtils.isEmpty(app.getIp()) ? NetworkUtils.getWifiAddress(app) : app.getIp());
            oneAction.setValueSTR4(android.os.Build.VERSION.RELEASE); // 操作系统版本号
            oneAction.setValueSTR5(PhoneUtils.getVersionName(context)); // 应用app版本
            oneAction.setValueSTR6(OperationDesc); // 操作描述
            oneAction.setValueSTR7(TimeUtils.getTime(System.currentTimeMillis())); // 操作日期
            oneAction.setValueSTR8(Attr3); // 保留字段
            oneAction.setValueSTR9(Attr4); // 保留字段
            oneAction.setValueSTR10(Attr5);// 保留字段
            oneAction.setValueSTR11(Attr6);// 保留字段

            oneAction.setValueNum1(os); // 操作系统： IOS 0,Android 1，其他3
            oneAction.setValueNum2(appType); // 应用类型：0phone；1pad
            oneAction.setValueNum3(OperationType); // 操作类型
            oneAction.setValueNum4(Attr1); // 保留字段
            oneAction.setValueNum5(Attr2); // 保留字段
            Log.i("UserTrackLog", "save Action " + oneAction.getValueSTR1() + ";" + oneAction.getValueSTR2() + ";" +
                    oneAction.getValueSTR3() + ";" + oneAction.getValueSTR4() + ";" + oneAction.getValueSTR5() + ";" +
                    oneAction.getValueSTR6() + ";" + oneAction.getValueSTR7() + ";" + oneAction.getValueSTR8() + ";" +
                    oneAction.getValueSTR9() + ";" + oneAction.getValueSTR10() + ";" + oneAction.getValueSTR11()+";"+
                    oneAction.getValueNum1() + ";" + oneAction.getValueNum2() + ";" + oneAction.getValueNum3() + ";" +
                    oneAction.getValueNum4() + ";" + oneAction.getValueNum5());
            // The row waits in the table until postUserAction uploads it and the SEND_USER_TRACK
            // callback deletes it.
            commonDataDao.insert(oneAction);
        }
    }

    /**
     * 提交用户行为
     */
    public void postUserAction(boolean isEncrypt) {
        if (isSaveUserAction) {
            Log.i("UserTrackLog", "postAction");
            // Forgets the previous batch before reloading, so only the rows fetched below can be
            // deleted by the next callback.
            if (actionRecords != null) {
                actionRecords.clear();
                actionRecords = null;
            }
            // The newest 500 type-31 rows by _id. Older rows stay in the table until later posts
            // have removed newer ones.
            String sql = "select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc limit 0, 500";
            String where[] = {String.valueOf(31)};
            actionRecords = commonDataDao.findListByWhere(sql, where);
            // With no stored actions, nothing is posted and actionRecords holds the empty or null
            // result.
            if (!ListUtils.isEmpty(actionRecords)) {
                JSONArray jArray = new JSONArray();
                // Maps each column back to the JSON names used by postUserActionImmediately. attr1
                // and attr2 are sent as strings, and os, appType and operationType as numbers.
                for (CommonData data : actionRecords) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sysUniqueId", data.getValueSTR1());
                        jsonObject.put("account", data.getValueSTR2());
                        jsonObject.put("ip", data.getValueSTR3());
                        jsonObject.put("osVersion", data.getValueSTR4());
                        jsonObject.put("appVersion", data.getValueSTR5());
                        jsonObject.put("operationDesc", data.getValueSTR6());
                        jsonObject.put("operationDate", data.getValueSTR7());
                        jsonObject.put("attr3", data.getValueSTR8());
                        jsonObject.put("attr4", data.getValueSTR9());
                        jsonObject.put("attr5", data.getValueSTR10());
                        jsonObject.put("attr6", data.getValueSTR11());
                        jsonObject.put("os", data.getValueNum1());
                        jsonObject.put("appType", data.getValueNum2());
                        jsonObject.put("operationType", data.getValueNum3());
                        jsonObject.put("attr1", String.valueOf(data.getValueNum4()));
                        jsonObject.put("attr2", String.valueOf(data.getValueNum5()));
                    } catch (JSONException e) {
                        com.huawei.hwebgappstore.util.Log.d(e.getMessage());
                    }
                    jArray.put(jsonObject);
                }
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("logList", jArray);
                    Map<String, String> userTracks = new HashMap<String, String>(15);

                    // When encryption is on, the JSON text is AES-encrypted through Encode and
                    // then Base64-encoded. Otherwise the plain JSON is sent under the same
                    // "requestParamaters" key.
                    if (isEncrypt) {
                        String encrypted = Encode.getAESEncrypt(context, jObject.toString());
                        userTracks.put("requestParamaters", Base64.encode(encrypted, "utf-8"));
                    } else {
                        userTracks.put("requestParamaters", jObject.toString());
                    }
                    Log.i("UserTrackLog", "post action : " + userTracks.toString());
                    // Registers this instance with SEND_USER_TRACK, so a successful response
                    // deletes exactly the rows held in actionRecords.
                    httpsUtils = new HttpsUtils("operatelogservice/operationLogInfo", this, context, SEND_USER_TRACK, false);
                    httpsUtils.post(userTracks);
                } catch (JSONException e) {
                    com.huawei.hwebgappstore.util.Log.d(e.getMessage());
                }
            }
        }
    }

    /**
     * 立即将记录发送给服务器
     */
    public void postUserActionImmediately(int OperationType, String OperationDesc, int Attr1, int Attr2,
                                          String Attr3, String Attr4, String Attr5, String Attr6, int os, int appType, boolean isEncrypt, NetWorkCallBack callback) {

        // Sends one action straight to the server without storing it and without checking
        // isSaveUserAction. The payload keeps the same single-element "logList" shape as the batch
        // upload.
        JSONArray jArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Shares the stored install UUID with saveUserAction, creating it here if no action
            // has been saved yet.
            String uuid = PreferencesUtils.getString(context, UUID_KEY_NAME, "");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                PreferencesUtils.putString(context, UUID_KEY_NAME, uuid);
            }
            jsonObject.put("sysUniqueId", uuid);

            CommonData user = SCTParentApplication.getLoginUser();
            String account = "";
            if (user != null) {
                account = user.getValueSTR2();
            } // 登录帐号
            jsonObject.put("account", account); // 登录帐号

            // Uses the same IP rule as saveUserAction: the application's IP if present, otherwise
            // the Wi-Fi address.
            jsonObject.put("ip", StringUtils.isEmpty(app.getIp()) ? NetworkUtils.getWifiAddress(app) : app.getIp());
            jsonObject.put("osVersion", android.os.Build.VERSION.RELEASE); // 操作系统版本号
            jsonObject.put("appVersion", PhoneUtils.getVersionName(context)); // 应用app版本
            jsonObject.put("operationDesc", OperationDesc); // 操作描述
            jsonObject.put("operationDate", TimeUtils.getTime(System.currentTimeMillis())); // 操作日期
            jsonObject.put("attr3", Attr3); // 保留字段
            jsonObject.put("attr4", Attr4); // 保留字段
            jsonObject.put("attr5", Attr5);// 保留字段
            jsonObject.put("attr6", Attr6);// 保留字段
            jsonObject.put("os", os); // 操作系统： IOS 0,Android 1，其他3
            jsonObject.put("appType", appType); // 应用类型：0phone；1pad
            jsonObject.put("operationType", OperationType); // 操作类型
            jsonObject.put("attr1", String.valueOf(Attr1)); // 保留字段
            jsonObject.put("attr2", String.valueOf(Attr2)); // 保留字段
            jArray.put(jsonObject);

            JSONObject jObject = new JSONObject();
            jObject.put("logList", jArray);
            Map<String, String> userTracks = new HashMap<String, String>(15);

            if (isEncrypt) {
                String encrypted = Encode.getAESEncrypt(context, jObject.toString());
                userTracks.put("requestParamaters", Base64.encode(encrypted, "utf-8"));
            } else {
                userTracks.put("requestParamaters", jObject.toString());
            }
            Log.i("UserTrackLog", "post action : " + userTracks.toString());
            // With a caller callback, that callback receives SEND_USER_TRACK and this instance's
            // callBack is not called, so no rows are deleted. With a null callback, this instance
            // receives SEND_USER_ACTION_IMMEDIATELY and only clears httpsUtils. Either way, the
            // httpsUtils field is overwritten.
            httpsUtils = new HttpsUtils("operatelogservice/operationLogInfo", callback == null ? this : callback, context, callback == null ? SEND_USER_ACTION_IMMEDIATELY : SEND_USER_TRACK, false);
            httpsUtils.post(userTracks);
        } catch (JSONException e) {
            com.huawei.hwebgappstore.util.Log.d(e.getMessage());
        }
    }
}

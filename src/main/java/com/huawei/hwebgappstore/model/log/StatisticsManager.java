/*
 * Collects usage statistics and operation logs in the local SP_COMMON_DATA_T table through
 * CommonDataDao, and posts them as a JSON "logList" to the operatelogservice/operationLogInfo
 * endpoint. Action records are built with TYPE 4 and are stored only while recordEnabled is set.
 * Operation records are written on a ParallelTaskExecutor thread, as TYPE 34 when attr6 equals
 * "34" and as TYPE 31 otherwise. uploadPendingLogs sends up to 500 TYPE 31 rows with request code
 * 1, and uploadLogRecords sends all TYPE 34 rows with code 100; onSuccess2 then deletes the kept
 * pendingLogs list or every TYPE 34 row. When attr6 contains a fixed package prefix, a day stamp
 * is appended to the MCLOUD_ERROR preference, which uploadStoredErrors later splits and passes to
 * Lark.uploadLog.
 */
package com.huawei.hwebgappstore.model.log;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.logupload.LogUploadCallback;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ResponseCallback: requests sent without a caller-supplied callback report their
 * results to onSuccess2 and onError2 here.
 */
public final class StatisticsManager implements ResponseCallback {
    /**
     * Created lazily by getInstance and holds the first Context passed in.
     */
    private static StatisticsManager instance;

    private Context context;

    private CommonDataDao dao;

    /**
     * Produces the day stamps (year, month and day digits with no separators) that are appended to
     * MCLOUD_ERROR; every insertRecord call shares this one formatter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Holds the last NetworkRequest sent; both onSuccess2 and onError2 reset it to null.
     */
    private NetworkRequest request;

    /**
     * Holds the rows fetched by the latest uploadPendingLogs. onSuccess2 with call type 1 deletes
     * whatever list this field holds when the response arrives, so replacing the list before then
     * changes which rows are deleted.
     */
    private List<CommonData> pendingLogs;

    private SCTParentApplication application;

    private Handler handler = new Handler();

    /**
     * Gate for saveRecord: while this is false, every TYPE 4 record from the record* methods is
     * dropped.
     */
    public static boolean recordEnabled = false;
    /**
     * Checked by postRecord, postRecordWithCallback, uploadPendingLogs and uploadLogRecords;
     * sendOperationLog and uploadStoredErrors do not read it.
     */
    public static boolean enabled = true;

/**
 * Because the field is static, this switches uploading for the shared instance and for any other
 * code that reads enabled.
 */
public static void setUploadEnabled(boolean flag)
    {
      enabled = flag;
    }

    /**
     * @param context context
     */
    private StatisticsManager(Context context) {
        // Used for preference access, DAO setup and network requests. The application context is
        // cast to SCTParentApplication, so any other Application type throws ClassCastException
        // here.
        this.context = context;
        this.dao = new CommonDataDao(DatabaseManager.getInstance(context));
        this.application = (SCTParentApplication) context.getApplicationContext();
    }

    /**
     * @param context context
     * @return StatisticsManager
     */
    public static StatisticsManager getInstance(Context context) {
        // Once an instance exists, later calls return it and ignore their context argument.
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                instance = new StatisticsManager(context);
            }
        }
        return instance;
    }

    /**
     * Maps an opcode to a timeout in milliseconds, with opcodes paired on one value. For example,
     * 3 or 7 gives 4000; 15 falls through to getExtendedTimeout and gives 16000; an opcode found
     * in neither table gives 0.
     */
    public int getTimeout(int opcode)
    {
        int timeout = 0;
        switch (opcode) {
            case 1:
            case 5:
                timeout = 2000;
                break;
            case 2:
            case 6:
                timeout = 3000;
                break;
            case 3:
            case 7:
                timeout = 4000;
                break;
            case 4:
            case 8:
                timeout = 5000;
                break;
            case 9:
            case 10:
                timeout = 10000;
                break;
            case 11:
            case 12:
                timeout = 7000;
                break;
            case 13:
            case 14:
                timeout = 8000;
                break;
            case 104:
            case 105:
                timeout = 9000;
                break;
            case 1006:
            case 1007:
                timeout = 11000;
                break;
            default:
                // Opcodes not listed above are looked up in the second table; for example, 1008
                // gives 12000.
                timeout = getExtendedTimeout(opcode);
                break;
        }

        return timeout;
    }


    /**
     * The server's category (document type) of a document of this app type, the inverse of
     * OrderStatusHelper.mapDocType for either language: e.g. 4 (Chinese news) and 8 (English news)
     * both give 4. 0 when the type has none.
     */
    public int getCategoryId(int type) {
        // Categories are tried in this order and the first whose mapping for language 0 or 1
        // equals type is returned, so if two categories map to the same type, the earlier one
        // wins.
        int[] categories = {1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 31};
        OrderStatusHelper helper = OrderStatusHelper.getInstance(context);
        for (int category : categories) {
            if (helper.mapDocType(category, 0) == type || helper.mapDocType(category, 1) == type) {
                return category;
            }
        }
        return 0;
    }

    /**
     * Builds a TYPE 4 record stamped with the current time and stores it only if recordEnabled is
     * set. This method and recordActionWithDetail are synchronized on the instance;
     * recordActionWithTag is not.
     */
    public synchronized void recordAction(String module, String uri, int userRole, int apptype,
             int action) {
        CommonData record = buildRecord(module, uri, userRole, apptype, action);

        saveRecord(record);
    }

    public synchronized void recordActionWithDetail(String module, String uri, int userRole,
               int apptype, String detail, int action) {
        CommonData record = buildRecordWithDetail(module, uri, userRole, apptype, action, detail);
        saveRecord(record);
    }

    /**
     * Builds the same TYPE 4 record as recordAction and additionally stores tag in STR5.
     */
    public void recordActionWithTag(String name, String seconduri, int size, int type,
            int operates, String tag) {
        CommonData record = buildRecord(name, seconduri, size, type, operates);
        record.setValueSTR5(tag);
        saveRecord(record);
    }

    /**
     * Column layout: STR2 holds the time, STR3 the name, STR4 the second uri, and Num1 to Num3 the
     * three ints. A null string leaves its column unset instead of storing null.
     */
    private CommonData buildRecord(String name, String seconduri, int size, int type, int operates) {
        CommonData record = new CommonData();
        record.setType(4);
        String cuc = DateUtil.formatDateTime(System.currentTimeMillis());
        record.setValueSTR2(cuc);
        if (name != null) {
            record.setValueSTR3(name);
        }
        if (seconduri != null) {
            record.setValueSTR4(seconduri);
        }
        record.setValueNum1(size);
        record.setValueNum2(type);
        record.setValueNum3(operates);
        return record;
    }

    /**
     * Uses the same layout as buildRecord and adds detail in STR10, which is set even when detail
     * is null.
     */
    private CommonData buildRecordWithDetail(String module, String uri, int userRole,
            int apptype, int action, String detail) {
        CommonData record = new CommonData();
        record.setType(4);
        String cuc = DateUtil.formatDateTime(System.currentTimeMillis());
        record.setValueSTR2(cuc);
        if (module != null) {
            record.setValueSTR3(module);
        }
        if (uri != null) {
            record.setValueSTR4(uri);
        }
        record.setValueNum1(userRole);
        record.setValueNum2(apptype);
        record.setValueNum3(action);
        record.setValueSTR10(detail);
        return record;
    }

    /**
     * @param descValue descValue
     */
    public void saveRecord(CommonData descValue) {
        if (!recordEnabled)
          return;

        // A null record is skipped rather than passed to the DAO.
        if (descValue != null) {
            dao.insert(descValue);
        }
    }

    /**
     * success
     *
     * @param jsonObj response json object
     * @param calltype the id of callback function
     */
    @Override
    public void onSuccess2(JSONObject jsonObj, int calltype) {
        request = null;
        // Call types match the request codes chosen in uploadPendingLogs (1) and in
        // uploadLogRecords or sendOperationLog (100); code 0 triggers no cleanup.
        switch (calltype) {
            case 1:
                if (pendingLogs != null) {
                    // Deletes exactly the rows that were sent, so TYPE 31 rows inserted after the
                    // query stay for the next upload.
                    dao.deleteAll(pendingLogs);
                }
                break;
            case 100:
                // Deletes every TYPE 34 row, including any inserted after the request was built.
                clearErrorRecords();
                break;
            default:
                break;
        }
    }

    /**
     * error
     *
     * @param throwable throwable
     * @param calltype the id of callback function
     */
    @Override
    public void onError2(Throwable throwable, int calltype) {
        // Nothing is deleted on failure, so the same rows are sent again on the next upload.
        request = null;
    }

    /**
     * post Record
     */
    public void postRecord(int operationType, String operationDesc, int attr1, int attr2,
            String attr3, String attr4, String attr5, String attr6, int os, int appType) {

        // Gated by enabled even though this path only writes to the local table.
        if (!enabled)
        {
            return;
        }

        // The database write runs off the caller's thread, and the caller gets no result.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                insertRecord(operationType, operationDesc, attr1, attr2, attr3, attr4, attr5, attr6, os, appType, null);
            }
        });
    }

    /**
     * Same as postRecord.
     */
    public void report(int operationType, String operationDesc, int attr1, int attr2,
            String attr3, String attr4, String attr5, String attr6, int os, int appType) {
        postRecord(operationType, operationDesc, attr1, attr2, attr3, attr4, attr5, attr6, os, appType);
    }

    /**
     * Records a page's stay as a user track (UserTrackManager.saveUserTrack with the page time): the
     * document shown, its number, the page's module, a second attribute, the seconds the page stayed
     * open and the operation.
     */
    public void report(String docName, String sNum, int moduleType, int attrNum2, String stayTime, int operationType) {
        UserTrackManager.getInstance(context).saveUserTrack(docName, sNum, moduleType, attrNum2, stayTime,
                operationType);
    }

    /**
     * Records a user track (UserTrackManager.saveUserTrack): the document, its number, the module,
     * a second attribute, the operation and an extra value.
     */
    public void reportEvent(String docName, String sNum, int moduleType, int attrNum2, int operationType,
            String valueStr5) {
        UserTrackManager.getInstance(context).saveUserTrack(docName, sNum, moduleType, attrNum2, operationType,
                valueStr5);
    }

    public void postRecordWithCallback(int operationType, String operationDesc, int attr1, int attr2,
            String attr3, String attr4, String attr5, String attr6, int os, int appType, ResponseCallback callback) {
        // Unlike the success path, the callback is never called when uploads are disabled.
        if (!enabled)
        {
            return;
        }

        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // callback.onSuccess2(null, 0) runs on the executor thread after the insert, not
                // on the caller's thread.
                insertRecord(operationType, operationDesc, attr1, attr2, attr3, attr4, attr5, attr6, os, appType, callback);
            }
        });
    }

    /**
     * Sends at once instead of storing: the current operation is appended after all stored TYPE 34
     * records in a single logList request.
     */
    public void sendOperationLog(final int operationType, final String operationDesc, final int attr1, final int attr2,
            final String attr3, final String attr4, final String attr5, final String attr6, final int os, final int appType, final boolean cachedOnly, final ResponseCallback callback) {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
        JSONObject logJSon = new JSONObject();
        JSONObject requestJson;
        try {
            // Stored TYPE 34 rows are read first so that they travel with this entry; when the
            // request code is 100, a successful response then deletes them.
            JSONArray logArray = buildLogArray();

            logJSon.put("sysUniqueId", getDeviceUuid(context));
            CommonData data = SCTParentApplication.loadCommonData();
            // The account comes from SCTParentApplication.loadCommonData here, whereas
            // insertRecord reads it through dao.getUserFromDB.
            String account = data != null ? data.getValueSTR2() : "";
            logJSon.put("account", account);
            logJSon.put("ip", "");
            logJSon.put("osVersion", Build.VERSION.RELEASE);
            logJSon.put("appVersion", AppVersionUtil.getAppVersion(context));
            logJSon.put("operationDesc", operationDesc);
            String operationDate = DateUtil.formatDateTime(System.currentTimeMillis());
            logJSon.put("operationDate", operationDate);
            logJSon.put("attr3", attr3);
            logJSon.put("attr4", attr4);
            logJSon.put("attr5", attr5);
            logJSon.put("attr6", attr6);
            logJSon.put("os", os);
            logJSon.put("appType", appType);
            logJSon.put("operationType", operationType);
            // attr1 and attr2 are sent as strings, matching recordToJson.
            logJSon.put("attr1", String.valueOf(attr1));
            logJSon.put("attr2", String.valueOf(attr2));

            logArray.put(logJSon);
            requestJson = new JSONObject();
            requestJson.put("logList", logArray);

            Map<String, String> map = new HashMap<String, String>(15);
            map.put("requestParamaters", requestJson.toString());

            // The request code is 0 without a caller callback, 1 with one, and 100 when attr6 is
            // "34". For example, attr6 "34" with no callback gives 100, so this manager's
            // onSuccess2 clears the TYPE 34 rows; a caller-supplied callback receives the code
            // instead.
            int requestCode = callback == null ? 0 : 1;
            if(String.valueOf(34).equals(attr6)){
                requestCode = 100;
            }

            request = new NetworkRequest("operatelogservice/operationLogInfo", callback == null ? StatisticsManager.this
                    : callback, context, requestCode, false);
            request.sendRequest(map);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
            }
        });
    }

    private void insertRecord(int operationType, String operationDesc, int attr1, int attr2,
            String attr3, String attr4, String attr5, String attr6, int os, int appType, ResponseCallback callback) {
        // When attr6 contains the package prefix, today's stamp is appended to the comma-separated
        // MCLOUD_ERROR preference. For example, a value holding one stamp becomes two stamps
        // separated by a comma, and an empty value becomes a single stamp.
        if (!TextUtils.isEmpty(attr6) && attr6.contains("com.huawei.hae.mcloud")) {
            String error = PreferenceUtil.getString(context, "MCLOUD_ERROR");
            String date;
            StringBuffer buffer;
            if (!TextUtils.isEmpty(error)) {
                buffer = new StringBuffer(error);
                buffer.append(',');
                date = dateFormat.format(new Date());
                buffer.append(date);
            } else {
                buffer = new StringBuffer();
                date = dateFormat.format(new Date());
                buffer.append(date);
            }
            PreferenceUtil.putString(context, "MCLOUD_ERROR",
                    buffer.toString());
        }
        CommonData record;
        record = new CommonData();

        // attr6 equal to "34" makes a TYPE 34 row, which uploadPendingLogs ignores and which
        // uploadLogRecords and sendOperationLog send; any other value, including null, makes a
        // TYPE 31 row.
        if(!TextUtils.isEmpty(attr6) && String.valueOf(34).equals(attr6)){
            record.setType(34);
        }else{
            record.setType(31);
        }

        String uuidStr = getDeviceUuid(context);
        // A blank id leaves STR1 unset.
        if (!StringUtil.isBlankOrNullText(uuidStr)) {
            record.setValueSTR1(uuidStr);
        }
        CommonData cData = dao.getUserFromDB();
        if(cData != null){
            record.setValueSTR2(cData.getValueSTR2());
        }else{
            record.setValueSTR2("");
        }
        record.setValueSTR3("");
        // The STR1 to STR11 and Num1 to Num5 layout written here is what recordToJson reads back,
        // so the two methods must change together.
        record.setValueSTR4(Build.VERSION.RELEASE);
        record.setValueSTR5(AppVersionUtil.getAppVersion(context));
        record.setValueSTR6(operationDesc);
        String cuc = DateUtil.formatDateTime(System.currentTimeMillis());
        record.setValueSTR7(cuc);
        record.setValueSTR8(attr3);
        record.setValueSTR9(attr4);
        record.setValueSTR10(attr5);
        record.setValueSTR11(attr6);
        record.setValueNum1(os);
        record.setValueNum2(appType);
        record.setValueNum3(operationType);
        record.setValueNum4(attr1);
        record.setValueNum5(attr2);
        dao.insert(record);
        if (callback != null) {
            callback.onSuccess2(null, 0);
        }
    }

    /**
     * Queries the database and builds the request on the calling thread, unlike uploadLogRecords,
     * which moves that work to the executor.
     */
    public void uploadPendingLogs(final boolean cachedOnly) {
        if (!enabled)
        return;

        Log.i("StatsTag", "postAction");
        // The previous batch is discarded before the new query, so the field always refers to the
        // most recent batch.
        if (pendingLogs != null) {
            pendingLogs.clear();
            pendingLogs = null;
        }
        // Selects the newest 500 TYPE 31 rows by _id. For example, with 1200 rows stored, three
        // successful uploads remove them all (700, then 200, then 0 left).
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc limit 0, 500";
        String[] selectionArgs = { String.valueOf(31) };
        pendingLogs = dao.findListByWhere(sql, selectionArgs);
        if (ListUtils.isEmpty(pendingLogs)) {
            return;
        }

        JSONArray logArray = new JSONArray();
        for (CommonData record : pendingLogs) {
            JSONObject logObj = recordToJson(record);
            logArray.put(logObj);
        }

        JSONObject requestJson;
        try {
            requestJson = new JSONObject();
            requestJson.put("logList", logArray);
            Map<String, String> map = new HashMap<String, String>(15);
            map.put("requestParamaters", requestJson.toString());
            // Request code 1 routes success to the pendingLogs deletion in onSuccess2.
            request = new NetworkRequest("operatelogservice/operationLogInfo", StatisticsManager.this,
                    context, 1, false);
            request.sendRequest(map);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * The background service's three steps: refresh sends the stored error records at start,
     * upload the pending operation logs (every 25 minutes), sync the stored error log files.
     */
    public void refresh(boolean cachedOnly) {
        uploadLogRecords(cachedOnly);
    }

    public void upload(boolean cachedOnly) {
        uploadPendingLogs(cachedOnly);
    }

    public void sync() {
        uploadStoredErrors();
    }

    /**
     * Passes each comma-separated entry to uploadLogFile, then empties the preference at once,
     * before the asynchronous uploads finish, so the entries are not kept for another attempt.
     */
    public void uploadStoredErrors(){

        String mcloudErrorLog = PreferenceUtil.getString(context, "MCLOUD_ERROR");
        if (!TextUtils.isEmpty(mcloudErrorLog)) {

            // Empty pieces, for example from a leading comma, are skipped by uploadLogFile.
            if (mcloudErrorLog.contains(",")) {
                String[] errorLog = mcloudErrorLog.split(",");
                for (String error : errorLog) {
                    uploadLogFile(error);
                }
            } else {
                uploadLogFile(mcloudErrorLog);
            }

            PreferenceUtil.putString(context, "MCLOUD_ERROR", "");
        }
    }

    /**
     * Each call schedules one Lark.uploadLog on the executor with the entry passed unchanged.
     */
    private void uploadLogFile(final String logFile) {

        if (TextUtils.isEmpty(logFile)) {
            return;
        }
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
            Lark.uploadLog(logFile, new LogUploadCallback() {

                @Override
                public void onSuccess(String result) {
                    handleUploadResult(result);
                }

                @Override
                public void onFailure(int errorCode, String error) {
                }

                public void handleUploadResult(String result) {
                }
            });
                } catch (Exception e) {
                    // Exceptions thrown by the upload call are logged instead of reaching the
                    // executor thread.
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns an empty array when no TYPE 34 rows exist, so sendOperationLog still sends its own
     * entry.
     */
    private JSONArray buildLogArray() {
        JSONArray logArray = new JSONArray();
        List<CommonData> errorLogs = queryLogRecords();
        if (!ListUtils.isEmpty(errorLogs)) {
            for (CommonData record : errorLogs) {
                JSONObject logObj = recordToJson(record);
                logArray.put(logObj);
            }
        }

        return logArray;
    }

    public void uploadLogRecords(final boolean cachedOnly) {
        if (!enabled)
            return;

        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
        List<CommonData> errors = queryLogRecords();
        // Returns without sending any request when no TYPE 34 rows exist.
        if (ListUtils.isEmpty(errors)) {
            return;
        }

        JSONArray logArray = new JSONArray();
        for (CommonData record : errors) {
            JSONObject logObj = recordToJson(record);
            logArray.put(logObj);
        }

        JSONObject requestJson;
        try {
            requestJson = new JSONObject();
            requestJson.put("logList", logArray);
            Map<String, String> map = new HashMap<String, String>(15);
            map.put("requestParamaters", requestJson.toString());
            // Request code 100 makes onSuccess2 delete all TYPE 34 rows.
            request = new NetworkRequest("operatelogservice/operationLogInfo", StatisticsManager.this,
                    context, 100, false);
            request.sendRequest(map);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
            }
        });
    }

    /**
     * Reverses insertRecord's column layout; STR3 is not sent and ip is fixed. On a JSONException,
     * the fields put so far remain and the partial object is still returned.
     */
    private JSONObject recordToJson(CommonData record) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject();
            json.put("sysUniqueId", record.getValueSTR1());
            json.put("account", record.getValueSTR2());
            json.put("ip", "0.0.0.0");
            json.put("osVersion", record.getValueSTR4());
            json.put("appVersion", record.getValueSTR5());
            json.put("operationDesc", record.getValueSTR6());
            json.put("operationDate", record.getValueSTR7());
            json.put("attr3", record.getValueSTR8());
            json.put("attr4", record.getValueSTR9());
            json.put("attr5", record.getValueSTR10());
            json.put("attr6", record.getValueSTR11());
            json.put("os", record.getValueNum1());
            json.put("appType", record.getValueNum2());
            json.put("operationType", record.getValueNum3());
            json.put("attr1", String.valueOf(record.getValueNum4()));
            json.put("attr2", String.valueOf(record.getValueNum5()));
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }

        return json;
    }

    /**
     * Returns null when dao is null; otherwise returns every TYPE 34 row, with no limit.
     */
    private List<CommonData> queryLogRecords() {
        List<CommonData> uploadErrors = null;
        if (dao != null) {
            String sql = "select * from SP_COMMON_DATA_T where TYPE = ?";
            String[] selectionArgs = { String.valueOf(34) };
            uploadErrors = dao.findListByWhere(sql, selectionArgs);
        }

        return uploadErrors;
    }

    /**
     * Public, so it can be called directly as well as from onSuccess2 with call type 100.
     */
    public void clearErrorRecords() {
        if (dao != null) {
            String sql = "delete from SP_COMMON_DATA_T where TYPE = ?";
            Object[] bindArgs = { Integer.valueOf(34) };
            dao.executeSqlByWhere(sql, bindArgs);
        }
    }

    /**
     * Generates a random UUID once and keeps it under uuid_key_name; later calls return the stored
     * value, and a blank stored value is replaced by a new UUID.
     */
    public static String getDeviceUuid(Context context) {
        String deviceUUID = PreferenceUtil.getString(context, "uuid_key_name", "");
        if (StringUtil.isBlankOrNullText(deviceUUID)) {
            UUID uuid = UUID.randomUUID();
            deviceUUID = uuid.toString();
            PreferenceUtil.putString(context, "uuid_key_name", deviceUUID);
        }
        return deviceUUID;
    }

    /**
     * Second table: for example, 17 or 18 gives 21000. Unlisted opcodes give 0, which getTimeout
     * returns unchanged.
     */
    private int getExtendedTimeout(int opcode){
        int timeout = 0;
        switch(opcode) {
        case 15:
        case 16:
            timeout = 16000;
            break;
        case 17:
        case 18:
            timeout = 21000;
            break;
        case 19:
        case 20:
            timeout = 25000;
            break;
        case 1008:
        case 1009:
            timeout = 12000;
            break;
        default:
            timeout = 0;
            break;
        }
        return timeout;
    }


}

/*
 * Turns pushed and system message JSON into CommonData rows of type 5, and stores and counts them
 * in the SP_COMMON_DATA_T table. parseMessage wraps one JSON object into a one-element list
 * through getMessage. parseSysMsg builds a list from a msgList array and keeps the VALUE_NUM3
 * value of rows already stored with VALUE_NUM3 = 1. insertMessage writes such lists, first
 * deleting matching rows within a 30-day window. The count methods load matching rows through
 * findListByWhere and return how many there are; getMsgIMCount adds the type-5 count for a
 * language to the type-9 count for an IM id.
 */
package com.huawei.hwebgappstore.model.core.message;

import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message dao class
 *
 */

public class MessageDao extends CommonDataDao {

    /**
     * Constructor
     *
     * @param dbManager dbManager
     */
    public MessageDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * Parse IM message
     *
     * @param strResult strResult
     * @param message   message
     * @return List<CommonData>
     */
    public List<CommonData> parseMessage(String strResult, String message) {
        // Any exception while parsing, including a malformed strResult, leaves this list empty;
        // otherwise it holds exactly one entry.
        List<CommonData> messageInfoList = new ArrayList<CommonData>(15);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(strResult);
            CommonData info = getMessage(jsonObject, message);
            messageInfoList.add(info);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return messageInfoList;
    }

    /**
     * Parsing JSON data
     *
     * @param object  object
     * @param message message
     */
    private CommonData getMessage(JSONObject object, String message) {
        // Fields are filled one by one; a JSONException part-way keeps the fields already set and
        // still returns the object. A null message throws outside this catch, and parseMessage
        // then returns an empty list.
        CommonData newsInfo = new CommonData();
        newsInfo.setType(5);
        try {
            if (object.has("docName")) {
                newsInfo.setValueSTR1(object.getString("docName"));
            }
            if (message.length() > 0) {
                newsInfo.setValueSTR3(message);
            }
            String date = object.optString("sendDate");
            // Drops everything from the first dot onward, so '12:30:45.0' becomes '12:30:45'; a
            // dot at index 0, or no dot, leaves the text unchanged.
            if (!TextUtils.isEmpty(date) && date.indexOf(".") > 0) {
                date = date.substring(0, date.indexOf("."));
            }
            newsInfo.setValueSTR2(date);
            if (object.has("webUrl")) {
                newsInfo.setValueSTR4(object.getString("webUrl"));
            }
            if (object.has("imageUrl")) {
                newsInfo.setValueSTR5(object.getString("imageUrl"));
            }
            // VALUE_NUM3 = 0 is the state that getMessageCount counts, while parseSysMsg looks up
            // stored rows whose VALUE_NUM3 is 1.
            newsInfo.setValueNum3(0);
            // With a language index of -1, VALUE_NUM4 keeps whatever value CommonData starts with.
            if (SCTApplication.getLanguageIndex() != -1) {
                newsInfo.setValueNum4(SCTApplication.getLanguageIndex());
            }
            // Reads docTypeId here, while parseSysMsg reads docType; a missing key gives 0.
            newsInfo.setValueNum2(object.optInt("docTypeId"));
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return newsInfo;
    }

    /**
     * Saving IM Messages
     *
     * @param messageList messageList
     */
    public void insertMessage(List<CommonData> messageList) {
        // messageList must be non-null; an empty list still opens and closes the database.
        int size = messageList.size();
        dbHelper.open();

        for (int i = 0; i < size; i++) {
            // Before each insert, type-5 rows with the same VALUE_STR1, VALUE_STR3 and VALUE_STR4
            // whose VALUE_STR2 date lies less than 30 days from the new date, in either direction,
            // are deleted. A message resent within that window therefore replaces the older row
            // instead of adding a second one.
            CommonData commonData = messageList.get(i);

            // Delete the duplicate or invalid data
            dbHelper.execSql(
                    "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? and VALUE_STR3 = ? and VALUE_STR4 = ? and abs(julianday(?) - julianday(VALUE_STR2)) < 30;",
                    new Object[]{5, commonData.getValueSTR1(),
                            commonData.getValueSTR3(), commonData.getValueSTR4(),
                            commonData.getValueSTR2()});
            // Insert operation
            Object[] values = initInsertValues(commonData);

            // The column list and the values array from initInsertValues must keep the same order
            // and length, so adding a column means changing both.
            dbHelper.execSql("insert into SP_COMMON_DATA_T ( TYPE, VALUE_STR1, VALUE_STR2, VALUE_STR3, VALUE_STR4, VALUE_STR5, VALUE_STR6, VALUE_STR7, VALUE_STR8, VALUE_STR9, VALUE_STR11, VALUE_STR12,VALUE_STR13,VALUE_STR14,VALUE_STR15,VALUE_STR16,VALUE_STR17,VALUE_STR18,VALUE_STR19,VALUE_STR20,VALUE_NUM1, VALUE_NUM2, VALUE_NUM3, VALUE_NUM4, VALUE_NUM5, VALUE_NUM6, VALUE_NUM7, VALUE_NUM8, VALUE_NUM9,VALUE_NUM10,VALUE_NUM11,strAttr7,valueSTR21,valueSTR22 ,valueSTR23,valueSTR24,valueSTR25,valueSTR26,valueSTR27,valueSTR28 ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    values);
        }
        dbHelper.close();
    }

    /**
     * Message count
     *
     * @param languageIndex languageIndex
     * @return count
     */
    public int getMessageCount(int languageIndex) {
        // Loads every unread type-5 row for the language and returns the list size, so the cost
        // grows with the number of stored rows.
        List<CommonData> commonDataList = this.findListByWhere(
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = 0 and VALUE_NUM4 = ? ",
                new String[]{String.valueOf(5),
                        String.valueOf(languageIndex)});
        return commonDataList.size();
    }

    /**
     * Get unread messages and IM unread messages
     *
     * @param languageIndex languageIndex
     * @param imId          im Id
     * @return int
     */
    public int getMsgIMCount(int languageIndex, String imId) {
        int messageCount = getMessageCount(languageIndex);
        int imMessageCount = getMsgOnlyIMCount(languageIndex, imId);
        return messageCount + imMessageCount;
    }

    /**
     * get only IM unread count
     *
     * @param languageIndex language index
     * @param imId imid
     * @return unread IM message count
     */
    public int getMsgOnlyIMCount(int languageIndex, String imId) {
        // IM rows are type 9; VALUE_NUM2 = 0 together with VALUE_STR8 equal to imId selects the
        // rows counted for that id.
        List<CommonData> commonDataList = this.findListByWhere(
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = 0 and VALUE_STR8 = ? ",
                new String[]{String.valueOf(9),
                        imId});
        return commonDataList.size();
    }
    /**
     * parse Sys messages
     *
     * @param jsonObject response object holding the message list
     * @param saveMsg save flag
     * @return parsed messages in reverse order
     */
    public List<CommonData> parseSysMsg(JSONObject jsonObject,boolean saveMsg) {
        List<CommonData> commonDataList = new ArrayList<>(15);
        try {
            // A missing msgList yields an empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("msgList");
            String whereSql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = 1;";
            // Stored rows already marked with VALUE_NUM3 = 1 are loaded once, then each incoming
            // message is compared against them.
            List<CommonData> commonDataReadList = findListByWhere(whereSql,
                    new String[]{String.valueOf(5)});
            if (null != jsonArray) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // A non-object entry gives null here; the resulting exception ends the loop
                    // and leaves the messages parsed so far.
                    JSONObject object = jsonArray.optJSONObject(i);
                    int count = 0;
                    if (!ListUtils.isEmpty(commonDataReadList)) {
                        for (int j = 0 ; j < commonDataReadList.size() ; j ++){
                            // A message counts as the same when title equals stored VALUE_STR3 and
                            // detailUrl equals stored VALUE_STR4. Its VALUE_NUM3 is then copied so
                            // the mark survives re-parsing; otherwise count stays 0.
                            if (object.optString("title").equals(commonDataReadList.get(j).getValueSTR3()) &&
                                    object.optString("detailUrl").equals(commonDataReadList.get(j).getValueSTR4())){
                                count = commonDataReadList.get(j).getValueNum3();
                                break;
                            }
                        }
                    }
                    CommonData commonData = new CommonData();
                    commonData.setType(5);
                    commonData.setValueSTR1(object.optString("docName"));
                    commonData.setValueSTR3(object.optString("title"));
                    commonData.setValueSTR4(object.optString("detailUrl"));
                    String date = object.optString("sendDate");
                    if (!TextUtils.isEmpty(date) && date.indexOf(".") > 0) {
                        date = date.substring(0, date.indexOf("."));
                    }
                    commonData.setValueSTR2(date);
                    commonData.setValueSTR5(object.optString("imageUrl"));
                    commonData.setValueNum3(count);
                    if (SCTApplication.getLanguageIndex() != -1) {
                        commonData.setValueNum4(SCTApplication.getLanguageIndex());
                    }
                    commonData.setValueNum2(object.optInt("docType"));
                    commonData.setValueSTR6(object.optString("type"));
                    commonDataList.add(commonData);
                }
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // Reversing puts the last msgList entry first; it also runs after a caught exception.
        Collections.reverse(commonDataList);
        return commonDataList;
    }
}

package com.huawei.hwebgappstore.model.dao;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简介：聊天消息表SP_CHAT_DATA_T的操作类
 * The chat page keeps here the messages it has not yet sent (states 1, 2, 3) and, for the time of
 * one load, those the server answered (state 0); it reads them back newest first. Dates are the
 * page's "yyyy-MM-dd HH:mm:ss:SSS" texts, which compare in time order.
 */
public class ChatDataDao {

    private static final String COLUMNS = "MESSAGE_ID, GROUP_ID, CREATE_ACCOUNT, DEVICE_UUID, CREATE_DATE, "
            + "USER_ICON_URL, MESSAGE, LANGUAGE, IMAGE_URL, TYPE, STATE, VALUE_STR1, VALUE_STR2, VALUE_STR3, "
            + "VALUE_STR4, VALUE_NUM1, VALUE_NUM2";

    /**
     * A message belongs to the user's chat when the server gave it (state 0) or when it was written
     * under the user's account or on this device.
     */
    private static final String OWN_CHAT = "(STATE = 0 or CREATE_ACCOUNT = ? or DEVICE_UUID = ?)";

    private DatabaseManager dbHelper;

    public ChatDataDao(DatabaseManager dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Stores the message, or, when one with its id is stored, its state, picture and picture
     * address.
     */
    public void insertOrUpdateChatBeanState(ChatBean chatBean) {
        dbHelper.open();
        Cursor cursor = dbHelper.query("select _id from SP_CHAT_DATA_T where MESSAGE_ID = ?",
                new String[]{chatBean.getMessageId()});
        boolean stored = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        if (stored) {
            dbHelper.execSql("update SP_CHAT_DATA_T set STATE = ?, IMAGE_URL = ?, VALUE_STR1 = ? where MESSAGE_ID = ?",
                    new Object[]{chatBean.getState(), chatBean.getImageUrl(), chatBean.getValueSTR1(),
                            chatBean.getMessageId()});
        } else {
            dbHelper.execSql("insert into SP_CHAT_DATA_T (" + COLUMNS
                    + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                    chatBean.getMessageId(), chatBean.getGroupId(), chatBean.getCreateAccount(),
                    chatBean.getDeviceUUID(), chatBean.getCreateDate(), chatBean.getUserIconUrl(),
                    chatBean.getMessage(), chatBean.getLanguage(), chatBean.getImageUrl(), chatBean.getType(),
                    chatBean.getState(), chatBean.getValueSTR1(), chatBean.getValueSTR2(),
                    chatBean.getValueSTR3(), chatBean.getValueSTR4(), chatBean.getValueNUM1(),
                    chatBean.getValueNUM2()});
        }
        dbHelper.close();
    }

    /**
     * Deletes the stored message with this message's id.
     */
    public void deleteChatBeans(ChatBean chatBean) {
        dbHelper.open();
        dbHelper.execSql("delete from SP_CHAT_DATA_T where MESSAGE_ID = ?", new Object[]{chatBean.getMessageId()});
        dbHelper.close();
    }

    /**
     * Deletes the messages in this state (a number or its text).
     */
    public void deleteStateChatBeans(Object state) {
        dbHelper.open();
        dbHelper.execSql("delete from SP_CHAT_DATA_T where STATE = ?", new Object[]{String.valueOf(state)});
        dbHelper.close();
    }

    /**
     * The user's messages from this date on, newest first.
     */
    public List<ChatBean> findChatBeans(String startingTime, String language, boolean isFirst, String account,
            String deviceId) {
        return find("CREATE_DATE >= ? and " + OWN_CHAT, new String[]{startingTime, account, deviceId});
    }

    /**
     * The user's messages from the start date up to (not including) the end date, newest first.
     */
    public List<ChatBean> findEndChatBeans(String startTime, String endTime, String language, String account,
            String deviceId) {
        return find("CREATE_DATE >= ? and CREATE_DATE < ? and " + OWN_CHAT,
                new String[]{startTime, endTime, account, deviceId});
    }

    /**
     * All the user's stored messages, newest first.
     */
    public List<ChatBean> findDbChatBeans(String reset, String account, String deviceId, boolean isFirst) {
        return find(OWN_CHAT, new String[]{account, deviceId});
    }

    private List<ChatBean> find(String where, String[] args) {
        List<ChatBean> chatBeans = new ArrayList<>(15);
        dbHelper.open();
        Cursor cursor = dbHelper.query("select * from SP_CHAT_DATA_T where " + where + " order by CREATE_DATE desc",
                args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                chatBeans.add(read(cursor));
            }
            cursor.close();
        }
        dbHelper.close();
        return chatBeans;
    }

    private ChatBean read(Cursor cursor) {
        ChatBean chatBean = new ChatBean();
        chatBean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        chatBean.setMessageId(text(cursor, "MESSAGE_ID"));
        chatBean.setGroupId(text(cursor, "GROUP_ID"));
        chatBean.setCreateAccount(text(cursor, "CREATE_ACCOUNT"));
        chatBean.setDeviceUUID(text(cursor, "DEVICE_UUID"));
        chatBean.setCreateDate(text(cursor, "CREATE_DATE"));
        chatBean.setUserIconUrl(text(cursor, "USER_ICON_URL"));
        chatBean.setMessage(text(cursor, "MESSAGE"));
        chatBean.setLanguage(text(cursor, "LANGUAGE"));
        chatBean.setImageUrl(text(cursor, "IMAGE_URL"));
        chatBean.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
        chatBean.setState(cursor.getInt(cursor.getColumnIndexOrThrow("STATE")));
        chatBean.setValueSTR1(text(cursor, "VALUE_STR1"));
        chatBean.setValueSTR2(text(cursor, "VALUE_STR2"));
        chatBean.setValueSTR3(text(cursor, "VALUE_STR3"));
        chatBean.setValueSTR4(text(cursor, "VALUE_STR4"));
        chatBean.setValueNUM1(cursor.getInt(cursor.getColumnIndexOrThrow("VALUE_NUM1")));
        chatBean.setValueNUM2(cursor.getInt(cursor.getColumnIndexOrThrow("VALUE_NUM2")));
        return chatBean;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }
}

package com.huawei.hwebgappstore.model.entity;

/**
 * One message of the chat with the service staff: a row of SP_CHAT_DATA_T (ChatDataDao), an item
 * of the list message/queryMessageFromService answers (read by Gson under these field names) and
 * the message a push brings to the open chat page.
 */
public class ChatBean implements BaseDomain {

    private static final long serialVersionUID = 4528340615238471091L;

    private int id;
    private String messageId = "";
    private String groupId = "";
    private String createAccount = "";
    private String deviceUUID = "";
    /**
     * "yyyy-MM-dd HH:mm:ss:SSS", the form the chat page sorts and pages by.
     */
    private String createDate = "";
    private String userIconUrl = "";
    private String message = "";
    private String language = "0";
    /**
     * The picture of a picture message: a local path until it is uploaded, its address afterwards.
     */
    private String imageUrl = "";
    private int type;
    /**
     * 0 sent, 1 sending (or its picture uploading), 2 failed, 3 picture uploaded and the message
     * not yet sent.
     */
    private int state;
    /**
     * The uploaded picture's address (sent as the message's imageUrl); the push title.
     */
    private String valueSTR1 = "";
    /**
     * The push description.
     */
    private String valueSTR2 = "";
    private String valueSTR3 = "";
    private String valueSTR4 = "";
    /**
     * On the page's own hint entries: 1 when the entry keeps a date stored earlier, 0 when it is
     * new.
     */
    private int valueNUM1;
    private int valueNUM2;

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(String createAccount) {
        this.createAccount = createAccount;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getValueSTR1() {
        return valueSTR1;
    }

    public void setValueSTR1(String valueSTR1) {
        this.valueSTR1 = valueSTR1;
    }

    public String getValueSTR2() {
        return valueSTR2;
    }

    public void setValueSTR2(String valueSTR2) {
        this.valueSTR2 = valueSTR2;
    }

    public String getValueSTR3() {
        return valueSTR3;
    }

    public void setValueSTR3(String valueSTR3) {
        this.valueSTR3 = valueSTR3;
    }

    public String getValueSTR4() {
        return valueSTR4;
    }

    public void setValueSTR4(String valueSTR4) {
        this.valueSTR4 = valueSTR4;
    }

    public int getValueNUM1() {
        return valueNUM1;
    }

    public void setValueNUM1(int valueNUM1) {
        this.valueNUM1 = valueNUM1;
    }

    public int getValueNUM2() {
        return valueNUM2;
    }

    public void setValueNUM2(int valueNUM2) {
        this.valueNUM2 = valueNUM2;
    }
}

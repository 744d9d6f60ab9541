package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * A user offered for an @ mention: id, nickname, account and avatar, with the index letter
 * (pinyin initial, "#" for others) the list is grouped by.
 */
public class AitBean implements Serializable {
    private String uid;
    private String userName;
    private String w3Account;
    private String userIcon;
    private String tag;

    public AitBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setW3Account(String w3Account) {
        this.w3Account = w3Account;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

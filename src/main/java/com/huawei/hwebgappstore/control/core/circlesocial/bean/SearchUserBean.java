/*
 * Filled through setters and read through getters, with no checks or logic; w3Account can be set
 * but not read back here.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * A user found by the circle search: id, account, nickname, avatar and its frame, fan count and
 * whether the signed-in user follows them.
 */
public class SearchUserBean implements Serializable {
    /**
     * Id of the found user as setId stored it; null until set.
     */
    private String id;
    private String w3Account;
    private String userName;
    private String userImg;
    private String headIconImg;
    /**
     * Is 0 until set and is stored as given.
     */
    private int fansCount;
    /**
     * A boolean, unlike the int flags of the post bean, so it defaults to false: a result whose
     * setIsFocus never ran shows as not followed.
     */
    private boolean isFocus;

    public SearchUserBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setW3Account(String w3Account) {
        this.w3Account = w3Account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getHeadIconImg() {
        return headIconImg;
    }

    public void setHeadIconImg(String headIconImg) {
        this.headIconImg = headIconImg;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}

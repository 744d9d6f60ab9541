/*
 * Holds a user's forum profile and inquiry contact as plain strings, with no checks on any value.
 * The ten-argument constructor sets the profile fields in declaration order. userName and
 * userPhone are filled only through their setters, and several profile fields have no accessor in
 * this class.
 */
package com.huawei.hwebgappstore.model.entity.forum;

import java.io.Serializable;

/**
 * A user as the forum space and the inquiry contact show it: e-mail, experience, honour, introduction,
 * nickname, photo, prestige, score, account and id (the forum profile), and the name and phone an
 * inquiry is sent with.
 */
public class UserInformationObject implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after compatible field changes; changing it
     * makes earlier copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String email;
    private String exp;
    private String honor;
    private String introduce;
    private String nickname;
    private String photoUrl;
    private String prestige;
    private String score;
    private String userAccount;
    private String userId;
    private String userName;
    private String userPhone;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public UserInformationObject() {
    }

    /**
     * All ten parameters are Strings, so swapped arguments still compile; keep each call's order
     * matching the field order.
     */
    public UserInformationObject(String email, String exp, String honor, String introduce, String nickname,
            String photoUrl, String prestige, String score, String userAccount, String userId) {
        this.email = email;
        this.exp = exp;
        this.honor = honor;
        this.introduce = introduce;
        this.nickname = nickname;
        this.photoUrl = photoUrl;
        this.prestige = prestige;
        this.score = score;
        this.userAccount = userAccount;
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}

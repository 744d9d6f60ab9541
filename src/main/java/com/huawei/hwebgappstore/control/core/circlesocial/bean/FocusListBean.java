package com.huawei.hwebgappstore.control.core.circlesocial.bean;

/**
 * One row of a follows or fans list as the server sends it (dataList of group/interested/list and
 * group/interested/followMe): the record id the next page starts after, the user, and isInterested
 * "1" when the signed-in user follows them.
 */
public class FocusListBean {
    private String id;
    private String userId;
    private String nickName;
    private String userImageUrl;
    private String isInterested;

    public FocusListBean() {
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public boolean isInterested() {
        return "1".equals(isInterested);
    }

    public void setIsInterested(String isInterested) {
        this.isInterested = isInterested;
    }
}

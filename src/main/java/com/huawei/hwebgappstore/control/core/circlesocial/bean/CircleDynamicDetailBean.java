package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A circle post as the detail service sends it (data of group/detail/dynamicInfo), and one row of
 * its forwards or praises (dataList of group/detail/forwardList and group/detail/priseList): who,
 * when, the text and the counts; id is the paging cursor of the lists.
 */
public class CircleDynamicDetailBean implements Serializable {
    private String id;
    private String userId;
    private String nickName;
    private String userImageUrl;
    private String title;
    private String summary;
    private String content;
    private String creationDate;
    private String readCnt;
    private String forwardCnt;
    private String commentCnt;
    private String praiseCnt;
    private String isPraise;
    private List<NoticeBean> noticeList;

    public CircleDynamicDetailBean() {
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

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getReadCnt() {
        return readCnt;
    }

    public String getForwardCnt() {
        return forwardCnt;
    }

    public String getCommentCnt() {
        return commentCnt;
    }

    public String getPraiseCnt() {
        return praiseCnt;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public List<NoticeBean> getNoticeList() {
        return noticeList;
    }
}

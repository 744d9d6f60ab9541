/*
 * Serializable holder for one forum reply: the replier's nickname and user id, the time and text,
 * and the ids that tie it to its topic, its reply and any quoted reply, with read accessors for
 * most fields.
 */
package com.huawei.hwebgappstore.model.core.forumdetail;

import java.io.Serializable;

/**
 * 回复者实体类
 */
public class ReplyData implements Serializable {

	/**
	 * 用户昵称
	 */
	private String userNickName;
	/**
	 * 登陆用户ID
	 */
	private String userId;
	/**
	 * 时间
	 */
	private String dataTime;
	/**
	 * 内容
	 */
	private String content;

	private int language;

	/**
	 * 回复主题Id
	 */
	private String replyTopicId;
	/**
	 * 回复ID
	 */
	private String replyReplyId;
	/**
	 * 引用回复的ID
	 */
	private String quoteReplyId;

	public String getUserNickName() {
		return userNickName;
	}

	public String getDataTime() {
		return dataTime;
	}

	public String getContent() {
		return content;
	}

	public String getReplyTopicId() {
		return replyTopicId;
	}

	public String getReplyReplyId() {
		return replyReplyId;
	}

	public String getQuoteReplyId() {
		return quoteReplyId;
	}

}

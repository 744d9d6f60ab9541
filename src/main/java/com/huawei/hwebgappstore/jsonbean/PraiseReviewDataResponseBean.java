/*
 * Holds a praise count and a review count as strings. Adding to one without parsing joins text
 * instead, so "3" + 1 gives "31".
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class PraiseReviewDataResponseBean implements Serializable {
	private String praisecount;
	private String reviewcount;

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public String getReviewcount() {
		return reviewcount;
	}

	public void setReviewcount(String reviewcount) {
		this.reviewcount = reviewcount;
	}

}

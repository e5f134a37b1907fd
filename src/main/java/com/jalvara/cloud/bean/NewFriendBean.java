/*
 * Holds one row of a mixed list, where type picks the row kind from the codes in the class
 * comment. Every field has a setter, so rows are built locally. type defaults to 0, which matches
 * no listed kind.
 */
package com.jalvara.cloud.bean;

/**
 * 新朋友：1 加好友请求 2 标题 3 推荐好友；title 为昵称
 */
public class NewFriendBean {

	private String id;
	private String title;
	private String picurl;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

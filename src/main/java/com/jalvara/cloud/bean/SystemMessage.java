/*
 * Holds one system message and is Serializable so it can be passed whole. id and url are
 * read-only. title, createtime, type and state have setters, so a caller can mark a message read
 * or deleted locally by setting state.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;

/**
 * 系统消息 {id,title,url,createtime}；state 0 未读 1 已读 2 已删除
 */
public class SystemMessage implements Serializable {

	private String id;
	private String title;
	private String url;
	private String createtime;
	private String type;
	/**
	 * A string code, so compare it with "1".equals(state) rather than as a number.
	 */
	private String state;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

/*
 * Read-only holder for one shared post in the discussion list: author name and avatar, text, image
 * addresses and reply count, all as strings.
 */
package com.jalvara.cloud.bean;

/**
 * 风语轩 - 讨论列表的一条分享(topic/getShareList 数组的元素)
 */
public class FengYuXuanBean {

	private String id;
	private String createtime;
	private String nickname;
	private String title;
	private String content;
	/**
	 * 头像
	 */
	private String picurl;
	/**
	 * 图片地址，以#分隔
	 */
	private String url;
	/**
	 * The reply count arrives as a string, so it must be parsed before any arithmetic.
	 */
	private String replycount;

	public String getId() {
		return id;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getUrl() {
		return url;
	}

	public String getReplycount() {
		return replycount;
	}
}

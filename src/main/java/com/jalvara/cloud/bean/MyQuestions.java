/*
 * Holds one question entry as read-only strings. state is the exception: it has a setter, so it is
 * the one value a caller can change locally without fetching again.
 */
package com.jalvara.cloud.bean;

/**
 * 我的提问(question/getMyQuestions 数组的元素)
 */
public class MyQuestions {

	private String id;
	/**
	 * 0 等待回复；1 已回复；2 已关闭；3 已评价
	 */
	private String state;
	private String title;
	/**
	 * 提问时间，毫秒
	 */
	private String create_date;
	/**
	 * 最新回复时间，毫秒
	 */
	private String reply_date;
	/**
	 * 专家的名字
	 */
	private String username;
	private String reply_content;
	/**
	 * 评分，未评价时为空
	 */
	private String score;
	/**
	 * 专家的头像
	 */
	private String picurl;
	private String expert_id;
	private String type;

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	/**
	 * Takes one of the codes listed above; nothing here checks the value.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getReply_date() {
		return reply_date;
	}

	public String getUsername() {
		return username;
	}

	public String getReply_content() {
		return reply_content;
	}

	public String getScore() {
		return score;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getExpert_id() {
		return expert_id;
	}

	public String getType() {
		return type;
	}
}

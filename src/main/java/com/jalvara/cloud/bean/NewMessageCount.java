/*
 * Holds one row keyed by questionId with a count. id and count are ints that default to 0, so a
 * new object reads as zero new replies.
 */
package com.jalvara.cloud.bean;

/**
 * 每个问题的新回复数（数据库表）
 */
public class NewMessageCount {

	private int id;
	private String questionId;
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

/*
 * Holds one expert entry that is set only through its constructor and has no setters, so its
 * fields are fixed afterwards.
 */
package com.jalvara.cloud.bean;

/**
 * 我的专家：提过问的专家
 */
public class MyExpert {

	/**
	 * 专家的用户id
	 */
	private String id;
	private String username;
	private String jobtitle;
	private String picurl;
	/**
	 * 提问要消耗的金币
	 */
	private String textfees;

	/**
	 * Arguments go in field order. All five are strings, so swapping two still compiles but mixes
	 * up the fields.
	 */
	public MyExpert(String id, String username, String jobtitle, String picurl, String textfees) {
		this.id = id;
		this.username = username;
		this.jobtitle = jobtitle;
		this.picurl = picurl;
		this.textfees = textfees;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getJobtitle() {
		return jobtitle;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getTextfees() {
		return textfees;
	}
}

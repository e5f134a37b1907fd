/*
 * Holds a login or user-detail reply: result, lastlogintime and a list of UserInfoItem. Item
 * fields are private with getters only, except activestate, which is public and is read and
 * written directly.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * user/loginIn 和 user/getDetailUserInfo 的返回
 */
public class UserInfo {

	private String result;
	/**
	 * 上次登录时间，第一次登录为空
	 */
	private String lastlogintime;
	/**
	 * Callers read entries by index, so check for null and an empty list first.
	 */
	private List<UserInfoItem> content;

	public String getResult() {
		return result;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public List<UserInfoItem> getContent() {
		return content;
	}

	public static class UserInfoItem {
		private String id;
		private String nickname;
		private String goldcount;
		/**
		 * A string code; compare it with equals.
		 */
		private String usertype;
		/**
		 * A primitive, so it reads false unless it is filled.
		 */
		private boolean pay;
		private String loginlogid;
		/**
		 * 激活状态，"2" 需要设置昵称
		 */
		public String activestate;
		private String textfees;
		private String jobtitle;
		private String jobtitleen;
		private String userinfo;
		private String picurl;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getGoldcount() {
			return goldcount;
		}

		public String getUsertype() {
			return usertype;
		}

		public boolean isPay() {
			return pay;
		}

		public String getLoginlogid() {
			return loginlogid;
		}

		public String getTextfees() {
			return textfees;
		}

		public String getJobtitle() {
			return jobtitle;
		}

		public String getJobtitleen() {
			return jobtitleen;
		}

		public String getUserinfo() {
			return userinfo;
		}

		public String getPicurl() {
			return picurl;
		}
	}
}

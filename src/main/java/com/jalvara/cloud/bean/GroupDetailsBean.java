/*
 * Holds a result string and a member list, both Serializable so the object can be passed whole.
 * GroupDetailsItem is an inner (non-static) class, so every item belongs to an enclosing
 * GroupDetailsBean.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 团组成员 {result, content:[{userID,nickname,icon}]}
 */
public class GroupDetailsBean implements Serializable {

	private String result;
	private List<GroupDetailsItem> content;

	public String getResult() {
		return result;
	}

	public List<GroupDetailsItem> getContent() {
		return content;
	}

	public class GroupDetailsItem implements Serializable {
		private String userID;
		private String nickname;
		private String icon;

		public String getUserID() {
			return userID;
		}

		/**
		 * The only member setter, so userID is the one field callers can change after parsing.
		 */
		public void setUserID(String userID) {
			this.userID = userID;
		}

		public String getNickname() {
			return nickname;
		}

		public String getIcon() {
			return icon;
		}
	}
}

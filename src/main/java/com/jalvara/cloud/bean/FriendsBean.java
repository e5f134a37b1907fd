/*
 * Friend-list response holder whose TongDaoGuanInfo items also serve as list rows.
 * setTitle(String) stores title text and sets the flag. setTitle(boolean) changes only the flag,
 * and TongDaoGuan_Adapter reads that flag to choose the title holder.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 好友列表 {result, content:[{userID,nick,picurl}]}
 */
public class FriendsBean implements Serializable {

	private String result;
	private List<TongDaoGuanInfo> content;

	public String getResult() {
		return result;
	}

	public List<TongDaoGuanInfo> getContent() {
		return content;
	}

	public class TongDaoGuanInfo implements Serializable {
		private String userID;
		private String nick;
		private String picurl;
		// 标题行的文字
		private String title;
		// 标题行；选择联系人时表示已选中
		private boolean isTitle;

		public String getUserID() {
			return userID;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
			// Setting text always marks the item as a title; only setTitle(false) clears the flag.
			this.isTitle = true;
		}

		public boolean isTitle() {
			return isTitle;
		}

		public void setTitle(boolean isTitle) {
			this.isTitle = isTitle;
		}
	}
}

/*
 * Holds a result string and a list of reply items. Items have setters for nickname, content, time,
 * picture and louZhu, so a caller can build an item by hand and place it beside parsed ones. Item
 * is an inner (non-static) class, so creating one needs an enclosing instance, e.g. bean.new
 * Item().
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 楼层 - 一条评论下的全部回复(topic/getExtendReplyByReplyId)
 */
public class LouCengBean {

	private String result;
	private List<Item> extendReplyList;

	public String getResult() {
		return result;
	}

	public List<Item> getExtendReplyList() {
		return extendReplyList;
	}

	public class Item {
		private String userid;
		private String nickname;
		private String content;
		private String createtime;
		/**
		 * 被回复者的昵称，空表示直接回复楼主
		 */
		private String replynickname;
		private String picurl;
		/**
		 * 是否楼主(列表第一条，由页面自己生成)
		 */
		private boolean louZhu;

		public String getUserid() {
			return userid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getReplynickname() {
			return replynickname;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public boolean isLouZhu() {
			return louZhu;
		}

		public void setLouZhu(boolean louZhu) {
			this.louZhu = louZhu;
		}
	}
}

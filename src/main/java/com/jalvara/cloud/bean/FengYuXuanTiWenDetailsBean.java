/*
 * Response holder for a question's reply list. The Item type also represents the question itself,
 * which the caller puts first, and FengYuXuanWenTiDetailsAdapter reads that first item's user id.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 风语轩 - 题问详情的回答列表(post/getReplyList)；第一条是问题本身，由调用者放入
 */
public class FengYuXuanTiWenDetailsBean implements Serializable {

	private String result;
	private List<Item> replyList;

	public String getResult() {
		return result;
	}

	public List<Item> getReplyList() {
		return replyList;
	}

	public class Item implements Serializable {
		private String id;
		private String postid;
		private String userid;
		private String nickname;
		private String content;
		private String createtime;
		private String picurl;
		/**
		 * 1 未采纳，其他 已采纳
		 */
		private String status;

		public String getId() {
			return id;
		}

		public String getPostid() {
			return postid;
		}

		public String getUserid() {
			return userid;
		}

		/**
		 * The userid and content setters let the caller build the question item by hand before
		 * placing it at index 0.
		 */
		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getNickname() {
			return nickname;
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

		public String getPicurl() {
			return picurl;
		}

		public String getStatus() {
			return status;
		}
	}
}

/*
 * Response holder for the question list: a result code and postList items. Each item has the
 * asker's id, a status code and, for rush questions, the time left.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 风语轩 - 题问列表(post/findList)
 */
public class FengYuXuanTiWenBean {

	private String result;
	private List<Item> postList;

	public String getResult() {
		return result;
	}

	public List<Item> getPostList() {
		return postList;
	}

	public class Item {
		private String id;
		private String title;
		/**
		 * 提问者id
		 */
		private String userid;
		/**
		 * 1、2、3 普通题问；4 抢答(需先抢)，5 已抢到
		 */
		private String status;
		private String nickname;
		private String createtime;
		private String content;
		private String picurl;
		private String url;
		/**
		 * 抢答剩余的毫秒数
		 */
		private long endTime;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getUserid() {
			return userid;
		}

		public String getStatus() {
			return status;
		}

		public String getNickname() {
			return nickname;
		}

		public String getCreatetime() {
			return createtime;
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

		public long getEndTime() {
			return endTime;
		}
	}
}

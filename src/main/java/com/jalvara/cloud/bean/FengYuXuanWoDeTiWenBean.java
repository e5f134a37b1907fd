/*
 * Response holder for the user's own questions or answers: a result code and rows with id, title,
 * time and a status string.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 风语轩 - 我的提问/我的回答列表
 */
public class FengYuXuanWoDeTiWenBean {

	private String result;
	private List<Item> rows;

	public String getResult() {
		return result;
	}

	public List<Item> getRows() {
		return rows;
	}

	public class Item {
		private String id;
		private String title;
		private String createtime;
		/**
		 * 2 已解决
		 */
		private String status;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getStatus() {
			return status;
		}
	}
}

/*
 * Holds a result string and a list of id, nickname and picture entries, all read-only. Item is an
 * inner class, so each instance belongs to an enclosing object.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 名师园 - 某分组下的专家列表
 */
public class MingShiYuanDetailsInfo {

	private String result;
	private List<Item> content;

	public String getResult() {
		return result;
	}

	public List<Item> getContent() {
		return content;
	}

	public class Item {
		private String id;
		private String nickname;
		private String picurl;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getPicurl() {
			return picurl;
		}
	}
}

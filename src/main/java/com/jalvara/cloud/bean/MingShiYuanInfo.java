/*
 * Holds only a list of id/name items, with no result field. Item has setters, so a caller can
 * build or edit entries after parsing.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 名师园 - 专家分组
 */
public class MingShiYuanInfo {

	private List<Item> content;

	public List<Item> getContent() {
		return content;
	}

	public class Item {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}

/*
 * Wraps a result string and a list of id/name pairs, all read-only, which stay null unless filled
 * by reflection.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 团组列表 {result, content:[{id,name}]}
 */
public class GroupChatBean {

	private String result;
	private List<GroupChatItem> content;

	public String getResult() {
		return result;
	}

	public List<GroupChatItem> getContent() {
		return content;
	}

	public static class GroupChatItem {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}

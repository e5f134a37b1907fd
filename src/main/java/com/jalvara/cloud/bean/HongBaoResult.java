/*
 * Holds a result string and a nested content object with one id. content stays null unless filled,
 * so check it before calling getId().
 */
package com.jalvara.cloud.bean;

/**
 * 发红包返回 {result, content:{id}}
 */
public class HongBaoResult {

	private String result;
	private Content content;

	public String getResult() {
		return result;
	}

	public Content getContent() {
		return content;
	}

	public static class Content {
		// 红包id
		private String id;

		public String getId() {
			return id;
		}
	}
}

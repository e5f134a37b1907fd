/*
 * Holds a result string and a list of recipients, each with a nickname, a picture address and an
 * amount. The outer class and the static Item both implement Serializable, so the whole object can
 * be serialized.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 拆红包返回 {result, content:[{nickname,picurl,money}]}，content 为已领取的人
 */
public class HongBaoBean implements Serializable {

	private String result;
	private List<Item> content;

	public String getResult() {
		return result;
	}

	public List<Item> getContent() {
		return content;
	}

	public static class Item implements Serializable {
		private String nickname;
		private String picurl;
		/**
		 * A string; parse it before adding amounts.
		 */
		private String money;

		public String getNickname() {
			return nickname;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getMoney() {
			return money;
		}
	}
}

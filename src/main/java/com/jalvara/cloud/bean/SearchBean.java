/*
 * Holds one search hit as read-only strings. searchType decides how the hit is treated, and type
 * matters only for user hits. page is the only setter, so callers write the page number onto each
 * hit.
 */
package com.jalvara.cloud.bean;

/**
 * 搜索结果的一项
 */
public class SearchBean {

	private String id;
	private String title;
	private String picurl;
	/**
	 * 1 避风港 2 风雨轩 3 藏经阁资料 4 风向台 5 同道馆帖子 6 用户 7 曝光台 8 专家 9 名师苑
	 */
	private String searchType;
	/**
	 * 用户: 1 已是好友 2 不是好友
	 */
	private String type;
	private String price;
	/**
	 * 搜索页面的page参数,客户端设置
	 */
	private String page;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getSearchType() {
		return searchType;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}

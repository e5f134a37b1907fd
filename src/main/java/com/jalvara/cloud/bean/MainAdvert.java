/*
 * Holds one advert as two read-only strings: an image address and a link.
 */
package com.jalvara.cloud.bean;

/**
 * 首页轮播广告
 */
public class MainAdvert {

	/**
	 * 图片地址
	 */
	private String pictitle;
	/**
	 * 点击打开的链接
	 */
	private String url;

	public String getPictitle() {
		return pictitle;
	}

	public String getUrl() {
		return url;
	}
}

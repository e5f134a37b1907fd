/*
 * Holds two read-only code strings; compare the filled one with equals, not ==.
 */
package com.jalvara.cloud.bean;

/**
 * 只有返回码的结果，"000000" 为成功（签到接口的返回码在 returnCode）
 */
public class Result {

	private String result;
	private String returnCode;

	public String getResult() {
		return result;
	}

	public String getReturnCode() {
		return returnCode;
	}
}

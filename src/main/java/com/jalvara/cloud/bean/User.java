/*
 * Holds one stored account row: an int id, username, password and a loginState flag. Every field
 * has a setter. loginState defaults to false, so only the row a caller marks reads as the current
 * one.
 */
package com.jalvara.cloud.bean;

/**
 * 本机登录过的账号（数据库表），账户管理界面使用
 */
public class User {

	private int id;
	private String username;
	private String password;
	/**
	 * 是否是当前登录的账号，只用于界面显示
	 */
	private boolean loginState;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isLoginState() {
		return loginState;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}
}

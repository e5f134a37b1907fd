/*
 * Holds one chat message as a mutable Serializable record. Every field has a setter, so the
 * message can be built locally, updated and passed whole. One class covers every message kind, and
 * fields that don't apply to a kind stay at their defaults: null for strings and 0 for ints.
 * messageState starts at 0, which is none of the listed states, until a caller sets it.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;

/**
 * 一条聊天消息（好友、团组、红包、加好友请求、系统消息）
 * inOrOut: IN 接收 / OUT 发送; messageState: 1 发送中 3 上传失败 4 发送失败 5 已发送
 */
public class Message implements Serializable {

	private String key;
	private String type;
	private String userid;
	private String groupId;
	private String content;
	private String nick;
	private String icon;
	private String msgTime;
	/**
	 * Compared as a string against the values in the class comment; null matches neither of them.
	 */
	private String inOrOut;
	private String path;
	private String hongbaoId;
	/**
	 * money and redBagNum are kept as strings, so parse them before any arithmetic.
	 */
	private String money;
	private String redBagNum;
	/**
	 * An int, so 0 is both the default and a real value. Nothing here can tell an unset duration
	 * from zero seconds.
	 */
	private int seconds;
	private int messageState;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(String inOrOut) {
		this.inOrOut = inOrOut;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHongbaoId() {
		return hongbaoId;
	}

	public void setHongbaoId(String hongbaoId) {
		this.hongbaoId = hongbaoId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRedBagNum() {
		return redBagNum;
	}

	public void setRedBagNum(String redBagNum) {
		this.redBagNum = redBagNum;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getMessageState() {
		return messageState;
	}

	public void setMessageState(int messageState) {
		this.messageState = messageState;
	}
}

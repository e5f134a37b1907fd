/*
 * Process-wide static store of the current user's session: login code fills it through the
 * setters, and screens such as the payment and search pages read it back. Each getter returns
 * whatever the last setter stored; nothing here checks, converts or synchronizes the values. id
 * starts as an empty string rather than null, so a request built from getId before login sends an
 * empty value. For example, search builds "userID=&page=..." instead of "userID=null".
 */
package com.jalvara.cloud;

/**
 * 全局的登录状态，只保存在内存中（MainActivity 在 onSaveInstanceState 里手动保存和恢复）。
 * 登录前 id 为 ""，其余为 null。
 */
public class Global {

	private static String id = "";
	private static String username;
	private static String nickname;
	/**
	 * Kept as text and shown as given, as in the balance line of the payment page.
	 */
	private static String goldcount;
	/**
	 * 用户身份，"2" 为游客，其余为登录返回的 usertype
	 */
	private static String userIdentity;
	private static boolean pay;
	// 服务器返回的上传路径前缀
	private static String imDataPath;
	private static String userDataPath;
	private static String cloudDataPath;

	/**
	 * 激活状态，"2" 时需要先设置昵称
	 */
	public static String activestate;

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		Global.id = id;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		Global.username = username;
	}

	public static String getNickname() {
		return nickname;
	}

	public static void setNickname(String nickname) {
		Global.nickname = nickname;
	}

	public static String getGoldcount() {
		return goldcount;
	}

	public static void setGoldcount(String goldcount) {
		Global.goldcount = goldcount;
	}

	public static String getUserIdentity() {
		return userIdentity;
	}

	public static void setUserIdentity(String userIdentity) {
		Global.userIdentity = userIdentity;
	}

	public static void setPay(boolean pay) {
		Global.pay = pay;
	}

	public static String getImDataPath() {
		return imDataPath;
	}

	public static void setImDataPath(String imDataPath) {
		Global.imDataPath = imDataPath;
	}

	public static String getUserDataPath() {
		return userDataPath;
	}

	public static void setUserDataPath(String userDataPath) {
		Global.userDataPath = userDataPath;
	}

	public static String getCloudDataPath() {
		return cloudDataPath;
	}

	public static void setCloudDataPath(String cloudDataPath) {
		Global.cloudDataPath = cloudDataPath;
	}
}

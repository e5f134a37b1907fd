/*
 * Keeps one shared Smack connection to the XMPP server and turns incoming chat-type messages into
 * app state. getConnection builds the connection and connects it on a worker thread, then
 * registers ChatListener, and only after that stores it in the static field. closeConnection drops
 * the stored connection so the next call builds a new one. ChatListener hands each message body to
 * the main thread, where receive parses it into a Message, stores or counts it by its type, and
 * broadcasts which conversation or channel changed. LoginOnceConnection lets the same account call
 * login again without a second authentication.
 */
package com.jalvara.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.GsonUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * XMPP连接（Smack 3），只有静态成员。
 *
 * 服务器由系统属性指定（代码中没有主机名）：
 *   xmpp.host     默认 127.0.0.1
 *   xmpp.port     默认 5222
 *   xmpp.service  默认 localhost（XMPP域名，账号为 会员id@域名，密码为登录密码的 MD5Util.md5Encode）
 *
 * 接收：只读 type="chat" 的 message 的 <body>，内容是一个 JSON 对象，键为 bean.Message 的字段名：
 *   好友消息  {"type":"chat|imgChat|audioChat|fileChat|redBagMsg","userid":"<发送人id>","content":"<内容>",
 *              "seconds":<语音秒数，其他 0>,"hongbaoId":"<红包id，仅 redBagMsg>"}
 *   团组消息  {"type":"groupChat|imgGroupChat|audioGroupChat|fileGroupChat|fileShareGroupChat|redBagGroupMsg|redBagGroupRandomMsg",
 *              "userid":"<发送人id>","groupId":"<团组id>","content":"<内容>","seconds":<int>,"hongbaoId":"<红包id，仅红包>"}
 *   加好友请求 {"type":"addFriendMsg","userid":"<请求人id>","nick":"<请求人昵称>","icon":"<请求人头像picurl>"}
 *   系统消息  {"type":"sysMsg","content":"<文字>"}
 *   问题回复  {"type":"bfg|msy","key":"<问题id>"}（bfg 避风港的问题，msy 名师苑的问题）
 * content：文字；图片/语音为服务器路径；文件为 "yunId|name|size|.ext"；红包为祝福语。
 * 其他 type 忽略。发送人 JID 不读取；不要回发给发送人（发送人已有 OUT 消息）。
 */
public class XmppConnection {

	/**
	 * The stored connection is set only after a successful connect, with the listener already
	 * attached, and closeConnection clears it. Both static methods are synchronized on the class,
	 * so two callers can't build two connections at once.
	 */
	private static XMPPConnection connection;

	/**
	 * Message types of one-to-one chats; receive keys these by the sender's userid.
	 */
	private static final List<String> CHAT_TYPES = Arrays.asList("chat", "imgChat", "audioChat", "fileChat", "redBagMsg");
	/**
	 * Group message types; receive keys these by groupId instead of userid.
	 */
	private static final List<String> GROUP_TYPES = Arrays.asList("groupChat", "imgGroupChat", "audioGroupChat",
			"fileGroupChat", "fileShareGroupChat", "redBagGroupMsg", "redBagGroupRandomMsg");

	/**
	 * 得到已连接的连接（未连接时在子线程连接并等待，主线程不能做网络操作）
	 */
	public static synchronized XMPPConnection getConnection() {
		// A dropped connection is rebuilt from scratch rather than reconnected, since reconnection
		// is turned off below.
		if (connection == null || !connection.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
					Integer.parseInt(System.getProperty("xmpp.port", "5222")), System.getProperty("xmpp.service", "localhost"));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(false);
			config.setCompressionEnabled(false);
			try {
				Class.forName("javax.security.sasl.Sasl");
			} catch (ClassNotFoundException e) {
				// Android 没有 javax.security.sasl，改用 jabber:iq:auth
				config.setSASLAuthenticationEnabled(false);
			}
			final XMPPConnection conn = new LoginOnceConnection(config);
			// Connecting runs on its own thread, and join makes the caller wait for it, so this
			// call blocks until connect returns or fails.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						conn.connect();
					} catch (XMPPException e) {
						// A failed connect is only printed here; the isConnected check below is
						// what reports it.
						e.printStackTrace();
					}
				}
			});
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The failed connection is returned without being stored, so the next call tries again
			// from scratch.
			if (!conn.isConnected()) {
				// 连接失败，login 时抛出异常
				return conn;
			}
			// 登录之前注册，离线消息在上线后马上到达
			conn.addPacketListener(new ChatListener(), new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));
			// Storing only now means the field never holds a connection that lacks its listener.
			connection = conn;
		}
		return connection;
	}

	/**
	 * 断开连接，下次 getConnection() 重新连接
	 */
	public static synchronized void closeConnection() {
		// Null is allowed here, so closing twice does nothing.
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * 已用同一账号登录时不再登录：登录页登录后新建的主界面还会自动登录一次（Smack 拒绝重复登录）
	 */
	private static class LoginOnceConnection extends XMPPConnection {
		LoginOnceConnection(ConnectionConfiguration config) {
			super(config);
		}

		@Override
		public synchronized void login(String username, String password, String resource) throws XMPPException {
			// getUser() is the full JID, such as 1001@localhost/res, and parseName keeps the part
			// before '@'. So login("1001", ...) on that connection returns at once. Any other
			// name, or a connection not yet authenticated, goes on to Smack's login.
			if (!isAuthenticated() || !username.equals(StringUtils.parseName(getUser()))) {
				super.login(username, password, resource);
			}
		}
	}

	private static class ChatListener implements PacketListener {
		/**
		 * Posts to the main looper, so receive always runs on the main thread.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void processPacket(Packet packet) {
			final String body = ((org.jivesoftware.smack.packet.Message) packet).getBody();
			// Chat-type messages without a body carry nothing to parse and are dropped here,
			// before any thread hop.
			if (body == null) {
				return;
			}
			// 消息列表绑定在界面的 adapter 上，到主线程处理
			handler.post(new Runnable() {
				@Override
				public void run() {
					receive(body);
				}
			});
		}
	}

	private static void receive(String body) {
		// Fields absent from the JSON keep their defaults; bfg and msy bodies, for one, carry only
		// type and key.
		Message msg = GsonUtil.fromjson(body, Message.class);
		msg.setInOrOut("IN");
		// 本地接收时间
		msg.setMsgTime(DateUtil.now_yyyy_MM_dd_HH_mm_ss());
		String type = msg.getType();
		String key;
		if ("addFriendMsg".equals(type)) {
			// Friend requests are stored but raise no unread counter.
			BaseApplication.dbHelper.saveChatMsg(msg);
			key = "addFriendMsg";
		} else if (BaseApplication.SYSMSG.equals(type)) {
			BaseApplication.dbHelper.saveChatMsg(msg);
			BaseApplication.updateNewMessageCount(BaseApplication.SYSMSG, 1);
			key = BaseApplication.SYSMSG;
		} else if (BaseApplication.BFG.equals(type) || BaseApplication.MSY.equals(type)) {
			// 我的问题有新回复
			BaseApplication.updateNewMessageCountInDB(msg.getKey(), 1);
			// These replies are not saved as chat messages. Besides the per-question count in the
			// database, the channel counter is raised, and the BaseApplication tests show such
			// channels stay out of the total.
			BaseApplication.updateNewMessageCount(type, 1);
			key = type;
		} else if (CHAT_TYPES.contains(type) || GROUP_TYPES.contains(type)) {
			boolean group = GROUP_TYPES.contains(type);
			// Example: {"type":"imgGroupChat","groupId":"g7","userid":"u3"} is a group type, so
			// the key is g7, and g7's counter and the broadcast follow. A "chat" from u3 is keyed
			// by u3 instead.
			key = group ? msg.getGroupId() : msg.getUserid();
			// When the conversation isn't cached yet, the message is saved first, so the history
			// read that follows already holds it.
			if (BaseApplication.AllFriendsMessageMapData.get(key) == null) {
				// 连同聊天记录一起读出，新消息在最后
				BaseApplication.dbHelper.saveChatMsg(msg);
				if (group) {
					BaseApplication.dbHelper.getGroupChatMsg(key);
				} else {
					BaseApplication.dbHelper.getChatMsg(key);
				}
			} else {
				// A cached conversation gets the message both in memory and in the database, so
				// the screen's list and the stored history stay in step.
				BaseApplication.getOneFridenMessages(key).MessageList.add(msg);
				BaseApplication.dbHelper.saveChatMsg(msg);
			}
			BaseApplication.updateNewMessageCount(key, 1);
		} else {
			// Unknown types end here: nothing is stored, counted or broadcast.
			return;
		}
		// The broadcast carries the key so receivers can tell which conversation or channel
		// changed.
		Intent intent = new Intent(BaseApplication.XMPP_UP_MESSAGE_ACTION);
		intent.putExtra("key", key);
		BaseApplication.getApplication().sendBroadcast(intent);
	}
}

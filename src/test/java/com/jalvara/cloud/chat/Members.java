package com.jalvara.cloud.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.manager.LoginManager;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.MD5Util;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

/**
 * Test support for the messaging area: fresh members of the backend stand-in (each test its own), friendships and
 * groups made through the stand-in as other members' apps would, and another member's own XMPP login.
 */
final class Members {

	static final String PASSWORD = "123456";
	private static long last;

	private Members() {
	}

	/** registers a new member; {id, usercode} */
	static String[] create(String nickname) {
		last = Math.max(last + 1, System.currentTimeMillis() % 100000000L);
		String usercode = "139" + String.format("%08d", last);
		Jobs.call("/user/getVerificationCode?usercode=" + usercode, null);
		String code = Jobs.call("/stub/verificationCode?usercode=" + usercode, null).optString("code");
		Jobs.call("/user/register?usercode=" + usercode + "&code=" + code + "&password=" + PASSWORD + "&nickname="
				+ enc(nickname), null);
		JSONObject login = Jobs.call("/user/loginIn?usercode=" + usercode + "&password=" + PASSWORD, null);
		return new String[] { login.optJSONArray("content").optJSONObject(0).optString("id"), usercode };
	}

	/** logs the app in as the member, and fetches the config as the main screen does (the upload paths) */
	static void login(String[] member) {
		if (!"success".equals(Jobs.login(member[1], PASSWORD))) {
			throw new AssertionError("login failed");
		}
		Global.setImDataPath(null);
		LoginManager.getInstance(RuntimeEnvironment.getApplication()).downloadConfigInfo();
		Jobs.until(() -> Global.getImDataPath() != null, 10000);
	}

	/** a asks, b agrees */
	static void befriend(String a, String b) {
		Jobs.call("/im/addFriend?userID=" + a + "&friendID=" + b, null);
		Jobs.call("/im/authFriend?userID=" + b + "&friendID=" + a + "&type=1", null);
	}

	/** a group made by owner with the members added; its id */
	static String group(String owner, String name, String... members) {
		Jobs.call("/imgroup/addGroup?userID=" + owner + "&name=" + enc(name), null);
		String id = null;
		JSONArray groups = Jobs.call("/imgroupuser/getGroupList?userID=" + owner, null).optJSONArray("content");
		for (int i = 0; i < groups.length(); i++) {
			if (name.equals(groups.optJSONObject(i).optString("name"))) {
				id = groups.optJSONObject(i).optString("id");
			}
		}
		Jobs.call("/imgroupuser/addGroupUser?userID=" + enc(String.join("#", members)) + "&operatorID=" + owner
				+ "&groupID=" + id, null);
		return id;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** clicks the confirm button of the dialog DialogUtils shows */
	static void confirm() {
		DialogUtils.getAlertDialog().getWindow().findViewById(R.id.ensure).performClick();
	}

	/** the list of a screen's pull-to-refresh view */
	static ListView ptr(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptrlv)).getRefreshableView();
	}

	/** the chat screen's text field (message rows carry the id content too) */
	static EditText input(Activity a) {
		return input(a.getWindow().getDecorView());
	}

	private static EditText input(View v) {
		if (v instanceof EditText && v.getId() == R.id.content) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = input(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** the content of the popup window shown last */
	static View popup() {
		android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pw == null ? null : pw.getContentView();
	}

	/** a small PNG file, as a photo taken */
	static File photo() throws Exception {
		File f = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** the bytes the stand-in serves at a path */
	static byte[] served(String path) throws Exception {
		try (InputStream in = new URL("http://203.0.113.1" + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** the member's gold as the stand-in keeps it */
	static int gold(String id) {
		return Jobs.call("/user/getDetailUserInfo?userid=" + id, null).optJSONArray("content").optJSONObject(0)
				.optInt("goldcount");
	}

	/** the row at position of a list as the screen shows it */
	static View row(ListView lv, int position) {
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 5000);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** the texts of the visible TextViews of a row (not attached, so Jobs.texts would see none) */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static void click(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
	}

	static void longClick(ListView lv, int position) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, position), position, position);
	}

	/** starts the activity the screen has just asked to start */
	static <T extends Activity> T next(Class<T> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + c.getName() + ", started " + i);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Another member's own XMPP login (as his app would be), collecting the chat bodies sent to him. */
	static final class Peer {
		final XMPPConnection connection;
		final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

		Peer(String id) throws Exception {
			ConnectionConfiguration cc = new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
					Integer.getInteger("xmpp.port", 5222), System.getProperty("xmpp.service", "localhost"));
			cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			cc.setReconnectionAllowed(false);
			connection = new XMPPConnection(cc);
			connection.connect();
			connection.addPacketListener(p -> bodies.add(((Message) p).getBody()), new MessageTypeFilter(Message.Type.chat));
			connection.login(id, MD5Util.md5Encode(PASSWORD), "peer");
		}

		/** the next chat message received within ms (friend requests and notices passed over), as JSON */
		JSONObject next(long ms) throws Exception {
			long end = System.currentTimeMillis() + ms;
			while (true) {
				JSONObject o = any(Math.max(0, end - System.currentTimeMillis()));
				if (!o.optString("type").equals("addFriendMsg") && !o.optString("type").equals("sysMsg")) {
					return o;
				}
			}
		}

		/** the next body received within ms, as JSON */
		JSONObject any(long ms) throws Exception {
			// the app's main looper goes on meanwhile
			Jobs.until(() -> !bodies.isEmpty(), ms);
			String b = bodies.poll();
			if (b == null) {
				throw new AssertionError("nothing received over XMPP");
			}
			return new JSONObject(b);
		}

		void close() {
			connection.disconnect();
		}
	}
}

/*
 * Holds helpers shared by the messaging tests. befriend makes two members friends through the
 * server's HTTP endpoints. scrollThrough forces row reuse in a list and runs a check after every
 * step. photo writes a small PNG to a temp file. Peer logs a second member into XMPP on his own
 * connection and queues the chat bodies he receives, which next and any hand back as JSON within a
 * time limit.
 */
package com.jalvara.cloud.chat;

import android.view.View;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.utils.MD5Util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

/**
 * Test support for the messaging area: friendships made through the stand-in as other members' apps would, a photo, and
 * another member's own XMPP login.
 */
final class Members {

	private Members() {
	}

	/** a asks, b agrees */
	static void befriend(String a, String b) {
		Jobs.call("/im/addFriend?userID=" + a + "&friendID=" + b, null);
		// This answers the request made on the line above, so the two calls must come in this
		// order.
		Jobs.call("/im/authFriend?userID=" + b + "&friendID=" + a + "&type=1", null);
	}

	/**
	 * Lays the list out h pixels high and scrolls it to its end and back in small steps, as a finger on a short screen
	 * would, so that the rows leaving the screen are reused for those coming in; check sees the list after each step.
	 */
	static void scrollThrough(ListView lv, int h, Runnable check) {
		// Selection 0 makes the scroll start from the top whatever the list showed before.
		lv.setSelection(0);
		// The width is fixed at 1080 and the height at exactly h; a small h fits only a few rows,
		// so scrolling must reuse row views.
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, h);
		check.run();
		// Each step scrolls a fifth of the height, for example 20 pixels when h is 100; the cap of
		// 200 steps ends the loop if scrolling stops moving.
		for (int step = 0; step < 200 && lv.getLastVisiblePosition() < lv.getCount() - 1; step++) {
			lv.scrollListBy(h / 5);
			check.run();
		}
		// The same walk in reverse, back up until the first row is visible again.
		for (int step = 0; step < 200 && lv.getFirstVisiblePosition() > 0; step++) {
			lv.scrollListBy(-h / 5);
			check.run();
		}
	}

	/** a small PNG file, as a photo taken */
	static File photo() throws Exception {
		File f = File.createTempFile("photo", ".png");
		// A new BufferedImage has all pixels zero, so this writes an 8 by 8 black PNG.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Another member's own XMPP login (as his app would be), collecting the chat bodies sent to him. */
	static final class Peer {
		final XMPPConnection connection;
		final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

		Peer(String id) throws Exception {
			// Host, port and service come from system properties, with local defaults when they
			// are unset.
			ConnectionConfiguration cc = new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
					Integer.getInteger("xmpp.port", 5222), System.getProperty("xmpp.service", "localhost"));
			cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// Reconnection is off, so a dropped connection fails the test instead of resuming
			// quietly.
			cc.setReconnectionAllowed(false);
			connection = new XMPPConnection(cc);
			connection.connect();
			// The listener is added before login, so no chat message that arrives at login is
			// lost; only chat-type messages are queued, by body.
			connection.addPacketListener(p -> bodies.add(((Message) p).getBody()), new MessageTypeFilter(Message.Type.chat));
			// The password is MD5-encoded the same way for every member, and "peer" is the
			// resource name.
			connection.login(id, MD5Util.md5Encode(Jobs.PASSWORD), "peer");
		}

		/** the next chat message received within ms (friend requests and notices passed over), as JSON */
		JSONObject next(long ms) throws Exception {
			// One deadline covers every skipped message, so the total wait never exceeds ms; once
			// it has passed, any gets 0 and throws if the queue is empty.
			long end = System.currentTimeMillis() + ms;
			while (true) {
				JSONObject o = any(Math.max(0, end - System.currentTimeMillis()));
				// Friend requests and notices are skipped, so the caller gets the first message of
				// any other type.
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
			// A body that is not JSON throws a JSONException here.
			return new JSONObject(b);
		}

		void close() {
			connection.disconnect();
		}
	}
}

/*
 * Collects the helpers the library, news and exposure tests share. Server state is always fetched
 * fresh through stub(), and find and holds query it. upload posts a multipart request like the
 * app's. The dialog helpers read or click inside the latest AlertDialog. settled and pullOffline
 * poll a pull-to-refresh list until its scroll offset is back at 0.
 */
package com.jalvara.cloud.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Test support for the library and news area: what the stand-in holds, an upload, a page, dialogs, pulls on lists. */
final class L {

	private L() {
	}

	/** what the stand-in holds for this area */
	static JSONObject stub() {
		// Fetched again on every call, so find and holds always see the server's current state, at
		// the cost of one request each.
		return Jobs.call("/stub/library", null);
	}

	/** the first element of stub()'s list whose key has this value, or null */
	static JSONObject find(String list, String key, String value) {
		// Delegates the matching to Jobs.first over the named array of the current snapshot.
		return Jobs.first(stub().optJSONArray(list), key, value);
	}

	/** whether stub()'s list of strings holds value */
	static boolean holds(String list, String value) {
		JSONArray a = stub().optJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (value.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** a data item uploaded as the app's camera upload does (multipart, part `file`); the stand-in's answer */
	static JSONObject upload(String userid, String dataname, String price, byte[] data) throws Exception {
		// The boundary is made unique per call with nanoTime; it must not occur inside the field
		// values or the data.
		String b = "----b" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/zj/uploadData").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The fields mirror the app's own camera upload. datatypeid 212 is the category
		// LibraryTest asserts for camera uploads.
		String[][] fields = { { "uploadType", "1" }, { "uploaduserid", userid }, { "dataname", dataname },
				{ "datatypeid", "212" }, { "price", price }, { "keyword", "k" }, { "datadescribe", "d" }, { "country", "2" } };
		for (String[] f : fields) {
			// Each part is "--" plus the boundary, a Content-Disposition header, a blank line, the
			// value and CRLF.
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
					.getBytes("UTF-8"));
		}
		// The file part comes last, with the fixed filename a.txt and the raw bytes after the
		// blank line.
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		// The closing delimiter is the boundary with a trailing "--", which ends the multipart
		// body.
		body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		// The whole body is written in one go, and closing the stream completes the request before
		// the reply is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		// getInputStream throws on an HTTP error status, so a failed upload surfaces as an
		// exception rather than as JSON.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** GET of a URL the app would open (through the JVM's proxy, the stand-in); the body */
	static String page(String url) throws Exception {
		return new String(Jobs.served(url), "UTF-8");
	}

	/** the text of the latest DialogUtils dialog */
	static String dialogText() {
		// The message view is found by the login_remind id inside the dialog's window, so this
		// only works for dialogs built from that layout.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.login_remind))
				.getText().toString();
	}

	/** clicks the row of the latest vertical dialog (DialogUtils.showVerticalBuilder) showing text */
	static void choose(String text) {
		ViewGroup ll = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		clickText(ll, text);
	}

	/**
	 * Searches depth-first and clicks the first TextView whose text equals text exactly. If
	 * performClick returns false, the search goes on to later siblings.
	 */
	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** whether the list's pull indicator has gone back (the list sits where it sat before the pull) within ms */
	static boolean settled(PullToRefreshListView v, long ms) {
		// Polls in 100 ms steps and stops as soon as scrollY is 0. With ms = 5000 that is at most
		// 50 steps.
		for (long t = 0; t < ms && v.getScrollY() != 0; t += 100) {
			Jobs.run(100);
		}
		return v.getScrollY() == 0;
	}

	/** a pull on the list while the stand-in is out of reach (no network); whether its indicator then goes back */
	static boolean pullOffline(PullToRefreshListView v, boolean up) {
		// Only the pull runs while offline; the settling is checked afterwards, once the network
		// is back.
		Jobs.offline(() -> Jobs.pull(v, up));
		return settled(v, 5000);
	}
}

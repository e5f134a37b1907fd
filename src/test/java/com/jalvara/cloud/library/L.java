package com.jalvara.cloud.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Test support for the library and news area: fresh members, what the stand-in holds, rows, popups and dialogs. */
final class L {

	static final String PASSWORD = "123456";
	private static long last;

	private L() {
	}

	/** registers a new member, logs in as him; {id, usercode} */
	static String[] member(String nickname) throws Exception {
		String usercode;
		synchronized (L.class) {
			last = Math.max(last + 1, System.currentTimeMillis() % 100000000L);
			usercode = "136" + String.format("%08d", last);
		}
		Jobs.call("/user/getVerificationCode?usercode=" + usercode, null);
		String code = Jobs.call("/stub/verificationCode?usercode=" + usercode, null).optString("code");
		Jobs.call("/user/register?usercode=" + usercode + "&code=" + code + "&password=" + PASSWORD + "&nickname="
				+ URLEncoder.encode(nickname, "UTF-8"), null);
		String id = Jobs.call("/user/loginIn?usercode=" + usercode + "&password=" + PASSWORD, null)
				.optJSONArray("content").optJSONObject(0).optString("id");
		if (!"success".equals(Jobs.login(usercode, PASSWORD))) {
			throw new AssertionError("login failed");
		}
		return new String[] { id, usercode };
	}

	/** what the stand-in holds for this area */
	static JSONObject stub() {
		return Jobs.call("/stub/library", null);
	}

	/** the first element of stub()'s list whose key has this value, or null */
	static JSONObject find(String list, String key, String value) {
		JSONArray a = stub().optJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (value.equals(a.optJSONObject(i).optString(key))) {
				return a.optJSONObject(i);
			}
		}
		return null;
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

	static int gold(String userid) {
		return Jobs.call("/user/getDetailUserInfo?userid=" + userid, null).optJSONArray("content").optJSONObject(0)
				.optInt("goldcount");
	}

	/** a data item uploaded as the app's camera upload does (multipart, part `file`); the stand-in's answer */
	static JSONObject upload(String userid, String dataname, String price, byte[] data) throws Exception {
		String b = "----b" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/zj/uploadData").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] fields = { { "uploadType", "1" }, { "uploaduserid", userid }, { "dataname", dataname },
				{ "datatypeid", "212" }, { "price", price }, { "keyword", "k" }, { "datadescribe", "d" }, { "country", "2" } };
		for (String[] f : fields) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
					.getBytes("UTF-8"));
		}
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		return new JSONObject(new String(read(c.getInputStream()), "UTF-8"));
	}

	/** GET of a URL the app would open (through the JVM's proxy, the stand-in); the body */
	static String page(String url) throws Exception {
		return new String(read(new URL(url).openStream()), "UTF-8");
	}

	private static byte[] read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	static int count(AbsListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** the row at position of a list (or grid) as the screen shows it */
	static View row(AbsListView lv, int position) {
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 5000);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** the position of the first row showing text, or -1 */
	static int rowWith(AbsListView lv, String text) {
		for (int i = 0; i < count(lv); i++) {
			if (texts(row(lv, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** the texts of the visible TextViews under v (attached or not), one a line */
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

	/** waits for a row showing text and clicks it */
	static void click(AbsListView lv, String text) {
		if (!Jobs.until(() -> rowWith(lv, text) >= 0, 10000)) {
			throw new AssertionError("no row " + text);
		}
		int p = rowWith(lv, text);
		lv.performItemClick(row(lv, p), p, lv.getAdapter().getItemId(p));
	}

	static void longPress(AbsListView lv, int position) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, position), position, position);
	}

	/** the view of the latest popup window */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** clicks the confirm button of the latest DialogUtils dialog */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ensure).performClick();
	}

	/** the text of the latest DialogUtils dialog */
	static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.login_remind))
				.getText().toString();
	}

	/** clicks the row of the latest vertical dialog (DialogUtils.showVerticalBuilder) showing text */
	static void choose(String text) {
		ViewGroup ll = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		clickText(ll, text);
	}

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

	/** waits for a toast of this string shown since the last one waited for (toasts of other screens may follow it) */
	static boolean toast(int res) {
		String s = RuntimeEnvironment.getApplication().getString(res);
		if (!Jobs.until(() -> ShadowToast.showedToast(s), 10000)) {
			throw new AssertionError("toast " + s + " expected, the latest: " + ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		return true;
	}

	/** starts the activity the screen has just asked to start */
	static <T extends Activity> T next(Class<T> c) {
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}

	/** the intent of the activity the screen has just asked to start, checked to be of class c */
	static Intent started(Class<?> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + c.getName() + ", started " + i);
		}
		return i;
	}
}

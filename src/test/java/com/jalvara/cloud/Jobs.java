/*
 * Helpers that the Robolectric tests share to run the app end to end. host resets the app's static
 * singletons and the XMPP connection, grants permissions and makes XmppService bindable; login
 * calls it first, so every login starts as a fresh process would. Tests create their own members
 * and groups by calling the backend over HTTP through the JVM's proxy. They drive screens by
 * pumping the looper (until, run), use list helpers that build rows, and check toasts, dialogs and
 * started activities. newUsercode keeps its last number in a static field so login names never
 * repeat within a run.
 */
package com.jalvara.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvara.cloud.manager.DownloadManager;
import com.jalvara.cloud.manager.LoginManager;
import com.jalvara.cloud.manager.UploadManager;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;
import com.jalvara.db.DbHelper;
import com.jalvara.service.XmppConnection;
import com.jalvara.service.XmppService;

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
import java.util.function.BooleanSupplier;

/**
 * Test support: plays the part of the Android host (permissions granted at install for target 22, XmppService bound
 * as the system would bind it), lets the main looper and the network threads run, and talks to the backend stand-in;
 * fresh members of the stand-in (each test its own), and what a user sees and works: list rows, popups, dialogs, toasts,
 * the next screen.
 */
public final class Jobs {

	/** the password of the members the tests register */
	public static final String PASSWORD = "123456";
	/**
	 * Last number handed out by newUsercode; it is shared across tests in the JVM, hence the
	 * synchronized method.
	 */
	private static long lastUsercode;

	private Jobs() {
	}

	/**
	 * What the host does before the app runs: a new process (Robolectric keeps the app's static singletons from one
	 * test to the next, each holding the last test's Application), the manifest's permissions granted, XmppService
	 * bindable.
	 */
	public static void host() {
		Application app = RuntimeEnvironment.getApplication();
		// Dropping the connection first makes the next getConnection build a new one, with its
		// listener, for this test.
		XmppConnection.closeConnection();
		try {
			// Each of these classes keeps its singleton in a static field named instance; nulling
			// it makes getInstance build a new one on this test's Application.
			for (Class<?> c : new Class<?>[] { LoginManager.class, DbHelper.class, DownloadManager.class, UploadManager.class }) {
				java.lang.reflect.Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			}
			java.lang.reflect.Field loader = ImageUtils.class.getDeclaredField("mImageLoader");
			loader.setAccessible(true);
			loader.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// dbHelper is a plain static field, so it is pointed at the new DbHelper by hand.
		BaseApplication.dbHelper = DbHelper.getInstance(app);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// setupService runs the service's lifecycle, and the binder it returns is what bindService
		// hands to callers of this component.
		XmppService service = Robolectric.setupService(XmppService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
				service.onBind(new Intent(app, XmppService.class)));
	}

	/** Logs in through LoginManager, as LoginActivity and MainActivity do (HTTP, then XMPP); the listener's answer. */
	public static String login(String usercode, String password) {
		host();
		// A one-element array lets the anonymous listener hand back its answer.
		final String[] answer = new String[1];
		LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setLoginListener(new LoginManager.loginListener() {
			public void success() {
				answer[0] = "success";
			}

			public void fail(String reason) {
				answer[0] = reason;
			}
		});
		manager.login(usercode, password);
		// If no answer comes within 20 s, answer[0] stays null and null is returned.
		until(() -> answer[0] != null, 20000);
		return answer[0];
	}

	/** Runs the main looper until cond holds or ms pass; whether it held. */
	public static boolean until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Idling first lets callbacks posted from other threads run before each check.
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked before the deadline, so it is tried at least once even when
			// ms is 0.
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Real sleep gives the network threads time; the looper's own clock isn't advanced
			// here.
			sleep(20);
		}
	}

	/** Runs the action with the stand-in out of reach (the JVM's HTTP proxy at a closed port) and lets its requests fail. */
	public static void offline(Runnable action) {
		String port = System.getProperty("http.proxyPort");
		// New connections now go to a closed port, so the action's requests fail.
		System.setProperty("http.proxyPort", "9");
		try {
			action.run();
			// run(1000) lets the failures reach their callbacks while the proxy is still wrong;
			// the finally block then restores the port.
			run(1000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** A finger's drag on a pull-to-refresh list, up (load more) or down (refresh), and its release. */
	public static void pull(PullToRefreshListView v, boolean up) {
		long t = SystemClock.uptimeMillis();
		// The drag starts halfway down, and eight moves of 150 px each carry the finger 1200 px up
		// or down.
		float y = v.getHeight() / 2;
		int step = up ? -150 : 150;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y + i * step, 0));
		}
		// The release comes 200 ms after the press, at the last move's position.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y + 8 * step, 0));
		// This gives the list 300 ms to react to the release.
		run(300);
	}

	/** Runs the main looper, timers included, for ms of the app's clock and of real time. */
	public static void run(long ms) {
		// ms is rounded up to 50 ms steps: run(120) idles three times, for 150 ms of looper clock
		// and about 150 ms of real time.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			sleep(50);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of the shown TextViews under v, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// isShown is false for detached views and under hidden ancestors, so only what the screen
		// shows counts; empty texts are skipped.
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Calls the backend stand-in as the app does (the JVM's proxy leads there); body null = GET. */
	public static JSONObject call(String path, String jsonBody) {
		try {
			// Every path goes to the same host; the JVM's proxy settings decide where the request
			// ends up.
			HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection();
			if (jsonBody != null) {
				// Asking for output turns the request into a POST.
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = c.getOutputStream()) {
					out.write(jsonBody.getBytes("UTF-8"));
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0; ) {
					bytes.write(buf, 0, n);
				}
			}
			// Bodies that aren't a JSON object, and HTTP error statuses that getInputStream throws
			// on, surface as RuntimeException and fail the test.
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String encode(String s) {
		try {
			// Spaces become '+' and other unsafe bytes become %XX, as form encoding does.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** the bytes served at a URL the app would open (through the JVM's proxy, the stand-in) */
	public static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** a new login name, unused in this run */
	public static synchronized String newUsercode() {
		// Example: a last value of 12345678 and a clock remainder of 12345000 give 12345679, while
		// a larger clock value jumps ahead instead. The name is then "139" plus the number padded
		// to eight digits, so 345 gives 13900000345.
		lastUsercode = Math.max(lastUsercode + 1, System.currentTimeMillis() % 100000000L);
		return "139" + String.format("%08d", lastUsercode);
	}

	/** registers a new member of the stand-in (each test its own) with this nickname ("" = none); his login name */
	public static String register(String nickname) {
		String usercode = newUsercode();
		// The requested code is read back from the backend's stub endpoint, so no message needs to
		// arrive anywhere.
		call("/user/getVerificationCode?usercode=" + usercode, null);
		String code = call("/stub/verificationCode?usercode=" + usercode, null).optString("code");
		// Only the nickname is encoded; the password is digits only.
		call("/user/register?usercode=" + usercode + "&code=" + code + "&password=" + PASSWORD + "&nickname="
				+ encode(nickname), null);
		return usercode;
	}

	/** registers a new member as register() does; {id, usercode} (the id from a login, so the app's is not his first) */
	public static String[] member(String nickname) {
		String usercode = register(nickname);
		// Logging in over HTTP yields the id and also means the app's later login isn't the
		// member's first.
		JSONObject login = call("/user/loginIn?usercode=" + usercode + "&password=" + PASSWORD, null);
		// The id is taken from the first entry of the login answer's content array.
		return new String[] { login.optJSONArray("content").optJSONObject(0).optString("id"), usercode };
	}

	/** registers a new member as member() does and logs the app in as him; {id, usercode} */
	public static String[] memberLoggedIn(String nickname) {
		String[] member = member(nickname);
		loginMember(member[1]);
		return member;
	}

	/** logs the app in as the member (password PASSWORD); fails the test when it is refused */
	public static void loginMember(String usercode) {
		String answer = login(usercode, PASSWORD);
		if (!"success".equals(answer)) {
			throw new AssertionError("login failed: " + answer);
		}
	}

	/** logs in as loginMember does, then fetches the config as the main screen does (the upload paths) */
	public static void loginMemberWithConfig(String usercode) {
		loginMember(usercode);
		// Clearing the path first makes the wait see this login's config, not a value left by an
		// earlier test.
		Global.setImDataPath(null);
		LoginManager.getInstance(RuntimeEnvironment.getApplication()).downloadConfigInfo();
		// This returns after 10 s even if the path never arrives; later steps then fail on their
		// own.
		until(() -> Global.getImDataPath() != null, 10000);
	}

	/** the first object of a list (as the stand-in answers) whose key has this value, or null */
	public static JSONObject first(JSONArray list, String key, String value) {
		for (int i = 0; i < list.length(); i++) {
			// optString gives "" for a missing key.
			if (value.equals(list.optJSONObject(i).optString(key))) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	/** the member's gold as the stand-in keeps it */
	public static int gold(String id) {
		// optInt gives 0 when goldcount is missing.
		return call("/user/getDetailUserInfo?userid=" + id, null).optJSONArray("content").optJSONObject(0)
				.optInt("goldcount");
	}

	/** a new group of owner's with these members added (as their apps would make it); its id */
	public static String group(String owner, String name, String... members) {
		call("/imgroup/addGroup?userID=" + owner + "&name=" + encode(name), null);
		JSONArray groups = call("/imgroupuser/getGroupList?userID=" + owner, null).optJSONArray("content");
		// The group is found by name in the owner's list, so names must differ among one owner's
		// groups.
		JSONObject group = first(groups, "name", name);
		if (group == null) {
			throw new AssertionError("no group " + name);
		}
		String id = group.optString("id");
		if (members.length > 0) {
			// Members travel as one value joined by '#' and then encoded, so "11" and "12" become
			// 11%2312.
			call("/imgroupuser/addGroupUser?userID=" + encode(String.join("#", members)) + "&operatorID=" + owner
					+ "&groupID=" + id, null);
		}
		return id;
	}

	/** the list of a screen's pull-to-refresh view of this id */
	public static ListView refreshableList(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** the rows of a list (or grid), 0 before it has an adapter */
	public static int count(AbsListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** the row at position of a list (or grid) as the screen shows it */
	public static View row(AbsListView lv, int position) {
		// Measuring and laying out at 1080x5000 gives getView a parent with a size. Passing no
		// convertView builds a new row on each call, so the result isn't the view on screen.
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 5000);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** the texts of the visible TextViews under v, one a line (v need not be attached, as a row, where texts() sees none) */
	public static String rowTexts(View v) {
		StringBuilder sb = new StringBuilder();
		// Visibility is checked rather than isShown, since the row isn't attached. A hidden group
		// hides all its children, and empty texts still add a line.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(rowTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** the position of the first row showing text, or -1 */
	public static int rowWith(AbsListView lv, String text) {
		// Each row is built anew for every position, so every check costs one getView call.
		for (int i = 0; i < count(lv); i++) {
			if (rowTexts(row(lv, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	public static void click(AbsListView lv, int position) {
		// The item click listener receives a freshly built row, not an on-screen one.
		lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
	}

	/** waits for a row showing text and clicks it */
	public static void click(AbsListView lv, String text) {
		// The row is searched again after the wait, so the click goes to the first match at that
		// moment.
		if (!until(() -> rowWith(lv, text) >= 0, 10000)) {
			throw new AssertionError("no row " + text);
		}
		click(lv, rowWith(lv, text));
	}

	public static void longClick(AbsListView lv, int position) {
		// Calls the long-click listener directly, so one must be set; no touch events are
		// involved.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, position), position,
				lv.getAdapter().getItemId(position));
	}

	/** the EditText of this id under v (list rows may hold other views of the same id) */
	public static EditText editText(View v, int id) {
		// The search is depth first, so the first match in child order wins.
		if (v instanceof EditText && v.getId() == id) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i), id);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	public static EditText editText(Activity a, int id) {
		return editText(a.getWindow().getDecorView(), id);
	}

	/** the content of the popup window shown last, or null */
	public static View popup() {
		// Robolectric records the latest popup shown.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pw == null ? null : pw.getContentView();
	}

	/** clicks the confirm button of the dialog shown last (DialogUtils' or a screen's own login_remind dialog) */
	public static void confirm() {
		// The confirm button is looked up by R.id.ensure in the dialog's window, so only dialogs
		// with that button work here.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ensure).performClick();
	}

	/** waits for a toast of this string shown since the last one waited for (toasts of other screens may follow it) */
	public static boolean toast(int res) {
		String s = RuntimeEnvironment.getApplication().getString(res);
		if (!until(() -> ShadowToast.showedToast(s), 10000)) {
			throw new AssertionError("toast " + s + " expected, the latest: " + ShadowToast.getTextOfLatestToast());
		}
		// Resetting the record makes the next call wait for a toast shown after this one.
		ShadowToast.reset();
		return true;
	}

	/** the intent of the activity the screen asks to start (within 10 s), checked to be of class c */
	public static Intent started(Class<?> c) {
		// It waits only when nothing is queued. getNextStartedActivity then takes the intent off
		// the queue, so each started intent is seen once.
		if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
			until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		}
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// No intent after 10 s, or one for another class, fails the test.
		if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + c.getName() + ", started " + i);
		}
		return i;
	}

	/** starts the activity the screen asks to start */
	public static <T extends Activity> T next(Class<T> c) {
		// setup takes the activity through create, start and resume with the started intent, as
		// the system would.
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}
}

package com.jalvara.cloud.questions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

/** Test support for the questions area: fresh members with gold, what the stand-in holds, list rows and dialogs. */
final class Q {

	static final String PASSWORD = "123456";
	private static long last;

	private Q() {
	}

	/** registers a new member with this much gold; {id, usercode} */
	static String[] member(String nickname, int gold) {
		String usercode;
		synchronized (Q.class) {
			last = Math.max(last + 1, System.currentTimeMillis() % 100000000L);
			usercode = "137" + String.format("%08d", last);
		}
		Jobs.call("/user/getVerificationCode?usercode=" + usercode, null);
		String code = Jobs.call("/stub/verificationCode?usercode=" + usercode, null).optString("code");
		Jobs.call("/user/register?usercode=" + usercode + "&code=" + code + "&password=" + PASSWORD + "&nickname="
				+ enc(nickname), null);
		String id = Jobs.call("/user/loginIn?usercode=" + usercode + "&password=" + PASSWORD, null)
				.optJSONArray("content").optJSONObject(0).optString("id");
		if (gold > 0) {
			Jobs.call("/stub/questions/gold?userid=" + id + "&gold=" + gold, null);
		}
		return new String[] { id, usercode };
	}

	static void login(String[] member) {
		if (!"success".equals(Jobs.login(member[1], PASSWORD))) {
			throw new AssertionError("login failed");
		}
	}

	/** what the stand-in holds for this area */
	static JSONObject stub() {
		return Jobs.call("/stub/questions", null);
	}

	static int gold(String userid) {
		return stub().optJSONObject("gold").optInt(userid);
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

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** the row at position of a list as the screen shows it */
	static View row(ListView lv, int position) {
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 5000);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** the texts of the visible TextViews under v (a row need not be attached), one a line */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** the EditText of this id (list rows may hold other views of the same id) */
	static EditText edit(View v, int id) {
		if (v instanceof EditText && v.getId() == id) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = edit(((ViewGroup) v).getChildAt(i), id);
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	static EditText edit(Activity a, int id) {
		return edit(a.getWindow().getDecorView(), id);
	}

	/** the position of the first row showing text, or -1 */
	static int rowWith(ListView lv, String text) {
		for (int i = 0; i < count(lv); i++) {
			if (texts(row(lv, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static void click(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
	}

	/** clicks the confirm button of the latest dialog (DialogUtils' or a screen's own login_remind dialog) */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ensure).performClick();
	}

	/** starts the activity the screen asks to start (within 10 s) */
	static <T extends Activity> T next(Class<T> c) {
		Jobs.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + c.getName() + ", started " + i);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}
}

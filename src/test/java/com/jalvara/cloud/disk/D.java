package com.jalvara.cloud.disk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.manager.LoginManager;
import com.jalvara.cloud.utils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Test support for the cloud-disk area: the seeded members (seed-disk.json), lists and dialogs as a user works them. */
final class D {

	static final String DORA = "13800000061", DAN = "13800000062", DEX = "13800000063";

	private D() {
	}

	/** logs the app in as a seed member and fetches the config (upload paths), as the main screen does; his id */
	static String login(String usercode) {
		if (!"success".equals(Jobs.login(usercode, "123456"))) {
			throw new AssertionError("login failed");
		}
		Global.setImDataPath(null);
		LoginManager.getInstance(RuntimeEnvironment.getApplication()).downloadConfigInfo();
		Jobs.until(() -> Global.getImDataPath() != null, 10000);
		return Global.getId();
	}

	static String id(String usercode) {
		return Jobs.call("/user/loginIn?usercode=" + usercode + "&password=123456", null).optJSONArray("content")
				.optJSONObject(0).optString("id");
	}

	/** the member's disk entry with this name, as the stand-in holds it, or null */
	static JSONObject entry(String userid, String name) {
		JSONArray all = Jobs.call("/stub/disk", null).optJSONArray("entries");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.optJSONObject(i);
			if (e.optString("userid").equals(userid) && e.optString("name").equals(name)) {
				return e;
			}
		}
		return null;
	}

	/** a new group of the member's; its id */
	static String group(String userid, String name) {
		Jobs.call("/imgroup/addGroup?userID=" + userid + "&name=" + enc(name), null);
		JSONArray groups = Jobs.call("/imgroupuser/getGroupList?userID=" + userid, null).optJSONArray("content");
		for (int i = 0; i < groups.length(); i++) {
			if (name.equals(groups.optJSONObject(i).optString("name"))) {
				return groups.optJSONObject(i).optString("id");
			}
		}
		throw new AssertionError("no group " + name);
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** the row at position as the list shows it */
	static View row(ListView lv, int position) {
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 5000);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** position of the first row showing text, -1 none */
	static int find(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (texts(row(lv, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** the texts of a list's rows, one a line */
	static String texts(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(texts(row(lv, i)));
		}
		return sb.toString();
	}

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
		lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
	}

	static void longClick(ListView lv, int position) {
		AdapterView.OnItemLongClickListener l = lv.getOnItemLongClickListener();
		l.onItemLongClick(lv, row(lv, position), position, lv.getAdapter().getItemId(position));
	}

	/** clicks OK in the dialog DialogUtils shows */
	static void confirm() {
		DialogUtils.getAlertDialog().getWindow().findViewById(R.id.ensure).performClick();
	}

	/** the activity the screen has just asked to start, started */
	static <T extends Activity> T next(Class<T> c) {
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}

	/** the activity started again with this intent */
	static <T extends Activity> T next(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent started(Class<?> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + c.getName() + ", started " + i);
		}
		return i;
	}
}

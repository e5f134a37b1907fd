package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.service.XmppConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

/** Test support for the account area: a fresh member, the Me tab, the next screen, the stand-in's record. */
final class Me {

	static final String PASSWORD = "123456";
	private static long last;

	private Me() {
	}

	/** registers a new member and logs in as him; his usercode */
	static String fresh(String nickname) throws Exception {
		String usercode;
		synchronized (Me.class) {
			last = Math.max(last + 1, System.currentTimeMillis() % 100000000L);
			usercode = "137" + String.format("%08d", last);
		}
		Jobs.call("/user/getVerificationCode?usercode=" + usercode, null);
		String code = Jobs.call("/stub/verificationCode?usercode=" + usercode, null).optString("code");
		Jobs.call("/user/register?usercode=" + usercode + "&code=" + code + "&password=" + PASSWORD + "&nickname="
				+ URLEncoder.encode(nickname, "UTF-8"), null);
		assertEquals("success", Jobs.login(usercode, PASSWORD));
		return usercode;
	}

	/**
	 * the main screen on the Me tab, once it has shown the member's name: a later start of the app with the account
	 * saved by the login, which the main screen logs in again
	 */
	static MainActivity_ tab() {
		XmppConnection.closeConnection();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		assertTrue(Jobs.until(() -> ReflectionHelpers.<Boolean>getField(main, "loginState"), 20000));
		main.findViewById(R.id.wode).performClick();
		TextView name = (TextView) main.findViewById(R.id.name);
		assertTrue(Jobs.until(() -> name.getText().length() > 0, 10000));
		return main;
	}

	/** the member as the stand-in holds him: id, nickname, picurl, userinfo, points, goldcount */
	static JSONObject held(String id) {
		JSONArray users = Jobs.call("/stub/account", null).optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (id.equals(users.optJSONObject(i).optString("id"))) {
				return users.optJSONObject(i);
			}
		}
		throw new AssertionError("no member " + id);
	}

	/** starts the activity the screen has just asked to start */
	static <T extends Activity> T next(Class<T> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** the row at position of a list as the screen shows it */
	static android.view.View row(ListView lv, int position) {
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 5000);
		return lv.getAdapter().getView(position, null, lv);
	}
}

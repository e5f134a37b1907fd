/*
 * Helpers shared by the account tests: they open the main screen on the Me tab after a saved
 * login, look up a member's record in the account stub, and read the text of a view. tab() needs a
 * login to have been saved first, because it depends on the main screen logging in again by
 * itself.
 */
package com.jalvara.cloud.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.service.XmppConnection;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Test support for the account area: the Me tab, the stand-in's record, a shown text. */
final class Me {

	private Me() {
	}

	/**
	 * the main screen on the Me tab, once it has shown the member's name: a later start of the app with the account
	 * saved by the login, which the main screen logs in again
	 */
	static MainActivity_ tab() {
		// Closes any open XMPP connection, so the new main screen has to make its own login
		// instead of reusing the one left by Jobs.login.
		XmppConnection.closeConnection();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		// loginState is a field of the activity, read by reflection. The test waits up to 20 s for
		// it to become true before it switches tabs.
		assertTrue(Jobs.until(() -> ReflectionHelpers.<Boolean>getField(main, "loginState"), 20000));
		main.findViewById(R.id.wode).performClick();
		TextView name = (TextView) main.findViewById(R.id.name);
		assertTrue(Jobs.until(() -> name.getText().length() > 0, 10000));
		return main;
	}

	/** the member as the stand-in holds him: id, nickname, picurl, userinfo, points, goldcount */
	static JSONObject held(String id) {
		// Jobs.first picks the entry in users whose id matches. A missing member fails the test
		// here rather than handing null to the caller.
		JSONObject member = Jobs.first(Jobs.call("/stub/account", null).optJSONArray("users"), "id", id);
		if (member == null) {
			throw new AssertionError("no member " + id);
		}
		return member;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

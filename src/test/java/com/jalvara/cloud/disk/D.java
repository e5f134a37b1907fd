/*
 * Shared helpers for the disk tests. They log in as one of three seeded members and look up a
 * member's id through the login endpoint without changing the app's state. They also find a
 * member's entry in the server's /stub/disk listing and join the row texts of a list view.
 */
package com.jalvara.cloud.disk;

import android.widget.ListView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test support for the cloud-disk area: the seeded members (seed-disk.json), their disk entries, a list's texts. */
final class D {

	/**
	 * These are login codes, not ids; id() turns one into the member's id.
	 */
	static final String DORA = "13800000061", DAN = "13800000062", DEX = "13800000063";

	private D() {
	}

	/** logs the app in as a seed member and fetches the config (upload paths), as the main screen does; his id */
	static String login(String usercode) {
		// Global.getId() is read only after this call, so it holds the id of the member just
		// logged in.
		Jobs.loginMemberWithConfig(usercode);
		return Global.getId();
	}

	static String id(String usercode) {
		// Calls the login endpoint directly, so the app's own login stays as it was; the id is
		// that of the first element of content.
		return Jobs.call("/user/loginIn?usercode=" + usercode + "&password=" + Jobs.PASSWORD, null).optJSONArray("content")
				.optJSONObject(0).optString("id");
	}

	/** the member's disk entry with this name, as the stand-in holds it, or null */
	static JSONObject entry(String userid, String name) {
		JSONArray all = Jobs.call("/stub/disk", null).optJSONArray("entries");
		// A linear scan that returns the first entry matching both userid and name.
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.optJSONObject(i);
			if (e.optString("userid").equals(userid) && e.optString("name").equals(name)) {
				return e;
			}
		}
		return null;
	}

	/** the texts of a list's rows, one a line */
	static String texts(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Goes by the adapter's count rather than the list's child views, so rows that are not on
		// screen are included too.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(Jobs.rowTexts(Jobs.row(lv, i)));
		}
		return sb.toString();
	}
}

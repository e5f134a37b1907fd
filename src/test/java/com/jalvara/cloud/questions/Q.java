package com.jalvara.cloud.questions;

import com.jalvara.cloud.Jobs;

import org.json.JSONObject;

/** Test support for the questions area: fresh members with gold, what the stand-in holds. */
final class Q {

	private Q() {
	}

	/** registers a new member with this much gold; {id, usercode} */
	static String[] member(String nickname, int gold) {
		String[] member = Jobs.member(nickname);
		if (gold > 0) {
			Jobs.call("/stub/library/gold?userid=" + member[0] + "&amount=" + gold, null);
		}
		return member;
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
		return Jobs.first(stub().optJSONArray(list), key, value);
	}
}

/*
 * Helpers for question-area tests. member() registers someone through Jobs and tops up their gold
 * through the /stub/library/gold call. stub(), gold() and find() read the questions state back
 * from /stub/questions. pull() and pulling() drive a PullToRefreshBase through its own declared
 * methods by reflection, so a test can end a refresh or load gesture without touch events.
 */
package com.jalvara.cloud.questions;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;

import org.json.JSONObject;

import java.lang.reflect.Method;

/** Test support for the questions area: fresh members with gold, what the stand-in holds. */
final class Q {

	private Q() {
	}

	/** registers a new member with this much gold; {id, usercode} */
	static String[] member(String nickname, int gold) {
		String[] member = Jobs.member(nickname);
		// With zero or negative gold, no gold call is made.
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
		// A userid with no entry in the gold object reads as 0 through optInt.
		return stub().optJSONObject("gold").optInt(userid);
	}

	/** the first element of stub()'s list whose key has this value, or null */
	static JSONObject find(String list, String key, String value) {
		return Jobs.first(stub().optJSONArray(list), key, value);
	}

	/** a pull released on the list, as the gesture ends: down (refresh) or up (load more) */
	static void pull(PullToRefreshBase<?> v, boolean down) {
		call(v, down ? "startRefreshing" : "startLoading");
	}

	/** whether the list still shows a pull-down or pull-up at work */
	static boolean pulling(PullToRefreshBase<?> v) {
		return (Boolean) call(v, "isPullRefreshing") || (Boolean) call(v, "isPullLoading");
	}

	private static Object call(PullToRefreshBase<?> v, String method) {
		try {
			// getDeclaredMethod searches PullToRefreshBase itself for a method with no arguments,
			// and setAccessible allows calling private ones. Any reflective failure is rethrown
			// unchecked, so callers need no throws clause.
			Method m = PullToRefreshBase.class.getDeclaredMethod(method);
			m.setAccessible(true);
			return m.invoke(v);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}

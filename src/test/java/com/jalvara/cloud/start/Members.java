/*
 * Reads test data from the backend's /stub endpoints. code() returns the last verification code
 * sent to a usercode, or "" while none has been sent. get() returns the first user record whose
 * usercode matches, or null.
 */
package com.jalvara.cloud.start;

import com.jalvara.cloud.Jobs;

import org.json.JSONObject;

/** Test data: the verification code the stand-in sent, and its record of a member. */
final class Members {

	private Members() {
	}

	/** the verification code the stand-in last sent to usercode (the SMS), "" before the first one */
	static String code(String usercode) {
		JSONObject sent = Jobs.call("/stub/verificationCode?usercode=" + usercode, null);
		return sent.isNull("code") ? "" : sent.optString("code");
	}

	/** the stand-in's record of the member with this login name, or null */
	static JSONObject get(String usercode) {
		return Jobs.first(Jobs.call("/stub/start", null).optJSONArray("users"), "usercode", usercode);
	}
}

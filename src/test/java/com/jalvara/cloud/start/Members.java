package com.jalvara.cloud.start;

import com.jalvara.cloud.Jobs;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test data: members of the backend stand-in of this test's own, registered through its endpoints (password 123456). */
final class Members {

	private Members() {
	}

	/** a new login name, unused in this run */
	static String newCode() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/** the verification code the stand-in last sent to usercode (the SMS) */
	static String code(String usercode) {
		return Jobs.call("/stub/verificationCode?usercode=" + usercode, null).optString("code");
	}

	/** registers a new member with this nickname ("" = none); its login name */
	static String register(String nickname) {
		String usercode = newCode();
		Jobs.call("/user/getVerificationCode", "{\"usercode\":\"" + usercode + "\"}");
		Jobs.call("/user/register", "{\"usercode\":\"" + usercode + "\",\"password\":\"123456\",\"nickname\":\""
				+ nickname + "\",\"code\":\"" + code(usercode) + "\"}");
		return usercode;
	}

	/** the stand-in's record of the member with this login name, or null */
	static JSONObject get(String usercode) {
		JSONArray users = Jobs.call("/stub/start", null).optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (usercode.equals(users.optJSONObject(i).optString("usercode"))) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}
}

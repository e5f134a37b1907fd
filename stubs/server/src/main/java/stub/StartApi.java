// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Start area: first-run log, login and login log, app config and update, register and
 * verification codes, password reset and change, profile, adverts, notices, feedback.
 */
public class StartApi {

	private final State state;
	private final List<JsonObject> initLogs = new ArrayList<>();
	/** login logs by loginlogid: userid, time, deviceid, then longitude, latitude */
	private final Map<String, JsonObject> loginLogs = new HashMap<>();
	private final List<JsonObject> feedback = new ArrayList<>();
	private final List<JsonObject> appDownloads = new ArrayList<>();
	/** last verification code sent to each usercode (the SMS) */
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();

	public StartApi(State state, Router r) {
		this.state = state;
		r.on("/appuseinitlog/addAppuseinitlog", this::addAppuseinitlog);
		r.on("/user/loginIn", this::loginIn);
		r.on("/loginlog/setLoginlog", this::setLoginlog);
		r.on("/config/getAppConfigList", req -> req.json(state.seed.getAsJsonObject("config")));
		r.on("/downloadApp", this::downloadApp);
		r.on("/user/getVerificationCode", this::getVerificationCode);
		r.on("/user/checkVerificationCode", this::checkVerificationCode);
		r.on("/user/register", this::register);
		r.on("/user/resetPasswrod", this::resetPassword);
		r.on("/user/updatePassword", this::updatePassword);
		r.on("/user/updateUserInfo", this::updateUserInfo);
		r.on("/user/getDetailUserInfo", this::getDetailUserInfo);
		r.on("/advert/appAdvertList", this::appAdvertList);
		r.on("/advert/getMessageList", this::getMessageList);
		r.on("/feedback/addFeedback", this::addFeedback);
		// for tests: the code the SMS would carry, and what this area holds
		r.on("/stub/verificationCode", req -> req.json(Json.obj("usercode", req.param("usercode"),
				"code", codes.get(req.param("usercode")))));
		// for tests: an operator's change of the app config (e.g. a new androidCorpAPPCurrentVersion), the config after it
		r.on("/stub/config", req -> {
			for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
				state.seed.getAsJsonObject("config").add(e.getKey(), e.getValue());
			}
			req.json(state.seed.getAsJsonObject("config"));
		});
		// for tests: an operator's system notice to one member, over XMPP; 111111 when it could not be sent
		r.on("/stub/notice", req -> req.result(state.user(req.param("userid")) != null && state.xmpp.send(
				req.param("userid"), Json.GSON.toJson(Json.obj("type", "sysMsg", "content", req.param("content"))))
				? "000000" : "111111"));
		r.on("/stub/start", req -> req.json(Json.obj("users", state.users.values(), "initLogs", initLogs,
				"loginLogs", loginLogs, "feedback", feedback, "appDownloads", appDownloads)));
	}

	private void addAppuseinitlog(Req req) throws Exception {
		initLogs.add(Json.obj("apptype", req.param("apptype"), "version", req.param("version"),
				"deviceid", req.param("deviceid"), "time", State.now()));
		req.result("000000");
	}

	/** 200000 unknown usercode, 200001 wrong password; else the member, the previous login time, a new log id */
	private void loginIn(Req req) throws Exception {
		User u = state.userByCode(req.param("usercode"));
		if (u == null) {
			req.result("200000");
			return;
		}
		if (!u.password.equals(req.param("password"))) {
			req.result("200001");
			return;
		}
		String last = u.lastlogintime;
		u.lastlogintime = State.now();
		u.deviceid = req.param("deviceid", u.deviceid);
		String logId = state.newId();
		loginLogs.put(logId, Json.obj("userid", u.id, "time", u.lastlogintime, "deviceid", u.deviceid));
		JsonObject c = Json.obj("id", u.id, "nickname", u.nickname, "goldcount", String.valueOf(u.goldcount),
				"activestate", u.activestate, "usertype", u.usertype, "pay", u.pay, "loginlogid", logId);
		req.json(Json.obj("result", "000000", "lastlogintime", last, "content", List.of(c)));
	}

	private void setLoginlog(Req req) throws Exception {
		JsonObject log = loginLogs.get(req.param("id"));
		if (log == null) {
			req.result("111112");
			return;
		}
		log.addProperty("longitude", req.param("longitude"));
		log.addProperty("latitude", req.param("latitude"));
		req.result("000000");
	}

	private void downloadApp(Req req) throws Exception {
		appDownloads.add(Json.obj("fileType", req.param("fileType"), "operateType", req.param("operateType"),
				"time", State.now()));
		req.result("000000");
	}

	private void getVerificationCode(Req req) throws Exception {
		String usercode = req.param("usercode");
		if (usercode == null || usercode.isEmpty()) {
			req.result("111112");
			return;
		}
		codes.put(usercode, String.format("%06d", random.nextInt(1000000)));
		req.result("000000");
	}

	/** 304 when the code is not the one last sent */
	private void checkVerificationCode(Req req) throws Exception {
		String code = codes.get(req.param("usercode"));
		req.result(code != null && code.equals(req.param("code")) ? "000000" : "304");
	}

	/**
	 * 304 wrong code, 200004 usercode taken, 200005 unknown corpkey, 200006 corpkey used up (seed "corpkeys":
	 * key -> {companyname, count}); else a new member with its XMPP account.
	 */
	private void register(Req req) throws Exception {
		String usercode = req.param("usercode");
		String code = codes.get(usercode);
		if (code == null || !code.equals(req.param("code"))) {
			req.result("304");
			return;
		}
		if (state.userByCode(usercode) != null) {
			req.result("200004");
			return;
		}
		String corpkey = req.param("corpkey", "");
		JsonObject corp = null;
		if (!corpkey.isEmpty()) {
			JsonObject keys = state.seed.has("corpkeys") ? state.seed.getAsJsonObject("corpkeys") : new JsonObject();
			if (!keys.has(corpkey)) {
				req.result("200005");
				return;
			}
			corp = keys.getAsJsonObject(corpkey);
			if (corp.get("count").getAsInt() <= 0) {
				req.result("200006");
				return;
			}
			corp.addProperty("count", corp.get("count").getAsInt() - 1);
		}
		User u = new User();
		u.usercode = usercode;
		u.password = req.param("password");
		u.nickname = req.param("nickname", "");
		u.usertype = req.param("usertype", "1");
		u.deviceid = req.param("deviceid", "");
		if (corp != null) {
			u.companyname = corp.get("companyname").getAsString();
		}
		state.addUser(u);
		codes.remove(usercode);
		req.result("000000");
	}

	/** 200000 unknown usercode */
	private void resetPassword(Req req) throws Exception {
		User u = state.userByCode(req.param("usercode"));
		String password = req.param("password");
		if (u == null) {
			req.result("200000");
		} else if (password == null || password.isEmpty()) {
			req.result("111112");
		} else {
			state.setPassword(u, password);
			req.result("000000");
		}
	}

	/** 200000 unknown id, 200001 wrong old password */
	private void updatePassword(Req req) throws Exception {
		User u = state.user(req.param("id"));
		String password = req.param("newpassword");
		if (u == null) {
			req.result("200000");
		} else if (!u.password.equals(req.param("oldpassword"))) {
			req.result("200001");
		} else if (password == null || password.isEmpty()) {
			req.result("111112");
		} else {
			state.setPassword(u, password);
			req.result("000000");
		}
	}

	/** sets every field sent besides id (picurl, auth, nickname, companyname, ...); 111111 unknown id */
	private void updateUserInfo(Req req) throws Exception {
		User u = state.user(req.param("id"));
		if (u == null) {
			req.result("111111");
			return;
		}
		for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
			state.setProfile(u, e.getKey(), e.getValue());
		}
		if (req.param("nickname") != null && !req.param("nickname").isEmpty() && "2".equals(u.activestate)) {
			// the nickname the app forced (SettingNicknameActivity) is set: no longer forced at login
			u.activestate = "1";
		}
		req.result("000000");
	}

	/** content[0]: the member's profile (with seed or updated extra fields); 200000 unknown id */
	private void getDetailUserInfo(Req req) throws Exception {
		User u = state.user(req.param("userid"));
		if (u == null) {
			req.result("200000");
			return;
		}
		JsonObject c = Json.obj("id", u.id, "usercode", u.usercode, "nickname", u.nickname,
				"goldcount", String.valueOf(u.goldcount), "points", String.valueOf(u.points),
				"companyname", u.companyname, "companyinfo", u.companyinfo, "picurl", u.picurl, "usertype", u.usertype,
				"auth", u.auth);
		for (Map.Entry<String, JsonElement> e : u.extra.entrySet()) {
			c.add(e.getKey(), e.getValue());
		}
		req.json(Json.ok(List.of(c)));
	}

	/** the seed's adverts for country 0 China, 1 Australia, 2 New Zealand */
	private void appAdvertList(Req req) throws Exception {
		JsonArray content = new JsonArray();
		for (JsonElement e : seedArray("adverts")) {
			if (e.getAsJsonObject().get("country").getAsString().equals(req.param("country", "0"))) {
				content.add(e);
			}
		}
		req.json(Json.ok(content));
	}

	/** the seed's system notices, newest first, 20 a page */
	private void getMessageList(Req req) throws Exception {
		JsonArray all = seedArray("systemMessages");
		int page = Integer.parseInt(req.param("page", "1"));
		JsonArray content = new JsonArray();
		for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
			content.add(all.get(all.size() - 1 - i));
		}
		req.json(Json.ok(content));
	}

	private void addFeedback(Req req) throws Exception {
		String content = req.param("content");
		if (content == null || content.isEmpty()) {
			req.result("111112");
			return;
		}
		feedback.add(Json.obj("userid", req.param("userid"), "usercode", req.param("usercode"), "content", content,
				"time", State.now()));
		req.result("000000");
	}

	private JsonArray seedArray(String name) {
		return state.seed.has(name) ? state.seed.getAsJsonArray(name) : new JsonArray();
	}
}

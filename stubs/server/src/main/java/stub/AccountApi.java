// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Account area: points exchanged for gold, the bill, an expert's media library, a custom
 * service's details. Profile, avatar upload and getDetailUserInfo are StartApi's. Seed: seed-account.json
 * (exchange offers, experts' data items, custom services).
 */
public class AccountApi {

	private final State state;
	/** exchange/appList: {id, money (gold got), points (points paid)} */
	private final JsonArray offers;
	/** experts' data items: {id, uploaduserid, itemtype ("1" PPT, "2" video, "3" article, "4" book), dataname} */
	private final JsonArray media;
	/** custom services: {id, expertid, servitems, servinfo, servcase, servcharge, servforbid} */
	private final JsonArray services;
	/** exchanges made: userid, productid, points, money, time */
	private final List<JsonObject> exchanges = new ArrayList<>();

	public AccountApi(State state, Router r) throws Exception {
		this.state = state;
		// beside seed.json
		File file = new File(new File(System.getProperty("stub.seed", "seed.json")).getAbsoluteFile().getParentFile(),
				"seed-account.json");
		JsonObject seed = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		offers = seed.getAsJsonArray("offers");
		media = seed.getAsJsonArray("media");
		services = seed.getAsJsonArray("services");
		r.on("/exchange/appList", req -> req.json(offers));
		r.on("/exchange/exchangeApp", this::exchangeApp);
		r.on("/bill/get", this::billGet);
		r.on("/dataCenter/getDataListByExpert", this::getDataListByExpert);
		r.on("/customizedServ/findServDetailById", this::findServDetailById);
		// for tests: what this area holds
		r.on("/stub/account", req -> {
			JsonArray users = new JsonArray();
			for (User u : state.users.values()) {
				users.add(Json.obj("id", u.id, "nickname", u.nickname, "picurl", u.picurl, "userinfo", u.extra.get("userinfo"),
						"points", u.points, "goldcount", u.goldcount));
			}
			req.json(Json.obj("users", users, "exchanges", exchanges, "bills", state.bills));
		});
	}

	/** 111111 unknown user or product, 900002 points short; else points to gold, with a bill entry */
	private void exchangeApp(Req req) throws Exception {
		User u = state.user(req.param("userid"));
		JsonObject offer = find(offers, "id", req.param("productid"));
		if (u == null || offer == null) {
			req.result("111111");
			return;
		}
		int points = offer.get("points").getAsInt();
		int money = offer.get("money").getAsInt();
		if (u.points < points) {
			req.result("900002");
			return;
		}
		u.points -= points;
		state.gold(u, money, "exchange", points + "积分兑换" + money + "金币",
				points + " points exchanged for " + money + " gold").addProperty("paytype", "points");
		exchanges.add(Json.obj("userid", u.id, "productid", offer.get("id"), "points", points, "money", money,
				"time", State.now()));
		req.result("000000");
	}

	/** a bare array of the member's gold movements, newest first, 20 a page; backup in Chinese for type 0 */
	private void billGet(Req req) throws Exception {
		String userid = req.param("userid");
		boolean zh = "0".equals(req.param("type", "0"));
		int page = Integer.parseInt(req.param("page", "1"));
		List<JsonObject> mine = new ArrayList<>();
		for (int i = state.bills.size() - 1; i >= 0; i--) {
			if (state.bills.get(i).get("userid").getAsString().equals(userid)) {
				mine.add(state.bills.get(i));
			}
		}
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) {
			JsonObject b = mine.get(i);
			rows.add(Json.obj("backup", b.get(zh ? "backup" : "backupen"), "operatedate", b.get("operatedate"),
					"operatetype", b.get("operatetype"), "orderid", b.get("orderid"), "paytype", b.get("paytype"),
					"virtualgold", b.get("virtualgold")));
		}
		req.json(rows);
	}

	/** the data items uploaded by uploaduserid of kind itemtype */
	private void getDataListByExpert(Req req) throws Exception {
		JsonArray content = new JsonArray();
		for (JsonElement e : media) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("uploaduserid").getAsString().equals(req.param("uploaduserid"))
					&& m.get("itemtype").getAsString().equals(req.param("itemtype"))) {
				content.add(m);
			}
		}
		req.json(Json.ok(content));
	}

	/** content[0]: the service; 111111 unknown id */
	private void findServDetailById(Req req) throws Exception {
		JsonObject s = find(services, "id", req.param("servid"));
		if (s == null) {
			req.result("111111");
			return;
		}
		req.json(Json.ok(List.of(s)));
	}

	private static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}

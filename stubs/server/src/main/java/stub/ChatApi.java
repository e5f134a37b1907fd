// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Messaging area: friends and friend requests, groups, chat relayed to the members over XMPP,
 * red envelopes paid from the members' gold, group sign-in and activity rank. Friendships live on the shared User
 * (friends: friend id -> remark) and posts to friends in state.shares, since the cloud-disk area lists them; the rest
 * is kept here.
 * The XMPP bodies are the ones at the top of the app's com.jalvara.service.XmppConnection: keep both in step.
 */
public class ChatApi {

	private static final List<String> CHAT = List.of("chat", "imgChat", "audioChat", "fileChat", "redBagMsg");
	private static final List<String> GROUP_CHAT = List.of("groupChat", "imgGroupChat", "audioGroupChat", "fileGroupChat",
			"fileShareGroupChat", "redBagGroupMsg", "redBagGroupRandomMsg");

	private final State state;
	/** seed-chat.json: envelope expiry, notice texts */
	private final JsonObject seed;
	/** pending friend requests: requester id -> ids asked */
	private final Map<String, Set<String>> requests = new LinkedHashMap<>();
	private final Map<String, Group> groups = new LinkedHashMap<>();
	private final Map<String, RedBag> redBags = new LinkedHashMap<>();
	/** days signed in: "user#group" -> days */
	private final Map<String, TreeSet<LocalDate>> signs = new LinkedHashMap<>();
	/** messages relayed, for tests: {type, from, to, content, time} */
	private final List<JsonObject> messages = new ArrayList<>();
	private final Random random = new Random();

	static class Group {
		String id, name, creator;
		/** member id -> activity */
		Map<String, Integer> members = new LinkedHashMap<>();
	}

	static class RedBag {
		String id, type, from, to, content, time;
		long created;
		int total, count;
		/** shares not taken yet */
		List<Integer> shares = new ArrayList<>();
		/** taker id -> money */
		Map<String, Integer> takers = new LinkedHashMap<>();
	}

	public ChatApi(State state, Router r) throws Exception {
		this.state = state;
		// seed-chat.json lies beside seed.json
		File seedFile = new File(new File(System.getProperty("stub.seed", "seed.json")).getAbsoluteFile().getParentFile(),
				"seed-chat.json");
		this.seed = Json.GSON.fromJson(Files.readString(seedFile.toPath(), StandardCharsets.UTF_8), JsonObject.class);
		r.on("/immsg/sendMsg", this::sendMsg);
		r.on("/redBag/sendRedBag", this::sendRedBag);
		r.on("/redBag/openRedBag", this::openRedBag);
		r.on("/im/getFriends", this::getFriends);
		r.on("/im/addFriend", this::addFriend);
		r.on("/im/authFriend", this::authFriend);
		r.on("/im/removeFriend", this::removeFriend);
		r.on("/im/setFriendNickname", this::setFriendNickname);
		r.on("/search/newFriends", this::newFriends);
		r.on("/imgroupuser/getGroupList", this::getGroupList);
		r.on("/imgroupuser/getGroupUserList", this::getGroupUserList);
		r.on("/imgroup/addGroup", this::addGroup);
		r.on("/imgroupuser/addGroupUser", this::addGroupUser);
		r.on("/imgroupuser/removeGroupUserByUserID", this::removeGroupUser);
		r.on("/UserSign/sign", this::sign);
		r.on("/UserActivation/selectGroupActivation", this::selectGroupActivation);
		r.on("/friends/addFriendsShare", this::addFriendsShare);
		// for tests: what this area holds
		r.on("/stub/chat", req -> req.json(Json.obj("requests", requests, "groups", groups, "redBags", redBags,
				"signs", signs.keySet(), "messages", messages, "shares", state.shares.values().stream()
						.filter(s -> "friends".equals(s.get("kind").getAsString())).toArray())));
	}

	private boolean friends(String a, String b) {
		User u = state.user(a);
		return u != null && u.friends.containsKey(b);
	}

	private boolean member(String userId, String groupId) {
		Group g = groups.get(groupId);
		return g != null && g.members.containsKey(userId);
	}

	/** the recipients of a message from `from` to `to`, or null when `from` may not send there */
	private List<String> recipients(String type, String from, String to) {
		if (CHAT.contains(type)) {
			return friends(from, to) ? List.of(to) : null;
		}
		if (GROUP_CHAT.contains(type) && member(from, to)) {
			List<String> ids = new ArrayList<>(groups.get(to).members.keySet());
			ids.remove(from);
			return ids;
		}
		return null;
	}

	/** relays a chat message to each recipient: the body XmppConnection reads */
	private void deliver(List<String> to, String type, String from, String group, String content, int seconds,
			String hongbaoId) {
		JsonObject body = Json.obj("type", type, "userid", from);
		if (group != null) {
			body.addProperty("groupId", group);
		}
		body.addProperty("content", content);
		body.addProperty("seconds", seconds);
		if (hongbaoId != null) {
			body.addProperty("hongbaoId", hongbaoId);
		}
		for (String id : to) {
			state.xmpp.send(id, body.toString());
		}
		messages.add(Json.obj("type", type, "from", from, "to", group != null ? group : to.get(0), "content", content,
				"time", State.now()));
		if (group != null) {
			groups.get(group).members.merge(from, 1, Integer::sum);
		}
	}

	private void notice(String userId, String text) {
		state.xmpp.send(userId, Json.obj("type", "sysMsg", "content", text).toString());
	}

	private String text(String name, User u) {
		return seed.get(name).getAsString().replace("{nick}", nick(u));
	}

	private static String nick(User u) {
		return u.nickname == null || u.nickname.isEmpty() ? u.usercode : u.nickname;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** 000000 when from is a friend of to (1:1) or a member of group to; 111111 otherwise */
	private void sendMsg(Req req) throws Exception {
		String type = req.param("type", ""), from = req.param("from"), to = req.param("to");
		List<String> ids = recipients(type, from, to);
		if (ids == null) {
			req.result("111111");
			return;
		}
		deliver(ids, type, from, GROUP_CHAT.contains(type) ? to : null, req.param("content", ""),
				Math.max(0, number(req.param("seconds", "0"))), null);
		req.result("000000");
	}

	/**
	 * Takes the total from the sender's gold: money, or money x redBagNum for redBagGroupMsg (money per envelope);
	 * a random one is split at random. 300011 total below the count, 100001 gold short, 111111 not a friend/member.
	 */
	private void sendRedBag(Req req) throws Exception {
		String type = req.param("type", ""), from = req.param("from"), to = req.param("to");
		int money = number(req.param("money", "")), count = number(req.param("redBagNum", ""));
		List<String> ids = List.of("redBagMsg", "redBagGroupMsg", "redBagGroupRandomMsg").contains(type)
				? recipients(type, from, to) : null;
		User u = state.user(from);
		if (ids == null || u == null || money <= 0 || count <= 0 || type.equals("redBagMsg") && count != 1) {
			req.result("111111");
			return;
		}
		int total = type.equals("redBagGroupMsg") ? money * count : money;
		if (total < count) {
			req.result("300011");
			return;
		}
		if (state.gold(u, -total, "红包", "发红包", "Red envelope sent") == null) {
			req.result("100001");
			return;
		}
		RedBag b = new RedBag();
		b.id = state.newId();
		b.type = type;
		b.from = from;
		b.to = to;
		b.content = req.param("content", "");
		b.total = total;
		b.count = count;
		b.created = System.currentTimeMillis();
		b.time = State.now();
		// each share at least 1; the random kind spreads the rest at random
		for (int i = 0; i < count; i++) {
			b.shares.add(1);
		}
		for (int rest = total - count; rest > 0; rest--) {
			int i = type.equals("redBagGroupRandomMsg") ? random.nextInt(count) : rest % count;
			b.shares.set(i, b.shares.get(i) + 1);
		}
		redBags.put(b.id, b);
		deliver(ids, type, from, type.equals("redBagMsg") ? null : to, b.content, 0, b.id);
		req.json(Json.obj("result", "000000", "content", Json.obj("id", b.id)));
	}

	/**
	 * The first open by a recipient takes a share into his gold: 000000 with the takers. Later: 300006 (1:1) or
	 * 300008 (group) with the takers; none left 300009 (group; 300006 for 1:1, whose only taker is `to`);
	 * unknown 300005; expired 300007.
	 */
	private void openRedBag(Req req) throws Exception {
		String userId = req.param("userID");
		RedBag b = redBags.get(req.param("id"));
		if (b == null) {
			req.json(Json.obj("result", "300005", "content", new JsonArray()));
			return;
		}
		boolean group = !b.type.equals("redBagMsg");
		String code;
		if (b.takers.containsKey(userId)) {
			code = group ? "300008" : "300006";
		} else if (group ? !member(userId, b.to) : !userId.equals(b.to)) {
			code = "300006";
		} else if (b.shares.isEmpty()) {
			code = "300009";
		} else if (System.currentTimeMillis() - b.created > seed.get("redBagExpiryMinutes").getAsLong() * 60000) {
			code = "300007";
		} else {
			int share = b.shares.remove(0);
			b.takers.put(userId, share);
			state.gold(state.user(userId), share, "红包", "领红包", "Red envelope taken");
			code = "000000";
		}
		JsonArray takers = new JsonArray();
		for (Map.Entry<String, Integer> e : b.takers.entrySet()) {
			User t = state.user(e.getKey());
			takers.add(Json.obj("nickname", nick(t), "picurl", t.picurl, "money", String.valueOf(e.getValue())));
		}
		req.json(Json.obj("result", code, "content", takers));
	}

	/** the member's friends in the order made, each under the remark the member gave him, if any */
	private void getFriends(Req req) throws Exception {
		User u = state.user(req.param("userID"));
		if (u == null) {
			req.result("200000");
			return;
		}
		List<JsonObject> content = new ArrayList<>();
		for (Map.Entry<String, String> f : u.friends.entrySet()) {
			User o = state.user(f.getKey());
			content.add(Json.obj("userID", o.id, "nick", f.getValue().isEmpty() ? nick(o) : f.getValue(),
					"picurl", o.picurl));
		}
		req.json(Json.ok(content));
	}

	/** stores the request and sends it to friendID; 200000 unknown member, 111111 himself or a friend already */
	private void addFriend(Req req) throws Exception {
		User u = state.user(req.param("userID")), f = state.user(req.param("friendID"));
		if (u == null || f == null) {
			req.result("200000");
			return;
		}
		if (u == f || friends(u.id, f.id)) {
			req.result("111111");
			return;
		}
		requests.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(f.id);
		state.xmpp.send(f.id, Json.obj("type", "addFriendMsg", "userid", u.id, "nick", nick(u), "icon", u.picurl)
				.toString());
		req.result("000000");
	}

	/** userID agrees to friendID's request: both friends, the requester told; 111111 no such request */
	private void authFriend(Req req) throws Exception {
		User u = state.user(req.param("userID")), f = state.user(req.param("friendID"));
		Set<String> asked = f == null ? null : requests.get(f.id);
		if (u == null || asked == null || !asked.remove(u.id)) {
			req.result("111111");
			return;
		}
		u.friends.putIfAbsent(f.id, "");
		f.friends.putIfAbsent(u.id, "");
		notice(f.id, text("friendAccepted", u));
		req.result("000000");
	}

	private void removeFriend(Req req) throws Exception {
		User u = state.user(req.param("userID")), f = state.user(req.param("friendID"));
		if (u == null || f == null || !friends(u.id, f.id)) {
			req.result("111111");
			return;
		}
		u.friends.remove(f.id);
		f.friends.remove(u.id);
		req.result("000000");
	}

	/** the caller's remark for a friend ("" = none) */
	private void setFriendNickname(Req req) throws Exception {
		User u = state.user(req.param("userID"));
		String friend = req.param("friendID");
		if (u == null || !u.friends.containsKey(friend)) {
			req.result("111111");
			return;
		}
		u.friends.put(friend, req.param("nickname", "").trim());
		req.result("000000");
	}

	/** a bare array, a page of members who are neither the caller nor his friends */
	private void newFriends(Req req) throws Exception {
		String me = req.param("userid");
		int page = Math.max(1, number(req.param("currentPage", "1"))), size = Math.max(1, number(req.param("pageSize", "20")));
		List<JsonObject> all = new ArrayList<>();
		for (User u : state.users.values()) {
			if (!u.id.equals(me) && !friends(me, u.id) && "1".equals(u.usertype)) {
				all.add(Json.obj("id", u.id, "title", nick(u), "picurl", u.picurl));
			}
		}
		JsonArray content = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			content.add(all.get(i));
		}
		req.reply(200, "application/json; charset=utf-8", content.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** the groups the member belongs to, oldest first */
	private void getGroupList(Req req) throws Exception {
		String me = req.param("userID");
		List<JsonObject> content = new ArrayList<>();
		for (Group g : groups.values()) {
			if (g.members.containsKey(me)) {
				content.add(Json.obj("id", g.id, "name", g.name));
			}
		}
		req.json(Json.ok(content));
	}

	/** the group's members in the order they joined; 111111 unknown group */
	private void getGroupUserList(Req req) throws Exception {
		Group g = groups.get(req.param("groupID"));
		if (g == null) {
			req.result("111111");
			return;
		}
		List<JsonObject> content = new ArrayList<>();
		for (String id : g.members.keySet()) {
			User u = state.user(id);
			content.add(Json.obj("userID", u.id, "nickname", nick(u), "icon", u.picurl));
		}
		req.json(Json.ok(content));
	}

	/** a new group with the caller as its first member; 111112 no name */
	private void addGroup(Req req) throws Exception {
		User u = state.user(req.param("userID"));
		String name = req.param("name", "").trim();
		if (u == null || name.isEmpty()) {
			req.result(u == null ? "200000" : "111112");
			return;
		}
		Group g = new Group();
		g.id = state.newId();
		g.name = name;
		g.creator = u.id;
		g.members.put(u.id, 0);
		groups.put(g.id, g);
		req.result("000000");
	}

	/** adds the '#'-joined members (present ones and unknown ids skipped); 111111 operator not a member */
	private void addGroupUser(Req req) throws Exception {
		Group g = groups.get(req.param("groupID"));
		if (g == null || !g.members.containsKey(req.param("operatorID"))) {
			req.result("111111");
			return;
		}
		for (String id : req.param("userID", "").split("#")) {
			if (state.user(id) != null) {
				g.members.putIfAbsent(id, 0);
			}
		}
		req.result("000000");
	}

	/** the caller leaves the group; 111111 not a member */
	private void removeGroupUser(Req req) throws Exception {
		Group g = groups.get(req.param("groupID"));
		if (g == null || g.members.remove(req.param("userID")) == null) {
			req.result("111111");
			return;
		}
		req.result("000000");
	}

	/**
	 * A post to the member's friends (kept in state.shares, kind "friends", which the cloud-disk area lists): the
	 * body's fields as sent ({userid, title, content, url} or a data item's {userid, title, contentid, sharetype});
	 * 111112 no title.
	 */
	private void addFriendsShare(Req req) throws Exception {
		JsonObject share = req.json().deepCopy();
		if (state.user(req.param("userid")) == null || req.param("title", "").isEmpty()) {
			req.result(state.user(req.param("userid")) == null ? "200000" : "111112");
			return;
		}
		String id = state.newId();
		share.addProperty("id", id);
		share.addProperty("kind", "friends");
		share.addProperty("createtime", State.now());
		share.addProperty("replycount", "0");
		state.shares.put(id, share);
		req.result("000000");
	}

	/** once a day per member and group: returnCode 000000, then 111117; a sign-in adds to the activity */
	private void sign(Req req) throws Exception {
		String me = req.param("userId"), groupId = req.param("businessId");
		if (!member(me, groupId)) {
			req.json(Json.obj("returnCode", "111111", "result", "111111"));
			return;
		}
		if (!signs.computeIfAbsent(me + "#" + groupId, k -> new TreeSet<>()).add(LocalDate.now())) {
			req.json(Json.obj("returnCode", "111117", "result", "111117"));
			return;
		}
		groups.get(groupId).members.merge(me, seed.get("signActivity").getAsInt(), Integer::sum);
		req.json(Json.obj("returnCode", "000000", "result", "000000"));
	}

	/** all members, most active first; signValue = the run of days signed ending today or yesterday ("" none) */
	private void selectGroupActivation(Req req) throws Exception {
		Group g = groups.get(req.param("groupId"));
		if (g == null) {
			req.json(Json.obj("returnCode", "111111", "result", new JsonArray()));
			return;
		}
		List<Map.Entry<String, Integer>> members = new ArrayList<>(g.members.entrySet());
		members.sort((a, b) -> b.getValue() - a.getValue());
		List<JsonObject> result = new ArrayList<>();
		for (Map.Entry<String, Integer> m : members) {
			User u = state.user(m.getKey());
			TreeSet<LocalDate> days = signs.getOrDefault(u.id + "#" + g.id, new TreeSet<>());
			int run = 0;
			LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
			for (; days.contains(d); d = d.minusDays(1)) {
				run++;
			}
			result.add(Json.obj("userID", u.id, "nickname", nick(u), "icon", u.picurl,
					"signValue", run == 0 ? "" : String.valueOf(run), "usercode", u.usercode,
					"activeValue", String.valueOf(m.getValue())));
		}
		req.json(Json.obj("returnCode", "000000", "result", result));
	}
}

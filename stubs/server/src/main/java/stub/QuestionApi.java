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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Questions area: the forum's shares and their comments (friend shares too), bounty posts with
 * their answers and rush claims, questions to experts and their threads, experts, regions and industries, custom
 * services, question collections. Experts, regions, industries, rush posts and the seeded shares come from
 * seed-questions.json (beside seed.json), the custom services from seed-account.json; experts are members too.
 */
public class QuestionApi {

	/** forum list page size (the app sends none) */
	private static final int SHARE_PAGE = 10;

	private final State state;
	private final JsonObject seed;
	/** custom services, from seed-account.json (AccountApi serves their details) */
	private final JsonArray services;
	/** share comments by id: {id, shareid, userid, content, createtime} */
	private final Map<String, JsonObject> comments = new LinkedHashMap<>();
	/** replies under comments, oldest first: {id, replyid, userid, replyuserid, content, createtime} */
	private final List<JsonObject> extendReplies = new ArrayList<>();
	/** bounty posts by id: {id, userid, title, content, url, gold, status, createtime, deadline (rush, ms), claims} */
	private final Map<String, JsonObject> posts = new LinkedHashMap<>();
	/** answers to posts by id, oldest first: {id, postid, userid, content, createtime, status} */
	private final Map<String, JsonObject> postReplies = new LinkedHashMap<>();
	/**
	 * questions by id: {id, ask_uid, expert_id, answerer, title, pic_url, needPay, held, fromexam, state, deleted,
	 * score, create_date, messages:[{user_type, messageType, content, voicelong, create_date, picurl}]}
	 */
	private final Map<String, JsonObject> questions = new LinkedHashMap<>();
	/** expert ids in seed order; each expert is a User with extra fields (see the seed) */
	private final List<String> experts = new ArrayList<>();

	public QuestionApi(State state, Router r) throws Exception {
		this.state = state;
		seed = seedFile("seed-questions.json");
		services = seedFile("seed-account.json").getAsJsonArray("services");
		loadSeed();
		r.on("/topic/getShareList", this::getShareList);
		r.on("/topic/getTopicShare", this::getTopicShare);
		r.on("/topic/addReply", this::addReply);
		r.on("/topic/addExtendReply", this::addExtendReply);
		r.on("/topic/getExtendReplyByReplyId", this::getExtendReplyByReplyId);
		r.on("/post/findList", this::findList);
		r.on("/post/insert", this::insertPost);
		r.on("/post/vieReply", this::vieReply);
		r.on("/post/getReplyList", this::getReplyList);
		r.on("/post/addReply", this::addPostReply);
		r.on("/post/bestAnswer", this::bestAnswer);
		r.on("/post/findMyListByUserid", req -> myPosts(req, false));
		r.on("/post/findMyReplyListByUserid", req -> myPosts(req, true));
		r.on("/question/getMyQuestions", this::getMyQuestions);
		r.on("/question/getQuestionInfo", this::getQuestionInfo);
		r.on("/question/addQuestionReply", this::addQuestionReply);
		r.on("/question/addQuestion", this::addQuestion);
		r.on("/question/addScore", this::addScore);
		r.on("/question/update", this::updateQuestion);
		r.on("/collectibles/addCollect", this::addCollect);
		r.on("/proType/getProUserWithCondation", this::getProUserWithCondation);
		r.on("/region/getRegionAndIndustry", this::getRegionAndIndustry);
		r.on("/customizedServ/findServByExpert", this::findServByExpert);
		// for tests: an expert answers (the expert's side of a thread), and what this area holds
		r.on("/stub/questions/expertReply", this::expertReply);
		r.on("/stub/questions", req -> req.json(Json.obj("shares", state.shares.values(), "comments", comments.values(),
				"extendReplies", extendReplies, "posts", posts.values(), "postReplies", postReplies.values(),
				"questions", questions.values(), "experts", experts, "collects", state.collects, "gold", gold())));
	}

	private void loadSeed() {
		for (JsonElement e : seed.getAsJsonArray("experts")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.id = s(o, "id");
			u.usercode = s(o, "usercode");
			u.password = s(o, "password");
			u.nickname = s(o, "nickname");
			u.picurl = s(o, "picurl");
			u.usertype = "3";
			for (String k : new String[] { "nicknameen", "jobtitle", "jobtitleen", "userinfo", "textfees", "country",
					"province", "industry" }) {
				u.extra.addProperty(k, s(o, k));
			}
			state.addUser(u);
			experts.add(u.id);
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : seed.getAsJsonArray("posts")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			JsonArray answers = o.has("answers") ? o.remove("answers").getAsJsonArray() : new JsonArray();
			String id = state.newId();
			o.addProperty("id", id);
			o.addProperty("createtime", State.now());
			if (o.has("minutesLeft")) {
				// rush post: open for this many minutes from the start
				o.addProperty("deadline", now + o.remove("minutesLeft").getAsLong() * 60000);
				o.add("claims", new JsonArray());
			}
			posts.put(id, o);
			for (JsonElement a : answers) {
				JsonObject reply = a.getAsJsonObject().deepCopy();
				reply.addProperty("id", state.newId());
				reply.addProperty("postid", id);
				reply.addProperty("createtime", State.now());
				reply.addProperty("status", "1");
				postReplies.put(s(reply, "id"), reply);
			}
		}
		for (JsonElement e : seed.getAsJsonArray("shares")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			JsonArray cs = o.remove("comments").getAsJsonArray();
			String id = state.newId();
			o.addProperty("id", id);
			o.addProperty("createtime", State.now());
			o.addProperty("replycount", 0);
			state.shares.put(id, o);
			for (JsonElement c : cs) {
				JsonObject co = c.getAsJsonObject();
				String cid = comment(id, s(co, "userid"), s(co, "content"));
				for (JsonElement x : co.getAsJsonArray("replies")) {
					extendReply(cid, s(x.getAsJsonObject(), "userid"), "", s(x.getAsJsonObject(), "content"));
				}
			}
		}
	}

	// ---- shares and comments ----

	/** the forum's shares, everyone's, newest first, SHARE_PAGE a page; [] past the end */
	private void getShareList(Req req) throws Exception {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject sh : state.shares.values()) {
			if ("topic".equals(s(sh, "kind"))) {
				all.add(0, sh);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject sh : page(all, (num(req.param("page"), 1) - 1) * SHARE_PAGE, SHARE_PAGE)) {
			User u = user(s(sh, "userid"));
			out.add(Json.obj("id", s(sh, "id"), "createtime", s(sh, "createtime"), "nickname", u.nickname,
					"title", s(sh, "title"), "content", s(sh, "content"), "picurl", u.picurl, "url", s(sh, "url"),
					"replycount", String.valueOf(num(s(sh, "replycount"), 0))));
		}
		req.json(out);
	}

	/** the share (forum or friend) and its comments, newest first, each with its reply count and first two replies */
	private void getTopicShare(Req req) throws Exception {
		JsonObject sh = state.shares.get(req.param("id"));
		List<JsonObject> reply = new ArrayList<>();
		for (JsonObject c : comments.values()) {
			if (sh != null && s(c, "shareid").equals(s(sh, "id"))) {
				List<JsonObject> rs = repliesOf(s(c, "id"));
				JsonArray first = new JsonArray();
				for (JsonObject x : page(rs, 0, 2)) {
					first.add(Json.obj("nickname", user(s(x, "userid")).nickname, "content", s(x, "content"),
							"createtime", s(x, "createtime")));
				}
				User u = user(s(c, "userid"));
				reply.add(0, Json.obj("id", s(c, "id"), "nickname", u.nickname, "content", s(c, "content"),
						"createtime", s(c, "createtime"), "url", u.picurl, "extendReplyCount", rs.size(),
						"extendReplyList", first));
			}
		}
		JsonObject share = sh == null ? Json.obj("title", "", "content", "", "url", "")
				: Json.obj("title", s(sh, "title"), "content", s(sh, "content"), "url", s(sh, "url"));
		req.json(Json.obj("share", share, "reply", reply));
	}

	private void addReply(Req req) throws Exception {
		String content = req.param("content", "");
		if (state.user(req.param("userid")) == null || !state.shares.containsKey(req.param("shareid"))) {
			req.result("111111");
		} else if (content.isEmpty()) {
			req.result("111112");
		} else {
			comment(req.param("shareid"), req.param("userid"), content);
			req.result("000000");
		}
	}

	private void addExtendReply(Req req) throws Exception {
		String content = req.param("content", "");
		String replyuserid = req.param("replyuserid", "");
		if (state.user(req.param("userid")) == null || !comments.containsKey(req.param("replyid"))
				|| !replyuserid.isEmpty() && state.user(replyuserid) == null) {
			req.result("111111");
		} else if (content.isEmpty()) {
			req.result("111112");
		} else {
			extendReply(req.param("replyid"), req.param("userid"), replyuserid, content);
			req.result("000000");
		}
	}

	/** the comment's replies, oldest first, rows a page */
	private void getExtendReplyByReplyId(Req req) throws Exception {
		if (!comments.containsKey(req.param("replyid"))) {
			req.result("111111");
			return;
		}
		int rows = num(req.param("rows"), 100);
		JsonArray list = new JsonArray();
		for (JsonObject x : page(repliesOf(req.param("replyid")), (num(req.param("page"), 1) - 1) * rows, rows)) {
			User u = user(s(x, "userid"));
			User to = state.user(s(x, "replyuserid"));
			list.add(Json.obj("userid", u.id, "nickname", u.nickname, "picurl", u.picurl, "content", s(x, "content"),
					"createtime", s(x, "createtime"), "replynickname", to == null ? "" : to.nickname));
		}
		req.json(Json.obj("result", "000000", "extendReplyList", list));
	}

	private String comment(String shareid, String userid, String content) {
		String id = state.newId();
		comments.put(id, Json.obj("id", id, "shareid", shareid, "userid", userid, "content", content,
				"createtime", State.now()));
		JsonObject sh = state.shares.get(shareid);
		// shares made by other areas' calls may not carry it yet
		sh.addProperty("replycount", num(s(sh, "replycount"), 0) + 1);
		return id;
	}

	private void extendReply(String replyid, String userid, String replyuserid, String content) {
		extendReplies.add(Json.obj("id", state.newId(), "replyid", replyid, "userid", userid, "replyuserid",
				replyuserid, "content", content, "createtime", State.now()));
	}

	private List<JsonObject> repliesOf(String commentId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : extendReplies) {
			if (s(x, "replyid").equals(commentId)) {
				out.add(x);
			}
		}
		return out;
	}

	// ---- bounty posts ----

	/** live rush posts first, then the rest newest first; rows a page */
	private void findList(Req req) throws Exception {
		String me = req.param("userid", "");
		List<JsonObject> all = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (JsonObject p : posts.values()) {
			all.add(0, p);
		}
		all.sort(Comparator.comparing((JsonObject p) -> p.has("deadline") && p.get("deadline").getAsLong() > now ? 0 : 1));
		int rows = num(req.param("rows"), 20);
		JsonArray list = new JsonArray();
		for (JsonObject p : page(all, (num(req.param("page"), 1) - 1) * rows, rows)) {
			User u = user(s(p, "userid"));
			JsonObject row = Json.obj("id", s(p, "id"), "title", s(p, "title"), "userid", u.id, "status", s(p, "status"),
					"nickname", u.nickname, "createtime", s(p, "createtime"), "content", s(p, "content"),
					"picurl", u.picurl, "url", s(p, "url"), "endTime", 0);
			if (p.has("deadline")) {
				row.addProperty("status", claimed(p, me) ? "5" : "4");
				row.addProperty("endTime", Math.max(0, p.get("deadline").getAsLong() - now));
			}
			list.add(row);
		}
		req.json(Json.obj("result", "000000", "postList", list));
	}

	/** a bounty question: gold g leaves the asker's balance and is held on the post; 100001 when short */
	private void insertPost(Req req) throws Exception {
		User u = state.user(req.param("userid"));
		String title = req.param("title", "");
		int g = num(req.param("gold"), -1);
		if (u == null) {
			req.result("111111");
		} else if (title.isEmpty() || g < 0) {
			req.result("111112");
		} else if (g > 0 && state.gold(u, -g, "post", "悬赏提问：" + title, "Bounty question: " + title) == null) {
			req.result("100001");
		} else {
			String id = state.newId();
			posts.put(id, Json.obj("id", id, "userid", u.id, "title", title, "content", "", "url", "", "gold", g,
					"status", "1", "createtime", State.now()));
			req.result("000000");
		}
	}

	/** claims a rush post; 900007 past its deadline */
	private void vieReply(Req req) throws Exception {
		JsonObject p = posts.get(req.param("postid"));
		String me = req.param("userid", "");
		if (p == null || !p.has("deadline") || state.user(me) == null) {
			req.result("111111");
		} else if (p.get("deadline").getAsLong() < System.currentTimeMillis()) {
			req.result("900007");
		} else {
			if (!claimed(p, me)) {
				p.getAsJsonArray("claims").add(me);
			}
			req.result("000000");
		}
	}

	private void getReplyList(Req req) throws Exception {
		JsonArray list = new JsonArray();
		for (JsonObject x : postReplies.values()) {
			if (s(x, "postid").equals(req.param("id"))) {
				User u = user(s(x, "userid"));
				list.add(Json.obj("id", s(x, "id"), "postid", s(x, "postid"), "userid", u.id, "nickname", u.nickname,
						"content", s(x, "content"), "createtime", s(x, "createtime"), "picurl", u.picurl,
						"status", s(x, "status")));
			}
		}
		req.json(Json.obj("result", "000000", "replyList", list));
	}

	/** an answer; 900007 on a rush post past its deadline */
	private void addPostReply(Req req) throws Exception {
		JsonObject p = posts.get(req.param("postid"));
		String content = req.param("content", "");
		if (p == null || state.user(req.param("userid")) == null) {
			req.result("111111");
		} else if (content.isEmpty()) {
			req.result("111112");
		} else if (p.has("deadline") && p.get("deadline").getAsLong() < System.currentTimeMillis()) {
			req.result("900007");
		} else {
			String id = state.newId();
			postReplies.put(id, Json.obj("id", id, "postid", s(p, "id"), "userid", req.param("userid"),
					"content", content, "createtime", State.now(), "status", "1"));
			req.result("000000");
		}
	}

	/** the asker adopts another's answer: the held bounty goes to its author; 000001 when already solved */
	private void bestAnswer(Req req) throws Exception {
		JsonObject p = posts.get(req.param("postid"));
		JsonObject x = postReplies.get(req.param("replyid"));
		if (p == null || x == null || !s(x, "postid").equals(s(p, "id")) || !s(p, "userid").equals(req.param("userid"))
				|| s(x, "userid").equals(s(p, "userid"))) {
			req.result("111111");
		} else if ("2".equals(s(p, "status"))) {
			req.result("000001");
		} else {
			x.addProperty("status", "2");
			p.addProperty("status", "2");
			int g = p.get("gold").getAsInt();
			if (g > 0) {
				state.gold(user(s(x, "userid")), g, "bounty", "悬赏答案被采纳：" + s(p, "title"),
						"Best answer bounty: " + s(p, "title"));
			}
			req.result("000000");
		}
	}

	/** the user's posts, or the posts the user answered (each once), newest first */
	private void myPosts(Req req, boolean answered) throws Exception {
		String me = req.param("userid", "");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : posts.values()) {
			boolean mine = !answered && s(p, "userid").equals(me);
			if (answered) {
				for (JsonObject x : postReplies.values()) {
					mine |= s(x, "postid").equals(s(p, "id")) && s(x, "userid").equals(me);
				}
			}
			if (mine) {
				rows.add(0, Json.obj("id", s(p, "id"), "title", s(p, "title"), "createtime", s(p, "createtime"),
						"status", s(p, "status"), "userid", s(p, "userid")));
			}
		}
		req.json(Json.obj("result", "000000", "rows", rows));
	}

	private boolean claimed(JsonObject p, String userid) {
		for (JsonElement e : p.getAsJsonArray("claims")) {
			if (e.getAsString().equals(userid)) {
				return true;
			}
		}
		return false;
	}

	// ---- questions to experts ----

	/**
	 * ask_uid's undeleted questions, newest first: to expert_id when sent, else to any expert (fromtype "2") or public
	 * (fromtype "1"); pages of pageSize
	 */
	private void getMyQuestions(Req req) throws Exception {
		String me = req.param("ask_uid", "");
		String expert = req.param("expert_id");
		String fromtype = req.param("fromtype", "1");
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject q : questions.values()) {
			String to = s(q, "expert_id");
			if (s(q, "ask_uid").equals(me) && !q.get("deleted").getAsBoolean()
					&& (expert != null ? to.equals(expert) : "2".equals(fromtype) != to.isEmpty())) {
				all.add(0, q);
			}
		}
		int size = num(req.param("pageSize"), 20);
		JsonArray out = new JsonArray();
		for (JsonObject q : page(all, (num(req.param("currentPage"), 1) - 1) * size, size)) {
			User e = state.user(s(q, "expert_id").isEmpty() ? s(q, "answerer") : s(q, "expert_id"));
			JsonObject last = null;
			for (JsonElement m : q.getAsJsonArray("messages")) {
				if ("2".equals(s(m.getAsJsonObject(), "user_type"))) {
					last = m.getAsJsonObject();
				}
			}
			out.add(Json.obj("id", s(q, "id"), "state", s(q, "state"), "title", s(q, "title"),
					"create_date", s(q, "create_date"), "reply_date", last == null ? "" : s(last, "create_date"),
					"username", e == null ? "" : e.nickname, "picurl", e == null ? "" : e.picurl,
					"reply_content", last == null ? "" : s(last, "content"), "score", s(q, "score"),
					"expert_id", s(q, "expert_id"), "type", "1"));
		}
		req.json(out);
	}

	/** the question (title, then its pictures), then the messages oldest first; each with the question's state */
	private void getQuestionInfo(Req req) throws Exception {
		JsonObject q = questions.get(req.param("question_id"));
		JsonArray out = new JsonArray();
		if (q != null) {
			out.add(Json.obj("content", s(q, "title"), "picurl", user(s(q, "ask_uid")).picurl, "messageType", "1",
					"user_type", "1", "voicelong", "0", "create_date", s(q, "create_date")));
			for (String pic : s(q, "pic_url").split("#")) {
				if (!pic.isEmpty()) {
					out.add(Json.obj("content", pic, "picurl", user(s(q, "ask_uid")).picurl, "messageType", "2",
							"user_type", "1", "voicelong", "0", "create_date", s(q, "create_date")));
				}
			}
			for (JsonElement m : q.getAsJsonArray("messages")) {
				out.add(m.deepCopy());
			}
			for (JsonElement m : out) {
				m.getAsJsonObject().addProperty("state", s(q, "state"));
			}
		}
		req.json(out);
	}

	/** the asker's follow-up: text, picture or voice; 111111 on a closed, rated or deleted question */
	private void addQuestionReply(Req req) throws Exception {
		JsonObject q = questions.get(req.param("ask_id"));
		User u = state.user(req.param("reply_uid"));
		if (q == null || u == null || q.get("deleted").getAsBoolean() || "2".equals(s(q, "state"))
				|| "3".equals(s(q, "state"))) {
			req.result("111111");
			return;
		}
		String type = "1";
		String content = req.param("reply_content", "");
		if (req.param("reply_pic_url") != null) {
			type = "2";
			content = req.param("reply_pic_url");
		} else if (req.param("voice") != null) {
			type = "3";
			content = req.param("voice");
		}
		if (content.isEmpty()) {
			req.result("111112");
			return;
		}
		q.getAsJsonArray("messages").add(Json.obj("user_type", "1", "messageType", type, "content", content,
				"voicelong", "3".equals(type) ? String.valueOf(num(req.param("voicelong"), 0)) : "0",
				"create_date", String.valueOf(System.currentTimeMillis()), "picurl", u.picurl));
		req.result("000000");
	}

	/** a question, public (expert_id "") or to an expert: needPay leaves the asker's balance; 100001 when short */
	private void addQuestion(Req req) throws Exception {
		User u = state.user(req.param("ask_uid"));
		String expert = req.param("expert_id", "");
		String title = req.param("title", "");
		int p = num(req.param("needPay", "10"), -1);
		if (u == null || !expert.isEmpty() && !experts.contains(expert)) {
			req.result("111111");
		} else if (title.isEmpty() || p < 0) {
			req.result("111112");
		} else if (p > 0 && state.gold(u, -p, "question", "提问：" + title, "Question: " + title) == null) {
			req.result("100001");
		} else {
			String id = state.newId();
			questions.put(id, Json.obj("id", id, "ask_uid", u.id, "expert_id", expert, "answerer", "", "title", title,
					"pic_url", req.param("pic_url", ""), "needPay", p, "held", p, "fromexam", req.param("fromexam", ""),
					"state", "0", "deleted", false, "score", "", "create_date", String.valueOf(System.currentTimeMillis()),
					"messages", new JsonArray()));
			req.result("000000");
		}
	}

	/** rates an answered question 1-5; it is then state "3" */
	private void addScore(Req req) throws Exception {
		JsonObject q = questions.get(req.param("id"));
		int score = num(req.param("score"), 0);
		if (q == null || q.get("deleted").getAsBoolean() || !"1".equals(s(q, "state")) && !"2".equals(s(q, "state"))) {
			req.result("111111");
		} else if (score < 1 || score > 5) {
			req.result("111112");
		} else {
			q.addProperty("score", String.valueOf(score));
			q.addProperty("state", "3");
			req.result("000000");
		}
	}

	/** bk "0" deletes the question; a still unanswered one gives its price back */
	private void updateQuestion(Req req) throws Exception {
		JsonObject q = questions.get(req.param("id"));
		if (q == null || q.get("deleted").getAsBoolean() || !"0".equals(req.param("bk"))) {
			req.result("111111");
			return;
		}
		q.addProperty("deleted", true);
		int held = q.get("held").getAsInt();
		if ("0".equals(s(q, "state")) && held > 0) {
			q.addProperty("held", 0);
			state.gold(user(s(q, "ask_uid")), held, "refund", "撤回提问退还：" + s(q, "title"),
					"Question withdrawn, refund: " + s(q, "title"));
		}
		req.result("000000");
	}

	/**
	 * For tests, the expert's side: expert_id (for a public question, any expert) answers question id with content;
	 * the first answer moves it to state "1" and pays the held price to the expert, close "1" moves it to "2". The
	 * asker hears of it over XMPP ({"type":"bfg"|"msy","key":id}).
	 */
	private void expertReply(Req req) throws Exception {
		JsonObject q = questions.get(req.param("id"));
		String expert = s(q, "expert_id").isEmpty() ? req.param("expert_id", "") : s(q, "expert_id");
		if (q == null || !experts.contains(expert)) {
			req.result("111111");
			return;
		}
		q.addProperty("answerer", expert);
		q.getAsJsonArray("messages").add(Json.obj("user_type", "2", "messageType", "1", "content",
				req.param("content", ""), "voicelong", "0", "create_date", String.valueOf(System.currentTimeMillis()),
				"picurl", user(expert).picurl));
		if ("0".equals(s(q, "state"))) {
			q.addProperty("state", "1");
			int held = q.get("held").getAsInt();
			q.addProperty("held", 0);
			if (held > 0) {
				state.gold(user(expert), held, "answer", "回答提问：" + s(q, "title"), "Answered: " + s(q, "title"));
			}
		}
		if ("1".equals(req.param("close"))) {
			q.addProperty("state", "2");
		}
		String type = s(q, "expert_id").isEmpty() ? "bfg" : "msy";
		state.xmpp.send(s(q, "ask_uid"), Json.obj("type", type, "key", s(q, "id")).toString());
		req.result("000000");
	}

	/** collects a question (type "2") or a data item (type "3"); the same one twice is 111111 */
	private void addCollect(Req req) throws Exception {
		String me = req.param("collectuserid", "");
		String id = req.param("collectionid", "");
		String type = req.param("collectiontype", "");
		boolean twice = false;
		for (JsonObject c : state.collects) {
			twice |= s(c, "collectuserid").equals(me) && s(c, "collectionid").equals(id)
					&& s(c, "collectiontype").equals(type);
		}
		if (state.user(me) == null || id.isEmpty() || twice) {
			req.result("111111");
			return;
		}
		state.collects.add(Json.obj("id", state.newId(), "collectuserid", me, "collectionid", id,
				"content", req.param("content", ""), "collectiontype", type, "createtime", State.now()));
		req.result("000000");
	}

	// ---- experts ----

	/**
	 * Experts of region code `country` (ExpertList) or of the other regions (`international`), filtered by province
	 * ids, industry ids and a nickname keyword; order "" seed order, "1" most asked, "2" best rated, "3" newest;
	 * names in language `type` ("0" Chinese, "1" English); startIndex/pageSize.
	 */
	private void getProUserWithCondation(Req req) throws Exception {
		boolean en = "1".equals(req.param("type"));
		String country = req.param("country");
		String international = req.param("international");
		List<String> addresses = list(req.param("addressid"));
		List<String> industries = list(req.param("industryid"));
		String keyword = req.param("keyword", "");
		List<User> found = new ArrayList<>();
		for (String id : experts) {
			User u = state.user(id);
			String c = x(u, "country");
			if ((country == null || c.equals(country)) && (international == null || !c.equals(international))
					&& (addresses.isEmpty() || addresses.contains(x(u, "province")))
					&& (industries.isEmpty() || industries.contains(x(u, "industry")))
					&& name(u, en).toLowerCase().contains(keyword.toLowerCase())) {
				found.add(u);
			}
		}
		String order = req.param("order", "");
		if ("1".equals(order)) {
			found.sort(Comparator.comparingInt(u -> -asked(u.id)));
		} else if ("2".equals(order)) {
			found.sort(Comparator.comparingDouble(u -> -score(u.id)));
		} else if ("3".equals(order)) {
			java.util.Collections.reverse(found);
		}
		JsonArray content = new JsonArray();
		for (User u : page(found, num(req.param("startIndex"), 0), num(req.param("pageSize"), 20))) {
			content.add(Json.obj("id", u.id, "nickname", name(u, en), "picurl", u.picurl,
					"province", named("regions", x(u, "province"), en), "industry", named("industries", x(u, "industry"), en)));
		}
		req.json(Json.obj("result", "000000", "content", content));
	}

	/** the regions of a country code and every industry, in language type */
	private void getRegionAndIndustry(Req req) throws Exception {
		boolean en = "1".equals(req.param("type"));
		JsonArray region = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("regions")) {
			if (s(e.getAsJsonObject(), "country").equals(req.param("country", "0"))) {
				region.add(Json.obj("id", s(e.getAsJsonObject(), "id"), "province", s(e.getAsJsonObject(), en ? "en" : "zh")));
			}
		}
		JsonArray industry = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("industries")) {
			industry.add(Json.obj("id", s(e.getAsJsonObject(), "id"), "name", s(e.getAsJsonObject(), en ? "en" : "zh")));
		}
		req.json(Json.obj("result", "000000", "region", region, "industry", industry));
	}

	/** the expert's custom services (all services without expertid), startIndex/pageSize */
	private void findServByExpert(Req req) throws Exception {
		String expert = req.param("expertid");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : services) {
			if (expert == null || s(e.getAsJsonObject(), "expertid").equals(expert)) {
				found.add(e.getAsJsonObject());
			}
		}
		JsonArray content = new JsonArray();
		for (JsonObject o : page(found, num(req.param("startIndex"), 0), num(req.param("pageSize"), 20))) {
			content.add(Json.obj("id", s(o, "id"), "servitems", s(o, "servitems")));
		}
		req.json(Json.obj("result", "000000", "content", content));
	}

	private int asked(String expertId) {
		int n = 0;
		for (JsonObject q : questions.values()) {
			n += expertId.equals(s(q, "expert_id")) || expertId.equals(s(q, "answerer")) ? 1 : 0;
		}
		return n;
	}

	/** the expert's average score, 0 before any */
	private double score(String expertId) {
		int n = 0;
		int sum = 0;
		for (JsonObject q : questions.values()) {
			if (!s(q, "score").isEmpty() && (expertId.equals(s(q, "expert_id")) || expertId.equals(s(q, "answerer")))) {
				n++;
				sum += Integer.parseInt(s(q, "score"));
			}
		}
		return n == 0 ? 0 : (double) sum / n;
	}

	private String name(User u, boolean en) {
		return en && !x(u, "nicknameen").isEmpty() ? x(u, "nicknameen") : u.nickname;
	}

	private String named(String list, String id, boolean en) {
		for (JsonElement e : seed.getAsJsonArray(list)) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				return s(e.getAsJsonObject(), en ? "en" : "zh");
			}
		}
		return "";
	}

	// ---- helpers ----

	/** a seed file beside seed.json */
	private static JsonObject seedFile(String name) throws Exception {
		File file = new File(new File(System.getProperty("stub.seed", "seed.json")).getAbsoluteFile().getParentFile(), name);
		return JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private Map<String, Integer> gold() {
		Map<String, Integer> m = new LinkedHashMap<>();
		for (User u : state.users.values()) {
			m.put(u.id, u.goldcount);
		}
		return m;
	}

	/** a member known to exist (stored ids come from checked requests or the seed) */
	private User user(String id) {
		return state.user(id);
	}

	private static String x(User u, String name) {
		return u.extra.has(name) ? u.extra.get(name).getAsString() : "";
	}

	private static String s(JsonObject o, String name) {
		return o == null || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static List<String> list(String commaList) {
		List<String> out = new ArrayList<>();
		if (commaList != null) {
			for (String v : commaList.split(",")) {
				if (!v.trim().isEmpty()) {
					out.add(v.trim());
				}
			}
		}
		return out;
	}

	private static <T> List<T> page(List<T> all, int from, int size) {
		from = Math.max(0, from);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + Math.max(0, size)));
	}
}

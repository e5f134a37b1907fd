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
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Library and news area: the data library (categories, data items, uploads, comments,
 * purchases with gold, downloads, preview), the news feeds (windlist, BanYueTan talks), the exposure board (news
 * exposures, members' posts and replies) and the search over what the stand-in holds. Seed: seed-library.json.
 */
public class LibraryApi {

	/** the app's page sizes where it sends none */
	private static final int NEWS_PAGE = 10, SHARE_PAGE = 10;

	private final State state;
	/** categories: {id, pid ("0" top), name, name_en, level, state ("2" opens a sub-grid), country} */
	private final List<JsonObject> categories = new ArrayList<>();
	/**
	 * data items by id, newest last: {id, dataname, datadescribe, keyword, datatypeid, price, datasuffix, size,
	 * uploaddate, uploaduserid, country, isreadonly ("1" downloadable, "2" buy and preview only), datapath}
	 */
	private final Map<String, JsonObject> items = new LinkedHashMap<>();
	/** paid items, "userid/dataid" */
	private final Set<String> purchases = new HashSet<>();
	/** comments on data items, oldest first: {dataId, userid, content, createtime} */
	private final List<JsonObject> replies = new ArrayList<>();
	/** exposure posts by id, newest last: {id, userid, title, content, url ('#'-joined), createtime, replies[]} */
	private final Map<String, JsonObject> exposures = new LinkedHashMap<>();
	private final JsonArray news, talks, newsExposures;

	public LibraryApi(State state, Router r) throws Exception {
		this.state = state;
		// beside seed.json
		File file = new File(new File(System.getProperty("stub.seed", "seed.json")).getAbsoluteFile().getParentFile(),
				"seed-library.json");
		JsonObject seed = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
			JsonElement v = e.getValue();
			state.files.store(e.getKey(), v.isJsonObject()
					? Base64.getDecoder().decode(v.getAsJsonObject().get("base64").getAsString())
					: v.getAsString().getBytes(StandardCharsets.UTF_8));
		}
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			categories.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("items")) {
			JsonObject o = e.getAsJsonObject();
			File f = state.files.file(s(o, "datapath"));
			o.addProperty("datasuffix", suffix(s(o, "dataname")));
			o.addProperty("size", size(f.length()));
			items.put(s(o, "id"), o);
		}
		news = seed.getAsJsonArray("news");
		talks = seed.getAsJsonArray("talks");
		newsExposures = seed.getAsJsonArray("newsExposures");

		r.on("/dataCenter/allDataList", this::allDataList);
		r.on("/dataType/getTypeListFT", this::getTypeListFT);
		r.on("/dataType/getChildrenTypeListById", req -> req.json(Json.ok(children(req.param("id")))));
		r.on("/dataType/allTypeListDetail", this::allTypeListDetail);
		r.on("/zj/uploadData", this::uploadData);
		r.on("/dataCenter/updateData", this::updateData);
		r.on("/dataCenter/userDataList", this::userDataList);
		r.on("/dataCenter/deleteData", this::deleteData);
		r.on("/dataCenter/getDataDetailInfo", this::getDataDetailInfo);
		r.on("/dataReply/dataReplys", this::dataReplys);
		r.on("/dataReply/addReply", this::addReply);
		r.on("/dataCenter/downloadData", this::downloadData);
		r.on("/preview/getPreview", this::getPreview);
		r.on("/news/windlist", req -> req.json(page(news, Integer.parseInt(req.param("page", "1")), NEWS_PAGE)));
		r.on("/monthlyTalk/getTalkingListByUserId", this::talks);
		r.on("/bgt/bgtlist", req -> req.json(page(newsExposures, Integer.parseInt(req.param("page", "1")), SHARE_PAGE)));
		r.on("/exposure/getsharelist", req -> req.json(shareList(null, Integer.parseInt(req.param("page", "1")))));
		r.on("/exposure/getmysharelist", req -> req.json(shareList(req.param("id", ""),
				Integer.parseInt(req.param("page", "1")))));
		r.on("/exposure/getsingleshare", this::getSingleShare);
		r.on("/exposure/addshare", this::addShare);
		r.on("/topic/addtopic", this::addTopic);
		r.on("/exposure/addreply", this::addShareReply);
		r.on("/exposure/deleteshare", req -> req.result(exposures.remove(req.param("id", "")) != null ? "000000" : "111111"));
		r.on("/search/getSearchList", this::search);
		// for tests: what this area holds; an operator's credit of gold to a member
		r.on("/stub/library", req -> req.json(Json.obj("items", items.values(), "purchases", purchases,
				"replies", replies, "exposures", exposures.values(), "downloads", state.downloads, "collects", state.collects,
				"shares", state.shares.values())));
		r.on("/stub/library/gold", req -> {
			User u = state.user(req.param("userid"));
			int amount = Integer.parseInt(req.param("amount", "0"));
			req.result(u != null && state.gold(u, amount, "recharge", "充值" + amount + "金币", amount + " gold added")
					!= null ? "000000" : "111111");
		});
	}

	// ---- categories

	private void getTypeListFT(Req req) throws Exception {
		JsonArray content = new JsonArray();
		for (JsonObject c : categories) {
			if (s(c, "pid").equals("0") && s(c, "country").equals(req.param("country", "0"))) {
				content.add(Json.obj("parent", Json.obj("id", s(c, "id"), "name", s(c, "name"), "name_en", s(c, "name_en")),
						"children", children(s(c, "id"))));
			}
		}
		req.json(Json.ok(content));
	}

	private JsonArray children(String id) {
		JsonArray a = new JsonArray();
		for (JsonObject c : categories) {
			if (s(c, "pid").equals(id)) {
				a.add(Json.obj("id", s(c, "id"), "name", s(c, "name"), "name_en", s(c, "name_en"), "level", s(c, "level"),
						"state", s(c, "state")));
			}
		}
		return a;
	}

	private void allTypeListDetail(Req req) throws Exception {
		JsonArray content = new JsonArray();
		for (JsonObject c : categories) {
			if (s(c, "country").equals(req.param("country", "0"))) {
				content.add(Json.obj("id", s(c, "id"), "pid", s(c, "pid"), "name", s(c, "name")));
			}
		}
		req.json(Json.ok(content));
	}

	/** whether category id is under (or is) category top */
	private boolean under(String id, String top) {
		for (int depth = 0; id != null && depth < 10; depth++) {
			if (id.equals(top)) {
				return true;
			}
			String pid = null;
			for (JsonObject c : categories) {
				if (s(c, "id").equals(id)) {
					pid = s(c, "pid");
				}
			}
			id = pid;
		}
		return false;
	}

	private String categoryName(String id, String country) {
		for (JsonObject c : categories) {
			if (s(c, "id").equals(id)) {
				return s(c, country.equals("0") ? "name" : "name_en");
			}
		}
		return "";
	}

	// ---- data items

	/** newest first, the sent country's items (of datatypeid and every category below it, when sent) */
	private void allDataList(Req req) throws Exception {
		String country = req.param("country", "0");
		String type = req.param("datatypeid", "");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : newestFirst(items.values())) {
			if (s(o, "country").equals(country) && (type.isEmpty() || under(s(o, "datatypeid"), type))) {
				list.add(Json.obj("id", s(o, "id"), "dataname", s(o, "dataname")));
			}
		}
		req.json(Json.ok(slice(list, req.param("startIndex", "0"), req.param("pageSize", "20"))));
	}

	private void userDataList(Req req) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : newestFirst(items.values())) {
			if (s(o, "uploaduserid").equals(req.param("userid", ""))) {
				list.add(Json.obj("id", s(o, "id"), "dataname", s(o, "dataname"), "price", s(o, "price"),
						"keyword", s(o, "keyword"), "datadescribe", s(o, "datadescribe"), "datatypeid", s(o, "datatypeid")));
			}
		}
		req.json(Json.ok(slice(list, req.param("startIndex", "0"), req.param("pageSize", "20"))));
	}

	/** needmoney 1 when the asking member has paid for the item, else 2; 400000 unknown item */
	private void getDataDetailInfo(Req req) throws Exception {
		JsonObject o = items.get(req.param("dataid", ""));
		if (o == null) {
			req.result("400000");
			return;
		}
		User up = state.user(s(o, "uploaduserid"));
		JsonObject c = Json.obj("id", s(o, "id"), "dataname", s(o, "dataname"), "datadescribe", s(o, "datadescribe"),
				"datatype", categoryName(s(o, "datatypeid"), s(o, "country")), "datasuffix", s(o, "datasuffix"),
				"uploaddate", s(o, "uploaddate"), "size", s(o, "size"), "price", s(o, "price"),
				"isreadonly", Integer.parseInt(s(o, "isreadonly")),
				"needmoney", purchases.contains(req.param("userid") + "/" + s(o, "id")) ? 1 : 2,
				"datapath", s(o, "datapath"), "uploadusername", up == null ? "" : up.nickname);
		req.json(Json.ok(List.of(c)));
	}

	/**
	 * Type "1": the part `file` is the data; type "2": a copy of the uploader's cloud-disk file cloudDataId (a
	 * stored file kept under that id in state.yunFiles). 200000 unknown uploader, 111112 a field missing, 400000
	 * no such cloud-disk file.
	 */
	private void uploadData(Req req) throws Exception {
		User u = state.user(req.param("uploaduserid"));
		if (u == null) {
			req.result("200000");
			return;
		}
		String name = req.param("dataname", ""), type = req.param("datatypeid", ""), price = req.param("price", "");
		if (name.isEmpty() || type.isEmpty() || !price.matches("\\d+")) {
			req.result("111112");
			return;
		}
		byte[] data;
		String suffix;
		if ("2".equals(req.param("uploadType"))) {
			String path = state.yunFiles.get(req.param("cloudDataId", ""));
			File f = path == null ? null : state.files.file(path);
			if (f == null || !f.isFile()) {
				req.result("400000");
				return;
			}
			data = Files.readAllBytes(f.toPath());
			suffix = suffix(path);
		} else {
			data = req.files().get("file");
			if (data == null) {
				req.result("111112");
				return;
			}
			// the part's file name, which Multipart does not keep
			Matcher m = Pattern.compile("name=\"file\"; filename=\"[^\"]*?(\\.[^.\"]*)?\"")
					.matcher(new String(req.body(), StandardCharsets.ISO_8859_1));
			suffix = m.find() && m.group(1) != null ? m.group(1).substring(1).toLowerCase(Locale.ROOT) : "";
		}
		String id = state.newId();
		String path = "/librarydata/" + id + (suffix.isEmpty() ? "" : "." + suffix);
		state.files.store(path, data);
		items.put(id, Json.obj("id", id, "dataname", name, "datadescribe", req.param("datadescribe", ""),
				"keyword", req.param("keyword", ""), "datatypeid", type, "price", price, "datasuffix", suffix,
				"size", size(data.length), "uploaddate", State.now(), "uploaduserid", u.id,
				"country", req.param("country", "0"), "isreadonly", "1", "datapath", path));
		req.result("000000");
	}

	/** 400000 unknown item, 111112 a price that is not a number */
	private void updateData(Req req) throws Exception {
		JsonObject o = items.get(req.param("id", ""));
		if (o == null) {
			req.result("400000");
			return;
		}
		if (!req.param("price", "").matches("\\d+")) {
			req.result("111112");
			return;
		}
		for (String k : new String[] { "keyword", "datadescribe", "price", "datatypeid", "country" }) {
			o.addProperty(k, req.param(k, s(o, k)));
		}
		req.result("000000");
	}

	private void deleteData(Req req) throws Exception {
		String id = req.param("dataid", "");
		if (items.remove(id) == null) {
			req.result("400000");
			return;
		}
		replies.removeIf(c -> s(c, "dataId").equals(id));
		req.result("000000");
	}

	/** a page of the item's comments, newest first */
	private void dataReplys(Req req) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		for (int i = replies.size() - 1; i >= 0; i--) {
			JsonObject c = replies.get(i);
			if (s(c, "dataId").equals(req.param("dataId"))) {
				User u = state.user(s(c, "userid"));
				list.add(Json.obj("nickname", u == null ? "" : u.nickname, "picurl", u == null ? "" : u.picurl,
						"createtime", s(c, "createtime"), "content", s(c, "content")));
			}
		}
		req.json(Json.ok(slice(list, req.param("startIndex", "0"), req.param("pageSize", "20"))));
	}

	/** 400000 unknown item, 200000 unknown member, 111112 empty text */
	private void addReply(Req req) throws Exception {
		String content = req.param("content", "").trim();
		if (!items.containsKey(req.param("dataId", ""))) {
			req.result("400000");
		} else if (state.user(req.param("userid")) == null) {
			req.result("200000");
		} else if (content.isEmpty()) {
			req.result("111112");
		} else {
			replies.add(Json.obj("dataId", req.param("dataId"), "userid", req.param("userid"), "content", content,
					"createtime", State.now()));
			req.result("000000");
		}
	}

	/**
	 * Buy or download: 400000 unknown item, 200000 unknown member; a paid item costs nothing again; 100001 when the
	 * gold is short (nothing changes); else the price is taken (a bill entry) and the purchase kept. Every success
	 * adds a download record.
	 */
	private void downloadData(Req req) throws Exception {
		JsonObject o = items.get(req.param("dataid", ""));
		User u = state.user(req.param("userid"));
		if (o == null) {
			req.result("400000");
			return;
		}
		if (u == null) {
			req.result("200000");
			return;
		}
		String key = u.id + "/" + s(o, "id");
		int price = Integer.parseInt(s(o, "price"));
		if (!purchases.contains(key)) {
			if (price > 0 && state.gold(u, -price, "data", "购买资料《" + s(o, "dataname") + "》",
					"Bought data \"" + s(o, "dataname") + "\"") == null) {
				req.result("100001");
				return;
			}
			purchases.add(key);
		}
		state.downloads.add(Json.obj("userid", u.id, "dataid", s(o, "id"), "dataname", s(o, "dataname"),
				"downloaddate", State.now(), "state", "1"));
		req.result("000000");
	}

	/**
	 * The file as a page (text in <pre>, a picture as <img>): fileType 2 a data item, fileType 1 a stored cloud-disk
	 * file (fileID = yunid); 404 for anything else.
	 */
	private void getPreview(Req req) throws Exception {
		JsonObject o = items.get(req.param("fileID", ""));
		String path = "2".equals(req.param("fileType")) ? (o == null ? null : s(o, "datapath"))
				: "1".equals(req.param("fileType")) ? state.yunFiles.get(req.param("fileID", "")) : null;
		File f = path == null ? null : state.files.file(path);
		if (f == null || !f.isFile()) {
			req.reply(404, "text/html; charset=utf-8", "<html><body>no such file</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = suffix(path).matches("jpg|jpeg|png|gif|bmp") ? "<img src=\"" + path + "\" style=\"max-width:100%\"/>"
				: "<pre>" + html(Files.readString(f.toPath(), StandardCharsets.UTF_8)) + "</pre>";
		req.reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"/></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	// ---- news

	/** the BanYueTan talks, rows a page when rows and page are sent */
	private void talks(Req req) throws Exception {
		String rows = req.param("rows");
		req.json(Json.ok(rows == null ? talks : page(talks, Integer.parseInt(req.param("page", "1")), Integer.parseInt(rows))));
	}

	// ---- exposure board

	/** everyone's posts (userid null) or one member's, newest first, SHARE_PAGE a page */
	private JsonArray shareList(String userid, int page) {
		JsonArray all = new JsonArray();
		for (JsonObject p : newestFirst(exposures.values())) {
			if (userid == null || s(p, "userid").equals(userid)) {
				User u = state.user(s(p, "userid"));
				JsonObject row = Json.obj("id", s(p, "id"), "title", s(p, "title"), "content", s(p, "content"),
						"createtime", s(p, "createtime"), "picurl", u == null ? "" : u.picurl);
				if (userid == null) {
					row.addProperty("nickname", u == null ? "" : u.nickname);
					row.addProperty("url", s(p, "url"));
				} else {
					row.addProperty("replycount", String.valueOf(p.getAsJsonArray("replies").size()));
				}
				all.add(row);
			}
		}
		return page(all, page, SHARE_PAGE);
	}

	private void getSingleShare(Req req) throws Exception {
		JsonObject p = exposures.get(req.param("id", ""));
		if (p == null) {
			req.result("111111");
			return;
		}
		JsonArray reply = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("replies")) {
			JsonObject c = e.getAsJsonObject();
			User u = state.user(s(c, "userid"));
			reply.add(Json.obj("id", s(c, "id"), "content", s(c, "content"), "createtime", s(c, "createtime"),
					"nickname", u == null ? "" : u.nickname, "url", u == null ? "" : u.picurl));
		}
		req.json(Json.obj("result", "000000", "share", Json.obj("id", s(p, "id"), "title", s(p, "title"),
				"content", s(p, "content"), "url", s(p, "url")), "reply", reply));
	}

	/** 200000 unknown member, 111112 no title or content */
	private void addShare(Req req) throws Exception {
		String title = req.param("title", "").trim(), content = req.param("content", "").trim();
		if (state.user(req.param("userid")) == null) {
			req.result("200000");
		} else if (title.isEmpty() || content.isEmpty()) {
			req.result("111112");
		} else {
			String id = state.newId();
			exposures.put(id, Json.obj("id", id, "userid", req.param("userid"), "title", title, "content", content,
					"url", req.param("url", ""), "createtime", State.now(), "replies", new JsonArray()));
			req.result("000000");
		}
	}

	/** a forum topic (WoYaoShuoActivity), listed by the forum and the disk's topic shares; codes as addShare */
	private void addTopic(Req req) throws Exception {
		String title = req.param("title", "").trim(), content = req.param("content", "").trim();
		if (state.user(req.param("userid")) == null) {
			req.result("200000");
		} else if (title.isEmpty() || content.isEmpty()) {
			req.result("111112");
		} else {
			String id = state.newId();
			state.shares.put(id, Json.obj("id", id, "kind", "topic", "userid", req.param("userid"), "title", title,
					"content", content, "url", req.param("url", ""), "createtime", State.now(), "replycount", "0"));
			req.result("000000");
		}
	}

	/** 111111 unknown post, 200000 unknown member, 111112 empty text */
	private void addShareReply(Req req) throws Exception {
		JsonObject p = exposures.get(req.param("shareid", ""));
		String content = req.param("content", "").trim();
		if (p == null) {
			req.result("111111");
		} else if (state.user(req.param("userid")) == null) {
			req.result("200000");
		} else if (content.isEmpty()) {
			req.result("111112");
		} else {
			p.getAsJsonArray("replies").add(Json.obj("id", state.newId(), "userid", req.param("userid"),
					"content", content, "createtime", State.now()));
			req.result("000000");
		}
	}

	// ---- search

	/**
	 * What matches keyword (case ignored) among members (6, type "1" a friend of userID, "2" not; experts 8), data
	 * items (3), news (4), forum and friend shares (2, 5) and exposures (7); page narrows it: 藏经阁 data, 曝光台
	 * exposures, 同道馆 members and friend shares, 避风港 experts; others everything.
	 */
	private void search(Req req) throws Exception {
		String k = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
		String page = req.param("page", "main");
		User me = state.user(req.param("userID"));
		String kinds = page.equals("藏经阁") ? "3" : page.equals("曝光台") ? "7" : page.equals("同道馆") ? "56"
				: page.equals("避风港") ? "18" : "2345678";
		JsonArray content = new JsonArray();
		if (k.isEmpty()) {
			req.json(Json.ok(content));
			return;
		}
		for (User u : state.users.values()) {
			String kind = "3".equals(u.usertype) ? "8" : "6";
			if (kinds.contains(kind) && u != me && (has(u.nickname, k) || has(u.usercode, k))) {
				boolean friend = me != null && me.friends.containsKey(u.id);
				content.add(hit(u.id, u.nickname.isEmpty() ? u.usercode : u.nickname, u.picurl, kind, friend ? "1" : "2", ""));
			}
		}
		for (JsonObject o : newestFirst(items.values())) {
			if (kinds.contains("3") && (has(s(o, "dataname"), k) || has(s(o, "keyword"), k))) {
				content.add(hit(s(o, "id"), s(o, "dataname"), "", "3", "", s(o, "price")));
			}
		}
		for (JsonElement e : news) {
			JsonObject o = e.getAsJsonObject();
			if (kinds.contains("4") && has(s(o, "title"), k)) {
				content.add(hit(s(o, "id"), s(o, "title"), s(o, "pictitle"), "4", "", ""));
			}
		}
		for (JsonObject o : state.shares.values()) {
			String kind = "topic".equals(s(o, "kind")) ? "2" : "5";
			if (kinds.contains(kind) && (has(s(o, "title"), k) || has(s(o, "content"), k))) {
				content.add(hit(s(o, "id"), s(o, "title"), s(o, "url").split("#")[0], kind, "", ""));
			}
		}
		for (JsonObject o : newestFirst(exposures.values())) {
			if (kinds.contains("7") && (has(s(o, "title"), k) || has(s(o, "content"), k))) {
				content.add(hit(s(o, "id"), s(o, "title"), s(o, "url").split("#")[0], "7", "", ""));
			}
		}
		req.json(Json.ok(content));
	}

	private static JsonObject hit(String id, String title, String picurl, String searchType, String type, String price) {
		return Json.obj("id", id, "title", title, "picurl", picurl, "searchType", searchType, "type", type, "price", price);
	}

	private static boolean has(String s, String k) {
		return s != null && s.toLowerCase(Locale.ROOT).contains(k);
	}

	// ---- helpers

	private static <T> List<T> newestFirst(java.util.Collection<T> c) {
		List<T> list = new ArrayList<>(c);
		java.util.Collections.reverse(list);
		return list;
	}

	private static List<JsonObject> slice(List<JsonObject> list, String startIndex, String pageSize) {
		int from = Math.min(list.size(), Integer.parseInt(startIndex));
		return list.subList(from, Math.min(list.size(), from + Integer.parseInt(pageSize)));
	}

	/** page (from 1) of size n; [] past the end */
	private static JsonArray page(JsonArray all, int page, int n) {
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * n; i >= 0 && i < Math.min(all.size(), page * n); i++) {
			a.add(all.get(i));
		}
		return a;
	}

	private static String suffix(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	private static String size(long bytes) {
		return bytes < 1024 ? bytes + "B" : bytes < 1024 * 1024 ? String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0)
				: String.format(Locale.ROOT, "%.1fMB", bytes / 1048576.0);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}

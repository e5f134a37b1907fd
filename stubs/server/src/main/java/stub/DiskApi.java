// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cloud-disk area: each member's disk (folders and file entries over stored files), the
 * group shares of disk files, and the lists of the member's collections, data downloads, forum and friend shares
 * (those are made by other areas' calls and kept in State). seed-disk.json: members with their starting disks,
 * friendships and shares.
 */
public class DiskApi {

	/** friend shares a page */
	private static final int SHARE_PAGE = 10;
	private static final List<List<String>> TYPES = List.of(List.of(),
			List.of("jpg", "jpeg", "png", "gif", "bmp"),
			List.of("txt", "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx", "htm", "html", "csv", "rtf"),
			List.of("mp4", "avi", "rmvb", "3gp", "mkv", "flv", "wmv", "mov"),
			List.of("mp3", "amr", "wav", "wma", "aac", "ogg", "m4a", "flac"));

	private final State state;
	/** disk entries by id: folders {id, userid, dir true, name, pid, uptime}, files {.., dirid, yunid, viewsize} */
	private final Map<String, JsonObject> entries = new LinkedHashMap<>();
	/** stored files (paths in state.yunFiles): yunid -> {name, size} */
	private final Map<String, JsonObject> yun = new LinkedHashMap<>();
	/** group shares: {id, groupID, yunFileID, userID, fileName, suffix, size, nickname} */
	private final List<JsonObject> groupShares = new ArrayList<>();

	public DiskApi(State state, Router r) throws Exception {
		this.state = state;
		seed(Json.GSON.fromJson(Files.readString(new File(new File(System.getProperty("stub.seed", "seed.json"))
				.getAbsoluteFile().getParentFile(), "seed-disk.json").toPath(), StandardCharsets.UTF_8), JsonObject.class));
		r.on("/yunpan/getFileList", this::getFileList);
		r.on("/yunpan/getFileListByType", this::getFileListByType);
		r.on("/yunpan/addDir", this::addDir);
		r.on("/yunpan/rename", this::rename);
		r.on("/yunpan/delFiles", this::delFiles);
		r.on("/yunpan/getDirs", this::getDirs);
		r.on("/yunpan/moveFile", this::moveFile);
		r.on("/yunpan/getFilePath", this::getFilePath);
		r.on("/yunpan/addFile", this::addFile);
		r.on("/yunpan/saveFile", this::saveFile);
		r.on("/groupshare/getGroupShare", this::getGroupShare);
		r.on("/groupshare/addGroupShare", this::addGroupShare);
		r.on("/groupshare/removeGroupShare", this::removeGroupShare);
		r.on("/collectibles/getCollectList", this::getCollectList);
		r.on("/collectibles/deleteCollect", req -> req.result(state.collects.removeIf(c -> s(c, "id")
				.equals(param(req, "id"))) ? "000000" : "111111"));
		r.on("/dataDownload/getDownloadListByUserId", this::getDownloadList);
		r.on("/topic/getMyShareList", req -> req.json(shares("topic", List.of(req.param("id", "")),
				num(req.param("page")), 20)));
		r.on("/topic/deletetopic", req -> req.result(deleteShare("topic", req.param("id", ""))));
		r.on("/friends/getMyShareList", req -> req.json(shares("friends", List.of(req.param("id", "")),
				num(req.param("page")), SHARE_PAGE)));
		r.on("/friends/getShareList", this::getShareList);
		r.on("/friends/deleteFriendsShare", req -> req.result(deleteShare("friends", req.param("id", ""))));
		// for tests: what this area holds
		r.on("/stub/disk", req -> req.json(Json.obj("entries", entries.values(), "yun", yun, "paths", state.yunFiles,
				"groupShares", groupShares)));
	}

	/** members (new ids) with their disks, friendships by usercode, forum and friend shares */
	private void seed(JsonObject seed) throws Exception {
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			JsonObject disk = o.remove("disk").getAsJsonObject();
			User u = state.addUser(Json.GSON.fromJson(o, User.class));
			Map<String, String> dirs = new LinkedHashMap<>();
			dirs.put("", "-1");
			for (JsonElement d : disk.getAsJsonArray("folders")) {
				String path = d.getAsString();
				int i = path.lastIndexOf('/');
				dirs.put(path, dir(u.id, path.substring(i + 1), dirs.get(i < 0 ? "" : path.substring(0, i))));
			}
			for (JsonElement f : disk.getAsJsonArray("files")) {
				JsonObject fo = f.getAsJsonObject();
				String name = s(fo, "name");
				StringBuilder text = new StringBuilder();
				for (int i = fo.has("repeat") ? fo.get("repeat").getAsInt() : 1; i > 0; i--) {
					text.append(s(fo, "text"));
				}
				String path = "/clouddata/seed/" + u.id + "/" + name;
				state.files.store(path, text.toString().getBytes(StandardCharsets.UTF_8));
				file(u.id, name, dirs.get(s(fo, "folder")), stored(path, name, 0));
			}
		}
		for (JsonElement e : seed.getAsJsonArray("friends")) {
			User a = state.userByCode(e.getAsJsonArray().get(0).getAsString());
			User b = state.userByCode(e.getAsJsonArray().get(1).getAsString());
			a.friends.put(b.id, "");
			b.friends.put(a.id, "");
		}
		for (JsonElement e : seed.getAsJsonArray("shares")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("userid", state.userByCode(o.remove("usercode").getAsString()).id);
			String id = state.newId();
			o.addProperty("id", id);
			o.addProperty("createtime", State.now());
			o.addProperty("replycount", 0);
			state.shares.put(id, o);
		}
	}

	// ---- the disk

	private String dir(String userid, String name, String pid) {
		String id = state.newId();
		entries.put(id, Json.obj("id", id, "userid", userid, "dir", true, "name", name, "pid", pid,
				"uptime", State.now()));
		return id;
	}

	private JsonObject file(String userid, String name, String dirid, String yunid) {
		String id = state.newId();
		JsonObject f = Json.obj("id", id, "userid", userid, "dir", false, "name", name, "dirid", dirid, "yunid", yunid,
				"uptime", State.now(), "viewsize", size(yun.get(yunid).get("size").getAsLong()));
		entries.put(id, f);
		return f;
	}

	/** a stored file for a path: its new yunid */
	private String stored(String path, String name, long size) {
		String yunid = state.newId();
		File kept = state.files.file(path);
		state.yunFiles.put(yunid, path);
		yun.put(yunid, Json.obj("name", name, "size", kept.isFile() ? kept.length() : size));
		return yunid;
	}

	/** the member's folder (dir) or file entry with this id; null when none */
	private JsonObject entry(String userid, String id, boolean dir) {
		JsonObject e = entries.get(id);
		return e != null && s(e, "userid").equals(userid) && e.get("dir").getAsBoolean() == dir ? e : null;
	}

	/** "-1" or one of the member's folders */
	private boolean folder(String userid, String id) {
		return "-1".equals(id) || entry(userid, id, true) != null;
	}

	private List<JsonObject> of(String userid, boolean dir) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : entries.values()) {
			if (s(e, "userid").equals(userid) && e.get("dir").getAsBoolean() == dir) {
				out.add(e);
			}
		}
		return out;
	}

	/** 200000 unknown member; else the folders and files in dirID */
	private void getFileList(Req req) throws Exception {
		String me = req.param("userID", ""), dirID = req.param("dirID", "-1");
		if (state.user(me) == null) {
			req.result("200000");
			return;
		}
		JsonArray dirs = new JsonArray(), files = new JsonArray();
		for (JsonObject d : of(me, true)) {
			if (s(d, "pid").equals(dirID)) {
				dirs.add(Json.obj("id", s(d, "id"), "name", s(d, "name"), "state", "1", "uptime", s(d, "uptime"),
						"pid", s(d, "pid")));
			}
		}
		for (JsonObject f : of(me, false)) {
			if (s(f, "dirid").equals(dirID)) {
				files.add(fileRow(f));
			}
		}
		req.json(Json.ok(Json.obj("dirList", dirs, "fileList", files)));
	}

	private static JsonObject fileRow(JsonObject f) {
		return Json.obj("id", s(f, "id"), "filename", s(f, "name"), "state", "1", "uptime", s(f, "uptime"),
				"viewsize", s(f, "viewsize"), "yunid", s(f, "yunid"), "dirid", s(f, "dirid"));
	}

	/** the member's files in every folder whose extension is of fileType 1 image, 2 document, 3 video, 4 music */
	private void getFileListByType(Req req) throws Exception {
		int type = num(req.param("fileType"));
		if (type < 1 || type > 4) {
			req.result("111112");
			return;
		}
		JsonArray content = new JsonArray();
		for (JsonObject f : of(req.param("userID", ""), false)) {
			String name = s(f, "name");
			if (TYPES.get(type).contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
				content.add(fileRow(f));
			}
		}
		req.json(Json.ok(content));
	}

	/** 111112 empty name, 400000 no such parent folder */
	private void addDir(Req req) throws Exception {
		String me = req.param("userID", ""), name = req.param("dirName", "").trim(), pid = req.param("pid", "-1");
		if (state.user(me) == null || name.isEmpty()) {
			req.result(state.user(me) == null ? "200000" : "111112");
		} else if (!folder(me, pid)) {
			req.result("400000");
		} else {
			dir(me, name, pid);
			req.result("000000");
		}
	}

	/** fileType 1 folder, 2 file; 400000 no such entry of the member */
	private void rename(Req req) throws Exception {
		JsonObject e = entry(req.param("userID", ""), req.param("fileID", ""), "1".equals(req.param("fileType")));
		String name = req.param("newName", "").trim();
		if (e == null || name.isEmpty()) {
			req.result(e == null ? "400000" : "111112");
			return;
		}
		e.addProperty("name", name);
		req.result("000000");
	}

	/** a file entry, or a folder with all it holds; 400000 no such entry */
	private void delFiles(Req req) throws Exception {
		String me = req.param("userID", "");
		String dirID = req.param("dirID");
		JsonObject e = dirID != null ? entry(me, dirID, true) : entry(me, req.param("fileID", ""), false);
		if (e == null) {
			req.result("400000");
			return;
		}
		remove(e);
		req.result("000000");
	}

	private void remove(JsonObject e) {
		entries.remove(s(e, "id"));
		if (e.get("dir").getAsBoolean()) {
			for (JsonObject c : new ArrayList<>(entries.values())) {
				if (s(c, c.get("dir").getAsBoolean() ? "pid" : "dirid").equals(s(e, "id"))) {
					remove(c);
				}
			}
		}
	}

	private void getDirs(Req req) throws Exception {
		String me = req.param("userID", "");
		if (state.user(me) == null) {
			req.result("200000");
			return;
		}
		JsonArray content = new JsonArray();
		for (JsonObject d : of(me, true)) {
			content.add(Json.obj("id", s(d, "id"), "pid", s(d, "pid"), "name", s(d, "name"), "uptime", s(d, "uptime")));
		}
		req.json(Json.ok(content));
	}

	/** 400000 no such entry or target folder; 111112 a folder into itself or one of its own folders */
	private void moveFile(Req req) throws Exception {
		String me = req.param("userID", ""), target = req.param("dirID", "");
		boolean dir = "1".equals(req.param("fileType"));
		JsonObject e = entry(me, req.param("fileID", ""), dir);
		if (e == null || !folder(me, target)) {
			req.result("400000");
			return;
		}
		for (String p = target; dir && !p.isEmpty() && !"-1".equals(p); p = s(entries.get(p), "pid")) {
			if (p.equals(s(e, "id"))) {
				req.result("111112");
				return;
			}
		}
		e.addProperty(dir ? "pid" : "dirid", target);
		req.result("000000");
	}

	/** the stored file's path, for a file on the member's disk; 400000 otherwise */
	private void getFilePath(Req req) throws Exception {
		String yunid = req.param("yunID", "");
		boolean mine = false;
		for (JsonObject f : of(req.param("userID", ""), false)) {
			mine |= s(f, "yunid").equals(yunid);
		}
		if (!mine || !state.yunFiles.containsKey(yunid)) {
			req.result("400000");
			return;
		}
		req.json(Json.ok(Json.obj("filepath", state.yunFiles.get(yunid))));
	}

	/** after /appupload: a stored file for fileURI (its size as kept, else fileSize) and an entry for it in pid */
	private void addFile(Req req) throws Exception {
		String me = req.param("userID", ""), uri = req.param("fileURI", ""), name = req.param("fileName", "").trim();
		String pid = req.param("pid", "-1");
		if (state.user(me) == null) {
			req.result("200000");
		} else if (name.isEmpty() || state.files.file(uri) == null || !folder(me, pid)) {
			req.result("111112");
		} else {
			file(me, name, pid, stored(uri, name, num(req.param("fileSize"))));
			req.result("000000");
		}
	}

	/** a file someone sent (a yunid) onto the member's disk, in dirID */
	private void saveFile(Req req) throws Exception {
		String me = req.param("userID", ""), yunid = req.param("yunFileID", ""), dirID = req.param("dirID", "-1");
		if (state.user(me) == null) {
			req.result("200000");
		} else if (!yun.containsKey(yunid) || !folder(me, dirID)) {
			req.result("400000");
		} else {
			file(me, s(yun.get(yunid), "name"), dirID, yunid);
			req.result("000000");
		}
	}

	// ---- group shares

	private void getGroupShare(Req req) throws Exception {
		JsonArray content = new JsonArray();
		for (JsonObject g : groupShares) {
			if (s(g, "groupID").equals(req.param("groupID", ""))) {
				JsonObject row = g.deepCopy();
				row.remove("groupID");
				content.add(row);
			}
		}
		req.json(Json.ok(content));
	}

	/** one item per yunid of the member's disk, with his nickname; 400000 a yunid not on his disk */
	private void addGroupShare(Req req) throws Exception {
		String me = req.param("userID", ""), group = req.param("groupID", "");
		User u = state.user(me);
		if (u == null || group.isEmpty()) {
			req.result(u == null ? "200000" : "111112");
			return;
		}
		List<JsonObject> add = new ArrayList<>();
		for (String yunid : req.param("yunFileID", "").split(",")) {
			JsonObject f = null;
			for (JsonObject e : of(me, false)) {
				f = f == null && s(e, "yunid").equals(yunid) ? e : f;
			}
			if (f == null) {
				req.result("400000");
				return;
			}
			String name = s(f, "name");
			int dot = name.lastIndexOf('.');
			add.add(Json.obj("id", state.newId(), "groupID", group, "yunFileID", yunid, "userID", me, "fileName", name,
					"suffix", dot < 0 ? ".file" : name.substring(dot), "size", s(f, "viewsize"), "nickname",
					u.nickname.isEmpty() ? u.usercode : u.nickname));
		}
		groupShares.addAll(add);
		req.result("000000");
	}

	/** 400000 no such item in the group */
	private void removeGroupShare(Req req) throws Exception {
		req.result(groupShares.removeIf(g -> s(g, "id").equals(param(req, "ID"))
				&& s(g, "groupID").equals(param(req, "groupID"))) ? "000000" : "400000");
	}

	// ---- lists made by other areas' calls

	private void getCollectList(Req req) throws Exception {
		JsonArray content = new JsonArray();
		for (JsonObject c : state.collects) {
			if (s(c, "collectuserid").equals(req.param("userid", ""))) {
				content.add(c);
			}
		}
		req.json(Json.ok(content));
	}

	/** the member's download records of a state, newest first, from startIndex */
	private void getDownloadList(Req req) throws Exception {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject d : state.downloads) {
			if (s(d, "userid").equals(req.param("userid", "")) && s(d, "state").equals(req.param("state", "1"))) {
				mine.add(0, Json.obj("downloaddate", s(d, "downloaddate"), "dataname", s(d, "dataname"),
						"dataid", s(d, "dataid")));
			}
		}
		int from = num(req.param("startIndex")), n = num(req.param("pageSize"));
		req.json(Json.ok(mine.subList(Math.min(from, mine.size()), Math.min(from + Math.max(n, 0), mine.size()))));
	}

	/** the shares of a kind by these members, newest first, one page */
	private JsonArray shares(String kind, List<String> userids, int page, int n) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject sh : state.shares.values()) {
			if (kind.equals(s(sh, "kind")) && userids.contains(s(sh, "userid"))) {
				all.add(sh);
			}
		}
		Collections.reverse(all);
		JsonArray out = new JsonArray();
		for (int i = Math.max(page - 1, 0) * n; i < Math.min(all.size(), Math.max(page, 1) * n); i++) {
			JsonObject sh = all.get(i);
			User u = state.user(s(sh, "userid"));
			out.add(Json.obj("id", s(sh, "id"), "sharetype", s(sh, "sharetype"), "contentid", s(sh, "contentid"),
					"title", s(sh, "title"), "createtime", s(sh, "createtime"), "content", s(sh, "content"),
					"replycount", s(sh, "replycount"), "picurl", u == null ? "" : u.picurl));
		}
		return out;
	}

	/** the friend shares of the member's friends */
	private void getShareList(Req req) throws Exception {
		User u = state.user(req.param("id"));
		req.json(shares("friends", u == null ? List.of() : new ArrayList<>(u.friends.keySet()), num(req.param("page")),
				SHARE_PAGE));
	}

	private String deleteShare(String kind, String id) {
		JsonObject sh = state.shares.get(id);
		if (sh == null || !kind.equals(s(sh, "kind"))) {
			return "111111";
		}
		state.shares.remove(id);
		return "000000";
	}

	// ---- helpers

	/** as the app shows sizes: 1536 is "1.50K" */
	private static String size(long n) {
		DecimalFormat df = new DecimalFormat("0.00");
		return n < 1024 ? n + "B" : n < 1048576 ? df.format(n / 1024.0) + "K"
				: n < 1073741824 ? df.format(n / 1048576.0) + "M" : df.format(n / 1073741824.0) + "G";
	}

	private static String param(Req req, String name) {
		try {
			return req.param(name, "");
		} catch (Exception e) {
			return "";
		}
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String s(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}

// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend stand-in holds, in memory: the seed, the members, the kept files and the XMPP side. Areas keep
 * their own lists in their Api classes and reach members and ids here. Handlers run one at a time (Router).
 */
public class State {

	/** seed.json: what only an operator could create (config, adverts, notices, members to log in with, ...) */
	public final JsonObject seed;
	public final FileStore files;
	public final Xmpp xmpp;
	/** members by id */
	public final Map<String, User> users = new LinkedHashMap<>();
	/** every gold movement, oldest first (bill/get lists a member's): BillBean's fields, userid, backupen */
	public final List<JsonObject> bills = new ArrayList<>();
	/**
	 * forum shares (topic/addtopic, kind "topic") and friend shares (friends/addFriendsShare, kind "friends") by id, one
	 * id space: {id, kind, userid, title, content, url, createtime, replycount (kept by the comment calls), ...}
	 */
	public final Map<String, JsonObject> shares = new LinkedHashMap<>();
	/** collections (collectibles/addCollect), oldest first: {id, collectuserid, collectionid, content, collectiontype} */
	public final List<JsonObject> collects = new ArrayList<>();
	/**
	 * download records (dataCenter/downloadData adds, dataDownload/getDownloadListByUserId lists): {userid, dataid,
	 * dataname, downloaddate, state "1"}
	 */
	public final List<JsonObject> downloads = new ArrayList<>();
	/** the cloud disk's stored files, yunid -> path in files (the cloud-disk calls fill it; zj/uploadData copies from it) */
	public final Map<String, String> yunFiles = new LinkedHashMap<>();
	private long lastId = 1000;

	public State(JsonObject seed, FileStore files, Xmpp xmpp) throws Exception {
		this.seed = seed;
		this.files = files;
		this.xmpp = xmpp;
		if (seed.has("files")) {
			// path -> text, or {"base64": ...}
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
				JsonElement v = e.getValue();
				files.store(e.getKey(), v.isJsonObject()
						? Base64.getDecoder().decode(v.getAsJsonObject().get("base64").getAsString())
						: v.getAsString().getBytes("UTF-8"));
			}
		}
		if (seed.has("users")) {
			for (JsonElement e : seed.getAsJsonArray("users")) {
				JsonObject o = e.getAsJsonObject();
				User u = Json.GSON.fromJson(o, User.class);
				for (Map.Entry<String, JsonElement> f : o.entrySet()) {
					if (!isField(f.getKey())) {
						u.extra.add(f.getKey(), f.getValue());
					}
				}
				addUser(u);
			}
		}
	}

	/** a new id, unique over all areas' things */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public User user(String id) {
		return id == null ? null : users.get(id);
	}

	public User userByCode(String usercode) {
		for (User u : users.values()) {
			if (u.usercode != null && u.usercode.equals(usercode)) {
				return u;
			}
		}
		return null;
	}

	/** adds a member (a new id when it has none) with its XMPP account */
	public User addUser(User u) {
		if (u.id == null || u.id.isEmpty()) {
			u.id = newId();
		} else if (u.id.matches("\\d+")) {
			lastId = Math.max(lastId, Long.parseLong(u.id));
		}
		users.put(u.id, u);
		xmpp.account(u.id, u.password);
		return u;
	}

	/** changes the login password, and the XMPP password with it */
	public void setPassword(User u, String password) {
		u.password = password;
		xmpp.account(u.id, password);
	}

	/** sets a profile field: a User field by that name (kept: id, usercode, password, gold, points), else extra */
	public void setProfile(User u, String name, JsonElement value) throws IllegalAccessException {
		if (name.equals("id") || name.equals("usercode") || name.equals("password") || name.equals("goldcount")
				|| name.equals("points") || name.equals("extra")) {
			return;
		}
		if (isField(name)) {
			Field f = field(name);
			f.set(u, Json.GSON.fromJson(value, f.getType()));
		} else {
			u.extra.add(name, value);
		}
	}

	/**
	 * Moves a member's gold by delta (spending < 0) and records a bill entry, with a one-line summary in Chinese
	 * (backup) and English (backupen); operatetype names what moved it, paytype how it was paid ("gold" unless the
	 * caller changes it). Null, and nothing changes, when the balance would go below 0.
	 */
	public JsonObject gold(User u, int delta, String operatetype, String backup, String backupen) {
		if (u.goldcount + delta < 0) {
			return null;
		}
		u.goldcount += delta;
		JsonObject bill = Json.obj("userid", u.id, "orderid", newId(), "operatedate", now(), "operatetype", operatetype,
				"paytype", "gold", "virtualgold", (delta > 0 ? "+" : "") + delta, "backup", backup, "backupen", backupen);
		bills.add(bill);
		return bill;
	}

	/** the time as the app shows it */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean isField(String name) {
		return field(name) != null;
	}

	private static Field field(String name) {
		try {
			return User.class.getField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}

// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

/** JSON helpers for the Api classes. */
public class Json {

	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** an object from name, value pairs: obj("result", "000000", "content", list) */
	public static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			o.add((String) pairs[i], tree(pairs[i + 1]));
		}
		return o;
	}

	/** {"result": "000000", "content": content} */
	public static JsonObject ok(Object content) {
		return obj("result", "000000", "content", content);
	}

	public static JsonArray array(Collection<?> items) {
		return tree(items).getAsJsonArray();
	}

	public static JsonElement tree(Object o) {
		return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
	}
}

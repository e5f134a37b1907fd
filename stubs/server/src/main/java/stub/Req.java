// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the backend stand-in and its answer. Parameters come from wherever the app puts them: the URL
 * query (Volley GET), a JSON object body (JsonObjectRequest POST), a url-encoded or multipart/form-data body
 * (xUtils); param() looks in that order.
 */
public class Req {

	public final HttpExchange ex;
	public final String method;
	public final String path;
	/** status of the answer once sent, 0 before */
	public int status;
	private final Map<String, String> query = new LinkedHashMap<>();
	private byte[] body;
	private JsonObject json;
	private Map<String, String> fields;
	private Map<String, byte[]> files;

	Req(HttpExchange ex) {
		this.ex = ex;
		this.method = ex.getRequestMethod();
		this.path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery(), query);
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	public byte[] body() throws IOException {
		if (body == null) {
			body = ex.getRequestBody().readAllBytes();
		}
		return body;
	}

	/** the body as a JSON object; empty when the body is not one */
	public JsonObject json() throws IOException {
		if (json == null) {
			json = new JsonObject();
			String type = header("Content-Type");
			if (type == null || !type.startsWith("multipart/") && !type.startsWith("application/x-www-form")) {
				try {
					JsonElement e = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
					if (e.isJsonObject()) {
						json = e.getAsJsonObject();
					}
				} catch (RuntimeException notJson) {
					// leave it empty
				}
			}
		}
		return json;
	}

	/** a parameter from the query, the JSON body or the form body; null when absent */
	public String param(String name) throws IOException {
		if (query.containsKey(name)) {
			return query.get(name);
		}
		JsonElement e = json().get(name);
		if (e != null && !e.isJsonNull()) {
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		return fields().get(name);
	}

	public String param(String name, String def) throws IOException {
		String v = param(name);
		return v == null ? def : v;
	}

	/** text fields of a url-encoded or multipart body */
	public Map<String, String> fields() throws IOException {
		if (fields == null) {
			fields = new LinkedHashMap<>();
			files = new LinkedHashMap<>();
			String type = header("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body(), StandardCharsets.UTF_8), fields);
			} else if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body(), type, fields, files);
			}
		}
		return fields;
	}

	/** file parts of a multipart body, by part name */
	public Map<String, byte[]> files() throws IOException {
		fields();
		return files;
	}

	public void reply(int status, String contentType, byte[] bytes) throws IOException {
		this.status = status;
		if (contentType != null) {
			ex.getResponseHeaders().set("Content-Type", contentType);
		}
		boolean empty = bytes.length == 0 || "HEAD".equals(method);
		ex.sendResponseHeaders(status, empty ? -1 : bytes.length);
		if (!empty) {
			ex.getResponseBody().write(bytes);
		}
	}

	/** answers 200 with the object as JSON (utf-8 named, since Volley reads ISO-8859-1 otherwise) */
	public void json(Object o) throws IOException {
		reply(200, "application/json; charset=utf-8", Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	/** answers {"result": code} */
	public void result(String code) throws IOException {
		json(Json.obj("result", code));
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}

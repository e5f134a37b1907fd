/*
 * A Volley request that returns a JSONArray. It optionally sends a JSONObject as the body and
 * decodes the reply using the charset declared in the response headers.
 */
package com.jalvara.cloud.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonArrayRequest extends JsonRequest<JSONArray> {
	public MyJsonArrayRequest(String url, Listener<JSONArray> listener,
			ErrorListener errorListener) {
		super(Method.GET, url, null, listener, errorListener);
	}

	public MyJsonArrayRequest(String url, JSONObject jsonRequest,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		// The HTTP method follows the body. A null jsonRequest gives a GET with no body; any other
		// value gives a POST carrying jsonRequest.toString().
		super(jsonRequest == null ? Method.GET : Method.POST, url,
				(jsonRequest == null) ? null : jsonRequest.toString(),
				listener, errorListener);
	}


	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> netWorkResponse;
		try {
			// The bytes are decoded with the response's declared charset. An unsupported charset
			// name is turned into a ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// A body that is not a JSON array, such as a JSON object, throws JSONException and
			// reaches the error listener as a ParseError. On success the cache headers are kept
			// for Volley's cache.
			netWorkResponse = Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			netWorkResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			netWorkResponse = Response.error(new ParseError(je));
		}
		return netWorkResponse;
	}

}

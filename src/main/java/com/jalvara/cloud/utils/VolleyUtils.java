package com.jalvara.cloud.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley 请求：body 为 null 时 GET，否则 POST json。失败只打印，不回调。
 */
public class VolleyUtils {

	private static final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
		}
	};

	public static void jsonObject(String url, JSONObject body, final Response.Listener<JSONObject> l) {
		BaseApplication.getQueue().add(new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// l 可以为 null（只上报不关心结果）
				if (l != null) {
					l.onResponse(response);
				}
			}
		}, errorListener));
	}

	/**
	 * 返回值是 json 数组
	 */
	public static void jsonArray(String url, JSONObject body, final Response.Listener<JSONArray> l) {
		BaseApplication.getQueue().add(new MyJsonArrayRequest(url, body, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				if (l != null) {
					l.onResponse(response);
				}
			}
		}, errorListener));
	}
}

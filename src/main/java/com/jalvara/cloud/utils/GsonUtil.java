/*
 * Parses JSON text into an object of the given class with one shared Gson instance.
 */
package com.jalvara.cloud.utils;

import com.google.gson.Gson;

/**
 * json 转对象
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromjson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}

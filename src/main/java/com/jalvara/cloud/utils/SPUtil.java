package com.jalvara.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息，全部存在一个 SharedPreferences 文件里
 */
public class SPUtil {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringData(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void setStringData(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanData(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void setBooleanData(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static void removeStringData(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}

package com.jalvara.cloud.utils;

import android.content.Context;
import android.view.View;

import com.jalvara.cloud.BaseApplication;

/**
 * 使用 Application 的 context 取资源和填充布局
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	public static String getString(int resId) {
		return getContext().getResources().getString(resId);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	/**
	 * 填充布局，没有父控件
	 */
	public static View inflate(int layoutId) {
		return View.inflate(getContext(), layoutId, null);
	}
}

package com.jalvara.cloud.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MeasureUtils {

	/**
	 * 屏幕尺寸 {宽, 高}（像素）
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}
}

/*
 * Formats dates as text with new SimpleDateFormat instances in the default time zone, and turns a
 * millisecond timestamp into a localized how-long-ago string.
 */
package com.jalvara.cloud.utils;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String now_yyyy_MM_dd_HH_mm_ss() {
		return dateToStr_yyyy_MM_dd_HH_mm_ss(new Date());
	}

	public static String now_yyyy_MM_dd_HH_mm() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static String dateToStr_yyyy_MM_dd_HH_mm_ss(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 距现在多久：毫秒时间戳转成 "n秒前"、"n分钟前"、"n小时前"、"n天前"、"n年前"
	 */
	public static String getTimeGap(long millis) {
		long gap = (System.currentTimeMillis() - millis) / 1000;
		// Future timestamps count as 0 seconds ago.
		if (gap < 0) {
			gap = 0;
		}
		int resId;
		long n;
		// Each range uses the largest unit that fits and truncates. So 7,200 s gives 2 hours, and
		// 400 days gives 1 year because a year is counted as 365 days.
		if (gap < 60) {
			resId = R.string.seconds_ago;
			n = gap;
		} else if (gap < 60 * 60) {
			resId = R.string.minutes_ago;
			n = gap / 60;
		} else if (gap < 24 * 60 * 60) {
			resId = R.string.hours_ago;
			n = gap / (60 * 60);
		} else if (gap < 365 * 24 * 60 * 60L) {
			resId = R.string.days_ago;
			n = gap / (24 * 60 * 60);
		} else {
			resId = R.string.years_ago;
			n = gap / (365 * 24 * 60 * 60L);
		}
		return BaseApplication.getApplication().getString(resId, n);
	}
}

/*
 * Posts a system notice notification with the given icon and text, titled "系统公告", and plays the
 * default sound and vibration.
 */
package com.jalvara.cloud.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 描述:系统公告通知
 *
 */
public class NotiUtil {

	/**
	 * 显示系统公告通知
	 */
	public static void setNotiType(Context context,int iconId,String note) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, intent,
				0);

		Notification myNoti = new Notification();
		myNoti.icon = iconId;
		myNoti.tickerText = note;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		myNoti.defaults |= Notification.DEFAULT_VIBRATE;

		myNoti.setLatestEventInfo(context, "系统公告", note, appIntent);
		// The notification id is fixed at 0, so each call replaces the previous notice instead of
		// adding another one.
		mNotificationManager.notify(0, myNoti);
	}
}

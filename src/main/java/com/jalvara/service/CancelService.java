package com.jalvara.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护服务：用XmppService相同的通知id前台启动后马上停止，
 * 这样通知栏的图标被取消，XmppService仍然是前台服务
 */
public class CancelService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
		startForeground(XmppService.ID, builder.build());
		// 停止后同id的通知一起被取消
		stopForeground(true);
		stopSelf();
	}
}

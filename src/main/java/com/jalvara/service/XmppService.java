/*
 * Android foreground service whose binder lets bound clients log in to the XMPP server. onCreate
 * promotes the service to the foreground under ID and, from API 16 on, also starts CancelService.
 * XmppBinder.login hands off to loginXmpp, which logs in on the shared XmppConnection and then
 * sends an available presence.
 */
package com.jalvara.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import org.jivesoftware.smack.packet.Presence;

public class XmppService extends Service {

	public static final int ID = 111;

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is returned per bind; it holds no state of its own.
		return new XmppBinder();
	}

	/*******
	 * 自定义Binder对象，提供Service的服务
	 */
	public class XmppBinder extends Binder{
		public boolean login(String username, String password) {
			return loginXmpp(username, password);
		}
	}


	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// 低于16
			startForeground(ID, new Notification());
		} else {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
			Notification notification = builder.build();
			startForeground(ID, notification);
			// 启动守护服务
			startService(new Intent(this, CancelService.class));
		}
	}
	private boolean loginXmpp(String username, String password) {
		boolean login = false;
		try {
			// Login must come before the presence packet; an exception from either step makes the
			// method return false.
			XmppConnection.getConnection().login(username, password);
			// 上线
			Presence presence = new Presence(Presence.Type.available);
			XmppConnection.getConnection().sendPacket(presence);
			// Reached only when both login and presence succeeded.
			login = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return login;
	}


}

package com.jalvara.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvara.cloud.manager.DownloadManager;
import com.jalvara.cloud.manager.LoginManager;
import com.jalvara.cloud.manager.UploadManager;
import com.jalvara.db.DbHelper;
import com.jalvara.service.XmppConnection;
import com.jalvara.service.XmppService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Test support: plays the part of the Android host (permissions granted at install for target 22, XmppService bound
 * as the system would bind it), lets the main looper and the network threads run, and talks to the backend stand-in.
 */
public final class Jobs {

	private Jobs() {
	}

	/**
	 * What the host does before the app runs: a new process (Robolectric keeps the app's static singletons from one
	 * test to the next, each holding the last test's Application), the manifest's permissions granted, XmppService
	 * bindable.
	 */
	public static void host() {
		Application app = RuntimeEnvironment.getApplication();
		XmppConnection.closeConnection();
		try {
			for (Class<?> c : new Class<?>[] { LoginManager.class, DbHelper.class, DownloadManager.class, UploadManager.class }) {
				java.lang.reflect.Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		BaseApplication.dbHelper = DbHelper.getInstance(app);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		XmppService service = Robolectric.setupService(XmppService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
				service.onBind(new Intent(app, XmppService.class)));
	}

	/** Logs in through LoginManager, as LoginActivity and MainActivity do (HTTP, then XMPP); the listener's answer. */
	public static String login(String usercode, String password) {
		host();
		final String[] answer = new String[1];
		LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setLoginListener(new LoginManager.loginListener() {
			public void success() {
				answer[0] = "success";
			}

			public void fail(String reason) {
				answer[0] = reason;
			}
		});
		manager.login(usercode, password);
		until(() -> answer[0] != null, 20000);
		return answer[0];
	}

	/** Runs the main looper until cond holds or ms pass; whether it held. */
	public static boolean until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(20);
		}
	}

	/** Runs the main looper, timers included, for ms of the app's clock and of real time. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			sleep(50);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of the shown TextViews under v, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Calls the backend stand-in as the app does (the JVM's proxy leads there); body null = GET. */
	public static JSONObject call(String path, String jsonBody) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection();
			if (jsonBody != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = c.getOutputStream()) {
					out.write(jsonBody.getBytes("UTF-8"));
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					bytes.write(buf, 0, n);
				}
			}
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

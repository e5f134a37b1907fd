/*
 * Runs the app's sign-in and update flow. login posts the credentials with Volley, stores the
 * returned user fields in Global and SPUtil, then signs in to the bound XmppService; after that it
 * notifies the listener, takes one network location fix, uploads it and reverse-geocodes the
 * country. The HTTP reply and the service binding can arrive in either order, so the password and
 * binder fields act as a handoff and whichever side arrives second calls loginXmpp.
 * downloadConfigInfo separately fetches server paths and the current version, offers an update,
 * downloads the APK with a progress dialog, and installs it only when its package name and
 * signatures match the running app.
 */
package com.jalvara.cloud.manager;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.ConfigBean;
import com.jalvara.cloud.bean.UserInfo;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.MD5Util;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.service.XmppService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose fields are overwritten by each login attempt.
 */
public class LoginManager {
	private static LoginManager instance;
	private Context context;
	private String password;
	private UserInfo info;
	private MyLocationListener listener;
	private LocationManager lm;
	private MyConnection conn;
	private XmppService.XmppBinder binder;
	/**
	 * Optional callback; every notification checks it for null, so results are dropped silently
	 * when none is set.
	 */
	private loginListener l;
	private static final String TAG = "LoginManager";
	public static final String mAPKName = "cloud.apk";


	/**
	 * fail receives a code string: 301 for empty input, 302 for a transport error, 303 when the
	 * XMPP sign-in is rejected, or otherwise the server's own result code.
	 */
	public interface loginListener {
		public void success();

		public void fail(String reason);
	}

	private LoginManager(Context context) {
		this.context = context;
	}

	/**
	 * The Context given on the first call is kept for the life of the instance; arguments to later
	 * calls are ignored.
	 */
	public static LoginManager getInstance(Context context) {
		if (instance == null) {
			synchronized (context) {
				if (instance == null) {
					instance = new LoginManager(context);
				}
			}
		}
		return instance;
	}

	public void setLoginListener(loginListener login) {
		this.l = login;
	}

	/**
	 * The outcome always reaches the listener asynchronously, except for the immediate 301 on
	 * empty input.
	 */
	public void login(final String username, final String password) {
		// 判断用户名和密码是否为空
		if (username == null || password == null || "".equals(username) || "".equals(password)) {
			if (l != null) {
				l.fail("301");
			}
			return;
		}
		// Binding starts before the request is sent, so the service is often connected by the time
		// the reply arrives; BIND_AUTO_CREATE starts the service if it is not running.
		Intent service = new Intent(context, XmppService.class);
		conn = new MyConnection();
		context.bindService(service, conn, Context.BIND_AUTO_CREATE);
		JSONObject json = new JSONObject();
		try {
			json.put("usercode", username);
			json.put("password", password);
			json.put("usertype", "1");
			json.put("deviceid", SystemUtils.getIMEI());
			JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/user/loginIn", json, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.i("TAG", response.toString());
					Gson gson = new Gson();
					info = gson.fromJson(response.toString(), UserInfo.class);
					// Only the success code continues; any other result code is passed to fail
					// unchanged.
					if ("000000".equals(info.getResult())) {
						// With a null content list nothing further happens and the listener is
						// never called; otherwise only the first entry is read.
						if (info.getContent() != null) {
							Global.setId(info.getContent().get(0).getId());
							Global.setUsername(username);
							Global.setNickname(info.getContent().get(0).getNickname());
							Global.setGoldcount(info.getContent().get(0).getGoldcount());
							Global.activestate = info.getContent().get(0).activestate;
							Global.setUserIdentity(info.getContent().get(0).getUsertype());
							Global.setPay(info.getContent().get(0).isPay());
							
							SPUtil.setStringData(context, "username", username);
							SPUtil.setStringData(context, "password", password);
							String lastlogintime = info.getLastlogintime();
							// A missing last-login time is stored as "0"; a present value is not
							// written here.
							if("".equals(lastlogintime) || lastlogintime == null || lastlogintime.contains("null") || lastlogintime.contains("NULL")){
								SPUtil.setStringData(context, "lastlogintime", "0");
							}
							
							BaseApplication.user = username;
							// If the service has not connected yet, the password is parked for
							// onServiceConnected to pick up; otherwise the XMPP login runs now.
							if (binder == null) {
								LoginManager.this.password = password;
							} else {
								loginXmpp(password);
							}
							
						}
					} else {
						if (l != null) {
							l.fail(info.getResult());
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (l != null) {
						l.fail("302");
					}
				}
			});
			BaseApplication.getQueue().add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs binder to be set and Global.getId to be filled from the HTTP reply; the password is
	 * sent as its MD5 hash.
	 */
	private void loginXmpp(String password) {
		if (binder.login(Global.getId(), MD5Util.md5Encode(password))) {
			// 登录成功
			if (l != null) {
				l.success();
			}
			getLocation();
			// Clearing the parked password before unbinding means a later onServiceConnected finds
			// it empty and does not repeat the login.
			this.password = "";
			binder = null;
			context.unbindService(conn);
		} else {
			// On rejection the binding and the parked password are kept, so the service stays
			// bound.
			if(l != null){
				l.fail("303");
			}
		}
	}

	class MyConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("onServiceConnected");
			binder = (XmppService.XmppBinder) service;
			// Logs in only when the HTTP reply came first and parked the password; otherwise the
			// reply handler calls loginXmpp itself once it sees the binder.
			if (!TextUtils.isEmpty(LoginManager.this.password)) {
				loginXmpp(LoginManager.this.password);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}

	/**
	 * 下载配置信息，有新版本时弹出提示框
	 * 
	 */
	public void downloadConfigInfo() {
		// The three data paths are stored in Global on every reply, whatever the version;
		// UploadManager builds upload names from the cloud data path.
		JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/config/getAppConfigList", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				final ConfigBean config = GsonUtil.fromjson(response.toString(), ConfigBean.class);
				String version = config.getAndroidCorpAPPCurrentVersion();
				String versionName = getVersionName();
				Global.setImDataPath(config.getImdatapath());
				Global.setUserDataPath(config.getUserdatapath());
				Global.setCloudDataPath(config.getClouddatapath());
				if (version != null && !"".equals(version)) {
					// Any difference in the name triggers the prompt, not only a newer version;
					// for example, server "2.0" against installed "2.1" still prompts.
					if (!versionName.equals(version)) {
						// The description shown follows the device language: Chinese or English.
						if (LanguageUtils.isChinese(context)) {
							showVersionDialog(config.getAndroidVersionDesc(), config);
						} else {
							showVersionDialog(config.getAndroidVersionDescEN(), config);
						}

					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
			}
		});
		BaseApplication.getQueue().add(request);
	}

	
	/**
	 * 展示版本更新的对话框
	 * @param desc
	 * @param config
	 */
	private void showVersionDialog(String desc, final ConfigBean config) {
		// An empty server description falls back to a built-in message.
		if (desc == null || "".equals(desc)) {
			desc = UIUtils.getString(R.string.a_new_version_has_been_detected_and_downloaded);
		}
		DialogUtils.showBuilder(context, desc, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String dirPath = FileUtils.getDownloadDir() + File.separator + mAPKName;
				File f = new File(dirPath);
				// A leftover APK from an earlier download is removed first, so installApk does not
				// check a stale file.
				if(f.exists()){
					f.delete();
				}
				downloadApplication(dirPath);
				// 上传下载信息
				uploadDownloadInfo();
				DialogUtils.dismiss();
			}
		}, new View.OnClickListener() {

			@Override	
			public void onClick(View v) {
				// When the config marks the update as mandatory, cancel leaves the dialog open and
				// the download button is the only way forward.
				if (!ConfigBean.MUST_UPDATE.equals(config.getAndroidAppUpdate())) {
					DialogUtils.dismiss();
				}
			}
		});
	}

	/**
	 * Returns an empty string if the package lookup fails, and that differs from any non-empty
	 * server version.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 下载APP
	 */
	private void downloadApplication(String dirPath) {
		final ProgressDialog mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle(UIUtils.getString(R.string.update_hints));
		mProgressDialog.setMessage(UIUtils.getString(R.string.the_new_version_is_being_downloaded_please_wait_a_moment));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMax(100);
		mProgressDialog.show();
		HttpUtils http = new HttpUtils();
		http.download("http://203.0.113.10/download/android/corp.apk", dirPath, true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				Toast.makeText(context, R.string.start_downloading, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// For example, 512 of 2048 bytes gives 512*100/2048 = 25 on the 0–100 scale;
				// multiplying before dividing keeps integer division from truncating every value
				// to 0.
				int percent = (int) (current * 100 / total);
				mProgressDialog.setProgress(percent);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Toast.makeText(context, R.string.download_successfully, Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				installApk();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(error);
				System.out.println(msg);
				mProgressDialog.dismiss();
				Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		// Rebuilds the same fixed path that showVersionDialog passed to the download, so the two
		// must stay in step.
		File apkfile = new File(FileUtils.getDownloadDir() + File.separator + mAPKName);
		if (!apkfile.exists()) {
			return;
		}
		// A package that fails the signer check is deleted and reported to the user as a failed
		// download.
		if (!hasSameSigner(apkfile)) {
			apkfile.delete();
			Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent installintent = new Intent(Intent.ACTION_VIEW);
		installintent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(installintent);
		System.exit(0);

	}

	/**
	 * 校验APK的包名和签名与当前应用一致
	 */
	private boolean hasSameSigner(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the archive's manifest and signatures without installing it; null means the
			// file could not be parsed as a package.
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archive.signatures;
			Signature[] currentSigs = current.signatures;
			// An unsigned archive or missing arrays count as a mismatch, rather than letting two
			// empty arrays compare equal.
			if (archiveSigs == null || currentSigs == null || archiveSigs.length == 0) {
				return false;
			}
			// Arrays.equals needs the same signatures in the same order and number.
			return Arrays.equals(archiveSigs, currentSigs);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取地理位置
	 */
	private void getLocation() {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		listener = new MyLocationListener();
		// A minimum time and distance of zero ask for the first network fix as soon as possible;
		// the listener unregisters itself after that fix.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);

	}

	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			Log.i("TAG", "经度" + longitude + "纬度" + latitude);
			// Only one fix is used: it is uploaded, updates stop, and the coordinates are saved as
			// strings for the geocoding task, which starts only after they are written.
			uploadLocation(longitude, latitude);
			lm.removeUpdates(listener);
			SPUtil.setStringData(context, "longitude", "" + longitude);
			SPUtil.setStringData(context, "latitude", "" + latitude);
			
			// Geocoder.getFromLocation blocks while it looks up the address, so it runs on a
			// background thread.
			new LocationAsyncTask().execute();

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	}

	/**
	 * 上传地理位置
	 */
	private void uploadLocation(double longitude, double latitude) {
		JSONObject json = new JSONObject();
		try {
			// The log entry id comes from the last login reply, so this must run only after a
			// successful login has set info.
			json.put("id", info.getContent().get(0).getLoginlogid());
			json.put("longitude", longitude);
			json.put("latitude", latitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtils.jsonObject("http://203.0.113.10/loginlog/setLoginlog", json, null);
	}

	
	/**
	 * 上传下载信息
	 */
	private void uploadDownloadInfo() {
		VolleyUtils.jsonObject("http://203.0.113.10/downloadApp" + "?fileType=enterprise&operateType=update", null, null);
	}
	
	class LocationAsyncTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reads back the coordinates saved in onLocationChanged; an empty value throws
				// NumberFormatException, which the catch below logs.
				double longitude = Double.parseDouble(SPUtil.getStringData(context, "longitude", ""));
				double latitude = Double.parseDouble(SPUtil.getStringData(context, "latitude", ""));
				Geocoder geocoder = new Geocoder(context);
				List<Address> addresses;
				// Asks for at most one address; an empty result makes get(0) throw, and then no
				// country is stored.
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				Address address = addresses.get(0);
				String countryName = address.getCountryName();
				SPUtil.setStringData(context, "country", countryName);
				Log.i(TAG, countryName);
			} catch (Exception e) {
				Log.i(TAG, "" + e.toString());
			}
			return null;
		}
		
	}
}

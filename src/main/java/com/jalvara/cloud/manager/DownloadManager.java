/*
 * Process-wide singleton that starts xUtils HTTP downloads and tracks them in downloadMap, keyed
 * by the server-relative path. Each download gets a DownloadListBean holding its URL, destination
 * and HttpHandler. ManagerRequestCallBack records progress in that bean, shows toasts and removes
 * the entry on success, and passes each event on to a wrapped callback when one is set.
 * stopDownload cancels through the handler stored in the bean.
 */
package com.jalvara.cloud.manager;

import android.content.Context;
import android.widget.Toast;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.DownloadListBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载管理
 */
public class DownloadManager {

	/**
	 * Comes from the first getInstance call and is used for every toast; context arguments given
	 * to later calls are ignored.
	 */
	private Context context;
	/**
	 * Entries are removed only on success, so failed or cancelled downloads stay in the map.
	 */
	private Map<String, DownloadListBean> downloadMap;
	private static DownloadManager instance = null;

	private DownloadManager(Context context) {
		this.context = context;
		downloadMap = new HashMap<String, DownloadListBean>();
	}

	/**
	 * 得到实例对象
	 */
	public static DownloadManager getInstance(Context context) {
		// The instance is created lazily; the second null check inside the lock stops two threads
		// from both creating one.
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 根据url下载文件
	 */
	public void downloadFile(String url, String dirPath) {
		DownloadListBean bean = new DownloadListBean();
		bean.setUrl(url);
		bean.setDirPath(dirPath);
		HttpUtils mHttpUtils = new HttpUtils();
		// The request URL is the host prefix plus url, while the map key below is the unprefixed
		// url.
		HttpHandler<File> download = mHttpUtils.download("http://203.0.113.1"
				+ url, dirPath, true, true, new ManagerRequestCallBack(bean,
				null));
		bean.setHttpHandler(download);
		// A second download of the same url replaces the earlier entry in the map.
		downloadMap.put(url, bean);
	}

	public Map<String, DownloadListBean> getDownloadMap() {
		return downloadMap;
	}

	/**
	 * 文件下载回调实现
	 */
	public class ManagerRequestCallBack extends RequestCallBack<File> {
		/**
		 * May be null; every forwarding call checks for null before using it.
		 */
		private RequestCallBack<File> baseCallBack;
		private DownloadListBean bean;

		/**
		 * 将用户的RequestCallBack对象传进来。
		 */
		public ManagerRequestCallBack(DownloadListBean bean,
				RequestCallBack<File> baseCallBack) {
			this.bean = bean;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		@Override
		public void setUserTag(Object userTag) {
			super.setUserTag(userTag);
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		@Override
		public Object getUserTag() {
			// Returns the wrapped callback's tag instead of the one stored by super, so it is null
			// when nothing is wrapped.
			return baseCallBack == null ? null : baseCallBack.getUserTag();
		}

		@Override
		public void onStart() {
			Toast.makeText(context, R.string.start_downloading,
					Toast.LENGTH_SHORT).show();
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			// The bean holds raw byte counts, e.g. total 1000 and current 250 means a quarter is
			// done.
			bean.setTotal(total);
			bean.setCurrent(current);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			Toast.makeText(context, R.string.download_successfully,
					Toast.LENGTH_SHORT).show();
			// The entry is removed by the same unprefixed url used as the key in downloadFile.
			DownloadManager.this.downloadMap.remove(bean.getUrl());
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			Toast.makeText(context, R.string.download_failed,
					Toast.LENGTH_SHORT).show();
			if (baseCallBack != null) {
				baseCallBack.onFailure(exception, message);
			}
		}
	}

	/**
	 * 停止下载
	 */
	public void stopDownload(DownloadListBean bean) {
		HttpHandler<File> handler = bean.getHttpHandler();
		// A missing handler or an already-cancelled download is skipped, so calling this again
		// does nothing.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
	}
}

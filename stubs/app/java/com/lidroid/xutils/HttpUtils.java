// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: POST uploads and file downloads over HttpURLConnection
// (which follows the JVM's proxy settings), run on a small pool of background threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xUtils-http");
			t.setDaemon(true);
			return t;
		}
	});

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// The method argument is ignored and the handler always POSTs, whereas xUtils 2 sends
		// whichever HttpMethod is given.
		HttpHandler<T> handler = new HttpHandler<T>(url, params, null, false, false, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(url, target, false, false, callback);
	}

	/** autoResume: ask for the rest when target already holds bytes; autoRename: take the reply's file name */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, null, target, autoResume, autoRename, callback);
		EXECUTOR.execute(handler);
		return handler;
	}
}

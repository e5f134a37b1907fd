// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler: runs one request on a background thread (a POST of
// RequestParams, or a download to a file with Range resume) and delivers the callbacks on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

	private static final int START = 1, LOADING = 2, SUCCESS = 3, FAILURE = 4;
	/** least time between two onLoading calls */
	private static final long LOADING_RATE = 300;

	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private long lastLoading;

	/** target null: POST params; else download url to target */
	public HttpHandler(String url, RequestParams params, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<T> callBack) {
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** stops the transfer at its next block and calls onCancelled; no other callback follows */
	public void cancel() {
		cancelled = true;
		if (callBack == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onCancelled();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onCancelled();
				}
			});
		}
	}

	@Override
	public void run() {
		deliver(START, 0, 0, null, null);
		try {
			Object result = target == null ? post() : download();
			deliver(SUCCESS, 0, 0, result, null);
		} catch (HttpException e) {
			deliver(FAILURE, 0, 0, null, e);
		} catch (IOException e) {
			deliver(FAILURE, 0, 0, null, new HttpException(e));
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private String post() throws IOException, HttpException {
		HttpURLConnection conn = open();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// the body in pieces: byte[] or File
			List<Object> parts = new ArrayList<Object>();
			// params must be non-null here even for a bare POST; xUtils 2 accepts null params and
			// sends the request without a body.
			if (params.fileParams.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (String[] p : params.bodyParams) {
					sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8")).append('=')
							.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				parts.add(sb.toString().getBytes("UTF-8"));
			} else {
				String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				for (String[] p : params.bodyParams) {
					parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (p[1] == null ? "" : p[1])
							+ "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
					parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
							+ "\"; filename=\"" + f.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					parts.add(f.getValue());
					parts.add("\r\n".getBytes("UTF-8"));
				}
				parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			long total = 0;
			for (Object part : parts) {
				total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
			}
			conn.setFixedLengthStreamingMode(total);
			long current = 0;
			OutputStream out = conn.getOutputStream();
			try {
				loading(total, current, true, true);
				for (Object part : parts) {
					if (part instanceof byte[]) {
						out.write((byte[]) part);
						current += ((byte[]) part).length;
						loading(total, current, true, false);
						continue;
					}
					InputStream in = new FileInputStream((File) part);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							checkCancelled();
							out.write(buf, 0, n);
							current += n;
							loading(total, current, true, false);
						}
					} finally {
						in.close();
					}
				}
				loading(total, current, true, true);
			} finally {
				out.close();
			}
			checkStatus(conn);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body, 0, -1, false);
			// The reply is always decoded as UTF-8, whereas xUtils 2 takes the charset from the
			// reply's Content-Type and falls back to UTF-8 only when none is given.
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private File download() throws IOException, HttpException {
		File file = new File(target);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection conn = open();
		try {
			if (autoResume && file.isFile() && file.length() > 0) {
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
			}
			checkStatus(conn);
			// xUtils 2 appends when the reply tells of byte ranges, and overwrites otherwise
			String acceptRanges = conn.getHeaderField("Accept-Ranges");
			String contentRange = conn.getHeaderField("Content-Range");
			boolean append = autoResume && (acceptRanges != null ? "bytes".equals(acceptRanges)
					: contentRange != null && contentRange.startsWith("bytes"));
			long current = append ? file.length() : 0;
			long length = conn.getContentLengthLong();
			OutputStream out = new FileOutputStream(file, append);
			try {
				copy(conn.getInputStream(), out, current, length < 0 ? -1 : current + length, true);
			} finally {
				out.close();
			}
			String disposition = conn.getHeaderField("Content-Disposition");
			int i = disposition == null ? -1 : disposition.indexOf("filename=");
			// When a file with the reply's name already exists, the stub keeps the target name;
			// xUtils 2 instead tries names with a millisecond-time prefix until one is free and
			// renames to that.
			if (autoRename && i >= 0) {
				String name = disposition.substring(i + 9).replace("\"", "").trim();
				File renamed = new File(file.getParentFile(), name);
				if (name.length() > 0 && !renamed.exists() && file.renameTo(renamed)) {
					file = renamed;
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		checkCancelled();
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
	}

	/** copies in to out, reporting download progress when report is set */
	private void copy(InputStream in, OutputStream out, long current, long total, boolean report)
			throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				checkCancelled();
				out.write(buf, 0, n);
				current += n;
				if (report) {
					loading(total, current, false, false);
				}
			}
			if (report) {
				loading(total < 0 ? current : total, current, false, true);
			}
		} finally {
			in.close();
		}
	}

	private void checkCancelled() throws IOException {
		if (cancelled) {
			throw new IOException("cancelled");
		}
	}

	private void loading(long total, long current, boolean isUploading, boolean force) {
		long now = System.currentTimeMillis();
		// The interval is fixed at LOADING_RATE; in xUtils 2 it comes from the callback's rate,
		// 1000 ms unless set, so onLoading fires more often here.
		if (force || now - lastLoading >= LOADING_RATE) {
			lastLoading = now;
			deliver(LOADING, total, current, isUploading, null);
		}
	}

	/** posts one callback to the main thread; nothing is delivered after cancel() */
	private void deliver(final int what, final long total, final long current, final Object result,
			final HttpException error) {
		if (callBack == null) {
			return;
		}
		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				switch (what) {
				case START:
					callBack.onStart();
					break;
				case LOADING:
					callBack.onLoading(total, current, (Boolean) result);
					break;
				case SUCCESS:
					callBack.onSuccess(new ResponseInfo<T>((T) result));
					break;
				default:
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}

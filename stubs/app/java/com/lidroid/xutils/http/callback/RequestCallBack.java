// Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack: the callbacks of one request, all called
// on the main thread by the HttpHandler stand-in.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/**
	 * xUtils 2's rate setting for onLoading is absent; the handler uses a fixed interval.
	 */
	private Object userTag;

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	/** total: request body length while uploading, file length while downloading */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}

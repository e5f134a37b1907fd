/*
 * Download callback that redraws a list row on every event by calling its holder's refresh(), and
 * on success also calls the holder's onSuccess(). It can serve as the wrapped baseCallBack of
 * ManagerRequestCallBack, which forwards events to it.
 */
package com.jalvara.cloud.manager;

import com.jalvara.cloud.holder.BaseHolder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 文件下载回调
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {
	private BaseHolder holder;

	public DownloadRequestCallBack(BaseHolder holder) {
		this.holder = holder;
	}

	private void refreshItem() {
		holder.refresh();
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		refreshItem();
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		refreshItem();
		holder.onSuccess();
	}

	@Override
	public void onStart() {
		refreshItem();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		refreshItem();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		// The refresh happens on every progress report, so the row redraws as often as the library
		// reports progress.
		refreshItem();
	}
}

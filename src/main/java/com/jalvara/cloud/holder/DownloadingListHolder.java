/*
 * Shows a running download: name and icon derived from dirPath, and current/total sizes formatted
 * by FileUtils. Each refreshView hands a new DownloadRequestCallBack built on this holder to the
 * download's DownloadManager.ManagerRequestCallBack, so progress from DownloadManager reaches the
 * holder now showing the item, and refresh() redraws the sizes and asks ChuanShuLieBiaoActivity to
 * reload its data once current equals total. The state button toggles between cancelling the
 * HttpHandler and starting a new download of the same url and dirPath.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChuanShuLieBiaoActivity;
import com.jalvara.cloud.bean.DownloadListBean;
import com.jalvara.cloud.manager.DownloadManager;
import com.jalvara.cloud.manager.DownloadRequestCallBack;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadingListHolder extends BaseHolder<DownloadListBean> implements View.OnClickListener{
	
	private ImageView head;
	private TextView name, download_schedule, state;// 文件属性
	private DownloadListBean data;
	/**
	 * Starts false, so the first tap on state pauses.
	 */
	private boolean isPause = false;
	
	public DownloadingListHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_yunpan_download);
		name = (TextView) view.findViewById(R.id.name);
		download_schedule = (TextView) view.findViewById(R.id.download_schedule);
		state = (TextView) view.findViewById(R.id.state);
		head = (ImageView) view.findViewById(R.id.head);
		state.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		data = getData();

		name.setText(FileUtils.getFileName(data.getDirPath()));
		
		// 计算下载进度
		String current = FileUtils.formatFileSize(data.getCurrent());
		String total = FileUtils.formatFileSize(data.getTotal());
		download_schedule.setText(current + "/" + total);

		// 给xutils设置继承类
		HttpHandler<File> httpHandler = data.getHttpHandler();
		/**
		 * DownloadManager新建下载时，并没有调用HolderView的Holder类，因此无法得知 新建下载的UI主要构成与一般下载一致的事实，
		 * 且HolderView必须在下载列表存在的情况下才被创建，进而获得监听来显示UI刷新 工作，因此给下载加一个ManagerRequestCallBack
		 * 用于转发下载状态的刷新到 刷新UI恒DownLoadRequestCallBack的继承类中，因此每次创建holderView时要给
		 * 与其相关的下载设置DownLoadRequestCallBack的继承类
		 */
		if (null != httpHandler) {
			RequestCallBack<File> requestCallBack = httpHandler.getRequestCallBack();
			// Only a ManagerRequestCallBack can have its forwarding target replaced; any other
			// callback is left alone, and with no handler nothing is attached.
			if (requestCallBack instanceof DownloadManager.ManagerRequestCallBack) {
				((DownloadManager.ManagerRequestCallBack) requestCallBack).setBaseCallBack(new DownloadRequestCallBack(this));
			}
		}
		// 取后缀名
		String suffixName = FileUtils.getFileSuffixName(data.getDirPath());
		int resourceIdBySuffix = FileUtils.getResourceIdBySuffix(suffixName);
		head.setImageResource(resourceIdBySuffix);
	}
	
	/**
	 * Uses the data field set by refreshView, so it must not run before a bind.
	 */
	@Override
	public void refresh() {
		// 当下载完成时 让Activity刷新
		if (data.getCurrent() == data.getTotal()) {
			// The cast requires the host to be ChuanShuLieBiaoActivity; any other context throws
			// ClassCastException here.
			ChuanShuLieBiaoActivity activity = (ChuanShuLieBiaoActivity) context;
			activity.refreshDownloadData();
		}

		String current = FileUtils.formatFileSize(data.getCurrent());
		String total = FileUtils.formatFileSize(data.getTotal());
		download_schedule.setText(current + "/" + total);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.state:
				if(isPause){
					state.setText(R.string.pause);
					DownloadManager.getInstance(context).downloadFile(getData().getUrl(), getData().getDirPath());
					((ChuanShuLieBiaoActivity)context).refreshDownloadData();
					isPause=false;
				}else{
					state.setText(R.string.start);
					// Without a handler only the label and the flag change.
					if (getData().getHttpHandler() != null) {
						getData().getHttpHandler().cancel();
					}
					isPause=true;
				}
				break;
		}
	}
}

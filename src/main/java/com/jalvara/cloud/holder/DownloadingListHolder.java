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
		// data is kept for refresh(), which reads progress outside the normal bind.
		data = getData();

		name.setText(FileUtils.getFileName(data.getDirPath()));
		
		// 计算下载进度
		String current = FileUtils.formatFileSize(data.getCurrent());
		String total = FileUtils.formatFileSize(data.getTotal());
		// Progress shows as "current/total", with both sizes formatted by FileUtils.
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
			RequestCallBack<File> requestCallBack = (RequestCallBack<File>) httpHandler.getRequestCallBack();
			if (requestCallBack instanceof DownloadManager.ManagerRequestCallBack) {
				// Every bind attaches this holder, so the updates go to the row that shows the
				// download now, not to a holder bound to it earlier.
				((DownloadManager.ManagerRequestCallBack) requestCallBack).setBaseCallBack(new DownloadRequestCallBack(this));
			}
		}
		// 取后缀名
		String suffixName = FileUtils.getFileSuffixName(data.getDirPath());
		int resourceIdBySuffix = FileUtils.getResourceIdBySuffix(suffixName);
		head.setImageResource(resourceIdBySuffix);
	}
	
	/**
	 * Called on progress updates. When current equals total, the host reloads its list. context
	 * must be a ChuanShuLieBiaoActivity, or the cast throws ClassCastException.
	 */
	@Override
	public void refresh() {
		// 当下载完成时 让Activity刷新
		if (data.getCurrent() == data.getTotal()) {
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
				// isPause is this holder's own toggle. Resuming starts a new downloadFile for the
				// same url and path and reloads the list. Pausing cancels the bound HttpHandler.
				if(isPause){
					state.setText(R.string.pause);
					DownloadManager.getInstance(context).downloadFile(getData().getUrl(), getData().getDirPath());
					((ChuanShuLieBiaoActivity)context).refreshDownloadData();
					isPause=false;
				}else{
					state.setText(R.string.start);
					if (getData().getHttpHandler() != null) {
						getData().getHttpHandler().cancel();
					}
					isPause=true;
				}
				break;
		}
	}
}

/*
 * Shows a finished download: file name, an icon chosen from the name's suffix, and, when the file
 * exists under FileUtils.getFileDir(), its last-modified time and a readable size. The tongbu
 * button is shown on every row and opens a confirm dialog; confirming hands the local path to
 * ChuanShuLieBiaoActivity.uploadFileToYunPan when that activity is the host. The dialog rebuilds
 * the path from the fileDir set in refreshView and the currently bound item.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChuanShuLieBiaoActivity;
import com.jalvara.cloud.bean.DownloadListBean;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadedListHolder extends BaseHolder<DownloadListBean> implements View.OnClickListener{
	
	private ImageView head, tongbu;
	private TextView name, time, size; // 文件属性
	private String fileDir;

	public DownloadedListHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_downloaded);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		time = (TextView) view.findViewById(R.id.time);
		size = (TextView) view.findViewById(R.id.size);
		tongbu = (ImageView) view.findViewById(R.id.tongbu);
		//显示同步按钮
		tongbu.setVisibility(View.VISIBLE);
		tongbu.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		fileDir = FileUtils.getFileDir();
		String fileName = getData().getName();
		File file = new File(fileDir + File.separator + fileName);
		name.setText(fileName);

		if (file.exists()) {
			long lastModified = file.lastModified();// 得到最后修改时间
			// The pattern gives a 24-hour, second-precision time in the device's default time
			// zone.
			String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(lastModified));
			time.setText(format);
			size.setText(formatFileSize(file.length()));
		} else {
			// Clearing both fields keeps a row that was earlier bound to an existing file from
			// showing that file's values.
			time.setText("");
			size.setText("");
		}
		// 取后缀名
		String suffixName = FileUtils.getFileSuffixName(fileName);
		int resourceIdBySuffix = FileUtils.getResourceIdBySuffix(suffixName);
		head.setImageResource(resourceIdBySuffix);
	}

	/**
	 * Picks the largest unit the size reaches, stepping by 1024, with two decimals: 512 gives
	 * "512.00B", 1536 gives 1.5 and "1.50K", 3145728 gives "3.00M".
	 */
	public String formatFileSize(long bytes) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString="0";
		if (bytes < 1024L){
			fileSizeString = df.format((double) bytes) + "B";
		} else if (bytes < 1048576L) {
			fileSizeString = df.format((double) bytes / 1024) + "K";
		} else if (bytes < 1073741824L) {
			fileSizeString = df.format((double) bytes / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) bytes / 1073741824) + "G";
		}
		return fileSizeString;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tongbu:
			showDialog();
			break;
		}
	}
	
	private void showDialog() {
		DialogUtils.showBuilder(context, UIUtils.getString(R.string.do_you_want_to_synchronize_files_to_the_cloud)+"?", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Any other host only closes the dialog without uploading.
				if(context instanceof ChuanShuLieBiaoActivity){
					((ChuanShuLieBiaoActivity)context).uploadFileToYunPan(fileDir + File.separator + getData().getName());
				}
				DialogUtils.dismiss();
			}});
	}
}

/*
 * Shows one download history entry with its name and date, plus an action label chosen by whether
 * a file named after the entry exists in FileUtils.getFileDir(). onClick reads only that label:
 * the open label opens the local file, the load label starts DataDetailsActivity_ with the entry's
 * dataid. The fileDir and data fields are filled in refreshView, so a click relies on a bind
 * having happened first.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.DataDetailsActivity_;
import com.jalvara.cloud.bean.DownloadHistoryBean;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;

import java.io.File;

public class DownloadHistory_Holder extends BaseHolder<DownloadHistoryBean.DownloadHistoryBeanItem> implements View.OnClickListener{
	
	private TextView title,time,type;
	private String fileDir;
	private DownloadHistoryBean.DownloadHistoryBeanItem data;

	public DownloadHistory_Holder() {}

	public DownloadHistory_Holder(Context context) {
		super(context);
	}
	
		@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_download_history);
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		type = (TextView) view.findViewById(R.id.type);
		return view;
	}

	@Override
	public void refreshView() {
		fileDir = FileUtils.getFileDir();
		data = getData();
		title.setText(data.getDataname());
		time.setText(data.getDownloaddate());

		// 判断是否已经下载
		File f = new File(fileDir + File.separator + data.getDataname());
		// For a directory "/d" and name "a.pdf" this checks "/d/a.pdf"; openFile builds the same
		// path.
		if (f.exists()) {
			type.setText(R.string.open);
		} else {
			type.setText(R.string.load);
		}

		// 加监听器
		type.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.type:
			// The branch follows the label set at the last refreshView, not a fresh look at the
			// disk.
			if (UIUtils.getString(R.string.open).equals(type.getText())) {
				openFile();
			} else if (UIUtils.getString(R.string.load).equals(type.getText())) {
				enterDataDetails();
			}
			break;
		}
	}

	private void openFile() {
		Intent intent = FileUtils.openFile(fileDir + File.separator + data.getDataname());
		context.startActivity(intent);
	}

	private void enterDataDetails() {
		Intent intent = new Intent(context,DataDetailsActivity_.class);
		intent.putExtra("dataid", data.getDataid());
		context.startActivity(intent);
	}
}

/*
 * Section header row that shows the title of a DownloadListBean in the single text view of
 * item_title.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.DownloadListBean;
import com.jalvara.cloud.utils.UIUtils;

public class DownloadListTitle_Holder extends BaseHolder<DownloadListBean> {

	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_title);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void refreshView() {
		title.setText(getData().getTitle());
	}
}

/*
 * Binds one row of the user's uploaded files. It shows the file name and the price followed by the
 * gold label, and picks the icon from the file name's suffix.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.CangJingGeMyUploadBean;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;

public class CangJingGeMyUploadHolder extends
		BaseHolder<CangJingGeMyUploadBean.Item> {
	private ImageView head;
	private TextView name;
	private TextView time;
	private TextView gold;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_cangjingge_myupload);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		time = (TextView) view.findViewById(R.id.time);
		gold = (TextView) view.findViewById(R.id.gold);
		return view;
	}

	@Override
	public void refreshView() {
		CangJingGeMyUploadBean.Item data = getData();
		name.setText(data.getDataname());
		gold.setText(data.getPrice() + UIUtils.getString(R.string.gold));
		// The suffix is taken from dataname, and FileUtils maps it to the drawable resource id
		// shown in head.
		String suffixName = FileUtils.getFileSuffixName(data.getDataname());
		int resourceIdBySuffix = FileUtils.getResourceIdBySuffix(suffixName);
		head.setImageResource(resourceIdBySuffix);
	}
}

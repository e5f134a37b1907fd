/*
 * Fills one MingShiYuan detail row with the item's nickname and avatar.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.MingShiYuanDetailsInfo;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class MingShiYuanDetails_Holder extends BaseHolder<MingShiYuanDetailsInfo.Item>{
	
	private TextView name;
	private ImageView zuanshi;
	private ImageView head_image;
	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_child);
		name = (TextView) view.findViewById(R.id.name);
		head_image = (ImageView) view.findViewById(R.id.head_image);
		zuanshi = (ImageView) view.findViewById(R.id.zuanshi);
		return view;
	}

	@Override
	public void refreshView() {
		MingShiYuanDetailsInfo.Item data = getData();
		name.setText(data.getNickname());
		// picurl is treated as a path: it is appended to a fixed server address before loading, so
		// it is expected to be a path on that server.
		ImageUtils.load(head_image, "http://203.0.113.10"+data.getPicurl());
	}

}

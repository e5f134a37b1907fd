/*
 * News row with a NewsItem's title and its pictitle image, loaded through ImageUtils into the
 * image view of item_fengxiangtai3.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.NewsItem;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class FengXiangTai3_Holder extends BaseHolder<NewsItem> {

	private ImageView image;
	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_fengxiangtai3);
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void refreshView() {
		title.setText(getData().getTitle());
		// 加载网络图片
		ImageUtils.load(image,getData().getPictitle());
	}
}

/*
 * News row that shows a NewsItem's title and summary and loads its pictitle image through
 * ImageUtils.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.NewsItem;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class FengXiangTai2_Holder extends BaseHolder<NewsItem>{

	private ImageView title_image;
	private TextView title;
	private TextView content;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_baoguangtai);
		// The title_image field is bound to the view with id head in item_baoguangtai.
		title_image = (ImageView) view.findViewById(R.id.head);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		return view;
	}

	@Override
	public void refreshView() {
		title.setText(getData().getTitle());
		content.setText(getData().getSummary());
		// 图片
		ImageUtils.load(title_image, getData().getPictitle());

	}
}

/*
 * Binds one news exposure item to a row. initView inflates it and keeps the picture, title and
 * summary views, and refreshView fills them. The picture comes from the item's pictitle value
 * through ImageUtils, which adds the server host to relative paths.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.NewsBaoGuangBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 新闻曝光的条目: 图片, 标题, 摘要
 */
public class NewsBaoGuang_Holder extends BaseHolder<NewsBaoGuangBean> {

	private ImageView head;
	private TextView title;
	private TextView content;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_baoguangtai);
		head = (ImageView) view.findViewById(R.id.head);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		return view;
	}

	@Override
	public void refreshView() {
		NewsBaoGuangBean data = getData();
		title.setText(data.getTitle());
		content.setText(data.getSummary());
		ImageUtils.load(head, data.getPictitle());
	}
}

/*
 * Binds one saved favourite to a one-line row: initView inflates the row and keeps its title view,
 * and refreshView shows the item's content text.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.CollectBean;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 我的收藏的一行，显示收藏时保存的内容
 */
public class Collect_Holder extends BaseHolder<CollectBean.CollectBeanItem> {

	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_title);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void refreshView() {
		title.setText(getData().getContent());
	}
}

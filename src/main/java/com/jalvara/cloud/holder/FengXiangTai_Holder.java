/*
 * Text-only news row that shows just a NewsItem's title in the title view of item_fengxiangtai.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.NewsItem;
import com.jalvara.cloud.utils.UIUtils;

public class FengXiangTai_Holder extends BaseHolder<NewsItem>{

	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_fengxiangtai);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void refreshView() {
		title.setText(getData().getTitle());
	}
}

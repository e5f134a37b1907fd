/*
 * Binds one group-details item row: it inflates the item layout once, then on each refresh shows
 * the item's nickname and loads its icon into the image view.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class AtHolder extends BaseHolder<GroupDetailsBean.GroupDetailsItem> {
	private ImageView title_image;
	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_fengxiangtai2);
		title = (TextView) view.findViewById(R.id.title);
		title_image = (ImageView) view.findViewById(R.id.title_image);
		return view;
	}

	@Override
	public void refreshView() {
		title.setText(getData().getNickname());
		ImageUtils.load(title_image, getData().getIcon());
	}

}

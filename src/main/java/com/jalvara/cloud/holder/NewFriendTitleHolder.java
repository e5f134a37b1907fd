/*
 * Shows a section title row in the new-friend list, using the bean's title.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.NewFriendBean;
import com.jalvara.cloud.utils.UIUtils;

public class NewFriendTitleHolder extends BaseHolder<NewFriendBean> {
	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_title);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void refreshView() {
		// Only the title is read from the bean; the other fields are not shown here.
		title.setText(getData().getTitle());
	}
}

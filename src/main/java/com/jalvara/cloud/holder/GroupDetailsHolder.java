/*
 * Fills one member cell of the group details grid with a nickname and avatar, or with an add
 * button for the placeholder entry.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/*
 * 群聊详情成员的展示
 */
public class GroupDetailsHolder extends BaseHolder<GroupDetailsBean.GroupDetailsItem> {

	private TextView name;
	private ImageView head;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_groupdetails);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		return view;
	}

	@Override
	public void refreshView() {
		GroupDetailsBean.GroupDetailsItem data = getData();
		// A userID of "add" marks the add-member entry; its name is blanked so a reused cell drops
		// the previous member's nickname.
		if ("add".equals(data.getUserID())) {
			head.setImageResource(R.drawable.add);
			name.setText("");
		} else {
			name.setText(data.getNickname());
			ImageUtils.load(head, data.getIcon());
		}

	}

}

/*
 * Builds and fills one row of the group chat list. initView inflates the row and caches its views,
 * and refreshView relies on those cached fields to write the group name and member icons from the
 * bound item. Members are fetched by group id from the hosting activity. The row then shows either
 * one large icon or a grid of up to four member icons.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.GroupChatListActivity;
import com.jalvara.cloud.bean.GroupChatBean;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

import java.util.List;

/**
 * 群聊tab
 */
public class GroupChatHolder extends BaseHolder<GroupChatBean.GroupChatItem> {

	/**
	 * Holds the four grid slots; it is shown instead of head whenever the group does not have
	 * exactly one member.
	 */
	private RelativeLayout grouphead_rl;
	private TextView name;
	private ImageView head;
	private ImageView grouphead1;
	private ImageView grouphead2;
	private ImageView grouphead3;
	private ImageView grouphead4;

	/**
	 * The context is kept by the base class and later cast to the list activity in refreshView.
	 */
	public GroupChatHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_group_list);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		grouphead_rl = (RelativeLayout) view.findViewById(R.id.grouphead_rl);
		grouphead1 = (ImageView) view.findViewById(R.id.grouphead1);
		grouphead2 = (ImageView) view.findViewById(R.id.grouphead2);
		grouphead3 = (ImageView) view.findViewById(R.id.grouphead3);
		grouphead4 = (ImageView) view.findViewById(R.id.grouphead4);
		return view;
	}

	@Override
	public void refreshView() {
		GroupChatBean.GroupChatItem data = getData();
		name.setText(data.getName());
		// The context must be a GroupChatListActivity, since member lookup goes through it.
		List<GroupDetailsBean.GroupDetailsItem> groupMemberInfoList = ((GroupChatListActivity) context).searchGroupDetailsById(data.getId());
		// At most four member icons are shown.
		int count = groupMemberInfoList.size() <= 4 ? groupMemberInfoList.size() : 4;
		// One member fills the single head view; every other count, including zero, uses the grid.
		// With six members count is 4 and all slots load; with two, slots 1 and 2 load and slots 3
		// and 4 are cleared.
		if (count == 1) {
			head.setVisibility(View.VISIBLE);
			grouphead_rl.setVisibility(View.GONE);
			ImageUtils.load(head, groupMemberInfoList.get(0).getIcon());
		} else {
			// INVISIBLE rather than GONE keeps the head's space in the layout while the grid
			// shows.
			head.setVisibility(View.INVISIBLE);
			grouphead_rl.setVisibility(View.VISIBLE);
			// Slots without a member are emptied, so a recycled row drops the previous group's icons.
			if (count >= 1) ImageUtils.load(grouphead1, groupMemberInfoList.get(0).getIcon()); else grouphead1.setImageDrawable(null);
			if (count >= 2) ImageUtils.load(grouphead2, groupMemberInfoList.get(1).getIcon()); else grouphead2.setImageDrawable(null);
			if (count >= 3) ImageUtils.load(grouphead3, groupMemberInfoList.get(2).getIcon()); else grouphead3.setImageDrawable(null);
			if (count == 4) ImageUtils.load(grouphead4, groupMemberInfoList.get(3).getIcon()); else grouphead4.setImageDrawable(null);
		}
	}

}

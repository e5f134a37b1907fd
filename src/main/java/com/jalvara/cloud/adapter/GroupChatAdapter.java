/*
 * Supplies a GroupChatHolder, built with the context passed to the constructor, for each
 * GroupChatBean.GroupChatItem row in the list.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;

import com.jalvara.cloud.bean.GroupChatBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.GroupChatHolder;

import java.util.List;

public class GroupChatAdapter extends MyBaseAdapter<GroupChatBean.GroupChatItem> {

	public GroupChatAdapter(List<GroupChatBean.GroupChatItem> datas, Context context) {
		super(datas, context);
	}

	@Override
	public BaseHolder<GroupChatBean.GroupChatItem> getHolder() {
		return new GroupChatHolder(context);
	}

}

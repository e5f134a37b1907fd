/*
 * Adapter with two row types chosen by each item's getType(). Value 2 gets NewFriendTitleHolder;
 * anything else gets NewFriendHolder, which also receives this adapter.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.NewFriendBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.NewFriendHolder;
import com.jalvara.cloud.holder.NewFriendTitleHolder;

import java.util.List;

/**
 * 新朋友列表：type 2 为标题行，其他（1 加好友请求，3 推荐）为好友行
 */
public class NewFriendAdapter extends MyBaseAdapter<NewFriendBean> {
	private int mCurrentPosition;

	public NewFriendAdapter(List<NewFriendBean> datas, Context context) {
		super(datas, context);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 maps to view type 1 and everything else to 0, the two types counted above.
		// getHolder makes the same test on the stored position, so recycled views keep the right
		// holder.
		if (getData().get(position).getType() == 2) {
			return super.getItemViewType(position) + 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getHolder 没有位置参数，先记下
		mCurrentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<NewFriendBean> getHolder() {
		if (getData().get(mCurrentPosition).getType() == 2) {
			return new NewFriendTitleHolder();
		}
		return new NewFriendHolder(context, this);
	}

}

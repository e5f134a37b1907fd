/*
 * List adapter for a question page: row 0 gets the question holder, and every later row gets a
 * reply holder built with row 0's user id.
 */
package com.jalvara.cloud.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.FengYuXuanTiWenDetailsBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.FengYuXuanWenTiDetailsHolder;
import com.jalvara.cloud.holder.FengYuXuanWenTiDetailsReplyHolder;

import java.util.List;

/**
 * 风语轩 - 题问详情的适配器：第一条是问题，其余是回答
 */
public class FengYuXuanWenTiDetailsAdapter extends MyBaseAdapter<FengYuXuanTiWenDetailsBean.Item> {

	private int currentPosition;

	public FengYuXuanWenTiDetailsAdapter(List<FengYuXuanTiWenDetailsBean.Item> datas) {
		super(datas);
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type by default, so this gives two: 0 for the question row and 1
		// for replies. Keeping them apart stops a recycled reply view from being handed to the
		// question row.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return super.getItemViewType(position);
		} else {
			return super.getItemViewType(position) + 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getHolder 没有位置参数，先记下来
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<FengYuXuanTiWenDetailsBean.Item> getHolder() {
		// Reads the position that getView stored just before MyBaseAdapter.getView calls this
		// method without one.
		if (currentPosition == 0) {
			return new FengYuXuanWenTiDetailsHolder();
		} else {
			// 提问者决定谁可以采纳答案
			return new FengYuXuanWenTiDetailsReplyHolder(getData().get(0).getUserid());
		}
	}
}

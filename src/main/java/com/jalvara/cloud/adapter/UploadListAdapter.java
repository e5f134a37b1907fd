/*
 * Shows one upload list with three row kinds: finished uploads, section titles and uploads still
 * in progress. getView stores the row position so getHolder can repeat the choice getItemViewType
 * made and return the matching holder. Only the in-progress holder receives the context.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.UploadListBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.UploadListTitleHolder;
import com.jalvara.cloud.holder.UploadedListHolder;
import com.jalvara.cloud.holder.UploadingListHolder;

import java.util.List;

public class UploadListAdapter extends MyBaseAdapter<UploadListBean> {

	public UploadListAdapter(List<UploadListBean> datas) {
		super(datas);
	}

	public UploadListAdapter(List<UploadListBean> datas, Context context) {
		super(datas, context);
	}

	/**
	 * Written by getView before it delegates, and read by getHolder for the same row.
	 */
	private int currentPosition;
	// 当前listview总共有多少种不同的条目
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 2; // 有三个界面
	}

	@Override
	public int getItemViewType(int position) {
		UploadListBean data = getData().get(position);
		// The success flag is tested first, so an item marked both uploaded and title gets the
		// uploaded layout at offset 2. Titles get offset 1 and all other rows offset 0, and
		// getHolder must keep this same order.
		if (data.isUploadSuccess()) { // 已上传列表
			return super.getItemViewType(position) + 2;
		} else if (data.isTitle()) {
			return super.getItemViewType(position) + 1;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<UploadListBean> getHolder() {
		UploadListBean data = getData().get(currentPosition);
		if (data.isUploadSuccess()) { // 已上传列表
			return new UploadedListHolder();
		} else if (data.isTitle()) {
			return new UploadListTitleHolder();
		} else {
			return new UploadingListHolder(context);
		}
	}
}

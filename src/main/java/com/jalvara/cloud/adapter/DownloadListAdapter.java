/*
 * Shows DownloadListBean rows in three layouts: title rows, rows with an empty or null name, and
 * named rows. getItemViewType and getHolder apply the same tests, so a view type always pairs with
 * one holder class. getView saves the position first so that getHolder can read the same item.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.DownloadListBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.DownloadListTitle_Holder;
import com.jalvara.cloud.holder.DownloadedListHolder;
import com.jalvara.cloud.holder.DownloadingListHolder;

import java.util.List;

public class DownloadListAdapter extends MyBaseAdapter<DownloadListBean> {

	private int currentPosition;

	public DownloadListAdapter(List<DownloadListBean> datas) {
		super(datas);
	}
	public DownloadListAdapter(List<DownloadListBean> datas,Context context) {
		super(datas, context);
	}

	@Override
	public int getViewTypeCount() {
		// Base count plus two matches the +1 and +2 offsets returned by getItemViewType.
		return super.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		DownloadListBean bean = getData().get(position);
		boolean title = bean.isTitle();
		if (title) {
			// Title rows take offset +1 and pair with DownloadListTitle_Holder.
			return super.getItemViewType(position) + 1;
		} else {
			if (title != true) {
				String name = bean.getName();
				// An empty or null name gives +2 and a DownloadingListHolder, while a name such as
				// "a.pdf" gives the base type and a DownloadedListHolder.
				if ("".equals(name) || name == null) {
					return super.getItemViewType(position) + 2;
				} else {
					return super.getItemViewType(position);
				}
			} else {
				return super.getItemViewType(position);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Saved for getHolder, which has no position parameter of its own.
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<DownloadListBean> getHolder() {
		DownloadListBean bean = getData().get(currentPosition);
		boolean title = bean.isTitle();
		if (title) {
			return new DownloadListTitle_Holder();
		} else {
			if (title != true) {
				String name = bean.getName();
				if ("".equals(name) || name == null) {
					return new DownloadingListHolder(context);
				} else {
					return new DownloadedListHolder(context);
				}
			} else {
				return new DownloadListTitle_Holder();
			}
		}

	}

}

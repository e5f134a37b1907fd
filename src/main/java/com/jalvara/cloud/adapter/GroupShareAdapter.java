/*
 * Supplies a new GroupShareHolder for every GroupShareBean.Item row, with list handling inherited
 * from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.GroupShareBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.GroupShareHolder;

import java.util.List;

public class GroupShareAdapter extends MyBaseAdapter<GroupShareBean.Item> {

	public GroupShareAdapter(List<GroupShareBean.Item> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<GroupShareBean.Item> getHolder() {
		return new GroupShareHolder();
	}

}

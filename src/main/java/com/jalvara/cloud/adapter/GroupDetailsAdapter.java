/*
 * Supplies a new GroupDetailsHolder for each GroupDetailsBean.GroupDetailsItem row, with list
 * handling inherited from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.GroupDetailsHolder;

import java.util.List;

public class GroupDetailsAdapter extends MyBaseAdapter<GroupDetailsBean.GroupDetailsItem> {

	public GroupDetailsAdapter(List<GroupDetailsBean.GroupDetailsItem> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<GroupDetailsBean.GroupDetailsItem> getHolder() {
		return new GroupDetailsHolder();
	}

}

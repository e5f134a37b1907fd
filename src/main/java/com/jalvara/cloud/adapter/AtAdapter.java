/*
 * Supplies a new AtHolder as the row holder for each GroupDetailsBean.GroupDetailsItem in the
 * list, leaving all other list behaviour to MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.holder.AtHolder;
import com.jalvara.cloud.holder.BaseHolder;

import java.util.List;

public class AtAdapter extends MyBaseAdapter<GroupDetailsBean.GroupDetailsItem> {

	public AtAdapter(List<GroupDetailsBean.GroupDetailsItem> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<GroupDetailsBean.GroupDetailsItem> getHolder() {
		return new AtHolder();
	}

}

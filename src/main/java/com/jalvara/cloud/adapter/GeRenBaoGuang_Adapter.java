/*
 * Supplies a new GeRenBaoGuang_Holder for every GeRenBaoGuangBean row, with list handling
 * inherited from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.GeRenBaoGuangBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.GeRenBaoGuang_Holder;

import java.util.List;

public class GeRenBaoGuang_Adapter extends MyBaseAdapter<GeRenBaoGuangBean> {

	public GeRenBaoGuang_Adapter(List<GeRenBaoGuangBean> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<GeRenBaoGuangBean> getHolder() {
		return new GeRenBaoGuang_Holder();
	}

}

/*
 * Supplies a new Bill_Holder for each BillBean row, with list handling inherited from
 * MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.BillBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.Bill_Holder;

import java.util.List;

public class Bill_Adapter extends MyBaseAdapter<BillBean> {
	

	public Bill_Adapter(List<BillBean> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<BillBean> getHolder() {
		return new Bill_Holder();
	}

}

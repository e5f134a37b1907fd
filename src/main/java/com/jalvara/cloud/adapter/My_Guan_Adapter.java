/*
 * Displays plain strings in a list with one row layout, each new row built by a My_Guan_holder.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.My_Guan_holder;

import java.util.List;

public class My_Guan_Adapter extends MyBaseAdapter<String> {

	public My_Guan_Adapter(List<String> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<String> getHolder() {
		return new My_Guan_holder();
	}

}

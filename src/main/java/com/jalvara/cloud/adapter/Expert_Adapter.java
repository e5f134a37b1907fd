/*
 * Supplies an Expert_Holder, built with the inherited context, for each MyExpert row; the base
 * class handles everything else.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;

import com.jalvara.cloud.bean.MyExpert;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.Expert_Holder;

import java.util.List;

public class Expert_Adapter extends MyBaseAdapter<MyExpert> {
	public Expert_Adapter(List<MyExpert> datas) {
		super(datas);
	}
	public Expert_Adapter(List<MyExpert> datas,Context context) {
		super(datas,context);
	}

	@Override
	public BaseHolder<MyExpert> getHolder() {
		return new Expert_Holder(context);
	}
}

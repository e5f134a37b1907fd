/*
 * Shows NewsBaoGuangBean records in a single-layout list, building each new row through a fresh
 * NewsBaoGuang_Holder without passing any context.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.NewsBaoGuangBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.NewsBaoGuang_Holder;

import java.util.List;

public class NewsBaoGuang_Adapter extends MyBaseAdapter<NewsBaoGuangBean> {

	public NewsBaoGuang_Adapter(List<NewsBaoGuangBean> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<NewsBaoGuangBean> getHolder() {
		return new NewsBaoGuang_Holder();
	}

}

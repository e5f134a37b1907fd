/*
 * Binds WoDeBaoGuangBean records to one row layout and passes the adapter's context field to each
 * new WoDeBaoGuang_Holder. The one-argument constructor gives the base no context.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;

import com.jalvara.cloud.bean.WoDeBaoGuangBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.WoDeBaoGuang_Holder;

import java.util.List;

public class WoDeBaoGuang_Adapter extends MyBaseAdapter<WoDeBaoGuangBean> {
    public WoDeBaoGuang_Adapter(List<WoDeBaoGuangBean> datas) {
        super(datas);
    }

    public WoDeBaoGuang_Adapter(List<WoDeBaoGuangBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public BaseHolder<WoDeBaoGuangBean> getHolder() {
        return new WoDeBaoGuang_Holder(context);
    }
}

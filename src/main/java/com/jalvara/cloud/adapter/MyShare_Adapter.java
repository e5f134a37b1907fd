/*
 * Binds MyShareBean records to a single row layout, and every new MyShare_Holder gets the
 * adapter's context field. Only the two-argument constructor hands a context to the base.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;

import com.jalvara.cloud.bean.MyShareBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MyShare_Holder;

import java.util.List;

public class MyShare_Adapter extends MyBaseAdapter<MyShareBean> {

    public MyShare_Adapter(List<MyShareBean> datas) {
        super(datas);
    }

    public MyShare_Adapter(List<MyShareBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public BaseHolder<MyShareBean> getHolder() {
        return new MyShare_Holder(context);
    }
}

/*
 * Binds MyShareTongDaoGuanBean records to a single row layout, handing the adapter's context field
 * to each new MyShareTongDaoGuan_Holder.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;

import com.jalvara.cloud.bean.MyShareTongDaoGuanBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MyShareTongDaoGuan_Holder;

import java.util.List;

public class MyShareTongDaoGuan_Adapter extends MyBaseAdapter<MyShareTongDaoGuanBean> {

    /**
     * This form hands the base no context, while getHolder still passes the context field to every
     * holder it creates.
     */
    public MyShareTongDaoGuan_Adapter(List<MyShareTongDaoGuanBean> datas) {
        super(datas);
    }

    public MyShareTongDaoGuan_Adapter(List<MyShareTongDaoGuanBean> datas,
                                      Context context) {
        super(datas, context);
    }

    @Override
    public BaseHolder<MyShareTongDaoGuanBean> getHolder() {
        return new MyShareTongDaoGuan_Holder(context);
    }


}

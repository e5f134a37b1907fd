/*
 * Presents PointExchangeBean records in a list with one row layout, and getHolder returns a new
 * MyPointHolder each time it is asked for one.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.PointExchangeBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MyPointHolder;

import java.util.List;

public class MyPointAdapter extends MyBaseAdapter<PointExchangeBean> {
    public MyPointAdapter(List<PointExchangeBean> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<PointExchangeBean> getHolder() {
        return new MyPointHolder();
    }
}

/*
 * Shows MyMediaBean.MyMediaBeanItem entries in a single-layout list, where a new MyMedia_Holder
 * builds each row view with no context or extra state.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.MyMediaBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MyMedia_Holder;

import java.util.List;

public class MyMedia_Adapter extends MyBaseAdapter<MyMediaBean.MyMediaBeanItem> {

    public MyMedia_Adapter(List<MyMediaBean.MyMediaBeanItem> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<MyMediaBean.MyMediaBeanItem> getHolder() {
        return new MyMedia_Holder();
    }

}

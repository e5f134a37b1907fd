/*
 * Lists NewUpdateBean.NewUpdateBeanItem entries with one row layout, and getHolder creates a new
 * NewUpdate_Holder each time without context or position state.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.NewUpdateBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.NewUpdate_Holder;

import java.util.List;

public class NewUpdate_Adapter extends MyBaseAdapter<NewUpdateBean.NewUpdateBeanItem> {

    public NewUpdate_Adapter(List<NewUpdateBean.NewUpdateBeanItem> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<NewUpdateBean.NewUpdateBeanItem> getHolder() {
        return new NewUpdate_Holder();
    }

}

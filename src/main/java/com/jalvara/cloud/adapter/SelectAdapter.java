/*
 * Lists SelectBean entries with one row layout, creating a new SelectHolder for each row view that
 * needs one.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.SelectBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.SelectHolder;

import java.util.List;

public class SelectAdapter extends MyBaseAdapter<SelectBean> {

    public SelectAdapter(List<SelectBean> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<SelectBean> getHolder() {
        return new SelectHolder();
    }

}

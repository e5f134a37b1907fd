/*
 * Binds MingShiYuanDetailsInfo.Item rows to a single layout, giving every row a fresh
 * MingShiYuanDetails_Holder with one view type and no position tracking.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.MingShiYuanDetailsInfo;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MingShiYuanDetails_Holder;

import java.util.List;

public class MingShiYuanDetailsAdapter extends MyBaseAdapter<MingShiYuanDetailsInfo.Item> {

    public MingShiYuanDetailsAdapter(List<MingShiYuanDetailsInfo.Item> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<MingShiYuanDetailsInfo.Item> getHolder() {
        return new MingShiYuanDetails_Holder();
    }
}

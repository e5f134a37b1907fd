/*
 * Binds a list of MingShiYuanDetailsInfo.Item to rows, creating a new MingShiYuanDetails_Holder
 * for each row the base adapter asks for.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.MingShiYuanDetailsInfo;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MingShiYuanDetails_Holder;

import java.util.List;

/**
 * 自定义适配器
 *
 */
public class MingShiYuanDetails_Adapter extends MyBaseAdapter<MingShiYuanDetailsInfo.Item> {
    /**
     * The base constructor is given no Context.
     */
    public MingShiYuanDetails_Adapter(List<MingShiYuanDetailsInfo.Item> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<MingShiYuanDetailsInfo.Item> getHolder() {
        return new MingShiYuanDetails_Holder();
    }
}

/*
 * Lists FileInfo entries for the cloud drive in a single row layout, handing each new
 * YunPan_Holder the context and an optional Handler.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.os.Handler;

import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.YunPan_Holder;

import java.util.List;

/**
 * 云盘列表适配器
 */
public class YunPan_Adapter extends MyBaseAdapter<FileInfo> {

    /**
     * Stays null when the two-argument constructor is used, and that null is still passed to every
     * holder.
     */
    private Handler handler;

    public YunPan_Adapter(List<FileInfo> datas, Context context) {
        super(datas, context);
    }

    public YunPan_Adapter(List<FileInfo> datas, Context context, Handler handler) {
        super(datas, context);
        this.handler = handler;
    }

    @Override
    public BaseHolder<FileInfo> getHolder() {
        return new YunPan_Holder(context, handler);
    }
}

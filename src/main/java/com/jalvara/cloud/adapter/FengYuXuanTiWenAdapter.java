/*
 * Shows items in two layouts based on status. Status "1", "2" or "3" gets type +1 and a
 * FengYuXuanTiWenHolder. Any other status, null included, gets the base type and a
 * FengYuXuanQiangDaHolder that receives the context and the handler given to the constructor.
 * getView stores the position for getHolder to read.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.FengYuXuanTiWenBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.FengYuXuanQiangDaHolder;
import com.jalvara.cloud.holder.FengYuXuanTiWenHolder;

import java.util.List;

/**
 * 说明：风语轩的适配器
 */

public class FengYuXuanTiWenAdapter extends MyBaseAdapter<FengYuXuanTiWenBean.Item> {

    private int currentPosition;
    /**
     * Handed unchanged to every FengYuXuanQiangDaHolder that is created; other holders do not
     * receive it.
     */
    private Handler handler;

    public FengYuXuanTiWenAdapter(List<FengYuXuanTiWenBean.Item> datas, Context context, Handler handler) {
        super(datas, context);
        this.handler = handler;
    }

    /**
     * 说明：
     *
     * @return 在父类基础上多一种样式
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        FengYuXuanTiWenBean.Item item = getData().get(position);
        String status = item.getStatus();
        // The same three-value test is repeated in getHolder, so any new status must be added in
        // both places.
        if ("1".equals(status) || "2".equals(status) || "3".equals(status)) {
            return super.getItemViewType(position) + 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getHolder reads this to find the item being built, since it takes no position argument.
        currentPosition = position;
        return super.getView(position, convertView, parent);
    }

    /**
     * 说明：获取Holder
     */
    @Override
    public BaseHolder<FengYuXuanTiWenBean.Item> getHolder() {
        FengYuXuanTiWenBean.Item item = getData().get(currentPosition);
        String status = item.getStatus();
        if ("1".equals(status) || "2".equals(status) || "3".equals(status)) {
            return new FengYuXuanTiWenHolder();
        } else {
            return new FengYuXuanQiangDaHolder(context, handler);
        }
    }
}

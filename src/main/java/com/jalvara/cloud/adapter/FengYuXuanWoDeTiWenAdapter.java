/*
 * Supplies a new FengYuXuanWoDeTiWenHolder for each FengYuXuanWoDeTiWenBean.Item row, with the
 * list mechanics inherited from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.FengYuXuanWoDeTiWenBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.FengYuXuanWoDeTiWenHolder;

import java.util.List;

/**
 * 说明：风语轩我的提问列表适配器
 */

public class FengYuXuanWoDeTiWenAdapter extends MyBaseAdapter<FengYuXuanWoDeTiWenBean.Item> {

    public FengYuXuanWoDeTiWenAdapter(List<FengYuXuanWoDeTiWenBean.Item> datas) {
        super(datas);
    }


    @Override
    public BaseHolder<FengYuXuanWoDeTiWenBean.Item> getHolder() {
        return new FengYuXuanWoDeTiWenHolder();
    }

}

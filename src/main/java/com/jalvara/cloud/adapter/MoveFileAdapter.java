/*
 * Lists DirListBean.DirInfo entries with one row layout, creating a MoveFileHolder for each new
 * row without needing a position or context to choose it.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.DirListBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MoveFileHolder;

import java.util.List;

public class MoveFileAdapter extends MyBaseAdapter<DirListBean.DirInfo>{
    
    public MoveFileAdapter(List<DirListBean.DirInfo> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<DirListBean.DirInfo> getHolder() {
        return new MoveFileHolder();
    }

}

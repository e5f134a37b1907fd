/*
 * Binds SearchBean results to one row layout. The only constructor requires a context, which each
 * new SearchHolder receives through the adapter's context field.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;

import com.jalvara.cloud.bean.SearchBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.SearchHolder;

import java.util.List;

public class SearchAdapter extends MyBaseAdapter<SearchBean>{

    public SearchAdapter(List<SearchBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public BaseHolder<SearchBean> getHolder() {
        return new SearchHolder(context);
    }

}

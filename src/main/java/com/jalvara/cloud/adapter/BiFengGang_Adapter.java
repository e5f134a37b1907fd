/*
 * Shows a list of MyQuestions rows in two layouts, chosen by each question's state. A state of "0"
 * gets a BiFengGang_Holder and any other state gets a BiFengGangResponse_Holder. getView stores
 * the row position first, so that getHolder, which takes no position, reads the same question that
 * getItemViewType classified.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.MyQuestions;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.BiFengGangResponse_Holder;
import com.jalvara.cloud.holder.BiFengGang_Holder;

import java.util.List;

/**
 * 自定义适配器
 *
 */
public class BiFengGang_Adapter extends MyBaseAdapter<MyQuestions> {
    /**
     * Position of the row being built, written by getView and read by getHolder.
     */
    private int mCurrentPosition;

    public BiFengGang_Adapter(List<MyQuestions> datas, Context context) {
        super(datas, context);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        MyQuestions myQuestions = getData().get(position);
        String state = myQuestions.getState();
        // A null state is not equal to "0", so it goes to the response branch.
        if ("0".equals(state)) {
            return super.getItemViewType(position);
        } else {
            return super.getItemViewType(position) + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This must be set before the base getView runs, or getHolder would read the previous
        // row's question.
        mCurrentPosition = position;
        return super.getView(position, convertView, parent);
    }

    @Override
    public BaseHolder<MyQuestions> getHolder() {
        MyQuestions myQuestions = getData().get(mCurrentPosition);
        String state = myQuestions.getState();
        if ("0".equals(state)) {
            return new BiFengGang_Holder();
        } else {
            return new BiFengGangResponse_Holder(context);
        }
    }
}

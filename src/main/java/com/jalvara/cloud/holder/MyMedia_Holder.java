/*
 * Fills one row in the item_fengxiangtai layout with the item's dataname as its title; the title
 * is rewritten on every refresh.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.MyMediaBean;
import com.jalvara.cloud.utils.UIUtils;

public class MyMedia_Holder extends BaseHolder<MyMediaBean.MyMediaBeanItem> {


    private TextView title;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_fengxiangtai);
        title = (TextView) view.findViewById(R.id.title);
        return view;
    }

    @Override
    public void refreshView() {
        title.setText(getData().getDataname());
    }
}

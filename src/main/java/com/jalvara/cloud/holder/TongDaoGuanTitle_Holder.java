/*
 * Renders a section title row in the TongDaoGuan list by inflating the shared item_title layout
 * and showing the bound info's title.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.utils.UIUtils;

public class TongDaoGuanTitle_Holder extends BaseHolder<FriendsBean.TongDaoGuanInfo> {
    private TextView title;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_title);
        title = (TextView) view.findViewById(R.id.title);
        return view;
    }

    @Override
    public void refreshView() {
        title.setText(getData().getTitle());
    }
}

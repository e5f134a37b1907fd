/*
 * Fills one row of a red packet details list with the person's round avatar, nickname and amount,
 * all taken from the bound item.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.HongBaoBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.view.CircleImageView;

public class HongBaoDetailsHolder extends BaseHolder<HongBaoBean.Item> {

    private CircleImageView head;
    private TextView nickname;
    private TextView money;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_hongbao_details);
        //红包人的头像
        head = (CircleImageView) view.findViewById(R.id.head);
        //红包人的昵称
        nickname = (TextView) view.findViewById(R.id.nickname);
        //红包的金额
        money = (TextView) view.findViewById(R.id.money);
        return view;
    }

    @Override
    public void refreshView() {
        HongBaoBean.Item data = getData();
        // The amount is followed directly by the localized gold unit, so 5 shows as 5 plus that
        // unit text.
        money.setText(data.getMoney() + UIUtils.getString(R.string.gold));
        // The picture URL is passed to the loader unchanged.
        ImageUtils.load(head, data.getPicurl());
        nickname.setText(data.getNickname());
    }
}

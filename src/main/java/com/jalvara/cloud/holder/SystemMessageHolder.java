/*
 * Shows one system message with its title and a short date cut from createtime. The title turns
 * gray when the state is "1" and black otherwise.
 */
package com.jalvara.cloud.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.SystemMessage;
import com.jalvara.cloud.utils.UIUtils;

public class SystemMessageHolder extends BaseHolder<SystemMessage> {
    private TextView title;
    private TextView time;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_system_message);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        return view;
    }

    @Override
    public void refreshView() {
        SystemMessage data = getData();
        title.setText(data.getTitle());
        // The color is set in both branches so a recycled row does not keep the previous message's
        // color.
        if("1".equals(data.getState())){
            title.setTextColor(Color.GRAY);
        }else {
            title.setTextColor(Color.BLACK);
        }
        // This takes characters 5 to 9, which is "MM-dd" for a "yyyy-MM-dd..." string.
        time.setText(data.getCreatetime().substring(5, 10));
    }
}

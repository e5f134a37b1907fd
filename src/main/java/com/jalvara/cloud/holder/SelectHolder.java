/*
 * Shows one option as a text label whose bottom-border background marks the bean's isSelected
 * flag. The row only reflects the flag; nothing here changes it.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.SelectBean;
import com.jalvara.cloud.utils.UIUtils;

public class SelectHolder extends BaseHolder<SelectBean> {
    private TextView name;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_textview3);
        name = (TextView) view.findViewById(R.id.name);
        return view;
    }

    @Override
    public void refreshView() {
        SelectBean data = getData();
        name.setText(data.name);
        // Both branches set a background, so a recycled row never keeps the previous option's
        // look.
        if (data.isSelected) {
            name.setBackgroundResource(R.drawable.bottom_green);
        } else {
            name.setBackgroundResource(R.drawable.bottom_gray);
        }
    }
}

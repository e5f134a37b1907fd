/*
 * Shows one of the user's own questions with its title, creation time and a status label. Status
 * "2" shows the solved text in green.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FengYuXuanWoDeTiWenBean;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 风语轩 - 我的题问
 */
public class FengYuXuanWoDeTiWenHolder extends BaseHolder<FengYuXuanWoDeTiWenBean.Item> {

    private TextView title;
    private TextView status;
    private TextView time;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_fengyuxuan_wodetiwen);
        title = (TextView) view.findViewById(R.id.title);
        status = (TextView) view.findViewById(R.id.status);
        time = (TextView) view.findViewById(R.id.time);
        return view;
    }

    @Override
    public void refreshView() {
        FengYuXuanWoDeTiWenBean.Item data = getData();
        title.setText(data.getTitle());
        time.setText(data.getCreatetime());

        //设置问题是否解决
        if ("2".equals(data.getStatus())) {
            //已解决
            status.setText(UIUtils.getString(R.string.yijiejue));
            status.setTextColor(UIUtils.getColor(R.color.green));
        } else {
            // Any other status, null included, shows the pending text in orange.
            status.setText(UIUtils.getString(R.string.daijiejue));
            status.setTextColor(UIUtils.getColor(R.color.orange));
        }
    }
}

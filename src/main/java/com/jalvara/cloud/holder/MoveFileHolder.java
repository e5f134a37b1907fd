/*
 * Fills one row of a directory list, reusing the downloaded-file layout: a fixed folder drawable,
 * the directory name, and its upload time in the time slot.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.DirListBean;
import com.jalvara.cloud.utils.UIUtils;

public class MoveFileHolder extends BaseHolder<DirListBean.DirInfo> {

    private ImageView head;
    private TextView name;
    private TextView time;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_downloaded);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        return view;
    }

    @Override
    public void refreshView() {
        DirListBean.DirInfo data = getData();
        // The icon is the same fixed drawable for every entry, whatever the item holds.
        head.setImageResource(R.drawable.file);
        name.setText(data.getName());
        time.setText(data.getUptime());
    }
}

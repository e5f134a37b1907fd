/*
 * Shows one finished upload. The file name, time and size strings come straight from the bean, and
 * the icon is picked from the name's suffix. It reuses the item_downloaded layout and has no click
 * handling.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.UploadListBean;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;

public class UploadedListHolder extends BaseHolder<UploadListBean> {
    private TextView name;
    private TextView time;
    private ImageView head;
    private TextView size;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_downloaded);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        size = (TextView) view.findViewById(R.id.size);
        return view;
    }

    @Override
    public void refreshView() {
        UploadListBean data = getData();
        name.setText(data.getName());
        time.setText(data.getTime());
        size.setText(data.getSize());

        // FileUtils maps the suffix to a drawable resource id, so the icon depends only on the
        // file name.
        String suffixName = FileUtils.getFileSuffixName(data.getName());
        head.setImageResource(FileUtils.getResourceIdBySuffix(suffixName));
    }
}

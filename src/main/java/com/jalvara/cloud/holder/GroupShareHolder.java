/*
 * Fills one row of the group shared file list, reusing the downloaded-file layout: an icon chosen
 * by file type, the file name, and the size plus uploader in the time slot.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.GroupShareBean;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 群共享的文件列表
 */
public class GroupShareHolder extends BaseHolder<GroupShareBean.Item> {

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
        GroupShareBean.Item data = getData();
        // The first character of the suffix is dropped before the icon lookup, so ".pdf" becomes
        // "pdf"; the suffix needs at least one character.
        head.setImageResource(FileUtils.getResourceIdBySuffix(data.getSuffix().substring(1, data.getSuffix().length())));
        name.setText(data.getFileName());
        // Size, the localized "from" text and the nickname are joined with no separators of their
        // own.
        time.setText(data.getSize()+ UIUtils.getString(R.string.from)+data.getNickname());
    }

}

/*
 * Shows one local file or folder in the upload picker: its name, its size text and an icon.
 * Folders get the folder icon, and files get an icon chosen by suffix. A chosen or unchosen mark
 * follows the bean's isChoose flag. The row only reflects these flags; nothing here changes them.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;

public class UploadFileHolder extends BaseHolder<FileInfo> {
    private ImageView choose;
    private ImageView head;
    private TextView name;
    private TextView info;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_upload_file);
        choose = (ImageView) view.findViewById(R.id.choose);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        info = (TextView) view.findViewById(R.id.info);
        return view;
    }

    @Override
    public void refreshView() {
        FileInfo data = getData();
        name.setText(data.getName());
        info.setText(data.getSize());

        // The suffix is computed for every entry but used only for files.
        String suffixName = FileUtils.getFileSuffixName(data.getName());
        if (data.isDir()) {//文件夹
            head.setImageResource(R.drawable.file);
        } else {
            head.setImageResource(FileUtils.getResourceIdBySuffix(suffixName));
        }
        // Both states set an image, so a recycled row always shows the current mark.
        if (data.isChoose()) {//选中
            choose.setImageResource(R.drawable.choose);
        } else {//未选中
            choose.setImageResource(R.drawable.unchoose);
        }
    }
}

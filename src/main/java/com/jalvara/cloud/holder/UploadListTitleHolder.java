/*
 * Renders a section header in the upload list with the item_title layout, showing only the title
 * field of the UploadListBean.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.UploadListBean;
import com.jalvara.cloud.utils.UIUtils;

public class UploadListTitleHolder extends BaseHolder<UploadListBean> {
    private TextView title;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_title);
        title = (TextView) view.findViewById(R.id.title);
        return view;
    }

    @Override
    public void refreshView() {
        UploadListBean data = getData();
        title.setText(data.getTitle());
    }
}

/*
 * Renders the header of a question's details page with the layout shared with post details.
 * initView hides the image grid, and refreshView puts the item's content into the title view.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FengYuXuanTiWenDetailsBean;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 风语轩 - 题问 - 详情布局管理者
 */
public class FengYuXuanWenTiDetailsHolder extends BaseHolder<FengYuXuanTiWenDetailsBean.Item> {

    private TextView title;
    private TextView content;
    private GridView gv;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_fengyuxuan_details);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        gv = (GridView) view.findViewById(R.id.gv);

        // This item type carries no image URLs, so the grid is hidden once when the view is
        // inflated.
        gv.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void refreshView() {
        FengYuXuanTiWenDetailsBean.Item item = getData();
        // The question text goes into the title view; the content view is never filled here.
        title.setText(item.getContent());
    }

}

/*
 * Row for picking a contact: shows a TongDaoGuanInfo's nick and picture, and shows the duigou
 * image in zuanshi only when isTitle() is true.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class ChoiceLinkmanHolder extends BaseHolder<FriendsBean.TongDaoGuanInfo> {

    private TextView name;
    private ImageView head_image, zuanshi;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_child);
        head_image = (ImageView) view.findViewById(R.id.head_image);
        name = (TextView) view.findViewById(R.id.name);
        zuanshi = (ImageView) view.findViewById(R.id.zuanshi);
        // The drawable is set once here since it is the same for every item; refreshView only
        // changes its visibility.
        zuanshi.setBackgroundResource(R.drawable.duigou);
        return view;
    }

    @Override
    public void refreshView() {
        name.setText(getData().getNick());
        ImageUtils.load(head_image, getData().getPicurl());
        // Both branches set visibility, so if this row view is bound again it never keeps the
        // previous item's mark.
        if (getData().isTitle()) {
            zuanshi.setVisibility(View.VISIBLE);
        }else{
            zuanshi.setVisibility(View.GONE);
        }
    }
}

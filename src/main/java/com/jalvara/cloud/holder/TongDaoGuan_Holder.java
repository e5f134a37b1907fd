/*
 * Renders one contact entry in the TongDaoGuan list: the nick name and an avatar. The picurl field
 * can hold one of two marker values defined on TongDaoGuanActivity, NEW_FRIEND or GROUP_CHAT, in
 * place of a URL. Each marker selects a built-in image, and any other picurl is loaded as an image
 * URL.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.TongDaoGuanActivity;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class TongDaoGuan_Holder extends BaseHolder<FriendsBean.TongDaoGuanInfo> {
    private ImageView head_image, zuanshi;
    private TextView name;

    public TongDaoGuan_Holder() {
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_child);
        head_image = (ImageView) view.findViewById(R.id.head_image);
        name = (TextView) view.findViewById(R.id.name);
        zuanshi = (ImageView) view.findViewById(R.id.zuanshi);
        // The zuanshi view is hidden once at inflation and is never shown by this holder.
        zuanshi.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void refreshView() {
        name.setText(getData().getNick());
        // Markers are compared before loading, so they are never passed to the image loader as
        // URLs.
        if (TongDaoGuanActivity.NEW_FRIEND.equals(getData().getPicurl())) {
            head_image.setImageResource(R.drawable.newfriend);
        } else if (TongDaoGuanActivity.GROUP_CHAT.equals(getData().getPicurl())) {
            head_image.setImageResource(R.drawable.qunliao);
        } else {
            ImageUtils.load(head_image, getData().getPicurl());
        }
    }
}

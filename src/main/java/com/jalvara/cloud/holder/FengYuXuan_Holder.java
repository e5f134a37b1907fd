/*
 * Renders a feed entry with avatar, nickname, time, title, reply count and one optional picture.
 * Tapping the comment count opens the comment screen. refreshView keeps the bound bean in the data
 * field, and onClick reads that field to send the entry's id under SHAREID.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.PingLunActivitiy_;
import com.jalvara.cloud.bean.FengYuXuanBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 风语轩布局管理者
 */
public class FengYuXuan_Holder extends BaseHolder<FengYuXuanBean> implements View.OnClickListener {

    /**
     * Intent extra key for the entry id; the comment screen must read the id under this same key.
     */
    public static final String SHAREID = "shareid";

    /**
     * Copy of the bound bean, kept so the click handler can read the id without calling getData
     * again.
     */
    private FengYuXuanBean data;
    private ImageView head_image;
    private ImageView content_iv;
    private TextView name;
    private TextView content_tv;
    private TextView time;
    private TextView comment;

    public FengYuXuan_Holder() {
        super();
    }

    public FengYuXuan_Holder(Context context) {
        super(context);
    }


    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_fengyuxuan);
        head_image = (ImageView) view.findViewById(R.id.head_image);
        content_iv = (ImageView) view.findViewById(R.id.content_iv);
        name = (TextView) view.findViewById(R.id.name);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        time = (TextView) view.findViewById(R.id.time);
        comment = (TextView) view.findViewById(R.id.comment);

        comment.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        //先清空图片
        content_iv.setImageBitmap(null);

        // The picture was cleared first so a recycled row never shows the previous entry's image
        // while the new one loads.
        data = getData();
        time.setText(data.getCreatetime());
        content_tv.setText(data.getTitle());
        name.setText(data.getNickname());
        // For example, replycount 5 gives "评论(5)".
        comment.setText("评论(" + data.getReplycount() + ")");
        ImageUtils.load(head_image, data.getPicurl());
        // A null or empty URL hides the picture with GONE, so the row takes no space for it.
        if (data.getUrl() != null && !"".equals(data.getUrl())) {
            content_iv.setVisibility(View.VISIBLE);
            ImageUtils.load(content_iv, data.getUrl());
        } else {
            //如果没有图片就隐藏
            content_iv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment:
                // The entry id comes from the data field saved by the latest refreshView.
                Intent intent = new Intent(context, PingLunActivitiy_.class);
                intent.putExtra(SHAREID, data.getId());
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

}

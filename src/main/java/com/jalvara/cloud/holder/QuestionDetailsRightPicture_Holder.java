/*
 * Shows a right-side picture reply. initView inflates the layout, caches the time, picture and
 * avatar views, and registers the picture for taps. refreshView loads picurl as the avatar and the
 * reply's content as the picture URL. A tap opens ZoomImageViewActivity with the picture's
 * on-screen width and height and the same URL.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ZoomImageViewActivity;
import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 单个条目的ViewHolder
 *
 */
public class QuestionDetailsRightPicture_Holder extends BaseHolder<Reply> implements View.OnClickListener {

    private TextView time;
    private ImageView content;
    private ImageView head;

    public QuestionDetailsRightPicture_Holder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Runs once per holder; later binds only call refreshView on the cached views.
        View view = UIUtils.inflate(R.layout.item_chat_right_picture);
        time = (TextView) view.findViewById(R.id.time);
        content = (ImageView) view.findViewById(R.id.content);
        head = (ImageView) view.findViewById(R.id.head);

        // 给图片点击的事件监听
        content.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        Reply data = getData();
        time.setText(data.getCreate_date());
        // 加载头像
        ImageUtils.load(head, data.getPicurl());
        // 加载图片
        ImageUtils.load(content, data.getContent());
    }

    @Override
    public void onClick(View v) {
        // The picture is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.content:
                // The measured size of the displayed ImageView is sent as the width and height
                // extras.
                ImageUtils.ImageSize imageViewSize = ImageUtils.getImageViewSize(content);
                Intent intent = new Intent(context,ZoomImageViewActivity.class);
                intent.putExtra("width",imageViewSize.getWidth());
                intent.putExtra("height",imageViewSize.getHeight());
                // The URL is read from the currently bound reply at tap time, so a recycled row
                // opens its current picture.
                intent.putExtra("url",getData().getContent());
                context.startActivity(intent);
                break;
        }
    }
}

/*
 * Shows a left-side picture reply. initView inflates the layout, caches the time, picture and
 * avatar views, and registers the picture for taps. refreshView fills them from the current Reply:
 * picurl is loaded as the avatar and content is loaded as the picture URL. Tapping the picture
 * opens ZoomImageViewActivity with the picture's displayed size and its URL.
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
public class QuestionDetailsLeftPicture_Holder extends BaseHolder<Reply> implements View.OnClickListener {

    private TextView time;
    private ImageView content;
    private ImageView head;

    public QuestionDetailsLeftPicture_Holder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Runs once per holder; the cached views are then reused by every refreshView.
        View view = UIUtils.inflate(R.layout.item_chat_left_picture);
        time = (TextView) view.findViewById(R.id.time);
        content = (ImageView) view.findViewById(R.id.content);
        head = (ImageView) view.findViewById(R.id.head);

        // 点击图片查看大图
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
        // Only the picture view has this listener registered, so only that case is handled.
        switch (v.getId()) {
            case R.id.content:
                // The size is read from the ImageView as laid out on screen and passed to the zoom
                // screen as the width and height extras.
                ImageUtils.ImageSize imageViewSize = ImageUtils.getImageViewSize(content);
                Intent intent = new Intent(context,ZoomImageViewActivity.class);
                intent.putExtra("width",imageViewSize.getWidth());
                intent.putExtra("height",imageViewSize.getHeight());
                // getData is read at tap time, so the URL is that of the reply currently bound,
                // even after the row is recycled.
                intent.putExtra("url",getData().getContent());
                context.startActivity(intent);
                break;
        }
    }
}

/*
 * Displays one picture reply. refreshView loads both the avatar and the picture from URLs held in
 * the reply. Tapping the picture opens ZoomImageViewActivity with the picture URL and the current
 * size of its ImageView. onClick reads getData when the tap happens, so it uses the reply the row
 * is bound to at that moment.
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
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class QuestionDetailsRightPictureHolder extends BaseHolder<Reply> implements View.OnClickListener {
    private TextView time;
    private ImageView content;
    private ImageView head;

    public QuestionDetailsRightPictureHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_chat_right_picture);
        time = (TextView) view.findViewById(R.id.time);
        content = (ImageView) view.findViewById(R.id.content);
        head = (ImageView) view.findViewById(R.id.head);
        content.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        Reply data = getData();
        // If the date is not numeric, nothing is written, so the time view keeps whatever text it
        // held before.
        try {
            time.setText(DateUtil.getTimeGap(Long.parseLong(data.getCreate_date())));
        } catch (Exception e) {
        }
        ImageUtils.load(head, data.getPicurl());
        // Here the reply content is the picture URL rather than text.
        ImageUtils.load(content, data.getContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                // The size is measured from the view as it is laid out, then passed on as the
                // width and height extras.
                ImageUtils.ImageSize size = ImageUtils.getImageViewSize(content);
                Intent intent = new Intent(context, ZoomImageViewActivity.class);
                intent.putExtra("width", size.getWidth());
                intent.putExtra("height", size.getHeight());
                intent.putExtra("url", getData().getContent());
                context.startActivity(intent);
                break;
        }
    }
}

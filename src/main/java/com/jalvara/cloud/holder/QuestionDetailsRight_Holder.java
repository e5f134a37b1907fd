/*
 * Shows a right-side text reply with the reply time, the text and the avatar from picurl. initView
 * caches these views and adds a long-press handler on the text. That handler opens a one-option
 * "复制" dialog, which puts the shown text on the system clipboard and dismisses the dialog. The
 * TargetApi annotation covers android.content.ClipboardManager, which first appears in API 11.
 */
package com.jalvara.cloud.holder;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 单个条目的ViewHolder
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QuestionDetailsRight_Holder extends BaseHolder<Reply> {

    private TextView time;

    private TextView content;

    private ImageView head;

    public QuestionDetailsRight_Holder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // The layout is inflated once per holder; refreshView only rewrites the cached views.
        View view = UIUtils.inflate(R.layout.item_chat_right);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        head = (ImageView) view.findViewById(R.id.head);

        // 给文本长按的事件监听
        initEvent();
        return view;
    }

    @Override
    public void refreshView() {
        Reply data = getData();
        time.setText(data.getCreate_date());
        content.setText(data.getContent());
        ImageUtils.load(head, data.getPicurl());
    }

    /**
     * 给需要添加事件的View发送复制的功能
     */
    private void initEvent() {
        // Set up once per view, so the handler reads the TextView at press time and copies the
        // current reply even after the row is recycled.
        content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showVerticalBuilder(context, new String[]{"复制"}, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clipboard gets the displayed text, that is, the content set by the
                        // last refreshView.
                        cm.setText(content.getText());
                        // Closes the dialog after the text has been copied.
                        DialogUtils.dismiss();
                    }
                });
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });
    }
}

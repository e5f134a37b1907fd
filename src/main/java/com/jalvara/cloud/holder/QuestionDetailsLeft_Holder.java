/*
 * Shows a left-side text reply with the reply time, the text and the avatar loaded from picurl.
 * initView caches the views and attaches a long-press handler to the text. That handler opens a
 * dialog with a single "复制" option, which copies the text to the system clipboard and closes the
 * dialog. android.content.ClipboardManager only exists from API 11, hence the TargetApi
 * annotation.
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
public class QuestionDetailsLeft_Holder extends BaseHolder<Reply> {

    private TextView time;
    private TextView content;
    private ImageView head;

    public QuestionDetailsLeft_Holder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // The views are looked up once here and then reused by each refreshView.
        View view = UIUtils.inflate(R.layout.item_chat_left);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        head = (ImageView) view.findViewById(R.id.head);

        // 长按文本进行复制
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
        // The listener is attached once per view, not per bind, so it must read the text from the
        // view instead of from a captured Reply.
        content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showVerticalBuilder(context, new String[]{"复制"}, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies whatever text the TextView shows, which is the content last set
                        // by refreshView.
                        cm.setText(content.getText());
                        // Closes the dialog once the text is copied.
                        DialogUtils.dismiss();
                    }
                });
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }
}

/*
 * Shows one text reply on the right side of the question-details chat. initView inflates the row,
 * caches the views and attaches a long-press handler. refreshView fills in the relative time, the
 * text and the avatar. Long-pressing the text opens a one-item dialog whose only action copies the
 * text to the clipboard, using the context given to the constructor.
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
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QuestionDetailsRightHolder extends BaseHolder<Reply> {
    private TextView time;
    private TextView content;
    private ImageView head;

    public QuestionDetailsRightHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_chat_right);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        head = (ImageView) view.findViewById(R.id.head);
        initEvent();
        return view;
    }

    @Override
    public void refreshView() {
        Reply data = getData();
        // create_date is expected to be a numeric timestamp string; if parsing or formatting
        // throws, the raw string is shown instead.
        try {
            time.setText(DateUtil.getTimeGap(Long.parseLong(data.getCreate_date())));
        } catch (Exception e) {
            time.setText(data.getCreate_date());
        }
        content.setText(data.getContent());
        ImageUtils.load(head, data.getPicurl());
    }

    /**
     * Must run after content is found in initView. The listener reads content when it fires, so it
     * copies the text of whatever reply the row is bound to at that moment.
     */
    private void initEvent () {
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showVerticalBuilder(context,new String[]{UIUtils.getString(R.string.copy)}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the android.content ClipboardManager with setText(CharSequence),
                        // which the HONEYCOMB target annotation on the class covers.
                        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(content.getText());
                        DialogUtils.dismiss();
                    }
                });
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }
}

/*
 * Fills a chat row for a Message sent by the user with its time, nickname, avatar and content,
 * where the content goes through ExpressionUtil.prase to become a SpannableStringBuilder before
 * display. initView inflates item_chat_right, finds the four views and wires the long-press
 * listeners once per row view, while refreshView runs on each bind. The listeners call getData()
 * when pressed, so they act on whatever Message is bound at that moment, not the one bound when
 * they were created.
 */
package com.jalvara.cloud.holder;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.GroupChatActivity;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.ExpressionUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 自己发出的聊天信息
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatRight_Holder extends BaseHolder<Message>{

    private TextView time;//时间
    private TextView content;//内容
    private ImageView head;//头像
    private TextView nickname;//昵称

    public ChatRight_Holder() {
    }

    public ChatRight_Holder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_chat_right);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        head = (ImageView) view.findViewById(R.id.head);
        nickname = (TextView) view.findViewById(R.id.nickname);
        //设置监听
        initEvent();
        return view;
    }

    //刷新数据
    @Override
    public void refreshView() {
        Message data = getData();
        time.setText(data.getMsgTime());
        //使用工具类来匹配表达式，并解析表达式
        SpannableStringBuilder span = ExpressionUtil.prase(context, content, data.getContent());
        content.setText(span);

        nickname.setText(data.getNick());
        //显示头像
        ImageUtils.load(head, data.getIcon());
    }

    //设置监听--------->监听器方法必须重写，重写方法中要用到Message，必须传过来，因此采用getData()

    private void initEvent(){
        // A long press on the avatar passes this row's Message to the GroupChatActivity handler
        // as an @ mention. In any other host the press is only consumed.
        head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if( context != null && context instanceof GroupChatActivity){
                    // Message.obtain takes an android.os.Message from the shared pool; what names
                    // the @ action and obj carries the bound chat Message for the handler.
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = GroupChatActivity.GROUP_CHAT_AT_ACTION;
                    msg.obj = getData();
                    ((GroupChatActivity) context).getAtHandler().sendMessage(msg);
                }
                // Returning true marks the long press as consumed, so no click is delivered to the
                // avatar afterwards.
                return true;
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {//内容的长按事件
            @Override
            public boolean onLongClick(View v) {

                // The dialog offers a single entry, the copy string, and only that entry's
                // listener acts.
                DialogUtils.showVerticalBuilder(context, new String[]{UIUtils.getString(R.string.copy)}, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies the text as displayed in content, that is the spans built by
                        // refreshView rather than the raw data.getContent() string, then the
                        // dialog is closed.
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        //将内容设置到剪贴板
                        cm.setText(ChatRight_Holder.this.content.getText());
                        DialogUtils.dismiss();
                    }
                });

                return true;
            }
        });
    }
}

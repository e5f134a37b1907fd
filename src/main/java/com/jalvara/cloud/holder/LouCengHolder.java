/*
 * Fills one compact LouCeng row: the nickname goes in its own view, followed by one styled line
 * holding the optional reply target, the content and the creation time.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.LouCengBean;
import com.jalvara.cloud.utils.ExpressionUtil;
import com.jalvara.cloud.utils.UIUtils;

public class LouCengHolder extends BaseHolder<LouCengBean.Item> {

    private TextView name;
    private TextView content;

    public LouCengHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_louceng);
        name = (TextView) view.findViewById(R.id.name);
        content = (TextView) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void refreshView() {
        LouCengBean.Item data = getData();
        // content starts with " : ", so it reads as a continuation of this name.
        name.setText(data.getNickname());
        SpannableStringBuilder span;
        // Null and empty both count as no reply. With no reply nickname the line is " : content
        // time"; with reply nickname Bo it is " : <reply text> Bo : content  time". Both forms go
        // through ExpressionUtil.prase.
        if (TextUtils.isEmpty(data.getReplynickname())) {
            span = ExpressionUtil.prase(context, content, " : " + data.getContent() + "  " + data.getCreatetime());
        } else {
            span = ExpressionUtil.prase(context, content, " : "+UIUtils.getString(R.string.reply)+" " + data.getReplynickname() + " : " + data.getContent() + "  " + data.getCreatetime());
        }
        content.setText(span);
    }

}

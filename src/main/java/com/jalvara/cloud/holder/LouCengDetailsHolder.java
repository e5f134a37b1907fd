/*
 * Fills one row of the detailed LouCeng list with an avatar, nickname, creation time, and the
 * content passed through ExpressionUtil. initView must run first, because refreshView writes into
 * the views it caches.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.LouCengBean;
import com.jalvara.cloud.utils.ExpressionUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 楼层列表中的每一行
 */
public class LouCengDetailsHolder extends BaseHolder<LouCengBean.Item> {

    private ImageView head;
    private TextView name;
    private TextView content;
    private TextView time;

    /**
     * A context is required because refreshView hands it to ExpressionUtil.prase.
     */
    public LouCengDetailsHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_louceng_details);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        content = (TextView) view.findViewById(R.id.content);
        time = (TextView) view.findViewById(R.id.time);
        return view;
    }

    @Override
    public void refreshView() {
        LouCengBean.Item data = getData();
        // prase receives the context, the target TextView and the raw content. Its
        // SpannableStringBuilder result becomes the text, so any spans it adds are kept.
        SpannableStringBuilder span = ExpressionUtil.prase(context, content, data.getContent());
        content.setText(span);
        time.setText(data.getCreatetime());
        name.setText(data.getNickname());
        ImageUtils.load(head, data.getPicurl());
    }

}

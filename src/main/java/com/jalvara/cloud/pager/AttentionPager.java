/*
 * Builds a screen from the activity_message layout, retitles it 我的关注, and wires its back arrow so
 * a tap returns the host MainActivity to its MAIN page; initData fills names with four fixed
 * strings.
 */
package com.jalvara.cloud.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注界面
 */
public class AttentionPager extends BasePager implements View.OnClickListener {
    private ImageView back;
    private TextView message_title;
    private PullToRefreshListView ptrlv;
    private List<String> names;

    public AttentionPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // here; the caller attaches the returned view.
        View view = View.inflate(context, R.layout.activity_message, null);
        message_title = (TextView) view.findViewById(R.id.title_name);
        message_title.setText("我的关注");
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.ptrlv);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        names = new ArrayList<String>();
        names.add("三玄同学会");
        names.add("女人七招办");
        names.add("热门");
        names.add("共产党员");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Pages are switched only when the pager is hosted by MainActivity; in any other
                // context the back tap does nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setCurrentItem(MainActivity.Pager.MAIN);
                }
                break;
        }
    }
}

/*
 * Fills a question list row with the author's avatar, nickname, time, title and text, plus up to
 * three thumbnails taken from a '#'-separated URL field. A null or empty URL hides the whole image
 * row with GONE. Otherwise the row is shown and iv1 to iv3 are loaded or set INVISIBLE according
 * to how many URLs there are. The views are looked up once in initView and reused on every
 * refresh.
 */
package com.jalvara.cloud.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FengYuXuanTiWenBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 风语轩 - 题问
 */
public class FengYuXuanTiWenHolder extends BaseHolder<FengYuXuanTiWenBean.Item> {

    private ImageView head;
    private TextView name;
    private TextView time;
    private TextView title;
    private TextView content;
    private LinearLayout ll;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_fengyuxuan_tiwen);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        iv1 = (ImageView) view.findViewById(R.id.iv1);
        iv2 = (ImageView) view.findViewById(R.id.iv2);
        iv3 = (ImageView) view.findViewById(R.id.iv3);
        return view;
    }

    @Override
    public void refreshView() {
        FengYuXuanTiWenBean.Item data = getData();
        name.setText(data.getNickname());
        time.setText(data.getCreatetime());
        title.setText(data.getTitle());
        content.setText(data.getContent());
        // The avatar is loaded from the item's picurl field, separately from the thumbnail URLs.
        ImageUtils.load(head, data.getPicurl());

        //根据图片个数设置布局
        String url = data.getUrl();
        // TextUtils.isEmpty treats both null and "" as no images.
        if (!TextUtils.isEmpty(url)) {
            String[] split = url.split("#");
            ll.setVisibility(View.VISIBLE);
            // With more than three URLs only the first three are shown; for example, "a#b#c#d"
            // loads a, b and c.
            if (split.length >= 3) {
                //大于等于3
                ImageUtils.load(iv1, split[0]);
                ImageUtils.load(iv2, split[1]);
                ImageUtils.load(iv3, split[2]);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
            } else {
                // String.split drops trailing empty strings, so "a#" gives one URL and takes the
                // single-image case.
                switch (split.length) {
                    case 1:
                        ImageUtils.load(iv1, split[0]);
                        iv1.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the unused slots' space, so the first
                        // thumbnails keep the same size and position as in a full row.
                        iv2.setVisibility(View.INVISIBLE);
                        iv3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        ImageUtils.load(iv1, split[0]);
                        ImageUtils.load(iv2, split[1]);
                        iv1.setVisibility(View.VISIBLE);
                        iv2.setVisibility(View.VISIBLE);
                        iv3.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        break;
                }
            }
        } else {
            ll.setVisibility(View.GONE);
        }
    }
}

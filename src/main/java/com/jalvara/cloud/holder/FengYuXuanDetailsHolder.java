/*
 * Shows a post's title, text and a grid of images whose URLs come from one '#'-separated field,
 * and opens a zoom screen when an image is tapped. The constructor converts the 100dp cell size to
 * pixels once. initView inflates the layout and attaches the grid's click listener a single time.
 * Each refreshView splits the URL field into imageUrls, which the adapter and the click listener
 * both read, so a tap resolves against whatever the latest refresh stored.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ZoomImageViewActivity;
import com.jalvara.cloud.bean.PingLunBean;
import com.jalvara.cloud.utils.DensityUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 风语轩 - 帖子详情布局管理者
 */
public class FengYuXuanDetailsHolder extends BaseHolder<PingLunBean.PingLunBeanItem> {

    private TextView title;
    private TextView content;
    /**
     * Set by refreshView from the data's URL field and read by both GridViewAdapter and the item
     * click listener; position n in the grid is imageUrls[n].
     */
    private String[] imageUrls;
    /**
     * Cell size in pixels (100dp converted in the constructor); used for every grid cell and also
     * sent to the zoom screen as its width and height extras.
     */
    private int imageViewWidth ;
    private int imageViewHeight ;
    private GridView gv;

    public FengYuXuanDetailsHolder(Context context) {
        super(context);

        //初始化调整图片大小
        imageViewWidth = DensityUtil.dip2px(context, 100);
        imageViewHeight = DensityUtil.dip2px(context, 100);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_fengyuxuan_details);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        gv = (GridView) view.findViewById(R.id.gv);

        //初始化事件
        initEvent();
        return view;
    }

    @Override
    public void refreshView() {
        PingLunBean.PingLunBeanItem data = getData();
        title.setText(data.getTitle());
        content.setText(data.getContent());

        //切割图片的url
        String url = data.getUrl();
        // A null or empty URL collapses the grid by forcing its layout height to 0; no adapter is
        // set in that case.
        if (url == null || "".equals(url)) {
            //没有图片
            gv.getLayoutParams().height = 0;
        } else {
            //有图片
            imageUrls = url.split("#");
            // A new adapter is built on every refresh so the grid reads the freshly split URLs.
            // The grid needs an explicit height: 105dp for up to three images and 210dp otherwise,
            // so 2 images give 105dp and 5 give 210dp; counts above six still get 210dp.
            gv.setAdapter(new GridViewAdapter());

            //GridView有多行时，需要为控件设置高度

            if (imageUrls.length <= 3) {
                //一行
                gv.getLayoutParams().height = DensityUtil.dip2px(context, 105);
            } else {
                //多行
                gv.getLayoutParams().height = DensityUtil.dip2px(context, 210);
            }
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        //item点击事件
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position comes from the grid, whose items follow imageUrls order, so it indexes that
            // array directly.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击跳转到查看大图界面
                Intent intent = new Intent(context, ZoomImageViewActivity.class);
                // These extras are the grid cell size in pixels, not the image's own dimensions.
                intent.putExtra("width", imageViewWidth);
                intent.putExtra("height", imageViewHeight);
                intent.putExtra("url", imageUrls[position]);

                context.startActivity(intent);
            }
        });
    }

    /**
     * Exposes imageUrls to the grid, one URL per item, with the position used as the item id.
     */
    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return imageUrls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh ImageView is created on every call and convertView is not reused; FIT_XY
            // stretches each picture to the fixed cell size.
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            //调整图片显示大小 - 布局参数
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(imageViewWidth, imageViewHeight);
            iv.setLayoutParams(lp);

            //加载图片 - 单独的工具管理类;
            ImageUtils.load(iv, imageUrls[position]);
            return iv;
        }
    }

}

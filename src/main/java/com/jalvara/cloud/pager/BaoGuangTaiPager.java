/*
 * Drives a two-tab exposure screen with a news list and a personal list, each a pull-to-refresh
 * ListView backed by its own bean list, page counter, refresh flag and adapter. initData resets
 * both lists, queues a first Volley request for each, then attaches the adapters and listeners.
 * Pull-up fetches the next page and appends it; pull-down sets the refresh flag, so the loader
 * requests page 1 and replaces the list once data arrives. The tab buttons only swap which frame
 * is visible, and the share button opens a popup leading to posting an exposure or viewing one's
 * own.
 */
package com.jalvara.cloud.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BaoGuangTaiDetailsActivitiy_;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.SearchActivity_;
import com.jalvara.cloud.activity.WoDeBaoGuangActivity_;
import com.jalvara.cloud.activity.WoYaoBaoGuangActivity_;
import com.jalvara.cloud.adapter.GeRenBaoGuang_Adapter;
import com.jalvara.cloud.adapter.NewsBaoGuang_Adapter;
import com.jalvara.cloud.bean.GeRenBaoGuangBean;
import com.jalvara.cloud.bean.NewsBaoGuangBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 爆光台
 */
public class BaoGuangTaiPager extends BasePager implements View.OnClickListener {
    /**
     * Request code passed to MainActivity.startActivityForResult when the posting screen is
     * opened, so the host can tell that result apart.
     */
    public static final int REQUESTCODE_WOYAOBAOGUANG = 11;
    private ImageView select;
    private TextView xinwenbaoguang, gerenbaoguang;
    private PullToRefreshListView news_lv, geren_lv;
    /**
     * 个人爆光
     */
    private List<GeRenBaoGuangBean> geRenDatas = new ArrayList<GeRenBaoGuangBean>();
    /**
     * Set by pull-down or refreshGeRenBaoGuang; while true, the next load asks for page 1 and a
     * non-empty reply replaces geRenDatas instead of appending. It is cleared on a non-empty reply
     * or an error.
     */
    private boolean isRefreshGeRen = false;
    /**
     * 新闻爆光
     */
    private List<NewsBaoGuangBean> newsDatas = new ArrayList<NewsBaoGuangBean>();
    private boolean isRefreshNews = false;
    //爆光列表数据分片的第一片内容
    private int geRenPage = 1;
    private int newsPage = 1;
    private NewsBaoGuang_Adapter newsAdapter;
    private GeRenBaoGuang_Adapter geRenAdapter;
    private FrameLayout frame_news, frame_geren;
    private TextView share;

    public BaoGuangTaiPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pager_baoguangtai, null);
        select = (ImageView) view.findViewById(R.id.select);
        xinwenbaoguang = (TextView) view.findViewById(R.id.xinwenbaoguang);
        gerenbaoguang = (TextView) view.findViewById(R.id.gerenbaoguang);
        news_lv = (PullToRefreshListView) view.findViewById(R.id.news_lv);
        geren_lv = (PullToRefreshListView) view.findViewById(R.id.geren_lv);
        frame_news = (FrameLayout) view.findViewById(R.id.frame_news);
        frame_geren = (FrameLayout) view.findViewById(R.id.frame_geren);
        share = (TextView) view.findViewById(R.id.share);
        select.setOnClickListener(this);
        xinwenbaoguang.setOnClickListener(this);
        gerenbaoguang.setOnClickListener(this);
        share.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        //初始化数据
        geRenDatas.clear();
        geRenPage = 1;
        newsDatas.clear();
        newsPage = 1;
        //加载爆光数据
        loadGeRenData();
        loadNewsData();

        // Pull-up (load more) and pull-down (refresh) are both driven by the listeners in
        // initEvent; automatic loading on scroll is turned off.
        news_lv.setPullLoadEnabled(true);
        news_lv.setPullRefreshEnabled(true);
        news_lv.setScrollLoadEnabled(false);
        newsAdapter = new NewsBaoGuang_Adapter(newsDatas);
        news_lv.getRefreshableView().setAdapter(newsAdapter);

        geren_lv.setPullLoadEnabled(true);
        geren_lv.setPullRefreshEnabled(true);
        geren_lv.setScrollLoadEnabled(false);
        geRenAdapter = new GeRenBaoGuang_Adapter(geRenDatas);
        geren_lv.getRefreshableView().setAdapter(geRenAdapter);
        initEvent();
    }

    private void initEvent() {
        news_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into newsDatas, so the list and the
                // adapter's rows must stay in the same order.
                String url = newsDatas.get(position).getUrl();
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });

        geren_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, BaoGuangTaiDetailsActivitiy_.class);
                // Only the bean's id is handed to the detail screen, under the extra key "id".
                intent.putExtra("id", geRenDatas.get(position).getId());
                context.startActivity(intent);
            }
        });

        news_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag must be set before loading so that loadNewsData asks for page 1 and the
                // reply replaces the list.
                isRefreshNews = true;
                loadNewsData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No flag is set here: the request uses newsPage, the next unseen page, and the
                // reply is appended.
                loadNewsData();
            }
        });


        geren_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshGeRen = true;
                loadGeRenData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGeRenData();
            }
        });
    }

    /**
     * 加载新闻爆光数据
     */
    private void loadNewsData() {
        String url = null;
        // A refresh asks for page 1 whatever newsPage holds; newsPage itself is reset only once a
        // non-empty reply arrives, so a failed refresh leaves paging where it was.
        if (isRefreshNews) {
            url = "http://203.0.113.1/bgt/bgtlist?page=" + 1;
        } else {
            url = "http://203.0.113.1/bgt/bgtlist?page=" + newsPage;
        }
        MyJsonArrayRequest request = new MyJsonArrayRequest(url, null, new Response.Listener<JSONArray>() {

            public void onResponse(JSONArray response) {
                System.out.println(response.toString());
                if (response.length() > 0) {

                    // Worked example: after pages 1 and 2 load, newsPage is 3. A pull-down
                    // requests page 1, this block clears the list and sets newsPage to 1, and the
                    // increment below makes it 2, ready for the next pull-up.
                    if (isRefreshNews) {
                        newsDatas.clear();
                        newsPage = 1;
                        isRefreshNews = false;
                    }

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // Each element is re-read as a JSON string and mapped to a bean by
                            // GsonUtil; an element that throws JSONException is skipped while the
                            // rest still load.
                            NewsBaoGuangBean json = GsonUtil.fromjson(response.getString(i), NewsBaoGuangBean.class);
                            newsDatas.add(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Incremented once per non-empty reply, even if some elements were skipped.
                    newsPage++;
                    newsAdapter.notifyDataSetChanged();
                } else {
                    // An empty reply leaves the list and newsPage unchanged and only shows a
                    // no-more-data toast.
                    Toast.makeText(context, R.string.not_more_data, Toast.LENGTH_SHORT).show();
                }
                // Reached on both empty and non-empty replies, so the pull indicator stops either
                // way.
                newsClosePullUpAndDown();
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // On failure the flag is cleared and newsPage is kept, so the next pull-up retries
                // the same page.
                isRefreshNews = false;
                newsClosePullUpAndDown();
            }

        });
        BaseApplication.getQueue().add(request);
    }

    /**
     * 加载个人爆光数据
     */
    private void loadGeRenData() {
        String url = null;
        if (isRefreshGeRen) {
            url = "http://203.0.113.1/exposure/getsharelist?page=" + 1 + "&id=" + Global.getId();
        } else {
            url = "http://203.0.113.1/exposure/getsharelist?page=" + geRenPage + "&id=" + Global.getId();
        }
        // Personal requests also carry the device IMEI, the username and a fixed usertype of 1
        // after the user id.
        url += "&deviceid=" + SystemUtils.getIMEI() + "&usercode=" + Global.getUsername() + "&usertype=" + 1;
        MyJsonArrayRequest request = new MyJsonArrayRequest(url, null, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                System.out.println(response.toString());
                if (response.length() > 0) {

                    // The same replace-on-refresh rule as the news loader applies: page 1 replaces
                    // geRenDatas and resets geRenPage to 1, and the increment below leaves it at
                    // 2.
                    if (isRefreshGeRen) {
                        geRenDatas.clear();
                        geRenPage = 1;
                        isRefreshGeRen = false;
                    }

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            GeRenBaoGuangBean json = GsonUtil.fromjson(response.getString(i), GeRenBaoGuangBean.class);
                            geRenDatas.add(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    geRenPage++;
                    geRenAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.not_more_data, Toast.LENGTH_SHORT).show();
                }
                geRenClosePullUpAndDown();
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // Clearing the flag here means that after a failed refresh, the next load appends
                // the page held in geRenPage.
                isRefreshGeRen = false;
                geRenClosePullUpAndDown();
            }

        });
        BaseApplication.getQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                // Identity "2" is treated as a tourist: the search screen is withheld and a hint
                // is shown instead; other users open search tagged with the 曝光台 page name.
                if ("2".equals(Global.getUserIdentity())) {
                    BaseApplication.showTouristHint();
                } else {
                    Intent intent = new Intent(context, SearchActivity_.class);
                    intent.putExtra("page", "曝光台");
                    context.startActivity(intent);
                }
                break;
            case R.id.xinwenbaoguang:
                // The chosen tab is tinted green and the other reset to black; only the matching
                // frame stays visible, and no data is reloaded.
                xinwenbaoguang.setTextColor(Color.parseColor("#529329"));
                gerenbaoguang.setTextColor(Color.BLACK);
                frame_news.setVisibility(View.VISIBLE);
                frame_geren.setVisibility(View.GONE);
                break;
            case R.id.gerenbaoguang:
                xinwenbaoguang.setTextColor(Color.BLACK);
                gerenbaoguang.setTextColor(Color.parseColor("#529329"));
                frame_news.setVisibility(View.GONE);
                frame_geren.setVisibility(View.VISIBLE);
                break;
            case R.id.share:
                if ("2".equals(Global.getUserIdentity())) {
                    //当前是游客
                    BaseApplication.showTouristHint();
                } else {
                    showPopupWindow();
                }
                break;
        }
    }

    /**
     * 爆光台列表停止刷新
     */
    private void geRenClosePullUpAndDown() {
        // Both pull states are ended because the same loader serves pull-up and pull-down, and
        // this runs after any reply or error.
        geren_lv.onPullUpRefreshComplete();
        geren_lv.onPullDownRefreshComplete();
    }

    private void newsClosePullUpAndDown() {
        news_lv.onPullUpRefreshComplete();
        news_lv.onPullDownRefreshComplete();
    }

    /**
     * 弹出popupWindow
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.pw_fengyuxuan, null);
        // The popup is focusable; with a background drawable set and outside touch enabled, a tap
        // outside dismisses it.
        PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        // Anchored below the share button; the layout's two rows are then relabelled and given
        // click handlers.
        pw.showAsDropDown(share);
        LinearLayout woyaoshuo = (LinearLayout) view.findViewById(R.id.woyaoshuo);
        LinearLayout wodefenxiang = (LinearLayout) view.findViewById(R.id.wodefenxiang);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv1.setText(R.string.woyaobaoguang);
        tv2.setText(R.string.wodebaoguang);
        //我要曝光
        woyaoshuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the host MainActivity with REQUESTCODE_WOYAOBAOGUANG, so the
                // result returns to that activity; the cast requires the pager to live in
                // MainActivity.
                Intent intent = new Intent(context, WoYaoBaoGuangActivity_.class);
                ((MainActivity) context).startActivityForResult(intent, REQUESTCODE_WOYAOBAOGUANG);
            }
        });
        //我的曝光
        wodefenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, WoDeBaoGuangActivity_.class);
                context.startActivity(in);
            }
        });
    }

    /**
     * Entry point for callers outside the pager: it forces a page-1 reload of the personal list,
     * whose rows are replaced once a non-empty reply arrives.
     */
    public void refreshGeRenBaoGuang() {
        isRefreshGeRen = true;
        loadGeRenData();
    }
}

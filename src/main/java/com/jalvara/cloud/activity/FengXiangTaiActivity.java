/*
 * Shows a paged news list that the user extends by pulling up, and opens a detail screen for a
 * tapped item. init() starts the first request, configures the list and attaches the adapter,
 * which wraps the same mDatas list that loadData() appends to. Each successful non-empty response
 * adds its items, moves one chosen item to the top on the first page only, and advances the page
 * counter. Pull-up calls loadData() again for the next page, and every response or error ends the
 * pull indicator.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.FengXiangTai_Adapter;
import com.jalvara.cloud.bean.NewsItem;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;

@EActivity(R.layout.activity_fengxiangtai)
public class FengXiangTaiActivity extends Activity {

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    @ViewById(R.id.title_name)
    TextView title_name;

    /**
     * Backing list shared with the adapter by reference; it is appended to in place and never
     * replaced, so notifyDataSetChanged() alone refreshes the view.
     */
    private List<NewsItem> mDatas = new ArrayList<NewsItem>();
    private FengXiangTai_Adapter adapter;
    /**
     * Next page to request; starts at 1 and only advances after a response with at least one item,
     * so an empty or failed page is asked for again on the next pull.
     */
    private int page = 1;

    @Click
    void back() {
        finish();
    }

    @AfterViews
    void init() {
        // The request is sent before the adapter exists, but Volley delivers its response on the
        // main thread after init() returns, so adapter is assigned by the time onResponse uses it.
        loadData();

        title_name.setText(getResources().getString(R.string.fengxiangtai));
        // Only pull-up paging is enabled; pull-down refresh and auto-load on scroll are off, which
        // is why onPullDownToRefresh below is empty.
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);

        adapter = new FengXiangTai_Adapter(mDatas);
        ptrlv.getRefreshableView().setAdapter(adapter);
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDatas directly, which matches the adapter's rows because the
                // list view has no header rows added here.
                String url = mDatas.get(position).getUrl();
                Intent intent = new Intent(FengXiangTaiActivity.this, NewsDetailActivity.class);
                intent.putExtra("pictitle", mDatas.get(position).getPictitle());
                intent.putExtra("summary", mDatas.get(position).getSummary());
                intent.putExtra("title", mDatas.get(position).getTitle());
                intent.putExtra("url", url);
                intent.putExtra("page", "fengxiangtai");
                startActivity(intent);
            }
        });

        initEvent();
    }

    private void initEvent() {
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    private void loadData() {
        // The query carries the page, user id, device id and username; usertype is fixed at 1.
        JsonArrayRequest request = new JsonArrayRequest("http://203.0.113.10/news/windlist?page="
                + page + "&userid=" + Global.getId()+"&deviceid=" + SystemUtils.getIMEI()+"&usercode=" + Global.getUsername()+"&usertype=1", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                System.out.println(response.toString());
                NewsItem json = null;
                if (response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // An item that fails to parse is logged and skipped, so the rest of
                            // the page still loads.
                            json = GsonUtil.fromjson(response.getString(i), NewsItem.class);
                            mDatas.add(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reordering runs only for the first page, so items from later pages keep the
                    // server's order.
                    if(page == 1){
                        sort();
                    }

                    page++;

                } else {
                    Toast.makeText(FengXiangTaiActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                closePullUpAndDown();
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", error.toString());
                closePullUpAndDown();
            }
        });

        BaseApplication.getQueue().add(request);
    }

    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    /**
     * Moves the last item whose headline equals "2" to index 0; with [A, B(2), C] the list becomes
     * [B, A, C], and if several items match only the last one found is moved.
     */
    private void sort() {
        NewsItem temp = null;
        for(NewsItem item:mDatas){
            if("2".equals(item.getHeadline())){
                temp = item;
            }
        }
        if(temp!=null){
            mDatas.remove(temp);
            mDatas.add(0,temp);
        }

    }
}

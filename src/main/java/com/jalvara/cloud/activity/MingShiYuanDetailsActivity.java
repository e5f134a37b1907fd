/*
 * Shows a paged list of the experts in one profession category, identified by the "id" extra, with
 * the title taken from "industy". init reads the extras and queues the first page, attaches the
 * adapter over mDatas and enables pull-up loading only. loadData posts the category id with
 * startIndex = page * PAGE_SIZE, and on a "000000" result it appends the rows and advances page.
 * Tapping a row opens ExpertIntroduceActivity_ with the expert id under EXPERT_ID.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.MingShiYuanDetailsAdapter;
import com.jalvara.cloud.bean.MingShiYuanDetailsInfo;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业分类详情页面
 *
 */
@EActivity(R.layout.activity_mingshiyuan_details)
public class MingShiYuanDetailsActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView title_name;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    private List<MingShiYuanDetailsInfo.Item> mDatas = new ArrayList<MingShiYuanDetailsInfo.Item>();

    public static final int PAGE_SIZE = 20;
    /**
     * Zero-based page counter, turned into a start offset in loadData.
     */
    private int page = 0;

    /**
     * Replaced in init by the "id" extra, which loadData sends as professionid.
     */
    private String id = "";

    /**
     * Extra key under which the expert id is passed to ExpertIntroduceActivity_.
     */
    public static final String EXPERT_ID = "expertId";

    private MingShiYuanDetailsAdapter adapter;

    /**
     * 返回事件
     */
    @Click(R.id.back)
    void back() {
        finish();
    }

    /**
     * 初始化数据
     */
    @AfterViews
    void init() {

        // Must be read before initData, because the first request sends this id.
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("industy");
        title_name.setText(title);

        // 初始化数据
        initData();

        // initData only queues the request, and the adapter attached here wraps the same mDatas
        // list that the response listener fills.
        adapter = new MingShiYuanDetailsAdapter(mDatas);

        ptrlv.getRefreshableView().setAdapter(adapter);

        // Pull-down does nothing here; only pull-up triggers loadData.
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setScrollLoadEnabled(false);

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
                System.out.println("onPullUpToRefresh");
            }
        });

        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MingShiYuanDetailsActivity.this, ExpertIntroduceActivity_.class);
                // The position indexes mDatas directly to choose the expert.
                intent.putExtra(EXPERT_ID, mDatas.get(position).getId());
                startActivity(intent);

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {

        JSONObject json = new JSONObject();
        try {
            json.put("professionid", id);
            // For example, page 3 sends startIndex 60 with pageSize 20.
            json.put("startIndex", "" + page * PAGE_SIZE);
            json.put("pageSize", "" + PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/proType/getUserByProType", json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response.toString());

                        Gson gson = new Gson();
                        MingShiYuanDetailsInfo info = gson.fromJson(response.toString(), MingShiYuanDetailsInfo.class);

                        // Any result other than "000000" is ignored without a message; the list
                        // and page stay as they were, so the next pull-up asks for the same page.
                        if ("000000".equals(info.getResult())) {
                            mDatas.addAll(info.getContent());
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                        // Closes the indicators on both outcomes so the pull-up spinner never
                        // stays open.
                        closePullUpAndDown();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                        closePullUpAndDown();
                    }
                });
        BaseApplication.getQueue().add(request);

    }

    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

}

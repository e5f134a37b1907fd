/*
 * Shows a paged list of experts filtered by the device's region and by whether the UI language is
 * Chinese, with the title taken from the "industy" extra. loadData posts startIndex = page *
 * PAGE_SIZE and appends each successful page to mDatas. It creates the adapter on the first
 * success and then advances page. Only pull-up loads more, and tapping a row opens
 * ExpertIntroduceActivity with that expert's id. Other screens start this one through runAction.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.ExpertListAdapter;
import com.jalvara.cloud.bean.ExpertListBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按地区和语种筛选的专家列表
 *
 */
@EActivity(R.layout.activity_mingshiyuan_details)
public class MingShiYuanDetails2Activity extends Activity {

    @ViewById(R.id.title_name)
    TextView titleName;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    private List<ExpertListBean.Item> mDatas = new ArrayList<>();

    public static final int PAGE_SIZE = 20;
    /**
     * Zero-based page counter: page 2 sends startIndex 40 when PAGE_SIZE is 20.
     */
    private int page = 0;

    protected static final String TAG = "MingShiYuanDetails2Activity";

    private ExpertListAdapter adapter;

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

        // Set by runAction; the main screen passes the tapped group's name.
        String title = getIntent().getStringExtra("industy");
        titleName.setText(title);

        // 初始化数据
        initData();

        // Pull-down is disabled, so the list only grows through pull-up loads.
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
                // The position indexes mDatas directly to pick the expert whose id is passed on.
                ExpertIntroduceActivity.runAction(MingShiYuanDetails2Activity.this,
                        mDatas.get(position).id);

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
            // The start offset is sent instead of a page number, for example page 0 gives
            // startIndex 0 and page 1 gives 20. The region code and the language flag ("0" for
            // Chinese, else "1") go with it.
            json.put("startIndex", "" + page * PAGE_SIZE);
            json.put("pageSize", "" + PAGE_SIZE);
            // 地区
            json.put("international", RegionUtils.getRegionCode(this));
            // 语种
            json.put("type", LanguageUtils.isChinese(this) ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/proType/getProUserWithCondation", json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, response.toString());

                        ExpertListBean bean = GsonUtil.fromjson(response.toString(),
                                ExpertListBean.class);

                        // A page is added only when the result is "000000"; any other code goes to
                        // sendResultToMainThreadHandler and the list stays as it was.
                        if ("000000".equals(bean.result)) {

                            mDatas.addAll(bean.content);

                            // The adapter is created and attached on the first successful page;
                            // later pages only notify it.
                            if (adapter == null) {
                                adapter = new ExpertListAdapter(mDatas);
                                ptrlv.getRefreshableView().setAdapter(adapter);
                            }

                            adapter.notifyDataSetChanged();
                            // page advances only on success, so a failed page is requested again
                            // on the next pull-up.
                            page++;

                        } else {
                            BaseApplication.sendResultToMainThreadHandler(bean.result);
                        }
                        // Runs on both branches so the pull-up indicator stops whatever the
                        // result.
                        closePullUpAndDown();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, error.toString());
                        closePullUpAndDown();
                    }
                });
        BaseApplication.getQueue().add(request);
    }

    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    // 第一个参数 context, 界面跳转需要用到， 第二个参数 专家的行业
    public static void runAction(Context context, String industy) {

        // Targets the generated MingShiYuanDetails2Activity_ class, which runs the view injection
        // and the @AfterViews setup.
        Intent intent = new Intent(context, MingShiYuanDetails2Activity_.class);
        intent.putExtra("industy", industy);
        context.startActivity(intent);
    }

}

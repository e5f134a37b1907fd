/*
 * Shows the current user's download history in pages of PAGESIZE. init loads the first page, and
 * each pull-up gesture loads the next. Each request posts userid from Global, state "1",
 * startIndex and pageSize. A result of "111111" or an empty content list shows a "no more data"
 * toast. A "000000" result appends the items and advances startPage. Every path, including network
 * errors, ends with closePullUpAndDown, so the list can accept another pull.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.DownloadHistory_Adapter;
import com.jalvara.cloud.bean.DownloadHistoryBean;
import com.jalvara.cloud.utils.GsonUtil;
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
 * 下载历史界面
 */
@EActivity(R.layout.activity_download_history)
public class DownloadHistoryActivity extends Activity {

    @ViewById(R.id.lv)
    ListView lv;
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    private List<DownloadHistoryBean.DownloadHistoryBeanItem> mDatas = new ArrayList<DownloadHistoryBean.DownloadHistoryBeanItem>();
    private DownloadHistory_Adapter adapter;
    /**
     * With 20 per page, the third request asks for startIndex "40".
     */
    public static final int PAGESIZE = 20 ;

    @ViewById(R.id.title_name)
    TextView titleName;
    /**
     * Counts pages already appended; an error or an empty reply leaves it unchanged, so the next
     * pull asks for the same page again.
     */
    private int startPage = 0;
    @AfterViews
    void init() {
        titleName.setText(getResources().getString(R.string.my_download));
        initData();
        // Only pull-up is enabled, so onPullDownToRefresh is never expected to fire and merely
        // logs.
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setScrollLoadEnabled(false);
        // The adapter is given the same mDatas list, so addAll followed by notifyDataSetChanged is
        // enough to show new rows.
        adapter = new DownloadHistory_Adapter(mDatas, this);
        ptrlv.getRefreshableView().setAdapter(adapter);
        initEvent();
    }
    private void initEvent() {
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("onPullUpToRefresh");
                loadData();
            }
        });
    }

    /**
     * Both indicators are ended, because loadData does not track whether it was triggered by init
     * or by a pull.
     */
    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }
    private void initData() {

        loadData();
    }

    private void loadData() {
        JSONObject json= new JSONObject();
        try {
            json.put("userid", Global.getId());
            json.put("state", "1");
            json.put("startIndex", ""+startPage*PAGESIZE);
            json.put("pageSize", ""+PAGESIZE);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/dataDownload/getDownloadListByUserId", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response.toString());
                        DownloadHistoryBean json = GsonUtil.fromjson(response.toString(), DownloadHistoryBean.class);
                        // This check runs before the "000000" branch, so a successful but empty
                        // page shows the toast without advancing startPage; the empty test
                        // compares the content's string form with "[]".
                        if("111111".equals(json.getResult()) || "[]".equals(json.getContent().toString())) {
                            Toast.makeText(DownloadHistoryActivity.this,getResources().getString(R.string.not_more_data),Toast.LENGTH_SHORT).show();
                            closePullUpAndDown();
                            return;
                        }
                            // Any other result falls through to closePullUpAndDown without
                            // touching the list.
                            if("000000".equals(json.getResult())) {
                                mDatas.addAll(json.getContent());
                                adapter.notifyDataSetChanged();
                                startPage ++ ;
                            }
                        closePullUpAndDown();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // A failed request still has to end the pull indicator, or the footer would stay
                // in its loading state.
                closePullUpAndDown();
            }
        });
        BaseApplication.getQueue().add(request);
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

}

/*
 * Shows the friends' share list in a pull-to-refresh list, one page at a time from the
 * getShareList endpoint for the current user. A pull-down reloads page 1 and replaces the list. A
 * pull-up fetches the page held in `page` and appends it. `loadData` is the only path to the
 * server; its callback fills `mDatas`, moves the page counter on and closes both pull indicators.
 * Tapping a row opens either a data-detail screen or a comment screen, depending on the share
 * type.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.MyShareTongDaoGuan_Adapter;
import com.jalvara.cloud.bean.MyShareTongDaoGuanBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;

@EActivity(R.layout.activity_wodefenxiang_tongdaoguan)
public class FriendShareTongDaoGuanActivity extends Activity{
    @ViewById(R.id.title_name) TextView titleName;

    /**
     * Built in init over the same `mDatas` list object, so the activity's changes to that list
     * only show after notifyDataSetChanged.
     */
    private MyShareTongDaoGuan_Adapter adapter;
    private List<MyShareTongDaoGuanBean> mDatas = new ArrayList<>();
    /**
     * True while a pull-down reload is in flight. It makes loadData ask for page 1 and makes the
     * response replace the list instead of appending.
     */
    private boolean isRefresh = false;
    /**
     * The next page to request; a non-empty response increments it.
     */
    private int page = 1;
    @ViewById(R.id.ptrlv)PullToRefreshListView ptrlv;

    @AfterViews
    void init(){
        titleName.setText(R.string.pengyoufenxiang);
        // The first request goes out before the adapter exists. This relies on the response
        // callback running after init has assigned the adapter.
        initData();
        adapter = new MyShareTongDaoGuan_Adapter(mDatas, FriendShareTongDaoGuanActivity.this);
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setPullRefreshEnabled(true);
        // Scroll loading is off, so more pages arrive only through an explicit pull-up.
        ptrlv.setScrollLoadEnabled(false);
        ptrlv.getRefreshableView().setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into mDatas.
                MyShareTongDaoGuanBean data = mDatas.get(position);

                // Share type "4" opens the data detail screen with the content id. Every other
                // type opens the comment screen with the share id.
                if("4".equals(data.getSharetype())){
                    Intent intent = new Intent(FriendShareTongDaoGuanActivity.this, DataDetailsActivity_.class);
                    intent.putExtra("dataid", data.getContentid());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(FriendShareTongDaoGuanActivity.this, PingLun2Activitiy_.class);
                    intent.putExtra("shareid", data.getId());
                    startActivity(intent);
                }
            }
        });

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No flag is set here, so the current `page` is requested and its rows are
                // appended.
                loadData();
            }
        });
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        String url = "";
        if(isRefresh){
            url = "http://203.0.113.10/friends/getShareList?page=1&id="+Global.getId();
        }else {
            url = "http://203.0.113.10/friends/getShareList?page="+page+"&id="+Global.getId();
        }
        MyJsonArrayRequest request = new MyJsonArrayRequest( url, null,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                System.out.println(response.toString());
                // An empty array only shows the "no more" toast. The list and page counter stay as
                // they are.
                if(response.length() > 0){
                    // The list is cleared only once a refresh returns rows, so the old rows
                    // survive an empty reload.
                    if(isRefresh){
                        mDatas.clear();
                        page = 1;
                        isRefresh = false;
                    }
                    for (int i = 0;i < response.length();i++) {
                        try {
                            // Each element is parsed on its own. A JSONException skips only that
                            // element and the rest are still added.
                            MyShareTongDaoGuanBean json = GsonUtil.fromjson(response.getString(i), MyShareTongDaoGuanBean.class);
                            mDatas.add(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // For example, a refresh fetches page 1, resets page to 1 and then increments
                    // it to 2, so the next pull-up asks for page 2.
                    page++;
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(FriendShareTongDaoGuanActivity.this,R.string.not_more,Toast.LENGTH_SHORT).show();
                }
                // Both indicators are closed whichever gesture started the request.
                closePullUpAndDown();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // Clearing the flag on failure means a later pull-up does not restart at page 1.
                isRefresh = false;
                closePullUpAndDown();
            }
        });
        BaseApplication.getQueue().add(request);
    }

    private void closePullUpAndDown(){
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    @Click(R.id.back)
    void back(){
        finish();
    }
}

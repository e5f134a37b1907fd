/*
 * Shows the signed-in user's own shares as a list that grows one server page at a time, and lets
 * the user open or delete each entry. The list starts with the first page, and each pull-up
 * fetches the next. mDatas is shared by the adapter, the load callback and the delete callback.
 * Loading appends to it, and a confirmed delete removes one entry once the server reports success.
 * Tapping an entry opens one of two screens, depending on its share type.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.MyShareTongDaoGuan_Adapter;
import com.jalvara.cloud.bean.MyShareTongDaoGuanBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.DialogUtils;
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
import org.json.JSONObject;

@EActivity(R.layout.activity_wodefenxiang_tongdaoguan)
public class MyShareTongDaoGuanActivity extends Activity {

    /**
     * Backs the adapter directly, so every change here must be followed by
     * adapter.notifyDataSetChanged() to show on screen.
     */
    private List<MyShareTongDaoGuanBean> mDatas = new ArrayList<>();
    /**
     * Number of the next page to request. It starts at 1 and only advances after a non-empty
     * response, so an empty or failed response leaves it unchanged and the next pull-up asks for
     * the same page again.
     */
    private int page = 1;
    private MyShareTongDaoGuan_Adapter adapter;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    @ViewById(R.id.title_name)
    TextView title_name;

    @AfterViews
    void init() {
        title_name.setText(R.string.myshare);
        // The request starts before the adapter is created, but Volley delivers its response later
        // on the main thread, after init has returned and the adapter is set.
        initData();
        adapter = new MyShareTongDaoGuan_Adapter(mDatas, this);
        // Only pull-up loading is on. Pull-down refresh and scroll-to-load are off, so new pages
        // arrive only through the pull-up gesture.
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        ptrlv.getRefreshableView().setAdapter(adapter);
        initEvent();
    }

    /**
     * 为控件添加事件
     */
    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into mDatas.
                MyShareTongDaoGuanBean bean = mDatas.get(position);
                // Share type "4" opens DataDetailsActivity_ with the entry's content id. Every
                // other type opens PingLun2Activitiy_ with the share id instead.
                if ("4".equals(bean.getSharetype())) {
                    Intent intent = new Intent(MyShareTongDaoGuanActivity.this, DataDetailsActivity_.class);
                    intent.putExtra("dataid", bean.getContentid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyShareTongDaoGuanActivity.this, PingLun2Activitiy_.class);
                    intent.putExtra("shareid", bean.getId());
                    startActivity(intent);
                }

            }
        });
        ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The confirm button deletes the entry and the other button only closes the
                // dialog. Returning true consumes the long press, so the normal item click does
                // not also fire.
                DialogUtils.showBuilder(MyShareTongDaoGuanActivity.this, MyShareTongDaoGuanActivity.this.getString(R.string.delete_my_share) + "?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeShare(mDatas.get(position).getId(), position);
                        DialogUtils.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss();
                    }
                });
                return true;
            }
        });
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

    /**
     * 初始化数据
     */
    private void initData() {
        loadData();
    }


    /**
     * 获得我的分享的所有 资源贴
     */
    private void loadData() {
        // Each array element is parsed into a bean and appended in order. An element that throws
        // JSONException is skipped without stopping the rest.
        MyJsonArrayRequest jsonArrayRequest = new MyJsonArrayRequest("http://203.0.113.10/friends/getMyShareList?page=" + page + "&id=" + Global.getId(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                System.out.println(response.toString());
                if (response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            MyShareTongDaoGuanBean tongDaoGuanBean = GsonUtil.fromjson(response.getString(i), MyShareTongDaoGuanBean.class);
                            mDatas.add(tongDaoGuanBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    page++;
                }else{
                    Toast.makeText(MyShareTongDaoGuanActivity.this, R.string.not_more_data,Toast.LENGTH_SHORT).show();
                }
                // Runs on both success and error so the pull-up indicator always stops.
                closePullUpAndDown();
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                closePullUpAndDown();
            }
        });
        BaseApplication.getQueue().add(jsonArrayRequest);
    }

    /**
     * 关闭 上啦下拉
     */
    private void closePullUpAndDown() {
        // Both directions are completed even though pull-down is disabled, so neither indicator
        // stays active.
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    /**
     * 点击返回
     */
    @Click(R.id.back)
    void back() {
        finish();
    }

    /**
     * 删除自己的分享
     *
     * @param shareid 分享id
     */
    private void removeShare(String shareid, int position) {
        // The entry is captured now and later removed by object rather than by index. This keeps
        // the right row even if pages are appended while the delete request is pending.
        final MyShareTongDaoGuanBean bean = mDatas.get(position);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://203.0.113.10/friends/deleteFriendsShare?id=" + shareid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                Result result = GsonUtil.fromjson(response.toString(), Result.class);
                // Only this exact result string counts as success. Any other value leaves the list
                // untouched and shows a failure toast.
                if ("000000".equals(result.getResult())) {
                    Toast.makeText(MyShareTongDaoGuanActivity.this,R.string.successful_operation,Toast.LENGTH_SHORT).show();
                    mDatas.remove(bean);
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(MyShareTongDaoGuanActivity.this,R.string.operation_failed,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged. The entry stays in the list and the user sees no
                // message.
                System.out.println(error.toString());
            }
        });

        BaseApplication.getQueue().add(jsonObjectRequest);
    }

}

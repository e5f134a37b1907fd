/*
 * Lists the current user's shared posts and supports opening or deleting them. mDatas is filled
 * from the first page of the server's share list, and the adapter wraps that list. Tapping a row
 * opens its comments screen, and a long press asks for confirmation before deleting. The mOnce
 * flag makes every resume after the first clear the list and fetch it again. A screen visited from
 * here is therefore reflected on return, without a second fetch on first launch.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.MyShare_Adapter;
import com.jalvara.cloud.bean.MyShareBean;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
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

@EActivity(R.layout.activity_my_fenxiang)
public class MyShareActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView title_name;
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    private MyShare_Adapter adapter;
    /**
     * True only until the first onResume, which follows init; it prevents loading the list twice
     * on launch.
     */
    private boolean mOnce = true;
    private List<MyShareBean> mDatas = new ArrayList<>();

    @AfterViews
    void init() {
        title_name.setText(getResources().getString(R.string.myshare));
        initData();
        adapter = new MyShare_Adapter(mDatas,this);
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        ptrlv.getRefreshableView().setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyShareActivity.this, PingLunActivitiy_.class);
                // The post id is passed to the comments screen under the "shareid" key.
                intent.putExtra("shareid", mDatas.get(position).getId());
                startActivity(intent);
            }
        });

        ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped position is captured now, and the list position is only read once the
                // user confirms.
                DialogUtils.showBuilder(MyShareActivity.this, MyShareActivity.this.getString(R.string.delete_share)+"?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteShare(position);
                        DialogUtils.dismiss();
                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOnce == false) {
            // The list is emptied and the adapter told before the reload, so rows already in the
            // list are not kept alongside the fresh ones.
            mDatas.clear();
            adapter.notifyDataSetChanged();
            loadData();
        }
        mOnce = false;
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", Global.getId());
            // Only page 1 is requested; paging is turned off on the list, so later pages are never
            // fetched.
            json.put("page", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyJsonArrayRequest request = new MyJsonArrayRequest("http://203.0.113.1/topic/getMyShareList", json, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                System.out.println(response.toString());
                // A malformed element is skipped by the catch, and the remaining elements are
                // still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        MyShareBean json = GsonUtil.fromjson(response.getString(i), MyShareBean.class);
                        mDatas.add(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }

    private void deleteShare(int position) {
        // The bean itself is kept rather than the index, so the response removes that exact post
        // even if the list has changed in the meantime.
        final MyShareBean bean = mDatas.get(position);
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.1/topic/deletetopic?id=" + bean.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                try {
                    String result = (String) response.get("result");
                    // Only this result code removes the row; any other value leaves the list
                    // unchanged and shows a failure toast.
                    if ("000000".equals(result)) {
                        mDatas.remove(bean);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(MyShareActivity.this, R.string.remove_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyShareActivity.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);

    }

    @Click(R.id.back)
    void back() {
        finish();
    }

}

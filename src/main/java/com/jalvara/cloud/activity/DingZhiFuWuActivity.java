/*
 * Loads service items for the expert whose id arrives in the "expertId" extra and lists them by
 * their servitems text. init reads the id and sends one request. It then sets up the list with
 * pull refresh, pull load and scroll load all turned off, so only the first page is ever fetched.
 * The request posts expertid, startIndex and pageSize. A response with result "000000" appends its
 * content to mDatas, which the inner adapter reads directly. Tapping a row opens
 * ProjectDetailsActivity_ with that item's id as "serviceId".
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.DingZhiFuWuBean;
import com.jalvara.cloud.utils.GsonUtil;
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
 * 定制服务
 */
@EActivity(R.layout.activity_dingzhifuwu)
public class DingZhiFuWuActivity extends Activity {
    /**
     * Items per request; startIndex is page * PAGE_SIZE, so page 0 asks from "0" and page 2 would
     * ask from "40".
     */
    public static final int PAGE_SIZE = 20 ;
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    private List<DingZhiFuWuBean.DingZhiFuWuItem> mDatas = new ArrayList<DingZhiFuWuBean.DingZhiFuWuItem>();
    private MyAdapter adapter;
    /**
     * Number of pages appended so far; it advances only when a response is accepted.
     */
    private int page = 0;
    private String expert_id;
    @ViewById(R.id.title_name)
    TextView titleName;

    @AfterViews
    void init() {
        titleName.setText(R.string.custom_service);
        expert_id = getIntent().getStringExtra("expertId");
        // The request runs asynchronously and Volley delivers its response on the main thread
        // after init returns, so adapter is already assigned when onResponse calls
        // notifyDataSetChanged.
        initData();

        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        adapter = new MyAdapter();
        ptrlv.getRefreshableView().setAdapter(adapter);
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() { //项目点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DingZhiFuWuActivity.this,ProjectDetailsActivity_.class);//项目详情
                // The list position indexes mDatas directly, so the tapped row's item id is
                // forwarded.
                intent.putExtra("serviceId", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        JSONObject json= new JSONObject();
        try {
            // If the extra was missing, expert_id is null, and org.json's put with a null value
            // removes the key instead of sending it.
            json.put("expertid", expert_id);
            // Both numbers are sent as strings, built by concatenating with "".
            json.put("startIndex", ""+page*PAGE_SIZE);
            json.put("pageSize", ""+PAGE_SIZE);
        } catch (JSONException e1) {
            // The failure is only printed; the request is still sent with whatever keys were
            // added.
            e1.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/customizedServ/findServByExpert", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response.toString());
                        DingZhiFuWuBean json = GsonUtil.fromjson(response.toString(),DingZhiFuWuBean.class);
                        // Any result other than "000000" leaves mDatas and page unchanged, with
                        // nothing shown to the user.
                        if("000000".equals(json.getResult())) {
                            mDatas.addAll(json.getContent());
                            page ++ ;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse errors are only printed; the list keeps its current rows.
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }

    @Click(R.id.back)
    void back() {
        finish();
    }
    /**
     * Reads mDatas itself rather than a copy, so every change to mDatas must be followed by
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when none is recycled; its ViewHolder is stored as the
            // tag so later reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(DingZhiFuWuActivity.this).inflate(R.layout.item_dingzhifuwu, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mDatas.get(position).getServitems());
            return convertView;
        }

        class ViewHolder {
            TextView title;
        }
    }

}

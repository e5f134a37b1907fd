/*
 * Shows one expert's media items of a single category and opens the detail screen for a tapped
 * item. The expert id and category code come from the launching intent. The category code picks
 * the title and is sent with the expert id in the list request. The results are appended to
 * mDatas, which the adapter wraps. Pull-to-refresh and load-more are all turned off, so the list
 * is fetched once per screen instance.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.MyMedia_Adapter;
import com.jalvara.cloud.bean.MyMediaBean;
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
 * 专家 我的媒体库
 */
@EActivity(R.layout.activity_data)
public class MyMediaActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView titleName;
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    //专家id
    private String expert_id;
    //媒体分类
    private String itemtype;
    private MyMedia_Adapter adapter;

    private List<MyMediaBean.MyMediaBeanItem> mDatas = new ArrayList<>();

    @AfterViews
    void init() {
        // Both extras are needed: setTitle parses itemtype as an integer, so a missing or
        // non-numeric value throws NumberFormatException.
        expert_id = getIntent().getStringExtra("expertId");
        itemtype = getIntent().getStringExtra("itemtype");
        setTitle();
        // The request is queued before the adapter exists. This works because the response
        // listener only runs later, after init has assigned adapter.
        initData();
        adapter = new MyMedia_Adapter(mDatas);
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        // The adapter goes on the inner ListView, so row positions in the click listener index
        // mDatas directly.
        ptrlv.getRefreshableView().setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyMediaActivity.this,DataDetailsActivity_.class);
                // The item's id goes to the detail screen under the "dataid" key.
                String dataID = mDatas.get(position).getId();
                intent.putExtra("dataid",dataID);
                startActivity(intent);
            }
        });
    }

    private void setTitle() {
        // Codes 1 to 4 each select a title, with 1 shown literally as "PPT". Any other number
        // leaves the title as the layout set it.
        switch (Integer.parseInt(itemtype)) {
            case 1:
                titleName.setText("PPT");
                break;
            case 2:
                titleName.setText(R.string.shipin);
                break;
            case 3:
                titleName.setText(R.string.wenzhang);
                break;
            case 4:
                titleName.setText(R.string.book);
                break;
            default:
                break;
        }
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        JSONObject json = new JSONObject();
        try {
            // The category is sent exactly as received, as a string, not as the parsed integer.
            json.put("uploaduserid", expert_id);
            json.put("itemtype", itemtype);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Volley sends a JsonObjectRequest with a non-null body as a POST.
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.1/dataCenter/getDataListByExpert", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                MyMediaBean json = GsonUtil.fromjson(response.toString(), MyMediaBean.class);
                String result = json.getResult();
                if ("000000".equals(result)) {
                    // A successful reply may carry no content; the list then stays as it was.
                    if (json.getContent() != null) {
                        mDatas.addAll(json.getContent());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors are only printed; the list simply stays empty.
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

/*
 * Fetches the user's saved collection items and shows them in the inner ListView of a
 * PullToRefreshListView. Every pull feature is switched off, so the single request from init is
 * the only fill. A tap opens a detail screen chosen by the item's collection type. A long press
 * asks for confirmation, then sends a delete request, and the item is removed locally only when
 * the server agrees. Both requests go through the shared Volley queue from BaseApplication, and
 * their errors are only printed.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.Collect_Adapter;
import com.jalvara.cloud.bean.CollectBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.DialogUtils;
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

@EActivity(R.layout.activity_collect)
public class CollectActivity extends Activity {

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    @ViewById(R.id.title_name)
    TextView title_name;

    private List<CollectBean.CollectBeanItem> mDatas = new ArrayList<CollectBean.CollectBeanItem>();

    private Collect_Adapter adapter;

    @AfterViews
    void init() {
        title_name.setText(getResources().getString(R.string.collect));
        initData();
        // With pull-to-refresh, pull-to-load and scroll-loading disabled, the list never reloads,
        // so mDatas holds exactly what loadData received.
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        adapter = new Collect_Adapter(mDatas);
        ptrlv.getRefreshableView().setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectBean.CollectBeanItem item = mDatas.get(position);

                // Type "2" opens QuestionDetailsActivity_ with the collection id under "id". Type
                // "3" opens DataDetailsActivity_ under "dataid". Any other type, including null,
                // does nothing, because equals is called on the literal.
                String type = item.getCollectiontype();
                if ("2".equals(type)) {
                    Intent intent = new Intent(CollectActivity.this, QuestionDetailsActivity_.class);
                    intent.putExtra("id", item.getCollectionid());
                    startActivity(intent);
                } else if ("3".equals(type)) {
                    Intent intent = new Intent(CollectActivity.this, DataDetailsActivity_.class);
                    intent.putExtra("dataid", item.getCollectionid());
                    startActivity(intent);
                }
            };
        });
        ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.i("TAG", "onItemLongClick");
                // Both buttons dismiss the dialog. Only the confirm button calls deleteCollect,
                // using the position captured when the long press happened.
                DialogUtils.showBuilder(CollectActivity.this, getString(R.string.delete_collection), new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogUtils.dismiss();
                        deleteCollect(position);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogUtils.dismiss();
                    }
                });
                return true;
            };
        });
    }

    private void deleteCollect(final int position) {
        // The item object is captured before the request, so the response removes that object and
        // not whatever sits at the position later. The server receives the item's id, not its
        // collectionid.
        final CollectBean.CollectBeanItem item = mDatas.get(position);
        String id = item.getId();
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/collectibles/deleteCollect?id=" + id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                Result json = GsonUtil.fromjson(response.toString(), Result.class);
                // The item is removed only for a "000000" result. Otherwise, and on a network
                // error, it stays in the list.
                if ("000000".equals(json.getResult())) {
                    mDatas.remove(item);
                    adapter.notifyDataSetChanged();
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

    private void initData() {
        loadData();
    }

    private void loadData() {
        // A JSONException from put is only printed, and the request still goes out with whatever
        // the object holds.
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.getId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // A non-null body makes Volley's JsonObjectRequest send a POST with the user id.
        // deleteCollect passes a null body, which makes it a GET.
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/collectibles/getCollectList", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                CollectBean json = GsonUtil.fromjson(response.toString(), CollectBean.class);
                if ("000000".equals(json.getResult())) {
                    // Items are appended rather than replaced. Because this runs once from init,
                    // the list starts empty.
                    mDatas.addAll(json.getContent());
                    adapter.notifyDataSetChanged();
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

/*
 * Shows one shared post followed by its replies and lets the user post a new reply. The post id
 * comes from the "id" extra. loadData fetches the post and its replies with a GET, appends the
 * replies to mDatas and inserts the post at index 0 marked as details, so it is always the first
 * row. send posts a reply and, on success, clears the list and calls loadData again, so the view
 * is rebuilt from the server rather than patched locally. Users whose identity is "2" see the
 * close label instead of the input bar, and the emoticon pager writes into the same EditText that
 * send reads.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.FaceVPAdapter;
import com.jalvara.cloud.adapter.PingLun_Adapter;
import com.jalvara.cloud.bean.PingLunBean;
import com.jalvara.cloud.bean.Result;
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

@EActivity(R.layout.activity_pinglun)
public class BaoGuangTaiDetailsActivitiy extends Activity {

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    private List<PingLunBean.PingLunBeanItem> mDatas = new ArrayList<PingLunBean.PingLunBeanItem>();
    private PingLun_Adapter adapter;

    @ViewById(R.id.emoticons_iv)
    ImageView iv;
    @ViewById(R.id.vp)
    ViewPager vp;

    @ViewById(R.id.content)
    EditText content;
    @ViewById(R.id.rl)
    RelativeLayout rl;

    @ViewById(R.id.close)
    TextView close;

    @ViewById(R.id.title_name)
    TextView title_name;

    private String id;

    @AfterViews
    void init() {
        // This id is used both in the GET query and as shareid in replies; if the extra is absent,
        // string concatenation puts the text "null" into the URL.
        id = getIntent().getStringExtra("id");
        title_name.setText(getResources().getString(R.string.pinglun));

        // The request starts before the adapter is created, and the response callback uses
        // adapter, so it relies on the reply being delivered after init returns.
        initData();

        adapter = new PingLun_Adapter(mDatas, this);

        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);

        ptrlv.getRefreshableView().setAdapter(adapter);

        // ALWAYS_SCROLL makes the list follow its end on every data change, so freshly loaded
        // replies stay in view.
        ptrlv.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // Identity "2" hides the reply bar rl entirely, so send cannot be reached for that user
        // from this screen.
        if ("2".equals(Global.getUserIdentity())) {
            close.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
        } else {
            close.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
        }

        content.requestFocus();
        vp.setAdapter(new FaceVPAdapter(this, content, iv, vp));
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/exposure/getsingleshare?id=" + id, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response.toString());


                        PingLunBean json = GsonUtil.fromjson(response.toString(), PingLunBean.class);

                        // Replies go in first and the post is then inserted at 0; with three
                        // replies the list holds four rows, the post at 0 and the replies at 1 to
                        // 3.
                        mDatas.addAll(json.getReply());

                        PingLunBean.FengYuXuanDetails details = json.getShare();
                        PingLunBean.PingLunBeanItem item = json.createPingLunBeanItem();
                        item.setTitle(details.getTitle());
                        item.setContent(details.getContent());
                        item.setUrl(details.getUrl());
                        item.setDetails(true);
                        mDatas.add(0, item);

                        adapter.notifyDataSetChanged();


                        // Asks the list to jump to the end, position 4 in the three-reply example.
                        ptrlv.getRefreshableView().setSelection(mDatas.size());


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        System.out.println(error.toString());
                        Toast.makeText(BaoGuangTaiDetailsActivitiy.this, R.string.http_fail, Toast.LENGTH_SHORT).show();

                    }
                });
        // The request is only sent once added to the shared queue.
        BaseApplication.getQueue().add(request);
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Click(R.id.send)
    void send() {
        // trim makes whitespace-only input count as empty and be rejected with a toast.
        final String contentStr = content.getEditableText().toString().trim();
        if (contentStr == null || "".equals(contentStr)) {
            Toast.makeText(this, R.string.send_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The field is cleared before the request is sent; both the non-success and the error
        // paths put contentStr back so the text is not lost.
        content.setText("");
        JSONObject json = new JSONObject();
        try {
            json.put("shareid", id);
            json.put("userid", Global.getId());
            json.put("content", contentStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/exposure/addreply", json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                System.out.println(response.toString());

                Result result = GsonUtil.fromjson(response.toString(), Result.class);
                if ("000000".equals(result.getResult())) {
                    Toast.makeText(BaoGuangTaiDetailsActivitiy.this, R.string.pinglunchenggong, Toast.LENGTH_SHORT).show();
                    // loadData only appends, so the list is cleared first to avoid duplicate rows;
                    // the post header is re-added by the reload.
                    mDatas.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                } else {
                    content.setText(contentStr);
                    // Non-success codes are handed to the shared handler, which owns how they are
                    // reported.
                    BaseApplication.sendResultToMainThreadHandler(result.getResult());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BaoGuangTaiDetailsActivitiy.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                content.setText(contentStr);
            }
        });
        BaseApplication.getQueue().add(request);
    }
}

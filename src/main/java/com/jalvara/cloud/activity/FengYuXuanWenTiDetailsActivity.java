/*
 * Shows one question followed by its replies and lets the user post a new reply. The caller passes
 * the question item under ITEM and the post id under ID. init reads the id, seeds the list with
 * the question at index 0 and fetches the replies for that id. send posts the reply with the user
 * id and post id. On success it reloads with isRefresh true, which clears the list, puts the
 * question back first and appends the current replies, so the question always stays at the head.
 * Pull refresh, pull load and scroll load are all turned off, so data is loaded only at start and
 * after a successful reply.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.FengYuXuanWenTiDetailsAdapter;
import com.jalvara.cloud.bean.FengYuXuanTiWenDetailsBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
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
 * 风语轩问题详情页
 */

@EActivity(R.layout.activity_pinglun)
public class FengYuXuanWenTiDetailsActivity extends Activity {
    /**
     * Intent extra keys, written by runAction and read back when the screen starts and on every
     * refresh.
     */
    public static final String ITEM = "item";
    public static final String TAG = "FengYuXuanWenTiDetailsActivity";
    public static final String ID = "id";
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    @ViewById(R.id.close)
    TextView close;
    @ViewById(R.id.rl)
    RelativeLayout rl;
    @ViewById(R.id.content)
    EditText etContent;
    @ViewById(R.id.emoticons_iv)
    ImageView iv;
    @ViewById(R.id.title_name)
    TextView titleName;
    /**
     * List shared with the adapter: index 0 is the question item from the Intent, and the replies
     * follow it.
     */
    private List<FengYuXuanTiWenDetailsBean.Item> mDatas;
    private FengYuXuanWenTiDetailsAdapter adapter;
    /**
     * Post id from the Intent, sent as "id" when fetching replies and as "postid" when adding one.
     */
    private String id;

    @AfterViews
    void init() {
        titleName.setText(UIUtils.getString(R.string.question));
        iv.setVisibility(View.GONE);
        // The id must be read before initData runs, because loadData puts it into the request.
        id = getIntent().getStringExtra(ID);
        initData();
        // The adapter wraps the same list that initData filled, so the reply callback only has to
        // append to mDatas and call notifyDataSetChanged.
        adapter = new FengYuXuanWenTiDetailsAdapter(mDatas);
        ptrlv.getRefreshableView().setAdapter(adapter);

        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
    }

    private void initData() {
        mDatas = new ArrayList<>();
        FengYuXuanTiWenDetailsBean.Item item = (FengYuXuanTiWenDetailsBean.Item) getIntent().getSerializableExtra(ITEM);
        mDatas.add(item);
        loadData(false);
    }

    /**
     * With isRefresh false the replies are appended after the question. With true the list is
     * rebuilt: for example, a question with 3 replies plus one new reply becomes 1 + 4 = 5 rows,
     * whereas appending without clearing would repeat the old 3 replies.
     */
    private void loadData(final boolean isRefresh) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyUtils.jsonObject("http://203.0.113.10/post/getReplyList", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                FengYuXuanTiWenDetailsBean bean = GsonUtil.fromjson(response.toString(), FengYuXuanTiWenDetailsBean.class);
                if ("000000".equals(bean.getResult())) {
                    if (isRefresh) {
                        mDatas.clear();
                        // The question is read from the Intent again because clear() has just
                        // removed it from the list.
                        FengYuXuanTiWenDetailsBean.Item item = (FengYuXuanTiWenDetailsBean.Item) getIntent().getSerializableExtra(ITEM);
                        mDatas.add(item);
                    }
                    mDatas.addAll(bean.getReplyList());
                    adapter.notifyDataSetChanged();
                } else {
                    BaseApplication.sendResultToMainThreadHandler(bean.getResult());
                }
            }
        });
    }


    /**
     * Both extras are needed: id drives the requests, and item supplies the first row.
     */
    public static void runAction(Context context, String id, FengYuXuanTiWenDetailsBean.Item item) {
        Intent intent = new Intent(context, FengYuXuanWenTiDetailsActivity_.class);
        intent.putExtra(ID, id);
        intent.putExtra(ITEM, item);
        context.startActivity(intent);

    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Click(R.id.send)
    void send() {
        // Declared final so the failure branch in the callback can put the text back into the
        // field.
        final String content = etContent.getEditableText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(FengYuXuanWenTiDetailsActivity.this, UIUtils.getString(R.string.send_not_empty), Toast.LENGTH_SHORT).show();
        } else {
            // The field is emptied as soon as the request is built; if the server returns a
            // non-success code, the saved content is written back.
            etContent.setText("");
            JSONObject json = new JSONObject();
            try {
                json.put("userid", Global.getId());
                json.put("content", content);
                json.put("postid", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            VolleyUtils.jsonObject("http://203.0.113.10/post/addReply", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, response.toString());

                    Result result = GsonUtil.fromjson(response.toString(), Result.class);
                    if ("000000".equals(result.getResult())) {
                        Toast.makeText(FengYuXuanWenTiDetailsActivity.this, UIUtils.getString(R.string.huida_chenggong), Toast.LENGTH_SHORT).show();
                        // Reloads the list in refresh mode so the new reply appears without
                        // duplicating the existing ones.
                        loadData(true);
                    } else {
                        etContent.setText(content);
                        BaseApplication.sendResultToMainThreadHandler(result.getResult());
                    }
                }
            });
        }
    }

}

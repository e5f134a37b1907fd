/*
 * Lists either the questions the user asked or the questions the user answered, chosen by an int
 * extra. runAction stores the type, init reads it to pick the title, and loadData uses it to pick
 * the endpoint, sending the current user id. The first successful response fills mDatas and
 * creates the adapter. Tapping a row builds a detail item from that row's title and the current
 * user id, then opens the details screen with the row's id. Pull and scroll loading are disabled,
 * so the list is loaded once.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.FengYuXuanWoDeTiWenAdapter;
import com.jalvara.cloud.bean.FengYuXuanTiWenDetailsBean;
import com.jalvara.cloud.bean.FengYuXuanWoDeTiWenBean;
import com.jalvara.cloud.utils.GsonUtil;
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
 * 我的提问/回答页面
 */
@EActivity(R.layout.activity_fengxiangtai)
public class FengYuXuanWoDeTiWenActivity extends Activity {
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    @ViewById(R.id.title_name)
    TextView titleName;
    /**
     * Intent extra key for the list type, written by runAction and read in init.
     */
    private static final String TYPE = "type";
    /**
     * Any value other than TYPE_TIWEN, including the default 0 when the extra is missing, gets the
     * answers title and the answers endpoint.
     */
    public static final int TYPE_TIWEN = 1; // 我的提问
    public static final int TYPE_HUIDA = 2; // 我的回答
    /**
     * Holds the same rows, in the same order, as the list given to the adapter, so the click
     * handler can map a clicked position back to its row.
     */
    private List<FengYuXuanWoDeTiWenBean.Item> mDatas;
    private FengYuXuanWoDeTiWenAdapter adapter;
    protected static final String TAG = "FengYuXuanWoDeTiWenActivity";
    private int type;

    @AfterViews
    void init() {
        // Defaults to 0 when the extra is missing, which falls through to the answers branch.
        type = getIntent().getIntExtra(TYPE, 0);
        if (TYPE_TIWEN == type) {
            titleName.setText(getResources().getString(R.string.wode_tiwen));
        } else {
            titleName.setText(getResources().getString(R.string.wode_huida));
        }
        initData();

        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        initEvent();

    }

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Item is an inner class of FengYuXuanTiWenDetailsBean, so an outer bean instance
                // is created just to construct it.
                FengYuXuanTiWenDetailsBean.Item item =
                        new FengYuXuanTiWenDetailsBean(). new Item();
                // The row's title becomes the content of the question row shown at the top of the
                // details screen.
                item.setContent(mDatas.get(position).getTitle());
                item.setUserid(Global.getId());
                // The clicked position indexes mDatas directly, and the row's id becomes the post
                // id the details screen uses to fetch and add replies.
                FengYuXuanWenTiDetailsActivity_.runAction(FengYuXuanWoDeTiWenActivity.this,
                        mDatas.get(position).getId(), item);
            }
        });
    }

    private void initData() {
        mDatas = new ArrayList<>();
        loadData();
    }

    private void loadData() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        if (TYPE_TIWEN == type) {
            url = "http://203.0.113.10/post/findMyListByUserid";
        } else {
            url = "http://203.0.113.10/post/findMyReplyListByUserid";
        }
        VolleyUtils.jsonObject(url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                FengYuXuanWoDeTiWenBean bean = GsonUtil.fromjson(response.toString(), FengYuXuanWoDeTiWenBean.class);
                if ("000000".equals(bean.getResult())) {
                    // Only the first successful response fills the list and sets the adapter; any
                    // later response finds the adapter already set and is ignored.
                    if (adapter == null) {
                        mDatas.addAll(bean.getRows());
                        adapter = new FengYuXuanWoDeTiWenAdapter(bean.getRows());
                        ptrlv.getRefreshableView().setAdapter(adapter);
                    }
                } else {
                    BaseApplication.sendResultToMainThreadHandler(bean.getResult());
                }
            }
        });
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    /**
     * type is expected to be TYPE_TIWEN or TYPE_HUIDA, and any other value behaves like
     * TYPE_HUIDA.
     */
    public static void runAction(Context context, int type) {
        Intent intent = new Intent(context, FengYuXuanWoDeTiWenActivity_.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }
}

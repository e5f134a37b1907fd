/*
 * Shows a read-only list of news items for the current user and opens a tapped item's URL in
 * NewsDetailActivity. init sets the title, starts a POST load, then turns off pull-to-refresh,
 * pull-up and scroll loading, so the list is loaded once per activity instance. The adapter is
 * created only inside the success callback, over mDatas, so the list view has no adapter until the
 * first successful response. A non-success result code goes to BaseApplication's main-thread
 * handler instead of being shown here. runAction is the entry point and starts the generated
 * subclass.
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
import com.jalvara.cloud.adapter.FengXiangTai_Adapter;
import com.jalvara.cloud.bean.BanYueTanBean;
import com.jalvara.cloud.bean.NewsItem;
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
 * @ClassName: BanYueTanActivity
 * @Description: 半月谈
 */
@EActivity(R.layout.activity_fengxiangtai)
public class BanYueTanActivity extends Activity {

    protected static final String TAG = "BanYueTanActivity";


    /**
     * With no id given, AndroidAnnotations binds this to the view whose id matches the method
     * name, back.
     */
    @Click
    void back() {
        finish();
    }

    @AfterViews
    void init() {
        title_name.setText(getResources().getString(R.string.banyuetan));

        loadData();

        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);

        initEvent();
    }

    @ViewById(R.id.title_name)
    TextView title_name;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    private FengXiangTai_Adapter adapter;

    private List<NewsItem> mDatas = new ArrayList<NewsItem>();

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The row position indexes mDatas directly, and NewsDetailActivity receives the
                // item's URL as "url" and the fixed section title as "name".
                String url = mDatas.get(position).getUrl();
                Intent i = new Intent(BanYueTanActivity.this, NewsDetailActivity.class);
                i.putExtra("url", url);
                i.putExtra("name", UIUtils.getString(R.string.banyuetan));
                startActivity(i);
            }
        });

    }

    private void loadData() {
        JSONObject json = new JSONObject();
        try {
            // If put fails, the exception is only printed and the request is still sent with
            // whatever the object holds.
            json.put("userid", Global.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyUtils.jsonObject("http://203.0.113.10/monthlyTalk/getTalkingListByUserId", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i(TAG, response.toString());

                BanYueTanBean json = GsonUtil.fromjson(response.toString(), BanYueTanBean.class);

                if ("000000".equals(json.result)) {
                    // Items are appended to mDatas, and a new adapter is set over that list here
                    // rather than in init.
                    mDatas.addAll(json.switchNewsItem());
                    adapter = new FengXiangTai_Adapter(mDatas);
                    ptrlv.getRefreshableView().setAdapter(adapter);
                } else {
                    BaseApplication.sendResultToMainThreadHandler(json.result);
                }
            }
        });
    }

    /**
     * 入口
     * @param context
     */
    public static void runAction(Context context) {
        // Targets BanYueTanActivity_, the AndroidAnnotations-generated subclass that performs the
        // view injection and calls init; starting BanYueTanActivity itself would skip both.
        Intent intent = new Intent(context, BanYueTanActivity_.class);
        context.startActivity(intent);
    }

}

/*
 * Shows the user's avatar, nickname and point balance together with the list of items that points
 * can be exchanged for. Profile values arrive as intent extras, normally set through runAction,
 * and are drawn once in init. The exchange list is then fetched as a JSON array. Each element is
 * parsed on its own into PointExchangeBean and appended to mDatas, the list the adapter wraps.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.MyPointAdapter;
import com.jalvara.cloud.bean.PointExchangeBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的积分
 */
@EActivity(R.layout.activity_my_integral)
public class MyPointActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView titleName;
    @ViewById(R.id.image)
    ImageView image;
    @ViewById(R.id.name)
    TextView name;
    @ViewById(R.id.my_point)
    TextView myPoint;
    @ViewById(R.id.lv)
    ListView lv;

    private String nickName;
    private String picUrl;
    private String points;

    private List<PointExchangeBean> mDatas = new ArrayList<>();
    private MyPointAdapter adapter;

    /**
     * Extra keys shared by runAction and init; all three values travel as strings.
     */
    public static final String NICKNAME = "nickname";
    public static final String PICURL = "picUrl";
    public static final String POINT = "point";

    @AfterViews
    void init() {
        titleName.setText(UIUtils.getString(R.string.my_point));

        nickName = getIntent().getStringExtra(NICKNAME);
        picUrl = getIntent().getStringExtra(PICURL);
        points = getIntent().getStringExtra(POINT);
        name.setText(nickName);
        ImageUtils.load(image, picUrl);
        // The balance string is appended after the hint text exactly as passed, so a missing extra
        // shows as "null".
        myPoint.setText(UIUtils.getString(R.string.hint_my_point) + points);

        initData();

        adapter = new MyPointAdapter(mDatas);
        // The adapter is attached after the request is queued; the response listener only uses it
        // once init has returned.
        lv.setAdapter(adapter);
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        VolleyUtils.jsonArray("http://203.0.113.1/exchange/appList", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element is read as a string and parsed separately, so a malformed element
                // is skipped while the rest still load.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        String json = response.getString(i);
                        PointExchangeBean data = GsonUtil.fromjson(json, PointExchangeBean.class);
                        mDatas.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    /**
     * Preferred way to open this screen, so the extra keys always match what init reads.
     */
    public static void runAction(Context context, String nickname, String picurl, String points) {
        Intent intent = new Intent(context, MyPointActivity_.class);
        intent.putExtra(NICKNAME, nickname);
        intent.putExtra(PICURL, picurl);
        intent.putExtra(POINT, points);
        context.startActivity(intent);
    }

}

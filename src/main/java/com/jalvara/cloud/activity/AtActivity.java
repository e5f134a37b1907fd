/*
 * Lets the user pick a group member and returns that member's nickname to the calling activity.
 * Members come from the launching intent's serializable LIST extra when present. Otherwise the
 * list starts empty and is filled asynchronously from the group-user endpoint, using the GROUPID
 * extra. The same list object is given to the adapter, so appending to it and notifying the
 * adapter refreshes the rows. A tap writes NICK into the launching intent and returns it with
 * RESULT_OK.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.AtAdapter;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 选择群成员并将其昵称作为结果返回
 */
@EActivity(R.layout.activity_fengxiangtai)
public class AtActivity extends Activity {

    private static final String TAG = "AtActivity";

    @ViewById(R.id.title_name)
    TextView title_name;


    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    /**适配器*/
    private AtAdapter adapter;
    /**群成员*/
    private List<GroupDetailsBean.GroupDetailsItem> memberList;
    /**群组id*/
    private String groupId;

    public static final String LIST = "list";
    public static final String GROUPID = "groupId";
    public static final String NICK = "nick";

    @AfterViews
    void init() {
        title_name.setText(R.string.response_people);

        // When a list is supplied, no network load happens and groupId stays null.
        memberList = (List<GroupDetailsBean.GroupDetailsItem>) getIntent().getSerializableExtra(LIST);
        if (memberList == null) {
            memberList = new ArrayList<GroupDetailsBean.GroupDetailsItem>();
            groupId = getIntent().getStringExtra(GROUPID);
            // loadData runs before the adapter is built below, and its callback calls
            // adapter.notifyDataSetChanged, so it relies on the response arriving after init has
            // returned.
            loadData();
        }
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        adapter = new AtAdapter(memberList);
        ptrlv.getRefreshableView().setAdapter(adapter);

        initEvent();
    }

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent itself is reused as the result, so the caller gets back its
                // original extras, including LIST, plus NICK.
                getIntent().putExtra(NICK, memberList.get(position).getNickname());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    private void loadData() {
        String url = "http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId;

        VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());

                GroupDetailsBean json = GsonUtil.fromjson(response.toString(), GroupDetailsBean.class);

                // Only "000000" counts as success; any other code leaves the list empty and shows
                // nothing.
                if ("000000".equals(json.getResult())) {
                    memberList.addAll(json.getContent());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Click(R.id.back)
    void back() {
        finish();
    }
}

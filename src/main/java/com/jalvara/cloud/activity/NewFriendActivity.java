/*
 * Builds a friends list from three sources. Friends saved earlier come from the local database as
 * type 1. A "system recommendation" heading row of type 2 follows them. Recommended users fetched
 * from the server, marked type 3, are appended page by page on pull-up. Long-pressing a type 1 row
 * can delete it from both the list and the database. Leaving the screen returns RESULT_OK only
 * after setAddFriend(true) has been called.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.NewFriendAdapter;
import com.jalvara.cloud.bean.NewFriendBean;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_new_friend)
public class NewFriendActivity extends Activity {

    /**
     * Set from outside through setAddFriend. It is read only when leaving the screen.
     */
    private boolean isAddFriend = false;
    /**
     * Sent to the server as a string. It advances only after a non-empty page.
     */
    private int currentPage = 1;
    /**
     * Assigned in initData from the database, not at declaration.
     */
    private List<NewFriendBean> mDatas;
    private NewFriendAdapter adapter;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    @ViewById(R.id.title_name)
    TextView title_name;

    @AfterViews
    void init() {
        title_name.setText(R.string.new_friend);
        // Must run before the adapter is built, because it assigns mDatas. Otherwise the adapter
        // would receive a null list.
        initData();
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        adapter = new NewFriendAdapter(mDatas, this);
        ptrlv.getRefreshableView().setAdapter(adapter);
        initEvent();
    }

    /**
     * 注册事件
     */
    private void initEvent() {
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final NewFriendBean friend = mDatas.get(position);
                // Only saved friends (type 1) can be deleted. Long presses on other rows are still
                // consumed but do nothing.
                int type = friend.getType();
                if (type == 1) {
                    DialogUtils.showBuilder(NewFriendActivity.this, NewFriendActivity.this.getString(R.string.delete) + "?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the row by position from the list and deletes the stored
                            // friend by its id, so the deletion persists across visits.
                            mDatas.remove(position);
                            adapter.notifyDataSetChanged();
                            BaseApplication.dbHelper.deleteAddFriend(friend.getId());
                            DialogUtils.dismiss();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * 初始化数据 从数据库读取 之前 添加的朋友
     */
    private void initData() {
        // Stored friends come first and the heading row is appended after them, so server
        // recommendations always appear below the heading.
        mDatas = BaseApplication.dbHelper.getAddFriend();
        NewFriendBean friend = new NewFriendBean();
        friend.setTitle(getString(R.string.system_recommendation));
        friend.setType(2);
        mDatas.add(friend);
        loadData();
    }

    /**
     * 获取系统推荐的 朋友
     */
    private void loadData() {
        // A JSONException while filling the params is only logged, and the request is still sent
        // with whatever fields were added. The page size is fixed at 20.
        JSONObject params = new JSONObject();
        try {
            params.put("userid", Global.getId());
            params.put("userType", Global.getUserIdentity());
            params.put("currentPage", "" + currentPage);
            params.put("pageSize", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyUtils.jsonArray("http://203.0.113.10/search/newFriends", params, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                System.out.println(response.toString());
                if (response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            NewFriendBean friend = GsonUtil.fromjson(response.getString(i), NewFriendBean.class);
                            // The server's rows are forced to type 3 whatever they contain, so
                            // they can never be deleted through the type 1 long press.
                            friend.setType(3);
                            mDatas.add(friend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    currentPage++;
                    // The list is refreshed only when rows were added. An empty page shows the "no
                    // more data" toast instead.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(NewFriendActivity.this, R.string.not_more_data,Toast.LENGTH_SHORT).show();
                }
                closePullUpAndDown();
            }
        });
    }

    /**
     * 点击返回
     */
    @Click(R.id.back)
    void back() {
        // The on-screen back button and the system back key behave the same way.
        if (isAddFriend) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isAddFriend) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 关闭 上啦下拉
     */
    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    /**
     * 是否添加过 朋友 如果添加过 则返回时  回调 onActivityResult
     *
     * @param isAddFriend 添加过 Friend
     */
    public void setAddFriend(boolean isAddFriend) {
        this.isAddFriend = isAddFriend;
    }
}

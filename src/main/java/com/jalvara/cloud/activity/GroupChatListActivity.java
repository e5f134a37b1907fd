/*
 * Shows the current user's group chats in a list, drawing first from a JSON response cached in
 * SharedPreferences and then replacing it with a fresh copy from the network. initData fills
 * mDatas from the cache and starts loadData; init then wraps mDatas in the adapter, so the adapter
 * and the Volley callback share one list that is cleared and refilled in place. The cache key is
 * the full request URL, which includes the user id, so each user has a separate cache entry.
 * Tapping a row opens that group's chat, the title-bar button opens group creation, and coming
 * back to the screen triggers another fetch.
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
import com.jalvara.cloud.adapter.GroupChatAdapter;
import com.jalvara.cloud.bean.GroupChatBean;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_group_chat)
public class GroupChatListActivity extends Activity
{

    private static final String TAG = "GroupChatListActivity";

    @ViewById(R.id.title_name)
    TextView title_name;

    @ViewById(R.id.share)
    TextView share;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    /**
     * Backing list shared with the adapter. It is never reassigned after initData, so the adapter
     * always sees the same object the callback refills.
     */
    private List<GroupChatBean.GroupChatItem> mDatas;

    private GroupChatAdapter adapter;

    @AfterViews
    void init()
    {
        title_name.setText(R.string.group_chat);
        share.setText(R.string.create_group);

        // Runs before the adapter exists. This works because loadData's response listener is
        // delivered later on the main thread, after init has returned and adapter has been set.
        initData();

        // Pull-to-refresh, pull-to-load and scroll loading are all turned off, so the list only
        // changes through loadData.
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);

        adapter = new GroupChatAdapter(mDatas, this);
        ptrlv.getRefreshableView().setAdapter(adapter);

        initEvent();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Refetches whenever the activity returns to the foreground, for example after creating a
        // group or leaving a chat, so server-side changes appear without restarting the screen.
        loadData();
    }

    private void initEvent()
    {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(GroupChatListActivity.this, GroupChatActivity_.class);
                // The group's id and name go out as the extras groupId and nick, which are the
                // keys GroupDetailsActivity reads. position indexes mDatas directly.
                intent.putExtra("groupId", mDatas.get(position).getId());
                intent.putExtra("nick", mDatas.get(position).getName());
                startActivity(intent);
            }
        });
    }

    private void initData()
    {
        mDatas = new ArrayList<GroupChatBean.GroupChatItem>();

        String groupStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), "");
        // An empty string means nothing has been cached yet, so the list starts empty until the
        // network response arrives.
        if (! "".equals(groupStr))
        {
            GroupChatBean json = GsonUtil.fromjson(groupStr, GroupChatBean.class);
            mDatas.addAll(json.getContent());
        }

        loadData();
    }

    private void loadData()
    {
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                System.out.println(response.toString());
                String groupStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), "");
                // Comparing the raw response text with the cached text skips parsing and redrawing
                // when nothing has changed. On first launch the cache is empty, so any response
                // passes.
                if (! groupStr.equals(response.toString()))
                {
                    GroupChatBean json = GsonUtil.fromjson(response.toString(), GroupChatBean.class);
                    // Only a response whose result equals the success code replaces the list and
                    // the cache; any other code leaves both as they were.
                    if ("000000".equals(json.getResult()))
                    {
                        mDatas.clear();
                        mDatas.addAll(json.getContent());
                        adapter.notifyDataSetChanged();

                        // The cache is written after the list is updated, so the next initData
                        // shows this response straight away.
                        BaseApplication.sharedPreferences.edit().putString("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), response.toString()).commit();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }

    @Click(R.id.back)
    void back()
    {
        finish();
    }

    @Click(R.id.share)
    void share()
    {
        Intent intent = new Intent(this, CreateGroupChatActivity_.class);
        startActivity(intent);
    }

    /**
     * Returns a new list holding the members cached for groupId, or an empty list if none are
     * cached, and starts a background refresh of that cache. The local mDatas shadows the field,
     * so the returned list is not updated when the response arrives; only a later call sees the
     * refreshed data.
     */
    public List<GroupDetailsBean.GroupDetailsItem> searchGroupDetailsById(String groupId)
    {
        List<GroupDetailsBean.GroupDetailsItem> mDatas = new ArrayList<GroupDetailsBean.GroupDetailsItem>();

        String memberStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId, "");
        if (! "".equals(memberStr))
        {
            GroupDetailsBean json = GsonUtil.fromjson(memberStr, GroupDetailsBean.class);
            mDatas.addAll(json.getContent());
        }

        loadGroupMemberDetails(groupId);

        return mDatas;
    }

    private void loadGroupMemberDetails(final String groupId)
    {
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i(TAG, response.toString());
                String memberStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId, "");
                // Uses the same change check as loadData: an unchanged response causes no write
                // and no redraw.
                if (! memberStr.equals(response.toString()))
                {
                    GroupDetailsBean json = GsonUtil.fromjson(response.toString(), GroupDetailsBean.class);
                    if ("000000".equals(json.getResult()))
                    {
                        // Only the member cache is written here. The group list itself is
                        // untouched, and the adapter is notified so the rows redraw from mDatas.
                        BaseApplication.sharedPreferences.edit().putString("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId,
                                response.toString()).commit();
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }

}

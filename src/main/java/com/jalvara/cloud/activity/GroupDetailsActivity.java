/*
 * Shows the members of one group in a grid and lets the user add members, leave the group or open
 * MyQRCodeActivity for the group. The group id and name arrive as intent extras and are read first
 * in init, because every request URL and the cache key are built from groupId. Members come first
 * from a JSON response cached in SharedPreferences under the request URL, then from the network.
 * Each rebuild appends a placeholder tile last; tapping that last cell starts contact selection,
 * and the chosen contacts are sent to the server before the grid is fetched again.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.GroupDetailsAdapter;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_group_details)
public class GroupDetailsActivity extends Activity
{

    private static final String TAG = "GroupDetailsActivity";

    @ViewById(R.id.title_name)
    TextView titleName;
    @ViewById(R.id.share)
    TextView share;
    @ViewById(R.id.gv)
    GridView gv;

    private GroupDetailsAdapter adapter;

    /**
     * Member list shared with the adapter. Once loaded, it always ends with the placeholder tile
     * from appendAddTile, so its size is the member count plus one.
     */
    private List<GroupDetailsBean.GroupDetailsItem> mDatas;
    private String groupId;
    private String nick;

    @AfterViews
    void init()
    {
        // Both extras are set by the caller; GroupChatListActivity fills them from the tapped row.
        // If groupId is missing, string concatenation puts the text null into every URL and cache
        // key.
        groupId = getIntent().getStringExtra("groupId");
        nick = getIntent().getStringExtra("nick");

        titleName.setText(nick);
        share.setText(R.string.qun_erweima);

        initData();

        adapter = new GroupDetailsAdapter(mDatas);
        gv.setAdapter(adapter);

        initEvent();
    }

    private void initEvent()
    {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the last cell reacts, and while the list is loaded that cell is the
                // placeholder tile. Taps on member cells do nothing.
                if (position == gv.getAdapter().getCount() - 1)
                {
                    Intent intent = new Intent(GroupDetailsActivity.this, ChoiceLinkmanActivity_.class);
                    // The chosen contacts come back through onActivityResult under CHOICE_LINKMAN.
                    startActivityForResult(intent, CHOICE_LINKMAN);
                }
            }
        });

    }

    private void initData()
    {
        mDatas = new ArrayList<GroupDetailsBean.GroupDetailsItem>();

        String memberStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId, "");
        // With no cached text, the grid stays empty, with no add tile either, until loadData
        // succeeds.
        if (! "".equals(memberStr))
        {
            GroupDetailsBean json = GsonUtil.fromjson(memberStr, GroupDetailsBean.class);
            mDatas.addAll(json.getContent());
            appendAddTile();
        }

        loadData();
    }

    private void loadData()
    {
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i(TAG, response.toString());
                String memberStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId, "");
                // An unchanged response is skipped entirely. This also keeps the tile that
                // initData added in place rather than adding a second one.
                if (! memberStr.equals(response.toString()))
                {
                    GroupDetailsBean json = GsonUtil.fromjson(response.toString(), GroupDetailsBean.class);
                    if ("000000".equals(json.getResult()))
                    {
                        // The list is cleared before refilling, so the old tile is dropped and
                        // exactly one new tile is appended after the members.
                        mDatas.clear();
                        mDatas.addAll(json.getContent());
                        appendAddTile();
                        adapter.notifyDataSetChanged();

                        BaseApplication.sharedPreferences.edit()
                                .putString("http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId, response.toString()).commit();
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

    // 在末尾加入添加成员按钮
    private void appendAddTile()
    {
        // The tile is marked only by the user ID add, and its other fields keep their defaults.
        // The outer-instance syntax is needed because GroupDetailsItem is a non-static inner class
        // of GroupDetailsBean.
        GroupDetailsBean.GroupDetailsItem item = new GroupDetailsBean().new GroupDetailsItem();
        item.setUserID("add");
        // Inserting at index size is the same as appending at the end.
        mDatas.add(mDatas.size(), item);
    }

    @Click(R.id.back)
    void back()
    {
        finish();
    }

    /**
     * Request code for contact selection, matched in onActivityResult.
     */
    public static final int CHOICE_LINKMAN = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled selections are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case CHOICE_LINKMAN:
                    @SuppressWarnings("unchecked")
                    List<FriendsBean.TongDaoGuanInfo> datas = (List<FriendsBean.TongDaoGuanInfo>) data.getSerializableExtra("list");
                    addGroupMember(datas);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds one request for all selected contacts. Only entries whose isTitle() is true are
     * taken, and their user IDs are joined with #. For IDs 7 and 9, the buffer becomes 7#9#; the
     * trailing # is cut to give 7#9, and URL encoding turns that into 7%239, since a raw # would
     * end the query. If nothing is selected, no request is sent.
     */
    private void addGroupMember(List<FriendsBean.TongDaoGuanInfo> datas)
    {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (FriendsBean.TongDaoGuanInfo t : datas)
        {
            if (t.isTitle())
            {
                sb.append(t.getUserID() + "#");
                count++;
            }

        }

        if (count != 0)
        {
            // 去掉末尾多余的分隔符
            sb.delete(sb.length() - 1, sb.length());

            JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/imgroupuser/addGroupUser?userID=" + URLEncoder.encode(sb.toString()) + "&operatorID=" + Global.getId()
                    + "&groupID=" + groupId, null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    System.out.println(response.toString());
                    Result json = GsonUtil.fromjson(response.toString(), Result.class);
                    if ("000000".equals(json.getResult()))
                    {
                        Toast.makeText(GroupDetailsActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
                        // Refetches the member list so the new members appear. The change check in
                        // loadData makes it redraw only if the server's list differs.
                        loadData();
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

    @Click(R.id.delete)
    void delete()
    {
        // The user leaves the group only after confirming in the dialog.
        DialogUtils.showBuilder(this, getString(R.string.confirm_exit_from_this_group), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                quitAndDelete();
                DialogUtils.dismiss();
            }
        });
    }

    private void quitAndDelete()
    {
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/imgroupuser/removeGroupUserByUserID?userID=" + Global.getId() + "&groupID=" + groupId, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                System.out.println(response.toString());
                try
                {
                    // getString throws JSONException when the result field is missing; that
                    // exception is caught below and only printed.
                    String result = response.getString("result");
                    if ("000000".equals(result))
                    {
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // user has left the group, and finish closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    }
                    else
                    {
                        // Any other result code is handed to BaseApplication's main-thread handler
                        // instead of being shown here.
                        BaseApplication.sendResultToMainThreadHandler(result);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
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

    @Click(R.id.share)
    void share()
    {
        MyQRCodeActivity.runAction(this, 2, groupId);
    }
}

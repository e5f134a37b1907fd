/*
 * Lists the files shared in one group and lets the user preview, upload and remove them. The group
 * id arrives as the GROUP_ID extra, usually through runAction, and is read in init before initData
 * so that every request URL includes it. The list is always fetched from the network with no local
 * cache, and a successful response clears and refills mDatas, which the adapter shares. Uploading
 * runs in UploadFileActivity_ for a result, and a successful upload triggers a reload. Removal is
 * allowed only for files the current user uploaded, and the row is deleted locally once the server
 * confirms.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.GroupShareAdapter;
import com.jalvara.cloud.bean.GroupShareBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.DialogUtils;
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
import org.json.JSONObject;

/**
 * 群共享
 */
@EActivity(R.layout.activity_fengyuxuan)
public class GroupShareActivity extends Activity
{

    protected static final String TAG = "GroupShareActivity";

    @ViewById(R.id.title_name)
    TextView title_name;

    @ViewById(R.id.share)
    TextView share;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    /**
     * Shared with the adapter and changed only in place, so notifyDataSetChanged is enough to
     * redraw.
     */
    private List<GroupShareBean.Item> mDatas;
    private GroupShareAdapter adapter;

    public static final String GROUP_ID = "groupId";
    private String groupId;

    @AfterViews
    void init()
    {
        title_name.setText(getResources().getString(R.string.group_share));
        share.setText(getResources().getString(R.string.upload));

        groupId = getIntent().getStringExtra(GROUP_ID);

        initData();

        adapter = new GroupShareAdapter(mDatas);
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        ptrlv.getRefreshableView().setAdapter(adapter);

        initEvent();
    }

    private void initEvent()
    {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                GroupShareBean.Item data = mDatas.get(position);

                Intent intent = new Intent(GroupShareActivity.this, NewsDetailActivity.class);
                // The preview URL carries the current user's id, the item's getYunFileID value and
                // fileType 1. cache false is passed as a separate extra to NewsDetailActivity.
                intent.putExtra("url", "http://203.0.113.10/preview/getPreview?userID=" + Global.getId() + "&fileID=" + data.getYunFileID() + "&fileType=1");
                intent.putExtra("name", UIUtils.getString(R.string.preview));
                intent.putExtra("cache", false);
                startActivity(intent);
            }
        });

        ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                final GroupShareBean.Item data = mDatas.get(position);

                DialogUtils.showBuilder(GroupShareActivity.this, UIUtils.getString(R.string.remove_file), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Only the uploader may remove a file: the item's user ID must equal the
                        // current user's id. Otherwise a toast is shown and no request is sent.
                        if (Global.getId().equals(data.getUserID()))
                        {
                            removeFile(position, data.getId());
                        }
                        else
                        {
                            Toast.makeText(GroupShareActivity.this, R.string.remove_file_fail_notification, Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is dismissed in both branches, before any removal response
                        // arrives.
                        DialogUtils.dismiss();
                    }
                });

                // Returning true consumes the long press, so the ordinary click listener does not
                // also open the preview.
                return true;
            }

        });
    }

    private void initData()
    {
        // Starts empty; rows appear only after the first successful load.
        mDatas = new ArrayList<GroupShareBean.Item>();

        loadData();
    }

    private void loadData()
    {
        VolleyUtils.jsonObject("http://203.0.113.10/groupshare/getGroupShare?userID=" + Global.getId() + "&groupID=" + groupId, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i(TAG, response.toString());
                GroupShareBean bean = GsonUtil.fromjson(response.toString(), GroupShareBean.class);
                // A non-success result leaves the current rows as they are.
                if ("000000".equals(bean.getResult()))
                {
                    mDatas.clear();
                    mDatas.addAll(bean.getContent());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Click(R.id.back)
    void back()
    {
        finish();
    }

    @Click(R.id.share)
    void upload()
    {
        Intent intent = new Intent(this, UploadFileActivity_.class);
        intent.putExtra(UploadFileActivity.GROUP_ID, groupId);
        intent.putExtra(UploadFileActivity.TYPE, "fileShareGroupChat");
        // Started for a result so that onActivityResult can reload the list after a successful
        // upload.
        startActivityForResult(intent, UPLOAD_FILE_REQUEST);
    }

    /**
     * Starts this screen for groupId and always sets the GROUP_ID extra that init reads.
     */
    public static void runAction(Context context, String groupId)
    {
        Intent intent = new Intent(context, GroupShareActivity_.class);
        intent.putExtra(GroupShareActivity.GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Asks the server to remove the share with the given id. On success it removes the row at
     * position, the index captured when the long press happened. A failure code goes to
     * BaseApplication's main-thread handler, and the list is left unchanged.
     */
    private void removeFile(final int position, final String id)
    {
        VolleyUtils.jsonObject("http://203.0.113.10/groupshare/removeGroupShare?userID=" + Global.getId() + "&ID=" + id + "&groupID=" + groupId, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i(TAG, response.toString());
                Result bean = GsonUtil.fromjson(response.toString(), Result.class);
                if ("000000".equals(bean.getResult()))
                {
                    mDatas.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(GroupShareActivity.this, UIUtils.getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    BaseApplication.sendResultToMainThreadHandler(bean.getResult());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful upload causes a reload; other request codes and canceled uploads are
        // ignored.
        if (requestCode == UPLOAD_FILE_REQUEST && resultCode == Activity.RESULT_OK)
        {
            loadData();
        }
    }
    
    /**
     * Request code that pairs upload() with onActivityResult.
     */
    private int UPLOAD_FILE_REQUEST = 100;
    
    private String type;
}

/*
 * Lets the user choose a destination folder for one file or folder and asks the server to move it
 * there. The full folder list is fetched once into mDatas. adapterDatas is then refilled with the
 * children of whichever folder is current. The adapter wraps that same list, so every refill is
 * followed by notifyDataSetChanged. Tapping a row descends into that folder and back climbs to its
 * parent. The move button sends currentDirId as the target, so the file goes to the folder being
 * viewed, not to a tapped row.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.MoveFileAdapter;
import com.jalvara.cloud.bean.DirListBean;
import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动文件
 */
@EActivity(R.layout.activity_move_file)
public class MoveFileActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView title_name;
    @ViewById(R.id.shoucang)
    ImageView shoucang;
    @ViewById(R.id.lv)
    ListView lv;
    @ViewById(R.id.cancel)
    Button cancel;
    @ViewById(R.id.move)
    Button move;

    /**
     * Intent extra key under which the caller must pass the FileInfo to move; move() reads its id
     * and isDir flag.
     */
    public static final String FILEINFO = "fileInfo";
    private FileInfo fileInfo;

    /**
     * Every folder the server returned, flat; parent links are kept only through each entry's pid.
     */
    private List<DirListBean.DirInfo> mDatas = new ArrayList<>();
    /**
     * Children of currentDirId; the adapter holds this exact list instance, so it must be cleared
     * and refilled in place rather than replaced.
     */
    private List<DirListBean.DirInfo> adapterDatas = new ArrayList<>();
    /**
     * Folder now shown and the target of a move; stays null until the first load succeeds, and
     * "-1" stands for the top level.
     */
    private String currentDirId;
    private MoveFileAdapter adapter;

    @AfterViews
    void init() {
        shoucang.setVisibility(View.GONE);
        title_name.setText(getResources().getString(R.string.chooseFilePath));
        // The extra must be present, since move() dereferences fileInfo without a null check.
        fileInfo = (FileInfo) getIntent().getSerializableExtra(FILEINFO);
        loadData();
        initEvent();
    }

    private void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Descends into the tapped folder: its id becomes currentDirId and its children
                // replace the rows.
                getDataForID(adapterDatas.get(position).getId());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear scan that keeps entries whose pid equals id, in server order. With A(id 5, pid -1)
     * and B(id 7, pid 5), id "-1" yields [A] and id "5" yields [B]. A folder with no children
     * yields an empty list.
     */
    private void getDataForID(String id) {
        currentDirId = id;
        adapterDatas.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            DirListBean.DirInfo dirInfo = mDatas.get(i);
            if (id.equals(dirInfo.getPid())) {
                adapterDatas.add(dirInfo);
            }
        }
    }

    private void loadData() {
        String url = "http://203.0.113.1/yunpan/getDirs?userID=" + Global.getId();
        VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                DirListBean dirListBean = GsonUtil.fromjson(response.toString(), DirListBean.class);
                String result = dirListBean.getResult();
                // Only this result code is treated as success; anything else shows a failure toast
                // and leaves the list empty.
                if ("000000".equals(result)) {
                    mDatas.addAll(dirListBean.getContent());
                    // Starts at the top level, whose entries carry pid "-1".
                    getDataForID("-1");
                    adapter = new MoveFileAdapter(adapterDatas);
                    lv.setAdapter(adapter);
                } else {
                    Toast.makeText(MoveFileActivity.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    @Click(R.id.move)
    void move() {
        // Blocks a move before the folder list has loaded, since there is no target yet.
        if (currentDirId == null) {
            return;
        }
        String url = "http://203.0.113.1/yunpan/moveFile?userID=" + Global.getId()
                + "&fileID=" + fileInfo.getId() + "&dirID=" + currentDirId;
        // The server distinguishes folders with fileType 1 and files with 2.
        url += "&fileType=" + (fileInfo.isDir() ? "1" : "2");
        VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                try {
                    String result = response.getString("result");
                    if ("000000".equals(result)) {
                        Toast.makeText(MoveFileActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On failure the server's result code is handed to the application's main
                        // handler as the message object instead of being shown here.
                        Message message = Message.obtain();
                        message.obj = result;
                        BaseApplication.getMainHandler().sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Click(R.id.back)
    void back() {
        // At the top level, or before loading, there is nothing to climb to. Otherwise the current
        // folder's own entry is found and its pid is shown. For example, from id "5" with pid "-1"
        // the list returns to the top level. If no entry matches, nothing happens.
        if (currentDirId != null && !currentDirId.equals("-1")) {
            for (int i = 0; i < mDatas.size(); i++) {
                DirListBean.DirInfo dirInfo = mDatas.get(i);
                if (dirInfo.getId().equals(currentDirId)) {
                    getDataForID(dirInfo.getPid());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            Toast.makeText(this, R.string.there_is_no_previous_directory, Toast.LENGTH_SHORT).show();
        }
    }

}

/*
 * Renders one in-progress upload and keeps it in step with its transfer. refreshView shows the
 * name, the progress and a suffix icon. If the bean's xUtils handler uses an
 * UploadManager.ManagerRequestCallBack, it also gives that callback a DownloadRequestCallBack
 * built around this holder. refresh and onSuccess are the hooks that redraw progress and finish
 * the upload. On success the file is registered with the server, a FileUploadSuccess record is
 * saved, and ChuanShuLieBiaoActivity reloads. Both that path and the cancel button cast the
 * context to that activity.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChuanShuLieBiaoActivity;
import com.jalvara.cloud.bean.FileUploadSuccess;
import com.jalvara.cloud.bean.UploadListBean;
import com.jalvara.cloud.manager.DownloadRequestCallBack;
import com.jalvara.cloud.manager.UploadManager;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadingListHolder extends BaseHolder<UploadListBean> implements View.OnClickListener {
    private ImageView head;
    private TextView name;
    private TextView download_schedule;
    private TextView state;
    /**
     * Bean bound by the latest refreshView; refresh, onSuccess and addFile all read it, so they
     * act on whatever upload the row shows at that moment.
     */
    private UploadListBean data;

    public UploadingListHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_yunpan_download);
        name = (TextView) view.findViewById(R.id.name);
        download_schedule = (TextView) view.findViewById(R.id.download_schedule);
        head = (ImageView) view.findViewById(R.id.head);
        state = (TextView) view.findViewById(R.id.state);
        state.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        // Reset on every bind because onClick changes this label to the start text.
        state.setText("取消");
        data = getData();
        name.setText(data.getName());
        String current = FileUtils.formatFileSize(data.getCurrent());
        String total = FileUtils.formatFileSize(data.getTotal());
        // Progress reads as the formatted current size, a slash, then the formatted total size.
        download_schedule.setText(current + "/" + total);
        HttpHandler<File> handler = data.getHandler();
        if (handler != null) {
            RequestCallBack<File> callBack = handler.getRequestCallBack();
            // Only this callback type takes a base callback; any other callback is left alone.
            // Setting it on every bind ties updates to the row that currently shows this upload.
            if(callBack instanceof UploadManager.ManagerRequestCallBack){
                ((UploadManager.ManagerRequestCallBack) callBack).setBaseCallBack(new DownloadRequestCallBack(this));
            }
        }
        String suffixName = FileUtils.getFileSuffixName(data.getName());
        head.setImageResource(FileUtils.getResourceIdBySuffix(suffixName));
    }

    @Override
    public void refresh() {
        // Redraws only the progress text; the name and icon stay as the last refreshView set them.
        String current = FileUtils.formatFileSize(data.getCurrent());
        String total = FileUtils.formatFileSize(data.getTotal());
        download_schedule.setText(current + "/" + total);
    }

    @Override
    public void onSuccess() {
        String total = FileUtils.formatFileSize(data.getTotal());
        // Shows total over total instead of reading current, so the row reads complete even if the
        // last progress value fell short.
        download_schedule.setText(total + "/" + total);
        addFile();
    }

    private void addFile() {
        // Registers the file under the current user. Only the name is URL-encoded, using the
        // single-argument encode; the URI and size are appended as they are.
        String url = "http://203.0.113.10/yunpan/addFile?userID=" + Global.getId() +
                "&fileURI=" + data.getUrl() + "&fileName=" + URLEncoder.encode(data.getName()) + "&fileSize=" + data.getTotal() + "&pid=-1";
        VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                try {
                    // getString throws JSONException when the key is missing, and that exception
                    // is caught below.
                    String result = response.getString("result");
                    if ("000000".equals(result)) {
                        Toast.makeText(context, R.string.upload_success, Toast.LENGTH_SHORT).show();
                        try {
                            // The local record is written only after the server confirms. A
                            // database failure is printed and does not stop the list refresh.
                            DbUtils db = DbUtils.create(context);
                            FileUploadSuccess f = new FileUploadSuccess();
                            f.setFileName(data.getName());
                            String time = DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date());
                            f.setTime(time);
                            f.setSize(FileUtils.formatFileSize(data.getTotal()));
                            db.save(f);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        ((ChuanShuLieBiaoActivity) context).refreshUploadData();
                    } else {
                        // Any other result code is posted to the application's main handler as the
                        // message object.
                        Message msg = Message.obtain();
                        msg.obj = result;
                        BaseApplication.getMainHandler().sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state:
                // The label changes to the start text and the handler is cancelled if one exists;
                // the list is refreshed either way.
                state.setText(R.string.start);
                if (getData().getHandler() != null) {
                    getData().getHandler().cancel();
                }
                ((ChuanShuLieBiaoActivity) context).refreshUploadData();
                break;
        }
    }
}

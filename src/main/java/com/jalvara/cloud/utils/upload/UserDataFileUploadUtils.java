/*
 * Uploads user data files under Global.getUserDataPath() with random remote names, optionally
 * showing a horizontal progress dialog that tracks the transfer. uploadFile(showDialog) opens the
 * dialog, sends all files plus the fileURI list in one POST, and updates the percentage in
 * onLoading. On failure it closes the dialog, shows a toast and calls the listener. On success
 * only the listener is called, and the dialog stays open until dismissProgressDialog is called.
 */
package com.jalvara.cloud.utils.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * 描述:用户数据文件上传的工具类
 *
 */
public class UserDataFileUploadUtils extends BaseFileUpload {


    /**
     * A new dialog is created by each showProgressDialog; the field is null until the first one is
     * shown.
     */
    private ProgressDialog mProgressDialog;


    public UserDataFileUploadUtils(Context context, List<String> picPathList) {
        super(context, picPathList);
    }

    @Override
    public void uploadFile() {
        // The no-argument form always shows the progress dialog, so the Context must be able to
        // host dialogs.
        uploadFile(true);
    }

    public void uploadFile(final boolean showDialog) {
        if (showDialog) {
            showProgressDialog();
        }

        // An empty list sends no request and triggers no callbacks.
        if (picPathList.size() > 0) {
            RequestParams params = new RequestParams();
            for (int i = 0; i < picPathList.size(); i++) {
                File file = new File(picPathList.get(i));
                params.addBodyParameter("file" + i, file);
            }
            params.addBodyParameter("fileURI", getUrl());
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10/appupload", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            System.out.println(current + "/" + total);

                            // Progress is the percentage sent; for example, 512 of 2048 bytes
                            // gives 25.
                            if (showDialog) {
                                int progress = (int) ((current * 100) / total);
                                mProgressDialog.setProgress(progress);
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            System.out.println(exception.toString() + msg);
                            // showDialog is captured as final so the callbacks know whether there
                            // is a dialog to update or close.
                            sendFailOperation(showDialog);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Success leaves the progress dialog showing; dismissProgressDialog
                            // closes it.
                            sendSuccessOperation();
                        }
                    });
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissProgressDialog() {
        // Does nothing if no dialog has ever been shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 上传成功 进行的操作
     */
    private void sendSuccessOperation() {
        if (getListener() != null) {
            getListener().success();
        }
    }

    /**
     * 上传失败操作
     *
     * @param showDialog 是否显示Dialog
     */
    private void sendFailOperation(boolean showDialog) {
        if (showDialog) {
            mProgressDialog.dismiss();
        }
        // The failure toast appears even when no dialog was used, and it is shown before the
        // listener runs.
        Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_SHORT).show();
        if (getListener() != null) {
            getListener().fail();
        }
    }

    /**
     * 显示progress dialog
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(R.string.uploading_please_wait);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is not cancelable, so the user cannot back out of it while the upload runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String createUrl() {
        // Always uses random names. This createUrl ignores the random-name flag, which the
        // two-argument constructor sets to true.
        return createUrl(Global.getUserDataPath());
    }

}

/*
 * Uploads files to the IM data area without any UI. It posts every file, along with the target
 * path list, in one multipart request and reports only success or failure to the listener. Remote
 * names are either random, via the base createUrl(path), or the local file names; both sit under
 * Global.getImDataPath().
 */
package com.jalvara.cloud.utils.upload;

import com.jalvara.cloud.Global;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * 描述:IM Data文件上传的工具类
 *
 */
public class IMDataFileUploadUtils extends BaseFileUpload {

    public IMDataFileUploadUtils(List<String> picPathList) {
        this(picPathList,true);
    }

    public IMDataFileUploadUtils(List<String> picPathList,boolean isRandomName) {
        // No Context is passed, since this class shows no dialogs or toasts.
        super(null,picPathList,isRandomName);
    }

    @Override
    public void uploadFile() {
        // An empty list sends nothing and calls neither listener method.
        if (picPathList.size() > 0) {
            RequestParams params = new RequestParams();
            for (int i = 0; i < picPathList.size(); i++) {
                File file = new File(picPathList.get(i));
                // Parts are named file0, file1 and so on in list order, the same order as the
                // entries in fileURI.
                params.addBodyParameter("file" + i, file);
            }
            // fileURI carries the '#'-joined target list computed at construction.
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
                            int p = (int) ((current * 100) / total);
                        }

                        @Override
                        public void onFailure(HttpException exception, String s) {
                            System.out.println(exception.toString() + s);
                            // The listener is read when the callback runs, so a listener set after
                            // uploadFile but before the response still receives the result.
                            if (getListener() != null) {
                                getListener().fail();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (getListener() != null) {
                                getListener().success();
                            }
                        }
                    });
        }
    }

    @Override
    protected String createUrl() {
        String url = null;
        if (isRandomName()) {
            url = createUrl(Global.getImDataPath());
        } else {
            // Keeps each local file name, so '/sdcard/a.jpg' becomes <imDataPath>a.jpg. Entries
            // are joined by '#' with the trailing one removed, and two files with the same name
            // get the same target.
            StringBuffer urlBuffer = new StringBuffer();
            if (picPathList.size() > 0) {
                for (int i = 0; i < picPathList.size(); i++) {
                    String name = getFileName(picPathList.get(i));
                    urlBuffer.append(Global.getImDataPath() + name + "#");
                }
                urlBuffer.delete(urlBuffer.length() - 1, urlBuffer.length());
            }

            url = urlBuffer.toString();
        }
        return url;
    }

}

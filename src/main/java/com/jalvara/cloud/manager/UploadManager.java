/*
 * Keeps a registry of uploads in progress, keyed by absolute file path. uploadFile builds an
 * UploadListBean and posts the file as multipart form data. Its server name is made from the cloud
 * data path set during config download, a date-based name and the original extension. The bean is
 * stored in the map together with its HttpHandler. ManagerRequestCallBack updates that bean's byte
 * counts as the upload runs, removes it on success or cancel, and passes every event on to an
 * optional inner callback.
 */
package com.jalvara.cloud.manager;

import android.content.Context;
import android.widget.Toast;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.UploadListBean;
import com.jalvara.cloud.utils.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadManager {
    private static UploadManager instance;
    private Context context;
    /**
     * Entries are removed only on success or cancel, so failed uploads stay listed.
     */
    private Map<String, UploadListBean> uploadMap;

    private UploadManager(Context ct) {
        this.context = ct;
        uploadMap = new HashMap<String, UploadListBean>();
    }

    /**
     * @param context 上下文
     * @return 实例
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前上传对象
     *
     * @return
     */
    public Map<String, UploadListBean> getUploadMap() {
        // Returns the live map, not a copy, so callers see the removals made by the callbacks.
        return uploadMap;
    }

    /**
     * 传入一个文件路径，上传文件
     *
     * @param path 文件的绝对路径
     */
    public void uploadFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            uploadFile(file);
        } else {
            Toast.makeText(context, R.string.upload_file_does_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传文件
     *
     * @param file 文件
     */
    private void uploadFile(File file) {
        UploadListBean bean = new UploadListBean();
        bean.setName(file.getName());
        bean.setAbsolutePath(file.getAbsolutePath());
        RequestParams params = new RequestParams();
        // Only the extension comes from the local file; the local name is kept separately on the
        // bean.
        String fileURI = Global.getCloudDataPath() + FileUtils.dateName() + "." + FileUtils.getFileSuffixName(file.getAbsolutePath());
        params.addBodyParameter("fileURI", fileURI);
        params.addBodyParameter("file0", file);
        HttpUtils httpUtils = new HttpUtils();
        // No inner callback is passed, so only this class's own handling runs for these uploads.
        HttpHandler<File> handler = httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/appupload", params, new UploadManager.ManagerRequestCallBack(bean, null));
        bean.setHandler(handler);
        bean.setUrl(fileURI);
        // Keyed by absolute path: uploading the same file again replaces the earlier entry, while
        // the earlier request goes on running.
        uploadMap.put(file.getAbsolutePath(), bean);
    }

    public class ManagerRequestCallBack extends RequestCallBack<File> {

        /**
         * Optional delegate that receives each event after this class has handled it.
         */
        private RequestCallBack<File> baseCallBack;

        /**
         * 用于更新进度的bean
         */
        private UploadListBean bean;

        public ManagerRequestCallBack(UploadListBean bean, RequestCallBack<File> baseCallBack) {
            this.bean = bean;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public void setUserTag(Object userTag) {
            super.setUserTag(userTag);
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        @Override
        public Object getUserTag() {
            // Returns the delegate's tag, or null when there is no delegate, even if a tag was
            // stored on this object through setUserTag.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure leaves the bean in uploadMap.
            Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            uploadMap.remove(bean.getAbsolutePath());
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onStart() {
            Toast.makeText(context, R.string.start_uploading, Toast.LENGTH_SHORT).show();
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            uploadMap.remove(bean.getAbsolutePath());
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }

        /**
         * Lets the total be recorded only once, from the first progress report.
         */
        private boolean initTotal = false;

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            if (!initTotal) {
                bean.setTotal(total);
                initTotal = true;
            }
            bean.setCurrent(current);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }
    }
}

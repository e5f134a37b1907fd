/*
 * Base class for uploaders that send a list of local files, together with a '#'-joined list of
 * remote target paths, to a server. Subclasses supply the remote path through createUrl() and
 * perform the upload in uploadFile(), reporting the result to the optional UploadListener. The
 * target list is built once in the constructor from the file list and the random-name flag, and is
 * read later through getUrl.
 */
package com.jalvara.cloud.utils.upload;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 描述:文件上传
 *
 */
public abstract class BaseFileUpload {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 图片的路径
     */
    protected List<String> picPathList;

    /**
     * 上传文件一组的URL
     */
    private String url;

    /**
     * When true, remote names are generated from the time plus a random number; when false,
     * subclasses may reuse the local file names.
     */
    private boolean isRandomName;

    private UploadListener listener;

    public UploadListener getListener() {
        return listener;
    }

    /**
     * 设置上传的回调接口
     *
     * @param listener
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public BaseFileUpload(List<String> picPathList) {
        this(null,picPathList);
    }

    public BaseFileUpload(Context context,List<String> picPathList) {
        this(context,picPathList,true);
    }


    public BaseFileUpload(Context context,List<String> picPathList,boolean isRandomName) {
        this.context = context;
        this.picPathList = picPathList;
        this.isRandomName = isRandomName;
        // createUrl() runs during construction, after picPathList and isRandomName are set,
        // because subclass implementations read both; subclass fields are not yet initialized at
        // this point. The result is not rebuilt if setRandomName or the list changes later.
        this.url = createUrl();
    }

    /**
     * 获取上传的URL
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 是否随机生成名字
     *
     * @return
     */
    public boolean isRandomName() {
        return isRandomName;
    }

    /**
     * 设置是否随机生成名字
     *
     * @param isRandomName 是否随机生成名字
     */
    public void setRandomName(boolean isRandomName) {
        this.isRandomName = isRandomName;
    }

    protected abstract String createUrl();


    /**
     * 上传文件
     */
    public abstract void uploadFile();

    /**
     * 创建URL,多个URL以#分隔
     *
     * @param path
     * @return
     */
    protected String createUrl(String path) {
        StringBuffer url = new StringBuffer();
        // An empty list yields an empty string. For a.jpg and b.png under path P, the result is
        // P<name1>.jpg#P<name2>.png, with the final '#' deleted.
        if (picPathList.size() > 0) {
            for (int i = 0; i < picPathList.size(); i++) {
                String name = dateName() + "." + getNameSuffix(picPathList.get(i));
                url.append(path + name + "#");
            }
            url.delete(url.length() - 1, url.length());
        }
        return url.toString();
    }

    /**
     * 根据路径获取图片的名称
     *
     * @param path 路径
     * @return 名称
     */
    protected String getFileName(String path) {
        int separatorIndex = path.lastIndexOf(File.separator);
        // With no separator the whole path is the name; '/sdcard/x.jpg' gives 'x.jpg'.
        return (separatorIndex < 0) ? path : path
                .substring(separatorIndex + 1, path.length());
    }

    /**
     * 获取文件的后缀名
     *
     * @return 后缀名
     */
    protected String getNameSuffix(String fileName) {
        if (fileName == null || "".equals(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf(".");
        // Only the text after the last dot is kept, so 'a.tar.gz' gives 'gz'. A name with no dot
        // is returned whole.
        if (index >= 0) {
            fileName = fileName.substring(index + 1, fileName.length());
        }
        return fileName;
    }

    /**
     * 根据日期生成一个字符串
     *
     * @return
     */
    protected String dateName() {
        CharSequence time = DateFormat.format("yyyyMMddhhmmss",
                Calendar.getInstance(Locale.CHINA));
        Random r = new Random();
        // Each call draws a new random long, so names made within the same second still differ.
        // The long can be negative, so a name may contain '-'.
        long n = r.nextLong();
        return time + String.valueOf(n);
    }


    public interface UploadListener {
        void success();

        void fail();
    }

}

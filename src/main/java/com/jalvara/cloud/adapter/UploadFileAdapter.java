/*
 * Binds FileInfo entries for the upload screen to one row layout, returning a new UploadFileHolder
 * whenever getHolder is called.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.UploadFileHolder;

import java.util.List;

/**
 * 文件上传界面对应的adapter
 */
public class UploadFileAdapter extends MyBaseAdapter<FileInfo> {

    public UploadFileAdapter(List<FileInfo> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<FileInfo> getHolder() {
        return new UploadFileHolder();
    }
}

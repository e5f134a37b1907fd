/*
 * Gets one image and returns its file path. init launches the camera or the gallery at once when
 * the type extra asks for one; otherwise it waits for the user to tap a button. onActivityResult
 * turns the camera's target file or the gallery's uri into a path, puts it in photo_path and
 * finishes with RESULT_OK. A cancelled pick finishes without setting a result.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvara.cloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 选择图片: 拍照或从相册选择, 返回本地文件路径 photo_path
 * type: 1 拍照, 2 相册, 没有则由用户选择
 */
@EActivity(R.layout.activity_select_picture)
public class SelectPictureActivity extends Activity {

	public static final int TAKE_PHOTO = 1;
	public static final int PICK_PHOTO = 2;

	/**
	 * Set just before the camera starts and read back when it returns, because the camera writes
	 * the image into this file.
	 */
	private File photoFile; // 拍照保存的文件

	@AfterViews
	void init() {
		int type = getIntent().getIntExtra("type", 0);
		if (type == TAKE_PHOTO) {
			takePhoto();
		} else if (type == PICK_PHOTO) {
			pickPhoto();
		}
	}

	@Click(R.id.take_photo)
	void takePhoto() {
		// The current time in milliseconds names the file, so repeated photos do not overwrite
		// each other in the external cache folder.
		photoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Click(R.id.pick_photo)
	void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Click(R.id.cancel)
	void cancel() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = photoFile.getAbsolutePath();
		} else if (requestCode == PICK_PHOTO) {
			path = getPath(data.getData());
		}
		Intent intent = new Intent();
		intent.putExtra("photo_path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 相册返回的uri转成文件路径, 查不到路径时复制到缓存目录
	 */
	private String getPath(Uri uri) {
		// A file uri already carries its path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Otherwise the media store is asked for the DATA column of the first row. A null cursor
		// or an empty result leaves path null.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		// When no path is known, the image is copied into a new cache file so the caller still
		// gets a readable file. If copying throws, the result stays null.
		if (path == null) {
			File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				path = file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
}

/*
 * A form for posting a friends share with a title, content and up to six photos picked through
 * SelectPictureActivity_. send validates the text, which also stores it in title and content. It
 * then either uploads the photos with UserDataFileUploadUtils and posts with the returned URL, or
 * posts right away with an empty URL. A success result shows a toast and closes the screen without
 * setting a result for the caller.
 */
package com.jalvara.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.upload.BaseFileUpload;
import com.jalvara.cloud.utils.upload.UserDataFileUploadUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要说
 */
@EActivity(R.layout.activity_woyaoshuo)
public class WoYaoShuo2Activity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.et_title)
	EditText et_title;
	@ViewById(R.id.et_content)
	EditText et_content;
	@ViewById(R.id.iv1)
	ImageView iv1;
	@ViewById(R.id.iv2)
	ImageView iv2;
	@ViewById(R.id.iv3)
	ImageView iv3;
	@ViewById(R.id.iv4)
	ImageView iv4;
	@ViewById(R.id.iv5)
	ImageView iv5;
	@ViewById(R.id.iv6)
	ImageView iv6;
	@ViewById(R.id.send)
	TextView send;
	/**
	 * Only created when there are photos to upload; null otherwise, which
	 * dismissCameraProgressDialog checks for.
	 */
	private UserDataFileUploadUtils camera;
	/**
	 * Picked paths in order; entry i fills preview slot i, and the limit in camera() keeps it at
	 * six or fewer.
	 */
	private List<String> picPathList = new ArrayList<String>();
	public static final int TO_SELECT_PHOTO = 1;
	public static final int MAX_SELECT_PHOTO = 6;
	/**
	 * Filled by checkInfo before any request, then read by uploadTitleAndContent when it builds
	 * the body.
	 */
	private String title;
	private String content;

	@AfterViews
	void init() {
		title_name.setText(getResources().getString(R.string.woyaoshuo));
	}

	/**
	 * 发送
	 */
	@Click(R.id.send)
	void send() {
		if (checkInfo()) {
			// The photo upload must finish first because its URL goes into the text request.
			if (picPathList.size() > 0) {
				camera = new UserDataFileUploadUtils(this, picPathList);
				camera.uploadFile();
				camera.setListener(new BaseFileUpload.UploadListener() {

					@Override
					public void success() {
						uploadTitleAndContent(camera.getUrl());
					}

					@Override
					public void fail() {

					}
				});
			} else {
				// No photos means the url field is an empty string.
				uploadTitleAndContent("");

			}
		}
	}

	/**
	 * 上传标题和内容
	 */
	private void uploadTitleAndContent(final String url) {
		/**
		 * userid=用户id title=标题 content=内容 url=图片路径
		 */
		JSONObject json = new JSONObject();
		try {
			json.put("userid", Global.getId());
			json.put("title", title);
			json.put("content", content);
			json.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/friends/addFriendsShare", json,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						Result result = GsonUtil.fromjson(response.toString(),
								Result.class);
						// Only "000000" leads to the toast and finish; other codes just close the
						// progress dialog and leave the form as it was.
						if ("000000".equals(result.getResult())) {
							sendSuccessOperation();

						}

						// Called on every response and on error, so the upload progress dialog
						// never stays open after the post ends.
						dismissCameraProgressDialog();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						dismissCameraProgressDialog();
					}
				});
		BaseApplication.getQueue().add(request);

	}

	/**
	 * 隐藏进度条
	 */
	private void dismissCameraProgressDialog() {
		if (camera != null) {
			camera.dismissProgressDialog();
		}
	}

	/**
	 * Unlike the other send screens, it calls finish without setResult, so the caller gets no
	 * RESULT_OK.
	 */
	private void sendSuccessOperation() {
		Toast.makeText(this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 标题和内容检查
	 */
	private boolean checkInfo() {
		boolean isNormal = false;
		// Trimmed, so input of only spaces is rejected as empty.
		title = et_title.getEditableText().toString().trim();
		content = et_content.getEditableText().toString().trim();

		// Title is validated before content; only one message shows per attempt.
		if (null == title || "".equals(title)) {
			Toast.makeText(this, R.string.the_title_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (null == content || "".equals(content)) {
			Toast.makeText(this, R.string.send_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else {
			isNormal = true;
		}
		return isNormal;
	}

	/**
	 * 返回
	 */
	@Click(R.id.back)
	void back() {
		finish();
	}

	/**
	 * 照相
	 */
	@Click(R.id.camera)
	void camera() {
		// Blocks the picker once six photos are held; the toast text is two strings joined around
		// the number 6.
		if (picPathList.size() >= MAX_SELECT_PHOTO) {
			Toast.makeText(this,
					getString(R.string.you_can_choose_at_most) + MAX_SELECT_PHOTO
							+ getString(R.string.photo),
					Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent(this, SelectPictureActivity_.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == TO_SELECT_PHOTO) {
			// The picked path arrives in the "photo_path" extra and is appended after any earlier
			// ones.
			String picPath = data.getStringExtra("photo_path");
			picPathList.add(picPath);
			updatePhoto();
		}
	}

	private void updatePhoto() {
		// Slots are filled in pick order, re-decoding every picked photo to the size of its target
		// view on each call.
		ImageView[] ivs = { iv1, iv2, iv3, iv4, iv5, iv6 };
		for (int i = 0; i < picPathList.size(); i++) {
			String picPath = picPathList.get(i);
			Bitmap bm = ImageUtils.decodeSampleBitmapFromPath(picPath, ivs[i].getWidth(), ivs[i].getHeight());
			ivs[i].setImageBitmap(bm);
		}

	}

}

/*
 * Form that files an item under a server-side category tree, either as a new upload or as an edit
 * of an existing item passed in the intent. For a new upload, the user picks a source: a photo
 * through SelectPictureActivity or a cloud file through UploadFileActivity. onActivityResult
 * records the choice in uploadType together with picPath or chooseFile, and yes() builds a
 * multipart POST from these fields. In edit mode the title and source picker are hidden, and yes()
 * passes only the editable fields to changeFile. In both modes the category tree is loaded from
 * the server, and datatypeid tracks the chosen leaf, starting from the edited item's category.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.SimpleTreeAdapter;
import com.jalvara.cloud.bean.CangJingGeAllFenLeiBean;
import com.jalvara.cloud.bean.CangJingGeMyUploadBean;
import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.tree.bean.Node;
import com.jalvara.cloud.tree.bean.TreeListViewAdapter;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_cangjingge_upload)
public class CangJingGeUploadActivity extends Activity {

	private static final String TAG = "CangJingGeUploadActivity";

	@ViewById(R.id.title_name)
	TextView titleName;
	@ViewById(R.id.share)
	TextView share;
	@ViewById(R.id.lv)
	ListView lv;
	@ViewById(R.id.et_keyword)
	EditText etKeyword;
	@ViewById(R.id.et_content)
	EditText etContent;
	@ViewById(R.id.et_title)// 标题
	EditText etTitle;
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	@ViewById(R.id.rl_choose_file)
	RelativeLayout rlChooseFile;
	@ViewById(R.id.et_price)
	EditText etPrice;

	/**
	 * Request codes that onActivityResult uses to tell which picker returned.
	 */
	public static final int TO_SELECT_PHOTO = 10;
	public static final int TO_SELECT_FILE = 11;

	/**
	 * Values stored in uploadType and sent as the uploadType body field; an empty uploadType means
	 * no source has been chosen yet.
	 */
	public static final String UPLOAD_TYPE_CAMERA = "1";
	public static final String UPLOAD_TYPE_YUNPAN = "2";

	/**
	 * Intent extra key for the item to edit; a missing or null extra means a new upload.
	 */
	public static final String UPLOAD_FILE_INFO = "uploadFileInfo";

	private SimpleTreeAdapter<CangJingGeAllFenLeiBean.Bean> adapter;

	/**
	 * Set only by the photo picker and used only when uploadType is UPLOAD_TYPE_CAMERA.
	 */
	private String picPath;
	private String uploadType;

	/**
	 * Selected category id; empty means none is chosen, which blocks a new upload but not an edit.
	 */
	private String datatypeid = "";

	private FileInfo chooseFile;
	/**
	 * When not null, the screen works in edit mode.
	 */
	private CangJingGeMyUploadBean.Item uploadFile;

	@AfterViews
	void init() {

		this.titleName.setText(UIUtils.getString(R.string.upload_file));
		this.share.setText(UIUtils.getString(R.string.yes));

		Serializable serializable = this.getIntent().getSerializableExtra(UPLOAD_FILE_INFO);

		// Edit mode: the name becomes read-only text and the source picker is hidden, because
		// changeFile never sends a name or a file.
		if (serializable != null) {
			this.uploadFile = (CangJingGeMyUploadBean.Item) serializable;
			this.etTitle.setVisibility(View.GONE);
			this.tvTitle.setVisibility(View.VISIBLE);
			this.rlChooseFile.setVisibility(View.GONE);

			this.tvTitle.setText(this.uploadFile.getDataname());
			this.etKeyword.setText(this.uploadFile.getKeyword());
			this.etContent.setText(uploadFile.getDatadescribe());

			this.etPrice.setText(uploadFile.getPrice());

			// Carries over the item's current category so the tree can mark it and an edit can
			// keep it unchanged.
			this.datatypeid = this.uploadFile.getDatatypeid();
		}

		// The category tree is needed in both modes, so it is always loaded.
		loadData();

	}

	private void loadData() {
		VolleyUtils.jsonObject("http://203.0.113.10/dataType/allTypeListDetail?country=" + RegionUtils.getRegionCode(this), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				CangJingGeAllFenLeiBean json = GsonUtil.fromjson(response.toString(), CangJingGeAllFenLeiBean.class);
				if ("000000".equals(json.result)) {
					/**
					 * 为listview设置适配器,不同的布局文件,请用不同的id
					 */
					try {
						adapter = new SimpleTreeAdapter<CangJingGeAllFenLeiBean.Bean>(lv, CangJingGeUploadActivity.this, json.content, 0);
						// Marks the current datatypeid in the tree; this is empty for a new
						// upload.
						adapter.setSelectId(datatypeid);
						lv.setAdapter(adapter);

						setAdapterEvent();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					BaseApplication.sendResultToMainThreadHandler(json.result);
				}

			}
		});

	}

	private void setAdapterEvent() {

		adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				// Only a leaf can become the category; tapping an inner node leaves datatypeid
				// unchanged.
				if (node.isLeaf()) {
					datatypeid = node.getId();
					adapter.setSelectId(node.getId());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Click(R.id.ll_back)
	void back() {
		this.finish();
	}

	public static void runAction(Context context) {
		runAction(context, null);
	}

	public static void runAction(Context context, CangJingGeMyUploadBean.Item item) {
		Intent intent = new Intent(context, CangJingGeUploadActivity_.class);
		// A null item is stored as a null extra, which init reads back as null and treats as a new
		// upload.
		intent.putExtra(UPLOAD_FILE_INFO, item);
		context.startActivity(intent);
	}

	@Click(R.id.share)
	void yes() {

		String keyword = this.etKeyword.getEditableText().toString().trim();
		String dataDescribe = this.etContent.getEditableText().toString().trim();
		String price = this.etPrice.getEditableText().toString().trim();

		// A price is required in both modes and is checked before anything else.
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(this, UIUtils.getString(R.string.hint_cangjingge_jiage), Toast.LENGTH_SHORT).show();
		} else {
			// Edit mode skips the title, source and category checks and goes straight to
			// changeFile.
			if (this.uploadFile != null) {
				changeFile(keyword, dataDescribe, price);
			} else {
				String title = this.etTitle.getEditableText().toString().trim();

				// Checks run in order (title, then source, then category), and the first empty one
				// shows its hint and stops the submit.
				if (TextUtils.isEmpty(title)) {
					Toast.makeText(this, UIUtils.getString(R.string.hint_cangjingge_title), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(uploadType)) {
					Toast.makeText(this, UIUtils.getString(R.string.notification_file), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(datatypeid)) {
					Toast.makeText(this, UIUtils.getString(R.string.notification_classify), Toast.LENGTH_SHORT).show();
				} else {

					HttpUtils http = new HttpUtils();

					RequestParams params = new RequestParams();
					// A cloud file is sent by its cloud id, with no file part.
					if (UPLOAD_TYPE_YUNPAN.equals(uploadType)) {
						params.addBodyParameter("uploadType", uploadType);
						params.addBodyParameter("cloudDataId", chooseFile.getYunid());
						params.addBodyParameter("uploaduserid", Global.getId());
						params.addBodyParameter("dataname", title);
						params.addBodyParameter("datatypeid", datatypeid);
						params.addBodyParameter("price", price);

						params.addBodyParameter("keyword", keyword);
						params.addBodyParameter("datadescribe", dataDescribe);
						params.addBodyParameter("country", RegionUtils.getRegionCode(this));
					} else {
						// 拍照上傳
						params.addBodyParameter("uploadType", uploadType);
						params.addBodyParameter("uploaduserid", Global.getId());
						params.addBodyParameter("dataname", title);
						params.addBodyParameter("datatypeid", datatypeid);
						params.addBodyParameter("price", price);

						params.addBodyParameter("keyword", keyword);
						params.addBodyParameter("datadescribe", dataDescribe);
						// The photo branch attaches the picked image from picPath as the file
						// part.
						params.addBodyParameter("file", new File(picPath));
						params.addBodyParameter("country", RegionUtils.getRegionCode(this));
					}

					http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/zj/uploadData", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a network failure only a toast is shown; the form stays filled so
							// the user can try again.
							Toast.makeText(CangJingGeUploadActivity.this, UIUtils.getString(R.string.http_fail), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Result result = GsonUtil.fromjson(responseInfo.result, Result.class);
							if ("000000".equals(result.getResult())) {
								Toast.makeText(CangJingGeUploadActivity.this, UIUtils.getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
								// The screen closes only after a "000000" result; other results go
								// to the application's result handler.
								finish();
							} else {
								BaseApplication.sendResultToMainThreadHandler(result.getResult());
							}

						}
					});

				}
			}
		}

	}

	@Click(R.id.camera)
	void camera() {
		Intent intent = new Intent(this, SelectPictureActivity_.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Click(R.id.yunpan)
	void yunpan() {
		Intent intent = new Intent(this, UploadFileActivity_.class);
		intent.putExtra(UploadFileActivity.TYPE, UploadFileActivity.TYPE_SELECT_FILE);
		startActivityForResult(intent, TO_SELECT_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the earlier choice in place. If both pickers are used, the
		// last one wins, and the other source's field stays set but is not used.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			uploadType = UPLOAD_TYPE_CAMERA;
			picPath = data.getStringExtra("photo_path");
		} else if (resultCode == RESULT_OK && requestCode == TO_SELECT_FILE) {
			uploadType = UPLOAD_TYPE_YUNPAN;
			chooseFile = (FileInfo) data.getSerializableExtra(UploadFileActivity.RESULT_DATA);
		}
	}

	private void changeFile(final String keyword, final String dataDescribe, final String price) {

		// Sends only the editable fields keyed by the item id; the name is never sent, since it
		// cannot be changed in this form.
		JSONObject json = new JSONObject();
		try {
			json.put("id", uploadFile.getId());
			json.put("terminal", "2");

			json.put("keyword", keyword);
			json.put("datadescribe", dataDescribe);
			json.put("price", price);
			json.put("datatypeid", datatypeid);
			json.put("country", RegionUtils.getRegionCode(this));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		VolleyUtils.jsonObject("http://203.0.113.10/dataCenter/updateData", json, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());

				Result result = GsonUtil.fromjson(response.toString(), Result.class);

				if ("000000".equals(result.getResult())) {
					Toast.makeText(CangJingGeUploadActivity.this, UIUtils.getString(R.string.change_success), Toast.LENGTH_SHORT).show();
					CangJingGeUploadActivity.this.finish();
				} else {
					BaseApplication.sendResultToMainThreadHandler(result.getResult());
				}

			}
		});

	}

}

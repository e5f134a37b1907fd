/*
 * Lets the user write a question of up to 250 characters, attach up to six photos, and submit it
 * after confirming a gold cost. init reads expertId, needPay and fromSuperType from the launching
 * intent. camera opens SelectPictureActivity_ for a result, and onActivityResult adds each
 * returned path to picPathList and redraws the thumbnails. queding checks the text and asks for
 * confirmation. With photos, it uploads them through UserDataFileUploadUtils and calls
 * uploadContent with the returned URL once the upload succeeds. Without photos, it calls
 * uploadContent at once with an empty URL. uploadContent posts a JSON body and reports the result
 * code.
 */
package com.jalvara.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.upload.BaseFileUpload;
import com.jalvara.cloud.utils.upload.UserDataFileUploadUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_tiwen)
public class TiWenActivity extends Activity {

	/**
	 * Request code that links camera's startActivityForResult to the case in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 1;
	@ViewById
	TextView title_name;
	@ViewById(R.id.share)
	TextView share;
	@ViewById(R.id.myquestion)
	EditText myquestion;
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
	@ViewById(R.id.textlimit)
	TextView textlimit;
	
	/**
	 * Set only when photos are uploaded. dismissCameraProgressDialog checks it for null, so a
	 * text-only question has no dialog to close.
	 */
	private UserDataFileUploadUtils camera;
	public static final int MAX_SELECT_PHOTO = 6;
	private List<String> picPathList = new ArrayList<String>();
	public static final int MAX_TEXT = 250;
	private String expert_id;
	/**
	 * init overwrites this with the intent extra, which may be null. In that case uploadContent
	 * sends "10".
	 */
	private String needPay = "0";
	/**
	 * 哪个activity传入的   3为考试通道的类型
	 */
	private String fromSuperType;
	@AfterViews
	void init() {
		expert_id = getIntent().getStringExtra("expertId");
		needPay = getIntent().getStringExtra("needPay");
		fromSuperType = getIntent().getStringExtra("fromSuperType");
		
		title_name.setText(R.string.woyaotiwen);
		share.setText(R.string.yes);
		textlimit.setText("0/" + MAX_TEXT);

		initEvent();
	}
	
	private void initEvent() {

		myquestion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textlimit.setText(s.length() + "/" + MAX_TEXT);
				
				// When a change pushes the length past MAX_TEXT, the excess is cut from the end of
				// the newly inserted text. For example, 248 characters plus a 5-character paste
				// gives 253, so deleteNumber is 3 and the last 3 pasted characters are removed.
				// setText calls this method again, which now sees 250 and stops.
				if (s.length() > MAX_TEXT ) { 
		            int deleteNumber = s.length() - MAX_TEXT ;//删除相应的位数，取整个文字长度-剩余文字长度，
		            StringBuffer sb = new StringBuffer(s);  
		            sb.replace(start + count - deleteNumber , start + count, "");  
		            myquestion.setText( sb.toString()); 
		        }  
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.share)
	void queding() {
		final String question = myquestion.getEditableText().toString().trim();
		if (question == null || "".equals(question)) {
			Toast.makeText(this,R.string.the_problem_cannot_be_empty,Toast.LENGTH_LONG).show();
		} else {
			// A second length guard behind the watcher's truncation.
			if(question.length() > MAX_TEXT){
				Toast.makeText(this, R.string.input_words_too_long, Toast.LENGTH_SHORT).show();
				return ;
			}
			// The dialog always shows a cost of 10 gold, which is also the needPay default in
			// uploadContent.
			DialogUtils.showBuilder(this,
					UIUtils.getString(R.string.questions_need_to_be_consumed) + "10" + UIUtils.getString(R.string.gold_still_go_on), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DialogUtils.dismiss();
							if(picPathList.size() > 0){
								camera = new UserDataFileUploadUtils(TiWenActivity.this, picPathList);
								camera.uploadFile();
								camera.setListener(new BaseFileUpload.UploadListener() {
									
									@Override
									public void success() {
										// getUrl supplies the uploaded picture address that is
										// sent as pic_url.
										uploadContent(question, camera.getUrl());
									}
									
									@Override
									public void fail() {
									}
								});
							}else{
								uploadContent(question, "");	
							}
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DialogUtils.dismiss();
						}
					});
			
		}
	}

	private void uploadContent(String question, String url) {

		JSONObject json = new JSONObject();
		try {
			json.put("title", question);
			json.put("ask_uid", Global.getId());
			json.put("pic_url", url);
			// A missing or empty needPay extra falls back to "10".
			if(needPay != null && !"".equals(needPay)){
				json.put("needPay", needPay);
			}else{
				json.put("needPay", "10");
			}
			// A missing expertId is sent as an empty string rather than being left out.
			if(expert_id == null){
				json.put("expert_id", "");
			}else{
				json.put("expert_id", expert_id);
			}
			// fromexam is added only when fromSuperType is exactly "3". Any other value leaves the
			// field out.
			if(!TextUtils.isEmpty(fromSuperType)){
				if(fromSuperType.equals("3")){
				//考试频道
					json.put("fromexam", "1");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jor = new JsonObjectRequest(
				"http://203.0.113.10/question/addQuestion", json,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						Gson gson = new Gson();
						Result result = gson.fromJson(response.toString(),Result.class);
						// 000000 returns RESULT_OK to the caller and closes the screen. 100001
						// reports low credit and 111111 reports failure. Any other code shows no
						// toast.
						if ("000000".equals(result.getResult())) {
							Toast.makeText(TiWenActivity.this, R.string.successful_operation,Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else if("100001".equals(result.getResult())){
							Toast.makeText(TiWenActivity.this, R.string.sorry_your_credit_is_running_low, Toast.LENGTH_SHORT).show();
						} else if ("111111".equals(result.getResult())) {	//其他错误
							Toast.makeText(TiWenActivity.this, R.string.question_failure, Toast.LENGTH_SHORT).show();
						}
						// The upload progress dialog is closed after every response, whatever the
						// code.
						dismissCameraProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TiWenActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
						dismissCameraProgressDialog();
					}
				});
		BaseApplication.getQueue().add(jor);
	}

	private void dismissCameraProgressDialog(){
		if(camera != null){
			camera.dismissProgressDialog();
		}
	}
	
	@Click(R.id.camera)
	void camera(){
		// Because the picker is refused once six paths are held, picPathList never exceeds the six
		// ImageViews in updatePhoto.
		if(picPathList.size() >= MAX_SELECT_PHOTO){
			Toast.makeText(this, getString(R.string.you_can_choose_at_most)+MAX_SELECT_PHOTO+getString(R.string.photo), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this,
					SelectPictureActivity_.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data	);
		// A cancelled pick returns without RESULT_OK, so it adds nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				String picPath = data.getStringExtra("photo_path");
				picPathList.add(picPath);
				updatePhoto();
				break;
			}
		}
	}
	
	private void updatePhoto(){
		 // Redraws every filled slot from picPathList. Each image is decoded at a size sampled to
		 // its ImageView's current width and height, and slot i shows path i.
		 ImageView[] ivs = new ImageView[]{iv1,iv2,iv3,iv4,iv5,iv6};
		 for(int i=0 ; i < picPathList.size();i++) {
			 String picPath = picPathList.get(i);
			Bitmap bm = ImageUtils.decodeSampleBitmapFromPath(picPath, ivs[i].getWidth(), ivs[i].getHeight());
			ivs[i].setImageBitmap(bm);
		}
	}

}

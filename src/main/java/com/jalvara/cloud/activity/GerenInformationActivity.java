/*
 * Profile screen that shows the nickname and avatar passed in as extras. It opens the nickname
 * editor, the picture picker or the resume screen. Edits come back through onActivityResult, which
 * updates the views, copies the new values into this activity's own launching intent and sets
 * `change`. Both back paths then return that intent with RESULT_OK so the caller can read the
 * edits. A picked avatar is shown locally at once and uploaded with UserDataFileUploadUtils. On
 * success, its URL is posted to updateUserInfo and cached in SPUtil.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.UIUtils;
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
 * 个人资料
 */
@EActivity(R.layout.activity_geren_information)
public class GerenInformationActivity extends Activity implements View.OnClickListener {
    @ViewById(R.id.rl_head)
    RelativeLayout rlHead;                       // 头像
    @ViewById(R.id.rl_nickname)
    RelativeLayout rlNickname;                   // 昵称
    @ViewById(R.id.rl_individual_resume)
    RelativeLayout rlIndividualResume;           // 个人简历
    @ViewById(R.id.title_name)
    TextView title_name;
    @ViewById(R.id.nickname)
    TextView tvNickname;                         // 昵称
    @ViewById(R.id.head)
    ImageView head;
    private String nickname;
    private String headPortrait;
    private boolean change = false;//资料是否已修改
    /**
     * Created per avatar pick. It stays null until a photo is chosen, so
     * dismissCameraProgressDialog checks it before use.
     */
    private UserDataFileUploadUtils camera;

    @AfterViews
    void init() {
        title_name.setText(UIUtils.getString(R.string.my_information));
        // Both values come from the extras keyed by the constants below.
        nickname = getIntent().getStringExtra(NICKNAME);
        headPortrait = getIntent().getStringExtra(HEAD_PORTRAIT);
        tvNickname.setText(nickname);
        ImageUtils.load(head, headPortrait);
        rlHead.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlIndividualResume.setOnClickListener(this);
    }

    @Click(R.id.back)
    void back() {
        if (change) {
            // Returns this activity's own intent, into which onActivityResult wrote the new
            // nickname or photo_path. Without an edit, no result is set.
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (change) {
            // Same result handling as the title-bar back button, so system back reports edits too.
            setResult(Activity.RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                enterSelectPicture();
                break;
            case R.id.rl_nickname:
                enterChangeNickname();
                break;
            case R.id.rl_individual_resume:
                enterIndividualResume();
                break;
        }
    }

    // 进入个人简历界面
    private void enterIndividualResume() {
        Intent intent = new Intent(this,IndividualResumeActivity_.class);
        startActivity(intent);
    }

    /**
     * 跳到选择图片界面
     */
    private void enterSelectPicture() {
        Intent intent = new Intent(this, SelectPictureActivity_.class);
        startActivityForResult(intent, TO_SELECT_PHOTO);
    }

    /**
     * Request codes tell the two results apart in onActivityResult. NICKNAME is both the key for
     * the current nickname sent to the editor and the key for the edited one read back.
     */
    public static final int TO_CHANGE_NICKNAME = 1;
    public static final int TO_SELECT_PHOTO = 2;
    public static final String NICKNAME = "nickname";
    public static final String HEAD_PORTRAIT = "head_portrait";

    /**
     * 进入修改昵称界面
     */
    private void enterChangeNickname() {
        Intent intent = new Intent(this,ChangeNicknameActivity_.class);
        intent.putExtra(NICKNAME,nickname);
        startActivityForResult(intent, TO_CHANGE_NICKNAME);
    }

    /**
     * Overload that starts the given class with no extras.
     */
    private void startActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches require RESULT_OK, so a cancelled editor or picker leaves the view, the
        // intent and `change` untouched.
        if (resultCode == RESULT_OK && requestCode == TO_CHANGE_NICKNAME) {   //修改昵称
            nickname = data.getStringExtra(NICKNAME);
            tvNickname.setText(nickname);
            change = true;
            getIntent().putExtra(NICKNAME, nickname);
        } else if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {  //修改头像
            String picPath = data.getStringExtra("photo_path");
            // Shows the local file at once, before the upload finishes.
            changeImage(picPath);
            List<String> picList = new ArrayList<>();
            picList.add(picPath);
            camera = new UserDataFileUploadUtils(this, picList);
            camera.uploadFile();
            // On success the uploaded URL is sent to the profile endpoint. Failure does nothing
            // here.
            camera.setListener(new BaseFileUpload.UploadListener() {
                @Override
                public void success() {
                    updatePicUrl(camera.getUrl());
                }

                @Override
                public void fail() {

                }
            });
            // Marked as changed when the photo is picked, not when the upload succeeds.
            change = true;
            getIntent().putExtra("photo_path", picPath);
        }
    }

    public void changeImage(String path) {
        // Decodes the file sampled to the ImageView's current size, which avoids loading a
        // full-resolution bitmap.
        Bitmap bitmap = ImageUtils.decodeSampleBitmapFromPath(path, head.getWidth(), head.getHeight());
        head.setImageBitmap(bitmap);
    }

    private void updatePicUrl(final String picurl) {

        // A JSONException while building the body is only logged, and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("id", Global.getId());
            json.put("picurl", picurl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String url = "http://203.0.113.10/user/updateUserInfo";
        JsonObjectRequest request = new JsonObjectRequest(url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                Result result = GsonUtil.fromjson(response.toString(), Result.class);
                // "000000" counts as success: it toasts and caches the URL under the key username
                // + "picurl". "111111" toasts failure. Any other code shows nothing, but the
                // dialog is still closed.
                if ("000000".equals(result.getResult())) {
                    Toast.makeText(GerenInformationActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
                    SPUtil.setStringData(GerenInformationActivity.this, Global.getUsername() + "picurl", picurl);
                } else if ("111111".equals(result.getResult())) {
                    Toast.makeText(GerenInformationActivity.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                }
                // The upload progress dialog is closed after every response, and after errors
                // below.
                dismissCameraProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                Toast.makeText(GerenInformationActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                dismissCameraProgressDialog();
            }
        });
        BaseApplication.getQueue().add(request);
    }

    private void dismissCameraProgressDialog(){
        if(camera != null){
            camera.dismissProgressDialog();
        }
    }
}

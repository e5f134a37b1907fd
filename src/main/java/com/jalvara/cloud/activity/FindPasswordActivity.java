/*
 * Final step of password recovery: reads a new password twice and, if both are non-empty and
 * equal, sends it with the usercode received in the Intent to the reset endpoint. It builds the
 * JsonObjectRequest itself, with both a response and an error listener, and adds it to
 * BaseApplication's queue, so network errors also get a toast. On a success code it opens the
 * login screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**找回密码中的设置新密码**/

@EActivity(R.layout.activity_find_password)
public class FindPasswordActivity extends Activity {

    @ViewById(R.id.new_password)
    EditText new_password;
    @ViewById(R.id.ensure_new_password)
    EditText ensure_new_password;
    @ViewById(R.id.title_name)
    TextView title_name;

    /**
     * Starts as "", but init replaces it with the "usercode" extra; getStringExtra returns null
     * when that extra is absent.
     */
    private String usercode ="";

    @AfterViews
    void init(){

        usercode = getIntent().getStringExtra("usercode");
        title_name.setText(R.string.find_password);
    }

    @Click(R.id.back)
    void back(){
        finish();
    }

    @Click(R.id.complete)
    void complete(){
        // Both inputs are trimmed, so whitespace-only input counts as empty.
        String password = new_password.getEditableText().toString().trim();
        String rePassword = ensure_new_password.getEditableText().toString().trim();

        // Emptiness is checked before equality. For example, "" with "abc" gives the
        // empty-password toast, while "abc" with "abd" gives the mismatch toast.
        if(!"".equals(password)&&!"".equals(rePassword)){
            if(password.equals(rePassword)){
                JSONObject json = new JSONObject();
                try {
                    json.put("usercode",usercode);
                    json.put("password",password);
                    json.put("usertype","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Because a JSON body is passed, Volley sends this request as a POST.
                JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/user/resetPasswrod", json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response.toString());
                        Result result = GsonUtil.fromjson(response.toString(), Result.class);
                        // Any code other than "000000" shows a generic failure toast, and the user
                        // stays on this screen.
                        if("000000".equals(result.getResult())){
                            Toast.makeText(FindPasswordActivity.this,R.string.successful_operation,Toast.LENGTH_SHORT).show();
                            enterLoginActivity();
                        }else{
                            Toast.makeText(FindPasswordActivity.this,R.string.operation_failed,Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse errors only print to standard output and show the
                        // http_fail toast.
                        System.out.println(error.toString());
                        Toast.makeText(FindPasswordActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                    }
                });
                // The request is sent only once it is added to the shared queue.
                BaseApplication.getQueue().add(request);
            }else{
                Toast.makeText(FindPasswordActivity.this,R.string.the_password_is_inconsistent,Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(FindPasswordActivity.this,R.string.password_cannot_be_empty,Toast.LENGTH_SHORT).show();
        }
    }

    private void enterLoginActivity(){
        Intent intent = new Intent(this,LoginActivity.class);
        // If LoginActivity is already in the task, the activities above it, including this one,
        // are closed and it is brought to the front; otherwise a new instance is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}

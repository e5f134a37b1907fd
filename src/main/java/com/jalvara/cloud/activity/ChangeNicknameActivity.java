/*
 * Lets the user change their nickname. It shows the current nickname from the intent and, on
 * confirm, sends the new one to the server. On success it returns RESULT_OK with the launching
 * intent, which now holds the new value under the same "nickname" key.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.EditText;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_change_nickname)
public class ChangeNicknameActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;

	@ViewById(R.id.nickname)
	TextView nickname;

	@ViewById(R.id.new_nickname)
	EditText new_nickname;

	@AfterViews
	void init() {
		this.title_name.setText(R.string.modify_nickname);

		String nick = this.getIntent().getStringExtra("nickname");
		nickname.setText(nick);
	}

	@Click(R.id.back)
	void back() {
		this.finish();
	}

	@Click(R.id.ensure_change)
	void change() {
		final String nameStr = new_nickname.getEditableText().toString().trim();
		// The input is trimmed, so text made only of spaces counts as empty and shows the prompt.
		if (nameStr == null || "".equals(nameStr)) {
			Toast.makeText(this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
		} else {

			JSONObject json = new JSONObject();
			try {
				json.put("id", Global.getId());
				json.put("nickname", nameStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Passing a JSON body makes this JsonObjectRequest a POST.
			JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/user/updateUserInfo", json, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					System.out.println(response.toString());
					Result result = GsonUtil.fromjson(response.toString(), Result.class);
					if ("000000".equals(result.getResult())) {
						Toast.makeText(ChangeNicknameActivity.this, R.string.change_success, Toast.LENGTH_SHORT).show();
						ChangeNicknameActivity.this.setResult(RESULT_OK, getIntent().putExtra("nickname", nameStr));
						finish();
					} else if ("111111".equals(result.getResult())) {
						Toast.makeText(ChangeNicknameActivity.this, R.string.change_error, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println(error.toString());
					Toast.makeText(ChangeNicknameActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
				}
			});
			// Nothing is sent until the request is added to the shared application queue.
			BaseApplication.getQueue().add(request);
		}
	}
}

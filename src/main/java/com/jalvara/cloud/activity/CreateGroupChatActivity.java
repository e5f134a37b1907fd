/*
 * Asks for a group name and sends a request that creates a group chat for the current user. The
 * screen closes as soon as the server answers.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.VolleyUtils;

import java.net.URLEncoder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 创建群聊
 * 
 */
@EActivity(R.layout.activity_create_groupchat)
public class CreateGroupChatActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;

	@ViewById(R.id.name)
	EditText name;

	@AfterViews
	void init() {
		title_name.setText(R.string.group_chat_name);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.ensure)
	void ensure() {
		String groupName = name.getEditableText().toString().trim();
		// Because of the trim, a name made only of spaces counts as empty. It gets a toast and no
		// request.
		if (groupName == null || "".equals(groupName)) {
			Toast.makeText(this, R.string.group_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The name goes into the query string, so it is URL-encoded with the platform default
		// charset. Any response closes the screen, but the success toast shows only for a "000000"
		// result.
		VolleyUtils.jsonObject("http://203.0.113.10/imgroup/addGroup?userID=" + Global.getId() + "&name=" + URLEncoder.encode(groupName), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				Result json = GsonUtil.fromjson(response.toString(), Result.class);
				if ("000000".equals(json.getResult())) {
					Toast.makeText(CreateGroupChatActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
				}
				finish();
			}

		});
	}
}

/*
 * Loads the current user's friends into a tappable list and hands them back to the caller.
 * initData starts a Volley request whose response appends into mDatas, the same list the
 * ChoiceLinkmanAdapter reads. Each tap flips an item's title flag and moves choiceNumber. The
 * share button returns the list only when choiceNumber is above zero.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.ChoiceLinkmanAdapter;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 选择联系人
 * 
 */
@EActivity(R.layout.activity_choice_linkman)
public class ChoiceLinkmanActivity extends Activity {
	private static final String TAG = "ChoiceLinkmanActivity";

	@ViewById(R.id.lv)
	ListView lv;

	@ViewById(R.id.share)
	TextView share;

	@ViewById(R.id.title_name)
	TextView title_name;

	private List<FriendsBean.TongDaoGuanInfo> mDatas = new ArrayList<FriendsBean.TongDaoGuanInfo>();

	private ChoiceLinkmanAdapter adapter;

	@AfterViews
	void init() {
		title_name.setText(R.string.select_contacts);
		share.setText(R.string.yes);
		initData();
		// The adapter wraps the same mDatas list that onResponse appends to, so friends arriving
		// after this point appear once it is notified.
		adapter = new ChoiceLinkmanAdapter(mDatas);

		lv.setAdapter(adapter);
		initEvent();
	}

	/**
	 * Counts only the toggles made on this screen. Flags the items arrive with are not counted.
	 * ensure returns a result only while this is positive.
	 */
	private int choiceNumber = 0;

	private void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FriendsBean.TongDaoGuanInfo data = mDatas.get(position);
				// The title flag serves as the selected marker here, and choiceNumber follows it
				// step by step. Tapping one item twice gives +1 then -1, back to 0.
				if (data.isTitle()) {
					data.setTitle(false);
					choiceNumber--;
				} else {
					data.setTitle(true);
					choiceNumber++;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/im/getFriends?userID=" + Global.getId(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				FriendsBean json = GsonUtil.fromjson(response.toString(), FriendsBean.class);
				// Friends are appended only for a "000000" result. Any other result, or a failed
				// request (only printed), leaves the list empty.
				if ("000000".equals(json.getResult())) {
					mDatas.addAll(json.getContent());
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
			}
		});
		BaseApplication.getQueue().add(request);
	}

	@Click(R.id.share)
	void ensure() {
		if (choiceNumber > 0) {
			Intent intent = getIntent();
			// The whole mDatas list goes back, selected and unselected rows alike, each carrying
			// its title flag. With no selection the screen closes without RESULT_OK.
			intent.putExtra("list", (Serializable) mDatas);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			finish();
		}
	}

	@Click(R.id.back)
	void back() {
		finish();
	};
}

/*
 * Search screen. The page extra picks which section to search. The search button builds a GET url
 * from the user id, that section and the typed keyword, and a successful reply replaces the whole
 * result list. Each result is tagged with the page it was searched from before it is added.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.SearchAdapter;
import com.jalvara.cloud.bean.SearchBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索. page: main(全部), 同道馆, 避风港, 藏经阁, 曝光台
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends Activity {

	@ViewById(R.id.et_select)
	EditText et_select;
	@ViewById(R.id.lv)
	ListView lv;

	private String page;
	private List<SearchBean> mDatas = new ArrayList<SearchBean>();
	private SearchAdapter adapter;

	@AfterViews
	void init() {
		page = getIntent().getStringExtra("page");
		adapter = new SearchAdapter(mDatas, this);
		lv.setAdapter(adapter);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.search)
	void search() {
		String keyword = et_select.getEditableText().toString().trim();
		if ("".equals(keyword)) {
			Toast.makeText(this, R.string.search_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		SystemUtils.closeInputMethod(this);
		String url = "";
		try {
			// page and keyword are URL-encoded as UTF-8, so spaces or Chinese text survive in the
			// query string. The user id is appended as is, and it is an empty string before login.
			url = "http://203.0.113.10/search/getSearchList?userID=" + Global.getId() + "&page="
					+ URLEncoder.encode(page, "UTF-8") + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				try {
					if ("000000".equals(response.getString("result"))) {
						// Old results are cleared only on success; a failure code or a malformed
						// reply leaves the previous list on screen.
						mDatas.clear();
						JSONArray content = response.getJSONArray("content");
						for (int i = 0; i < content.length(); i++) {
							SearchBean bean = GsonUtil.fromjson(content.getJSONObject(i).toString(), SearchBean.class);
							bean.setPage(page);
							mDatas.add(bean);
						}
						adapter.notifyDataSetChanged();
						// An empty result still clears the list, then shows the no-more-data
						// toast.
						if (mDatas.isEmpty()) {
							Toast.makeText(SearchActivity.this, R.string.not_more_data, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Paged list of the items in one category. runAction starts the screen with the category id and
 * title; init wires the adapter and loads the first page, and each pull-up loads the next one.
 * loadData posts the paging window and category id. On success it appends the items to mDatas,
 * which the adapter shows directly, and then advances page. Tapping a row opens the detail screen
 * with that row's id.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.NewUpdate_Adapter;
import com.jalvara.cloud.bean.NewUpdateBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一分类下的资料列表, 从资料分类进入
 */
@EActivity(R.layout.activity_new_update)
public class NewUpdateActivity extends Activity {

	private static final String TAG = "NewUpdateActivity";

	@ViewById(R.id.title_name)
	TextView titleName;
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;

	private NewUpdate_Adapter adapter;
	private List<NewUpdateBean.NewUpdateBeanItem> mDatas = new ArrayList<NewUpdateBean.NewUpdateBeanItem>();
	/**
	 * Number of pages already loaded. It grows only on a successful response and sets where the
	 * next request starts.
	 */
	private int page = 0;
	public static final int PAGE_SIZE = 20;
	// 分类id
	private String typeId;

	/**
	 * Starts the generated NewUpdateActivity_ subclass, which performs the view binding that init
	 * relies on.
	 */
	public static void runAction(Context context, String id, String name) {
		Intent intent = new Intent(context, NewUpdateActivity_.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@AfterViews
	void init() {
		typeId = getIntent().getStringExtra("id");
		titleName.setText(getIntent().getStringExtra("name"));

		adapter = new NewUpdate_Adapter(mDatas);
		ptrlv.setPullLoadEnabled(true);
		// Only pull-up loading is on. Pull-down refresh is off, so the list is never reloaded from
		// the start.
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);
		ptrlv.getRefreshableView().setAdapter(adapter);
		initEvent();
		loadData();
	}

	private void initEvent() {
		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入资料详情
				Intent intent = new Intent(NewUpdateActivity.this, DataDetailsActivity_.class);
				intent.putExtra("dataid", mDatas.get(position).getId());
				startActivity(intent);
			}
		});
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	// 与藏经阁的列表同一接口, 多传分类id
	private void loadData() {
		JSONObject json = new JSONObject();
		try {
			// Values are sent as strings. For example, on the third request page is 2, so
			// startIndex is "40" and pageSize is "20".
			json.put("startIndex", "" + page * PAGE_SIZE);
			json.put("pageSize", "" + PAGE_SIZE);
			json.put("country", RegionUtils.getRegionCode(this));
			json.put("datatypeid", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtils.jsonObject("http://203.0.113.10/dataCenter/allDataList", json, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				NewUpdateBean bean = GsonUtil.fromjson(response.toString(), NewUpdateBean.class);
				// On a failure code, the code goes to the application's main-thread handler and
				// page stays the same, so the next pull-up asks for the same window again.
				if ("000000".equals(bean.getResult())) {
					mDatas.addAll(bean.getContent());
					adapter.notifyDataSetChanged();
					page++;
				} else {
					BaseApplication.sendResultToMainThreadHandler(bean.getResult());
				}
				// Both refresh indicators are reset after success and failure alike.
				ptrlv.onPullUpRefreshComplete();
				ptrlv.onPullDownRefreshComplete();
			}
		});
	}

	@Click(R.id.ll_back)
	void back() {
		finish();
	}
}

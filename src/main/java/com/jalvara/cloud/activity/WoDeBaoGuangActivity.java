/*
 * Shows the current user's own shares as a list loaded from the server, opens a share's details on
 * tap, and deletes one after confirmation on long press. The list mDatas is shared by the adapter,
 * the load callback (which appends a page and advances page) and the delete callback (which
 * removes one entry). init queues the first load. onResume reloads from page 1 on every resume
 * after the first, using mOnce to skip the resume that follows creation.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.WoDeBaoGuang_Adapter;
import com.jalvara.cloud.bean.WoDeBaoGuangBean;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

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
 * 我的曝光
 */
@EActivity(R.layout.activity_wodebaoguang)
public class WoDeBaoGuangActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;

	/**
	 * Stays true only until the first onResume, so that resume does not repeat the load init
	 * already queued.
	 */
	private boolean mOnce = true;

	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	private WoDeBaoGuang_Adapter adapter;
	/**
	 * Backing list handed to the adapter; list positions index straight into it for both opening
	 * and deleting.
	 */
	private List<WoDeBaoGuangBean> mDatas = new ArrayList<WoDeBaoGuangBean>();
	/**
	 * Starts at 1 and is sent with each load, then bumped after every successful response, e.g. 1
	 * becomes 2 after the first page.
	 */
	private int page = 1;// 加载更多时页码数
 
	@AfterViews
	void init() {
		title_name.setText(getResources().getString(R.string.wodebaoguang));
		// The request is only queued here, so the adapter created on the next line exists before
		// the response callback calls notifyDataSetChanged.
		initData();
		adapter = new WoDeBaoGuang_Adapter(mDatas, this);
		
		// 设置三种模式都为false（上拉加载、下拉刷新、滚动加载）
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);

		ptrlv.getRefreshableView().setAdapter(adapter);

		initEvent();

	}

	/**
	 * 初始化监听事件
	 */
	private void initEvent() {
		// 点击条目后看详细
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(WoDeBaoGuangActivity.this, BaoGuangTaiDetailsActivitiy_.class);
						// The tapped entry's id is the only data passed to the details screen.
						intent.putExtra("id", mDatas.get(position).getId());
						startActivity(intent);
					}

				});

		// 长按删除功能
		ptrlv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Deletion runs only when the dialog's confirm button is clicked, and that
						// click also dismisses the dialog.
						DialogUtils.showBuilder(WoDeBaoGuangActivity.this,
								"删除分享?", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										deleteBaoGuang(position);
										DialogUtils.dismiss();
									}

								});
						 
						// Returning true consumes the long press, so the item click listener does
						// not also open details.
						return true;
					}

				});
	}

	/**
	 * Asks the server to delete the share at position. On success it removes that same position
	 * locally instead of reloading.
	 */
	private void deleteBaoGuang(final int position) {
		VolleyUtils.jsonObject(
				"http://203.0.113.10/exposure/deleteshare?id="
						+ mDatas.get(position).getId(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						// {"result":"000000"}
						try {
							// A missing "result" key throws JSONException, which is only printed,
							// so no toast appears.
							String result = (String) response.get("result");
							if ("000000".equals(result)) {
								// Removes by position, so the list must not have changed since the
								// long press for the right row to go.
								mDatas.remove(position);
								adapter.notifyDataSetChanged();
								Toast.makeText(WoDeBaoGuangActivity.this, R.string.successful_operation,
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(WoDeBaoGuangActivity.this, R.string.operation_failed,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		loadData();

	}

	/**
	 * 根据id加载数据
	 */
	private void loadData() {
		JSONObject json = new JSONObject();
		try {
			// Request body is the user id plus the page as a string, e.g. {"id":…, "page":"1"}.
			json.put("id", Global.getId());
			json.put("page", "" + page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyJsonArrayRequest request = new MyJsonArrayRequest(
				"http://203.0.113.10/exposure/getmysharelist", json,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						System.out.println(response.toString());
						WoDeBaoGuangBean json = null;
						// Each element is parsed on its own, so a JSONException skips only that
						// element and the rest are still added.
						for (int i = 0; i < response.length(); i++) {
							try {
								json = GsonUtil.fromjson(response.getString(i),
										WoDeBaoGuangBean.class);
								mDatas.add(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Advances even when the array is empty.
						page++;
						adapter.notifyDataSetChanged();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; the list keeps whatever it already held.
						System.out.println(error.toString());
					}
				});
		BaseApplication.getQueue().add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On later resumes, e.g. after returning from details, the page is reset and the list
		// cleared so the reload replaces rather than appends.
		if (!mOnce) {
			page = 1;
			mDatas.clear();
			loadData();
		} else {
			mOnce = false;
		}
	}

	/**
	 * 返回
	 */
	@Click(R.id.back)
	void back() {
		finish();
	}
}

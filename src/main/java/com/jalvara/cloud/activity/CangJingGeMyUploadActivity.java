/*
 * Shows the current user's uploaded items in a list that loads more on pull-up, and lets a long
 * press edit or delete an item. init creates the shared mDatas list, requests the first page, then
 * builds the adapter around that same list. Later pages and deletions change the list in place and
 * only need notifyDataSetChanged. Paging follows the page counter, which moves forward only when a
 * page is accepted. Editing opens CangJingGeUploadActivity with the chosen item, and deleting goes
 * through a confirm dialog before the delete request is sent.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.CangJingGeMyUploadAdapter;
import com.jalvara.cloud.bean.CangJingGeMyUploadBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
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

@EActivity(R.layout.activity_fengyuxuan)
public class CangJingGeMyUploadActivity extends Activity {

	private static final String TAG = "CangJingGeMyUploadActivity";

	@ViewById(R.id.title_name)
	TextView titleName;
	@ViewById(R.id.share)
	TextView share;
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;

	private CangJingGeMyUploadAdapter adapter;
	/**
	 * The one list shared with the adapter; it is appended to and trimmed in place but never
	 * replaced, so the adapter always sees its current contents.
	 */
	private List<CangJingGeMyUploadBean.Item> mDatas;

	/**
	 * Zero-based index of the next page to request, turned into an item offset in loadData.
	 */
	private int page = 0;
	public static final int PAGE_SIZE = 20;

	@AfterViews
	void init() {

		this.titleName.setText(UIUtils.getString(R.string.my_upload));
		this.share.setVisibility(View.GONE);

		// Creates mDatas before the adapter below is built around it; the request started here
		// only fills the list later, in its response callback.
		initData();

		// 刷新的设置
		ptrlv.setPullLoadEnabled(true);
		// Only pulling up loads more items; pulling down and loading on scroll are both switched
		// off.
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);

		adapter = new CangJingGeMyUploadAdapter(mDatas);
		ptrlv.getRefreshableView().setAdapter(adapter);

		initEvent();

	}

	private void initEvent() {
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		// A long press offers two options, edit or remove, and each acts on the item at the
		// pressed position.
		ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// 长按条目
				DialogUtils.showVerticalBuilder(CangJingGeMyUploadActivity.this, new String[] { getString(R.string.bianji), getString(R.string.remove_file) }, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CangJingGeUploadActivity.runAction(CangJingGeMyUploadActivity.this, mDatas.get(position));
						DialogUtils.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.dismiss();
						// Second option: close the option dialog first, then ask for confirmation,
						// so only one dialog is on screen at a time.
						DialogUtils.showBuilder(CangJingGeMyUploadActivity.this, UIUtils.getString(R.string.ensure_delete), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteData(position);
								DialogUtils.dismiss();
							}
						});
					}
				});

				// Returning true consumes the long press so it is not also handled as a normal
				// click.
				return true;
			}
		});

	}

	private void initData() {

		mDatas = new ArrayList<CangJingGeMyUploadBean.Item>();
		loadData();

	}

	private void loadData() {
		JSONObject json = new JSONObject();
		try {
			json.put("userid", Global.getId());
			json.put("pageSize", PAGE_SIZE);
			// The offset is page * PAGE_SIZE, so page 2 asks for items starting at 40.
			json.put("startIndex", page * PAGE_SIZE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		VolleyUtils.jsonObject("http://203.0.113.10/dataCenter/userDataList", json, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());

				CangJingGeMyUploadBean bean = GsonUtil.fromjson(response.toString(), CangJingGeMyUploadBean.class);
				// Only the result "000000" appends the page and advances page; any other result
				// leaves page unchanged, so the next pull-up asks for the same offset again.
				if ("000000".equals(bean.getResult())) {
					mDatas.addAll(bean.getContent());
					page++;
					adapter.notifyDataSetChanged();
				} else {
					BaseApplication.sendResultToMainThreadHandler(bean.getResult());
				}
				// Ends the pull-up indicator on both branches so the user can pull again.
				ptrlv.onPullUpRefreshComplete();

			}

		});
	}

	public static void runAction(Context context) {
		Intent intent = new Intent(context, CangJingGeMyUploadActivity_.class);
		context.startActivity(intent);
	}

	@Click(R.id.back)
	void back() {
		this.finish();
	}

	private void deleteData(final int position) {
		CangJingGeMyUploadBean.Item item = mDatas.get(position);
		// The item id is sent as a query parameter with no body; the row leaves the list only
		// after a "000000" answer, and any other answer changes nothing and shows no message.
		VolleyUtils.jsonObject("http://203.0.113.10/dataCenter/deleteData?dataid=" + item.getId(), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if ("000000".equals(GsonUtil.fromjson(response.toString(), Result.class).getResult())) {
					Toast.makeText(CangJingGeMyUploadActivity.this, UIUtils.getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
					mDatas.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}

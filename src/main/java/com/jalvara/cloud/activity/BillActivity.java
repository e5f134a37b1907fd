/*
 * Shows a list of bill entries fetched once from a server and opens a detail screen for the tapped
 * entry. When the views are bound, init starts the request and then attaches the adapter to the
 * shared mDatas list. The asynchronous response later appends parsed BillBean items to that same
 * list and refreshes the adapter. A tap reads the bean at that position and forwards its backup
 * and operatedate values as the "money" and "time" extras.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.Bill_Adapter;
import com.jalvara.cloud.bean.BillBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;

@EActivity(R.layout.activity_bill)
public class BillActivity extends Activity {
	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	
	private Bill_Adapter adapter;
	/**
	 * Shared by the response callback and the adapter, which is built on this same list instance,
	 * so appending here is what makes rows appear.
	 */
	private List<BillBean> mDatas = new ArrayList<BillBean>();
	
	@Click(R.id.ll_back)
	void back(){
		finish();
	}
	
	@AfterViews	
	void init(){//before android annotaion is after oncreate
		title_name.setText(getResources().getString(R.string.bill));
		// The request is queued before adapter is assigned; this works because Volley delivers the
		// response on the main thread after init has returned.
		initData();
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setPullLoadEnabled(true);
		adapter = new Bill_Adapter(mDatas);
		ptrlv.getRefreshableView().setAdapter(adapter);
		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BillActivity.this,BillDetailsActivity_.class);
				BillBean bean = mDatas.get(position);
				// BillDetailsActivity reads these exact keys, so renaming one side breaks the
				// other.
				intent.putExtra("money", bean.getBackup());
				intent.putExtra("time", bean.getOperatedate());
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		loadData();
	}
	

	//获得资料
	private void loadData(){
		//获取语言
			int type = LanguageUtils.isChinese(BillActivity.this)?0:1;
			// type is 0 for a Chinese UI and 1 otherwise; only page 1 is requested, so each
			// opening of the screen loads a single page.
			String url = "http://203.0.113.10/bill/get?userid="+Global.getId()+ "&page=1" +"&type="+type;
			MyJsonArrayRequest request = new MyJsonArrayRequest(url,null,new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					System.out.println(response.toString());
					for(int i = 0;i<response.length();i++){
						try {
							// Each array element is read as a string and parsed on its own; an
							// element that throws JSONException is printed and skipped, and the
							// rest still load.
							BillBean json = GsonUtil.fromjson(response.getString(i), BillBean.class);
							mDatas.add(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Notified once after the loop, so the list redraws once per response.
					adapter.notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Failures are only printed; the list stays as it was.
					System.out.println(error.toString());
				}
			});
			BaseApplication.getQueue().add(request);	
		}
}

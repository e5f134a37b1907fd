/*
 * Shows a paged list of data entries, fetching 20 at a time from a server and appending each block
 * on pull-up. init reads the "id" extra, requests the first block, then binds the adapter to
 * mDatas. Every successful response appends its content to that list and advances page, so the
 * next pull-up asks for the following block. Tapping a row opens the details screen with that
 * row's id. The title-bar controls open search, the category screen, or a popup that leads to the
 * upload screens.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.NewUpdate_Adapter;
import com.jalvara.cloud.bean.NewUpdateBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.utils.UIUtils;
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

@EActivity(R.layout.activity_cangjingge)
public class CangJingGeActivity extends Activity {
	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.search)
	ImageView search;
	@ViewById(R.id.share)
	TextView share;
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	
	/**
	 * Bound to mDatas, so notifyDataSetChanged after an append is enough to show new rows.
	 */
	private NewUpdate_Adapter adapter;
	//数据源
	private List<NewUpdateBean.NewUpdateBeanItem> mDatas = new ArrayList<NewUpdateBean.NewUpdateBeanItem>();
	//获取分页
	private int page = 0;
	//获取传递过来的列表标识
	private String id;
	
	@AfterViews	
	void init(){//before android annotaion is after oncreate
		id = getIntent().getStringExtra("id");
		title_name.setText(getResources().getString(R.string.cangjingge));
		share.setText(UIUtils.getString(R.string.upload));
		initData();
		adapter = new NewUpdate_Adapter(mDatas);
		// Only pull-up loading is on; pull-down and scroll loading are off, so further rows come
		// solely from onPullUpToRefresh.
		ptrlv.setPullLoadEnabled(true);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);
		ptrlv.getRefreshableView().setAdapter(adapter);
		initEvent();
	}
	
	private void initEvent() {
		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//进入资料详情
				Intent intent = new Intent(CangJingGeActivity.this,DataDetailsActivity_.class);
				// The position indexes mDatas directly, so it must match the adapter's row order.
				intent.putExtra("dataid", mDatas.get(position).getId());
				startActivity(intent);
			}
		});
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Each pull-up requests the block at the current page; the spinner is stopped by
				// closePullUpAndDown from either callback.
				System.out.println("onPullUpToRefresh");
				//Http
				loadData();

			}
		});
	}

	private void initData() {
		loadData();
	}
	
	//请求网络，获取数据
	private void loadData(){
		
		JSONObject json = new JSONObject();
		try {
			// The offset is page times 20, sent as a string: with page 2 the request asks for
			// startIndex "40" and pageSize "20".
			json.put("startIndex",""+page*20);
			json.put("pageSize","20");
			// The region code is sent with every page request.
			json.put("country",RegionUtils.getRegionCode(this));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/dataCenter/allDataList",json,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				NewUpdateBean json = GsonUtil.fromjson(response.toString(), NewUpdateBean.class);
				// Only a matching result string appends rows and increments page; on any other
				// result page is unchanged, so the next pull-up asks for the same offset again.
				if("000000".equals(json.getResult())){
					mDatas.addAll(json.getContent());
					//有数据，这才添加
					adapter.notifyDataSetChanged();
					//加载完数据，长度+1
					page++;
				}
				// Runs on success and on a non-matching result, and the error path calls it too,
				// so the pull-up indicator does not stay active.
				closePullUpAndDown();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				closePullUpAndDown();
			}
		});
		BaseApplication.getQueue().add(request);		
	}

	@Click(R.id.ll_back)
	void back(){
		finish();
	}
	
	private void closePullUpAndDown(){
		// Both completions are called, covering whichever direction triggered the load.
		ptrlv.onPullUpRefreshComplete();
		ptrlv.onPullDownRefreshComplete();		
	}
	
	//进入搜索界面
	@Click(R.id.select)
	void select(){
		Intent intent = new Intent(this,SearchActivity_.class);
		// The search screen is told which page it was opened from through this fixed label.
		intent.putExtra("page", "藏经阁");
		startActivity(intent);
	}

	//资料分类
	@Click(R.id.fenlei)
	void fenLei(){
		entryCangJingGeFenLei();
	}
	@Click(R.id.iv_fenlei)
	void ivFenLei(){
		entryCangJingGeFenLei();
	}
	private void entryCangJingGeFenLei() {
		Intent intent = new Intent(this,CangJingGeFenLeiActivity_.class);
		startActivity(intent);
	}
	
	//资料上传
	@Click(R.id.share)
	void upload(){
		//显示PopupWindow
		showPopupWindow();
	}
	
	private void showPopupWindow(){
		View view = LayoutInflater.from(this).inflate(R.layout.pw_upload, null);
		// Passing true makes the popup focusable; together with a background drawable and outside
		// touch, a tap outside the popup closes it.
		PopupWindow pw = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(share);
		
		// Views are looked up in the inflated layout after showing; the listeners only need to be
		// set before the user taps.
		TextView iWantUpload = (TextView) view.findViewById(R.id.i_want_upload);
		TextView myUpload = (TextView) view.findViewById(R.id.my_upload);
		iWantUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CangJingGeUploadActivity.runAction(CangJingGeActivity.this);
			}
		});
		myUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CangJingGeMyUploadActivity.runAction(CangJingGeActivity.this);
			}
		});
	}
	
}

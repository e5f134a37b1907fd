/*
 * Shows one comment together with its threaded replies and lets the user reply to the thread or to
 * a specific reply. The parent comment arrives as a serialized PingLunBeanItem through runAction.
 * createLouZhu turns it into the first list row, and loadData then appends server replies fetched
 * ROWS at a time by page. Tapping a row records checkedPosition, and send uses it to choose the
 * reply target. After a successful post, the list is rebuilt from page 1. page, checkedPosition
 * and mDatas are shared between the click listener, the sender and the network callbacks.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.FaceVPAdapter;
import com.jalvara.cloud.adapter.LouCengAdapter;
import com.jalvara.cloud.bean.LouCengBean;
import com.jalvara.cloud.bean.PingLunBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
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
 * 楼层评论
 * 
 */
@EActivity(R.layout.activity_pinglun)
public class LouCengActivity extends Activity {
	public static final String TAG = "LouCengActivity";
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;

	@ViewById(R.id.content)
	EditText content;

	@ViewById(R.id.vp)
	ViewPager vp;
	@ViewById(R.id.emoticons_iv)
	ImageView iv;

	@ViewById(R.id.title_name)
	TextView titleName;

	/**
	 * Next page to request: it starts at 1, goes up after each successful load and is reset to 1
	 * on refresh.
	 */
	private int page = 1;

	public static final String POSITION = "position";
	public static final String PINGLUN_BEAN_ITEM = "pingLunBeanItem";

	/**
	 * Parent comment from the intent; it supplies the replyid for every request and the content of
	 * row 0.
	 */
	private PingLunBean.PingLunBeanItem item;

	private LouCengAdapter adapter;
	private List<LouCengBean.Item> mDatas = new ArrayList<LouCengBean.Item>();
	/**
	 * -1 means no row is targeted, 0 is the parent comment and a value above 0 is a reply in
	 * mDatas.
	 */
	private int checkedPosition = -1;
	/**
	 * Page size sent as rows, so up to 100 replies come back per request.
	 */
	public static final int ROWS = 100;

	@AfterViews
	void init() {
		// Must be read before initData, because createLouZhu and loadData both dereference item.
		item = (PingLunBean.PingLunBeanItem) getIntent().getSerializableExtra(
				PINGLUN_BEAN_ITEM);
		int position = getIntent().getIntExtra(POSITION, 0);
		// The title is the floor number followed by the floor label, for example 3 followed by the
		// lou string.
		titleName.setText(position + UIUtils.getString(R.string.lou));
		initData();
		// Pull and scroll loading are all off, so the list changes only on the first load and on
		// reloads after sending.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);
		// The adapter wraps mDatas itself, so later changes are made in place and followed by
		// notifyDataSetChanged.
		adapter = new LouCengAdapter(mDatas,this);
		ptrlv.getRefreshableView().setAdapter(adapter);
		initEvent();
		content.requestFocus();
		vp.setAdapter(new FaceVPAdapter(this, content, iv, vp));
	}

	private void initEvent() {
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						checkedPosition = index;
						// Row 0 is the parent comment, so tapping it clears the hint and the reply
						// goes to the thread.
						if (index == 0) {
							content.setHint("");
						} else {
							// This local item is the tapped reply and hides the parent-comment
							// field of the same name.
							LouCengBean.Item item = mDatas.get(index);
							content.setHint(UIUtils.getString(R.string.reply) + item.getNickname()
									+ ":");
						}
					}
				});
	}

	private void initData() {
		// The parent row is added before the first load so that it always sits at index 0.
		createLouZhu();
		loadData(false);
	}

	private void loadData(final boolean isRefresh) {
		JSONObject json = new JSONObject();
		if(isRefresh){
			page = 1;
		}
		try {
			json.put("replyid", item.getId());
			json.put("page", page);
			json.put("rows", ROWS);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		VolleyUtils.jsonObject("http://203.0.113.10/topic/getExtendReplyByReplyId", json,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						LouCengBean bean = GsonUtil.fromjson(response.toString(),
								LouCengBean.class);
						if ("000000".equals(bean.getResult())) {
							// The list is cleared only once a refresh has succeeded, then the
							// parent row is re-added to keep it at index 0; on failure the old
							// list stays.
							if(isRefresh){
								mDatas.clear();							
								createLouZhu();
							}
							mDatas.addAll(bean.getExtendReplyList());
							// After page 1 is loaded, page becomes 2, so a later non-refresh load
							// asks for the next 100.
							page++;
							adapter.notifyDataSetChanged();
						} else {
							// Any non-success code is forwarded to the application's main-thread
							// handler.
							BaseApplication.sendResultToMainThreadHandler(bean.getResult());
						}
					}

				});
	}

	/**
	 * Entry point for opening this screen: it packs the parent comment and its floor number into
	 * the extras that init reads.
	 */
	public static void runAction(Context context, PingLunBean.PingLunBeanItem item,
			int position) {
		Intent intent = new Intent(context, LouCengActivity_.class);
		intent.putExtra(PINGLUN_BEAN_ITEM, item);
		intent.putExtra(POSITION, position);
		context.startActivity(intent);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.send)
	void send() {
		final String contentStr = content.getEditableText().toString().trim();
		if (contentStr == null || "".equals(contentStr)) {
			Toast.makeText(this, UIUtils.getString(R.string.send_not_empty),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The input is cleared at once; both failure callbacks below put the text back.
		content.setText("");

		JSONObject json = new JSONObject();
		try {
			json.put("userid", Global.getId());
			json.put("content", contentStr);
			json.put("replyid", item.getId());
			// replyuserid is added only when a reply row is targeted; with index 0 or -1 the post
			// goes to the parent comment alone.
			if (checkedPosition > 0) {
				json.put("replyuserid", mDatas.get(checkedPosition).getUserid());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/topic/addExtendReply", json,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						Result result = GsonUtil.fromjson(response.toString(),
								Result.class);
						if ("000000".equals(result.getResult())) {
							Toast.makeText(LouCengActivity.this,
									UIUtils.getString(R.string.pinglunchenggong),
									Toast.LENGTH_SHORT).show();
							// The reply target and hint are reset, then loadData(true) rebuilds
							// the list from page 1 so the new reply shows.
							checkedPosition = -1;
							content.setHint("");
							loadData(true);
						} else {
							// The text is restored so the user can retry without retyping.
							content.setText(contentStr);
							BaseApplication.sendResultToMainThreadHandler(result.getResult());
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LouCengActivity.this,
								UIUtils.getString(R.string.http_fail), Toast.LENGTH_SHORT).show();
						// As with a failed result code, the unsent text is put back in the input.
						content.setText(contentStr);
					}
				});
		BaseApplication.getQueue().add(request);
	}

	/**
	 * 楼主是集合中的第一条评论
	 */
	private void createLouZhu() {
		// Item is an inner class, so it needs an enclosing LouCengBean instance to be created.
		LouCengBean.Item louzhu = new LouCengBean().new Item();
		louzhu.setContent(item.getContent());
		louzhu.setCreatetime(item.getCreatetime());
		louzhu.setNickname(item.getNickname());
		louzhu.setPicurl(item.getUrl());
		// The louZhu flag is set only on this row, which marks it as the parent comment and not a
		// reply.
		louzhu.setLouZhu(true);
		mDatas.add(louzhu);
	}
}

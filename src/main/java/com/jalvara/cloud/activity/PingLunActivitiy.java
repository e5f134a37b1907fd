/*
 * Shows a shared post and its replies in one list, and lets the user post either a top-level reply
 * to the post or a reply to a chosen reply. init reads the share id from the intent, queues
 * loadData, and binds the adapter to mDatas, which the response callback fills. Tapping a row
 * stores its index in checkedPosition, and send uses that index to pick the request. After a
 * successful post the list is cleared and reloaded from the server; after a failed one the typed
 * text is put back into the edit box.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.FaceVPAdapter;
import com.jalvara.cloud.adapter.PingLunIncludeChildAdapter;
import com.jalvara.cloud.bean.PingLunBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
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
 * 评论页面
 */
@EActivity(R.layout.activity_pinglun)
public class PingLunActivitiy extends Activity {

	public final static String TAG = "PingLunActivitiy";
	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.content)
	EditText content;
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	@ViewById(R.id.emoticons_iv)
	ImageView iv;
	@ViewById(R.id.vp)
	ViewPager vp;
	@ViewById(R.id.rl)
	RelativeLayout rl;
	private String shareid;
	/**
	 * Backing list for the adapter: after a load, index 0 holds the share detail item and the
	 * replies follow, so list positions index straight into it.
	 */
	private List<PingLunBean.PingLunBeanItem> mDatas = new ArrayList<PingLunBean.PingLunBeanItem>();
	private PingLunIncludeChildAdapter adapter;
	/**
	 * -1 means no row has been chosen and 0 is the share detail row; a value above 0 is the mDatas
	 * index of the reply being answered. Only a successful extended reply resets it to -1.
	 */
	private int checkedPosition=-1;
	@ViewById(R.id.close)
	TextView close;

	@AfterViews
	void init() {
		// Must be read before initData, because loadData puts it into the request query string.
		shareid = getIntent().getStringExtra("shareid");
		String name = getResources().getString(R.string.pinglun);
		title_name.setText(name);
		initData();
		// The adapter is built after the request is queued; this works because Volley delivers the
		// response later on the main thread, by which time adapter has been assigned.
		adapter = new PingLunIncludeChildAdapter(mDatas, this);
		// Pull-to-refresh, pull-to-load and scroll-loading are all turned off, so new data arrives
		// only through loadData after a post.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);
		ptrlv.getRefreshableView().setAdapter(adapter);
		
		//身份为"2"的用户不显示评论输入栏
		String userIdentity = Global.getUserIdentity();
		// For identity "2" the input bar rl is hidden and the close view is shown instead; any
		// other value, including null, shows the input bar.
		if("2".equals(userIdentity)){
			close.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
		}else{
			close.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
		}
		
		content.requestFocus();
		vp.setAdapter(new FaceVPAdapter(this, content, iv, vp));
		
		initEvent();
	}

	private void initEvent() {
		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				checkedPosition=position;
				// Row 0 is the share itself, so the hint is cleared and send later posts a
				// top-level reply.
				if(position==0){
					content.setHint("");
				}else{
					PingLunBean.PingLunBeanItem item = mDatas.get(position);
					// For example, tapping row 3 sets the hint to the reply string, then the
					// nickname of mDatas.get(3), then a colon.
					content.setHint(UIUtils.getString(R.string.reply)+item.getNickname()+":");
				}
				
			}
			
		});
		
	}

	private void initData() {
		loadData();

	}

	private void loadData() {
		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/topic/getTopicShare?id=" + shareid, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						PingLunBean json = GsonUtil.fromjson(response.toString(),
								PingLunBean.class);
						// The replies are appended first and the share item is inserted at index
						// 0, so a response with 5 replies gives 6 entries. Nothing is cleared
						// here, so callers clear mDatas before they reload.
						mDatas.addAll(json.getReply());
						PingLunBean.FengYuXuanDetails share = json.getShare();
						//为了方便适配器的处理，将分享信息封装成一个条目
						PingLunBean.PingLunBeanItem information = json.createPingLunBeanItem();
						information.setTitle(share.getTitle());
						information.setContent(share.getContent());
						information.setUrl(share.getUrl());
						// The details flag lets the adapter tell the share row apart from the
						// reply rows.
						information.setDetails(true);
						mDatas.add(0, information);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, error.toString());
					}
				});
		BaseApplication.getQueue().add(request);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.send)
	void send() {
		final String contentStr = content.getEditableText().toString()
				.trim();
		// The text is trimmed first, so input made only of whitespace also shows the toast and
		// sends nothing.
		if(contentStr==null||"".equals(contentStr)){
			Toast.makeText(this, UIUtils.getString(R.string.send_not_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		//发送前立即清空编辑框
		content.setText("");
		//检查是否有点击的评论的条目
		if(checkedPosition>0){
			// Only an index above 0 marks a tapped reply; 0 and -1 both fall through to a
			// top-level reply on the share.
			sendExtendReply(contentStr);
		}else {
			// If a put throws, the exception is only printed and the request is still sent with
			// whatever fields were added.
			JSONObject json = new JSONObject();
			try {
				json.put("shareid", shareid);
				json.put("userid", Global.getId());
				json.put("content", contentStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/topic/addReply",json , new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.i(TAG, response.toString());
					Result result = GsonUtil.fromjson(response.toString(), Result.class);
					// On a match the list is cleared and reloaded; any other code restores the
					// text and goes to sendResultToMainThreadHandler.
					if("000000".equals(result.getResult())){
						Toast.makeText(PingLunActivitiy.this, UIUtils.getString(R.string.pinglunchenggong), Toast.LENGTH_SHORT).show();
						// The clear is needed because loadData appends, and without it every entry
						// would appear twice.
						mDatas.clear();
						adapter.notifyDataSetChanged();
						loadData();
					}else{
						//如果评论失败就将内容填充回编辑框
						content.setText(contentStr);
						BaseApplication.sendResultToMainThreadHandler(result.getResult());
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(PingLunActivitiy.this, UIUtils.getString(R.string.http_fail), Toast.LENGTH_SHORT).show();
					//请求出错时将内容填充回编辑框
					content.setText(contentStr);
				}
			});
			BaseApplication.getQueue().add(request);
		}
		
	}

	private void sendExtendReply(final String contentStr) {
		JSONObject json = new JSONObject();
		try {
			json.put("userid", Global.getId());
			json.put("content", contentStr);
			// replyid is the id of the row chosen in onItemClick, read through the same index.
			json.put("replyid", mDatas.get(checkedPosition).getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/topic/addExtendReply",json,  new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG,response.toString());
				Result result = GsonUtil.fromjson(response.toString(), Result.class);
				if("000000".equals(result.getResult())){
					Toast.makeText(PingLunActivitiy.this, UIUtils.getString(R.string.pinglunchenggong), Toast.LENGTH_SHORT).show();
					//初始化选中项
					checkedPosition = -1;
					content.setHint("");
					//刷新列表
					mDatas.clear();
					adapter.notifyDataSetChanged();
					loadData();
				}else{
					//评论失败将内容填充回编辑框
					content.setText(contentStr);
					BaseApplication.sendResultToMainThreadHandler(result.getResult());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(PingLunActivitiy.this, UIUtils.getString(R.string.http_fail), Toast.LENGTH_SHORT).show();
				//请求出错时将内容填充回编辑框
				content.setText(contentStr);
			}
		});
		BaseApplication.getQueue().add(request);
	}

}

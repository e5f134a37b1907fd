/*
 * Shows one list that merges local system messages with messages fetched from the server, and lets
 * the user open, delete or clear them. init reads the SYSMSG conversation from BaseApplication and
 * copies it into mDatas, then loadData appends the server messages. Local entries have type sysMsg
 * and are stored through dbHelper and oneFridenMessages.MessageList. Server entries keep their
 * read or deleted state in SystemMessageRecord rows, keyed by Global.getId() joined with the
 * message id. Leaving the screen resets the stored unread counter for SYSMSG to 0.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.SystemMessageAdapter;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.OneFridenMessages;
import com.jalvara.cloud.bean.SystemMessage;
import com.jalvara.cloud.bean.SystemMessageRecord;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_fengyuxuan)
public class SystemMessageActivity extends Activity {

	private static final String TAG = "SystemMessageActivity";

	/**
	 * Backing list for the adapter. Local messages come first, in MessageList order, and server
	 * messages are appended when their response arrives.
	 */
	private List<SystemMessage> mDatas = new ArrayList<SystemMessage>();

	private SystemMessageAdapter adapter;
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.share)
	TextView share;
	private OneFridenMessages oneFridenMessages;

	@AfterViews
	void init() {
		title_name.setText(R.string.system_message);
		share.setText(R.string.clear);
		BaseApplication.dbHelper.getSystemMsg();
		oneFridenMessages = BaseApplication.getOneFridenMessages(BaseApplication.SYSMSG);
		initData();
		// All refresh and load gestures are disabled, so the list is filled only by initData and
		// loadData.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);
		adapter = new SystemMessageAdapter(mDatas);
		ptrlv.getRefreshableView().setAdapter(adapter);

		initEvent();
	}

	private void initData() {
		// The first count entries get state "0" (unread) and the rest get "1". For example, count
		// 2 with five messages gives 0,0,1,1,1.
		int count = BaseApplication.getNewMessageCount(BaseApplication.SYSMSG);
		for (Message msg : oneFridenMessages.MessageList) {

			SystemMessage sysMsg = new SystemMessage();
			sysMsg.setCreatetime(msg.getMsgTime());
			sysMsg.setTitle(msg.getContent());
			sysMsg.setType(msg.getType());
			if(count > 0){
				sysMsg.setState("0");
				count--;
			}else{
				sysMsg.setState("1");
			}
			mDatas.add(sysMsg);
		}

		// This is called after the local loop, so server entries always follow the local ones in
		// mDatas.
		loadData();
	}

	private void loadData(){
		// Only page 1 is requested. type is 0 when LanguageUtils reports Chinese, otherwise 1.
		String url = "http://203.0.113.10/advert/getMessageList?page=1"
				+ "&type=" + (LanguageUtils.isChinese(this) ? 0 : 1);

		VolleyUtils.jsonObject(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						try {
							String result = response.getString("result");
							if ("000000".equals(result)) {
								JSONArray jsonArray = response
										.getJSONArray("content");
								for (int i = 0; i < jsonArray.length(); i++) {
									SystemMessage message = GsonUtil
											.fromjson(jsonArray.getString(i),
													SystemMessage.class);
									DbUtils dbUtils = DbUtils
											.create(SystemMessageActivity.this);
									try {
										// The lookup key joins the user id with the message id, so
										// each account keeps its own state for the same message.
										SystemMessageRecord smr = dbUtils
												.findFirst(Selector
														.from(SystemMessageRecord.class)
														.where("systemMessageId",
																"=", Global
																		.getId()
																		+ message
																				.getId()));
										// A message with a DELETE record is skipped. A message
										// with any other record takes its saved state. A message
										// with no record is shown as unread ("0").
										if (smr != null) {
											if (!SystemMessageRecord.DELETE.equals(smr.getState())) {
												message.setState(smr.getState());
												mDatas.add(message);
											}
										} else {
											message.setState("0");
											mDatas.add(message);
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
								// The adapter is refreshed once, after every server entry has been
								// added.
								adapter.notifyDataSetChanged();
							} else {
								// On a non-success code no server entries are added, and the list
								// keeps only the local messages.
								BaseApplication.sendResultToMainThreadHandler(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initEvent() {
		ptrlv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						DialogUtils.showBuilder(SystemMessageActivity.this,
								getString(R.string.delete_message) + "?",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// A local sysMsg entry is deleted through dbHelper by its
										// message time and removed from MessageList. A server
										// entry gets a DELETE record instead, so loadData hides it
										// next time.
										SystemMessage systemMessage = mDatas
												.get(position);
										if ("sysMsg".equals(systemMessage
												.getType())) {
											Message message = oneFridenMessages.MessageList
													.get(position);
											BaseApplication.dbHelper
													.deleteSysMsgByTime(message
															.getMsgTime());
											oneFridenMessages.MessageList.remove(position);
										} else {
											deleteRecord(systemMessage);
										}
										mDatas.remove(position);
										adapter.notifyDataSetChanged();
										DialogUtils.dismiss();
									}
								});
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// For a server message, an ALREADY_READ record is saved only if no record
						// exists, so an existing state is never overwritten. The state in memory
						// is set to "1" before the URL opens in NewsDetailActivity.
						SystemMessage systemMessage = mDatas.get(position);
						if (!"sysMsg".equals(systemMessage.getType())) {
							try {
								DbUtils dbUtils = DbUtils
										.create(SystemMessageActivity.this);
								SystemMessageRecord smr = dbUtils
										.findFirst(Selector
												.from(SystemMessageRecord.class)
												.where("systemMessageId", "=",
														Global.getId()
																+ systemMessage
																		.getId()));
								if (smr == null) {
									smr = new SystemMessageRecord();
									smr.setSystemMessageId(Global.getId()
											+ systemMessage.getId());
									smr.setState(SystemMessageRecord.ALREADY_READ);
									dbUtils.save(smr);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}

							systemMessage.setState("1");
							Intent intent = new Intent(
									SystemMessageActivity.this,
									NewsDetailActivity.class);
							intent.putExtra("url",
									systemMessage.getUrl());
							startActivity(intent);
						} else {
							// A local message is passed whole as a Serializable extra.
							// SystemMsgDetailActivity reads it under the same key.
							Intent intentSystemMessageDetailAct = new Intent(
									SystemMessageActivity.this,
									SystemMsgDetailActivity_.class);
							intentSystemMessageDetailAct.putExtra(
									"systemMessage", systemMessage);
							startActivity(intentSystemMessageDetailAct);

						}
					}
				});
	}

	@Click(R.id.share)
	void clear() {
		DialogUtils.showBuilder(this,
				getString(R.string.delete_message) + "?",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every listed entry, local ones included, first gets a DELETE record.
						// Then local messages are removed from dbHelper and from memory, and the
						// unread counter is set to 0.
						for (SystemMessage m : mDatas) {
							deleteRecord(m);
						}
						BaseApplication.dbHelper.deleteSysMsg();
						oneFridenMessages.MessageList.clear();
						mDatas.clear();
						BaseApplication.sharedPreferences.edit()
								.putInt(Global.getUsername() + BaseApplication.SYSMSG, 0)
								.commit();
						adapter.notifyDataSetChanged();
						DialogUtils.dismiss();
					}
				});
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The counter key is the username plus SYSMSG. Zeroing it on every pause means everything
		// shown here counts as seen.
		BaseApplication.sharedPreferences.edit()
				.putInt(Global.getUsername() + BaseApplication.SYSMSG, 0).commit();
	}

	/**
	 * Creates the record if it is missing and always sets DELETE. saveOrUpdate writes both new and
	 * existing rows.
	 */
	private void deleteRecord(SystemMessage systemMessage) {
		DbUtils dbUtils = DbUtils
				.create(SystemMessageActivity.this);
		try {
			SystemMessageRecord smr = dbUtils
					.findFirst(Selector
							.from(SystemMessageRecord.class)
							.where("systemMessageId",
									"=",
									Global.getId()
											+ systemMessage
													.getId()));
			if (smr == null) {
				smr = new SystemMessageRecord();
				smr.setSystemMessageId(Global.getId()
						+ systemMessage.getId());
			}
			smr.setState(SystemMessageRecord.DELETE);
			dbUtils.saveOrUpdate(smr);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the list on return, so entries set to "1" in onItemClick show as read.
		adapter.notifyDataSetChanged();
	}
}

/*
 * Shows a list of conversations, one row per key in the application-wide message map plus an
 * optional trailing new-friend row, and sends taps to one-to-one chat, group chat or the
 * new-friend screen. On setup it clears the shared map, calls the database helper's getAllMsg,
 * builds the rows, merges cached friend and group lists from shared preferences, then sends two
 * network requests whose answers replace those lists and the cache when they differ. The static
 * friend and group lists supply nickname and avatar extras for the chat screens. A receiver
 * registered in init and unregistered in onDestroy rebuilds the rows on each message-update
 * broadcast. Long-pressing a row deletes its stored messages and removes its unread count from the
 * global total.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.Message_Adapter;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.bean.GroupChatBean;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.NewFriendBean;
import com.jalvara.cloud.bean.OneFridenMessages;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_message)
public class MessageActivity extends Activity {

	private static final String TAG = "MessageActivity";
	/**
	 * Intent extra key read in init; the value "tongdaoguan" switches the screen to its
	 * contact-hall mode, any other value or no extra gives the plain message title.
	 */
	public static final String PAGER = "pager";

	@ViewById(R.id.title_name)
	TextView title_name;

	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;

	@ViewById(R.id.share)
	TextView share;

	@ViewById(R.id.ll)
	LinearLayout ll;

	private Message_Adapter adapter;

	private List<Message> mDatas;

	/**
	 * Static and public, so other classes can read them; init replaces both with fresh lists each
	 * time the activity is set up, and they start with any cached content before the server
	 * answers.
	 */
	public static List<FriendsBean.TongDaoGuanInfo> friendList;
	public static List<GroupChatBean.GroupChatItem> groupChatList;

	private boolean hasNewFriendItem = false; // 列表末尾是否添加了新好友条目

	private UpMessageReceiver receiver;

	@AfterViews
	void init() {
		// 当设备播放音频时,响应对应的按键
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A null extra falls into the else branch, hiding the contact bar and share button.
		Intent intent = getIntent();
		String pagerStr = intent.getStringExtra(PAGER);
		if ("tongdaoguan".equals(pagerStr)) {
			ll.setVisibility(View.VISIBLE);
			title_name.setText(R.string.tongdaoguan);
			share.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
			title_name.setText(R.string.my_message);
			share.setVisibility(View.GONE);
		}
		// 进入时清空map集合,再从数据库重新加载
		BaseApplication.AllFriendsMessageMapData.clear();
		// The map is cleared first so getAllMsg starts from an empty map, and initData must run
		// after it because its row list is built from the map's keys.
		BaseApplication.dbHelper.getAllMsg();
		initData();

		// The new-friend row is appended after initData, so it is always the last element;
		// onRestart relies on that when it removes it by index.
		List<NewFriendBean> addFriend = BaseApplication.dbHelper.getAddFriend();
		if (addFriend.size() > 0) {
			// This row gets no key, and the click and long-click handlers use the null key to tell
			// it apart from conversation rows.
			Message m = new Message();
			m.setType("newFriend");
			mDatas.add(m);
			hasNewFriendItem = true;
		}

		// The adapter is handed the same list instance that later code mutates, so each change
		// only needs notifyDataSetChanged rather than a new adapter.
		adapter = new Message_Adapter(mDatas, this);
		ptrlv.getRefreshableView().setAdapter(adapter);

		ptrlv.setPullLoadEnabled(false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);

		initEvent();
		// Registered only after the adapter exists, because the receiver calls
		// adapter.notifyDataSetChanged.
		receiver = new UpMessageReceiver();
		IntentFilter filter = new IntentFilter(BaseApplication.XMPP_UP_MESSAGE_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	    // 如果列表末尾有新好友条目,但数据库中已没有添加好友信息,则移除该条目
	    if (hasNewFriendItem && BaseApplication.dbHelper.getAddFriend().size() == 0){
	        mDatas.remove(mDatas.size() - 1);
	        hasNewFriendItem = false;
        }
        // Called even when nothing was removed, so the rows redraw with any data changed while the
        // activity was stopped.
        adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(receiver);
	}

	// 初始化list点击事件
	private void initEvent() {
		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row order matches the list handed to the adapter, so the position indexes mDatas
				// directly.
				String key = mDatas.get(position).getKey();
				if (key == null || "".equals(key)) {
					// 跳转到添加好友界面
					Intent intent = new Intent(MessageActivity.this, NewFriendActivity_.class);
					startActivity(intent);
					return;
				}
				// 根据key从map获取对应的记录,判断用户点击的是普通聊天记录,还是群聊记录,根据类型决定跳转的页面
				OneFridenMessages oneFridenMessages = BaseApplication.AllFriendsMessageMapData.get(key);
				// The conversation type is read from the first stored message; every message under
				// one key is treated as the same kind of chat.
				Message m = oneFridenMessages.MessageList.get(0);
				String type = m.getType();
				Intent intent = new Intent();
				if ("chat".equals(type) || "imgChat".equals(type) || "audioChat".equals(type)) {
					// 普通聊天
					intent.setClass(MessageActivity.this, ChatActivity_.class);
					intent.putExtra("userId", m.getUserid());
					// Linear lookup in the static friend list; when it returns null the chat
					// screen gets only the user id, without nick or avatar.
					FriendsBean.TongDaoGuanInfo info = searchFriendInfoById(m.getUserid());
					if (info != null) {
						intent.putExtra("nick", info.getNick());
						intent.putExtra("picurl", info.getPicurl());
					}
				} else if ("groupChat".equals(type) || "imgGroupChat".equals(type) || "audioGroupChat".equals(type)) {
					// 群聊
					intent.setClass(MessageActivity.this, GroupChatActivity_.class);
					intent.putExtra("groupId", m.getGroupId());
					// Same lookup for groups; a missing group sends only the group id.
					GroupChatBean.GroupChatItem groupInfo = searchGroupInfoById(m.getGroupId());
					if (groupInfo != null) {
						intent.putExtra("nick", groupInfo.getName());
					}
				}
				startActivity(intent);
			}
		});
		ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				DialogUtils.showBuilder(MessageActivity.this, "删除聊天记录?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is captured as final when the long press happens and read
						// again when the dialog button is pressed.
						String key = mDatas.get(position).getKey();
						if (key == null || "".equals(key)) {
							// 新好友条目,没有聊天记录,只从列表移除
							mDatas.remove(position);
							hasNewFriendItem = false;
							adapter.notifyDataSetChanged();
							DialogUtils.dismiss();
							return;
						}
						// 根据key从map获取对应的记录,根据类型决定删除哪种聊天记录
						OneFridenMessages oneFridenMessages = BaseApplication.AllFriendsMessageMapData.get(key);
						// Each branch deletes from the database, then from the row list and the
						// in-memory map, so a later rebuild from the map cannot bring the row
						// back.
						Message m = oneFridenMessages.MessageList.get(0);
						String type = m.getType();
						if ("chat".equals(type) || "imgChat".equals(type) || "audioChat".equals(type)) {
							// 普通聊天
							BaseApplication.dbHelper.deleteChatMsgByUserid(m.getUserid());
							mDatas.remove(position);
							// 清除内存中聊天记录
							BaseApplication.AllFriendsMessageMapData.remove(key);
							adapter.notifyDataSetChanged();

						} else if ("groupChat".equals(type) || "imgGroupChat".equals(type)
								|| "audioGroupChat".equals(type)) {
							// 群聊
							BaseApplication.dbHelper.deleteChatMsgByGroupid(m.getGroupId());
							mDatas.remove(position);
							// 清除内存中聊天记录
							BaseApplication.AllFriendsMessageMapData.remove(key);
							adapter.notifyDataSetChanged();
						} else if ("sysMsg".equals(type)) {
							// 系统通知
							BaseApplication.dbHelper.deleteSysMsg();
							mDatas.remove(position);
							// 清除内存中聊天记录
							BaseApplication.AllFriendsMessageMapData.remove(key); // 从内存中移除
							adapter.notifyDataSetChanged();
						}
						// Runs after any of the branches, so the unread count is cleared using the
						// same key that indexed the map.
						clearMessageCountById(key);
						DialogUtils.dismiss();
					}
				});
				return true;
			}
		});
	}

	/**
	 * Subtracts this conversation's stored unread count from the global total, then zeroes it.
	 */
	private void clearMessageCountById(String id) {
		// 获取当前未读消息数
		int count = BaseApplication.sharedPreferences.getInt(Global.getUsername() + id, 0);
		// The count is read before it is zeroed; for a stored count of 3 the global total drops by
		// 3 and the entry becomes 0, while a missing entry defaults to 0 and changes nothing.
		BaseApplication.updateNewMessageCount(-count);
		// 更新数据之后再同步到sp
		BaseApplication.sharedPreferences.edit().putInt(Global.getUsername() + id, 0).commit();
	}

	private void initData() {
		// New list instances, so the static fields stop referring to lists from an earlier
		// activity instance.
		friendList = new ArrayList<FriendsBean.TongDaoGuanInfo>();
		groupChatList = new ArrayList<GroupChatBean.GroupChatItem>();
		mDatas = new ArrayList<Message>();

		// Must run after mDatas is created, because it clears and fills it.
		updateAllFriends();

		// 从sp获取好友
		String friendsBeanStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/im/getFriends?userID="
				+ Global.getId(), "");
		// 有缓存的好友则并入好友列表
		if (!"".equals(friendsBeanStr)) {
			// Cached JSON is stored under the request address minus the device and user-code
			// parameters, the same key the response handler writes.
			FriendsBean friendsBean = GsonUtil.fromjson(friendsBeanStr, FriendsBean.class);
			friendList.addAll(friendsBean.getContent());
		}

		// 从sp获取群组聊天
		String groupChatBeanStr = BaseApplication.sharedPreferences.getString(
				"http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), "");
		// 有缓存的群组则并入群组列表
		if (!"".equals(groupChatBeanStr)) {
			GroupChatBean groupBean = GsonUtil.fromjson(groupChatBeanStr, GroupChatBean.class);
			groupChatList.addAll(groupBean.getContent());
		}

		// Cached lists are filled first so rows can show names before the network answers arrive.
		loadData();
	}
	//在收到服务器推送时，更新用的
	private void updateAllFriends(){

        // Clearing also drops the new-friend row, which is why the flag is reset; a broadcast
        // therefore removes that row until the next init.
        mDatas.clear();
        hasNewFriendItem = false; // 新好友条目随之移除
		Set<Map.Entry<String, OneFridenMessages>> entrySet = BaseApplication.AllFriendsMessageMapData.entrySet();
		Iterator<Map.Entry<String, OneFridenMessages>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, OneFridenMessages> next = iterator.next();
			// The system-message entry never gets a row here, even though it stays in the map.
			if ("sysMsg".equals(next.getKey())){
				continue;
			}
			Message m = new Message();
			// Rows carry only the key; the adapter and the click handlers look up the real
			// messages through the map.
			m.setKey(next.getKey());
			mDatas.add(m);
		}
	}
	private void loadData() {
		// 加载好友
		JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/im/getFriends?userID=" + Global.getId()
				+ "&deviceid=" + SystemUtils.getIMEI() + "&usercode=" + Global.getUsername() + "&usertype=1", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The whole response string is compared with the cached string, so any
						// textual difference counts as a change.
						Log.i(TAG, response.toString());
						String friendsBeanStr = BaseApplication.sharedPreferences.getString(
								"http://203.0.113.10/im/getFriends?userID=" + Global.getId(), "");
						// 如果本地数据和服务器不同,则更新本地数据,并刷新界面
						if (!friendsBeanStr.equals(response.toString())) {
							FriendsBean friendBean = GsonUtil.fromjson(response.toString(), FriendsBean.class);
							// Only a result of "000000" is applied; any other answer leaves both
							// the list and the cache untouched, so the next request compares
							// against the old cache again.
							if ("000000".equals(friendBean.getResult())) {
								friendList.clear();
								friendList.addAll(friendBean.getContent());
								// The cache is written after the list and the view update, so the
								// stored copy always matches what was last shown.
								adapter.notifyDataSetChanged();
								// 更新完之后再同步到sp
								BaseApplication.sharedPreferences.edit()
										.putString("http://203.0.113.10/im/getFriends?userID=" + Global.getId(),
												response.toString()).commit();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only printed; the cached friend list from initData stays in
						// use.
						System.out.println(error.toString());
					}
				});
		// Sent through the application-wide request queue; the group request below goes through
		// VolleyUtils and passes no error listener.
		BaseApplication.getQueue().add(request);

		// 获取群组聊天
		VolleyUtils.jsonObject("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				String groupBeanStr = BaseApplication.sharedPreferences.getString(
						"http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), "");
				// 如果获取到的群组聊天信息跟从sp获取的不一致则更新
				if (!groupBeanStr.equals(response.toString())) {
					// Follows the same compare, check and cache steps as the friend request, using
					// the group-list key.
					GroupChatBean groupBean = GsonUtil.fromjson(response.toString(), GroupChatBean.class);
					if ("000000".equals(groupBean.getResult())) {
						groupChatList.clear();
						groupChatList.addAll(groupBean.getContent());
						adapter.notifyDataSetChanged();

						// 更新完之后再同步到sp
						BaseApplication.sharedPreferences.edit()
								.putString("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(),
										response.toString()).commit();
					}
				}
			}
		});
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	/**
	 * Returns the first friend whose user id equals the argument, or null when none matches or the
	 * list is empty.
	 */
	public FriendsBean.TongDaoGuanInfo searchFriendInfoById(String id) {
		FriendsBean.TongDaoGuanInfo tongDaoGuanInfo = null;
		for (FriendsBean.TongDaoGuanInfo info : friendList) {
			if (info.getUserID().equals(id)) {
				tongDaoGuanInfo = info;
				break;
			}
		}
		return tongDaoGuanInfo;
	}

	/**
	 * Returns the first group whose id equals the argument, or null when none matches.
	 */
	public GroupChatBean.GroupChatItem searchGroupInfoById(String groupid) {
		GroupChatBean.GroupChatItem groupChatItem = null;
		for (GroupChatBean.GroupChatItem info : groupChatList) {
			if (info.getId().equals(groupid)) {
				groupChatItem = info;
				break;
			}
		}
		return groupChatItem;
	}

	@Click(R.id.linkman)
	void linkman() {
		Intent intent = new Intent(this, TongDaoGuanActivity_.class);
		startActivity(intent);
	}

	@Click(R.id.search)
	void search() {
		Intent intent = new Intent(this, SearchActivity_.class);
		intent.putExtra("page", "同道馆");
		startActivity(intent);
	}

	@Click(R.id.share)
	void share() {
		showPopupWindow();
	}

	private void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pw_tongdaoguan, null);
		// A new focusable popup is built on every share click and anchored below the share button.
		PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(share);
		LinearLayout woyaoshuo = (LinearLayout) view.findViewById(R.id.woyaoshuo);
		LinearLayout wodefenxiang = (LinearLayout) view.findViewById(R.id.wodefenxiang);
		LinearLayout pengyoufenxiang = (LinearLayout) view.findViewById(R.id.pengyoufenxiang);
		woyaoshuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入我要说界面
	            Intent intent = new Intent(MessageActivity.this, WoYaoShuo2Activity_.class);
                startActivity(intent);
			}
		});
		wodefenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入我的分享
				Intent intent = new Intent(MessageActivity.this, MyShareTongDaoGuanActivity_.class);
				startActivity(intent);
			}
		});
		pengyoufenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入朋友分享
				Intent intent = new Intent(MessageActivity.this, FriendShareTongDaoGuanActivity_.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Rebuilds the rows from the shared map on every broadcast of the message-update action; it
	 * runs on the main thread, so it can touch the adapter directly.
	 */
	private class UpMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			updateAllFriends();
			adapter.notifyDataSetChanged();
		}
	}
}

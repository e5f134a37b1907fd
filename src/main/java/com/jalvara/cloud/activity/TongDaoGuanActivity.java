/*
 * Shows two switchable lists for the signed-in user: recent conversations, built from the shared
 * BaseApplication message map and sorted newest first, and contacts, made of two fixed entry rows,
 * a title row and the friend list. Both lists start from JSON cached in sharedPreferences and are
 * then refreshed over Volley. The cache is rewritten only when a response differs and carries
 * result "000000". A receiver registered in init and unregistered in onDestroy rebuilds the
 * conversation rows when messages arrive. Clicks open chat or new-friend screens, and long clicks
 * delete after a confirm dialog.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.Message_Adapter;
import com.jalvara.cloud.adapter.TongDaoGuan_Adapter;
import com.jalvara.cloud.bean.BanYueTanBean;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.bean.GroupChatBean;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.NewFriendBean;
import com.jalvara.cloud.bean.OneFridenMessages;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同道馆
 */
@EActivity(R.layout.activity_tongdaoguan)
public class TongDaoGuanActivity extends Activity {
    private static final String TAG = "TongDaoGuanActivity";
    @ViewById(R.id.back)
    ImageView back;
    @ViewById(R.id.title_name)
    TextView title_name;
    @ViewById(R.id.message)
    TextView message;
    @ViewById(R.id.msg_view)
    View msgView;
    @ViewById(R.id.linkman)
    TextView linkman;
    @ViewById(R.id.linkman_view)
    View linkmanView;
    @ViewById(R.id.lv1)
    ListView msgLv;
    @ViewById(R.id.lv2)
    ListView linkmanLv;
    @ViewById(R.id.share)
    TextView share;
    @ViewById(R.id.id_rl_banyuetan)
    RelativeLayout rlBanYueTan;
    @ViewById(R.id.rl_tuijianhaoyou)
    RelativeLayout rl_tuijianhaoyou;
    /**
     * Friends from the latest cached or fetched list, without the head rows; searchFriendInfoById
     * scans it to label conversations before opening a chat.
     */
    public List<FriendsBean.TongDaoGuanInfo> friendList;
    /**
     * Groups the user belongs to, scanned by searchGroupInfoById; filled like friendList, from the
     * cache first and then the network.
     */
    public List<GroupChatBean.GroupChatItem> groupChatList;
    /**
     * Rows of the contact list: indexes 0 and 1 are the fixed entries from addHeadData, index 2 is
     * the title row, and friends follow. The click handlers rely on this order.
     */
    private List<FriendsBean.TongDaoGuanInfo> tdgDatas = new ArrayList<>();
    /**
     * Rows of the conversation list; each carries only a key into AllFriendsMessageMapData, except
     * the trailing keyless newFriend row. Created in initData, so it is null until init runs.
     */
    private List<Message> msgDatas;

    @Click
    void back() {
        finish();
    }

    private Message_Adapter msgAdapter;
    private TongDaoGuan_Adapter tdgAdapter;
    private UpMessageReceiver receiver;
    /**
     * Localized labels set in init before addHeadData runs; each serves as both nick and picurl of
     * its head row.
     */
    public static String NEW_FRIEND, GROUP_CHAT;
    /**
     * Request code for NewFriendActivity_, checked in onActivityResult to reload friends.
     */
    public static int NEW_FRIEND_CODE = 100;
    /**
     * Remembered so the tab switches can show or hide the row after loadBanYueTan's reply has
     * arrived.
     */
    private boolean showBanYueTan = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the recommendation row follows the current
        // lastlogintime value.
        loadTuiJianHaoYou();
    }

    @AfterViews
    void init() {
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        title_name.setText(getResources().getString(R.string.tongdaoguan));
        // Must be set before initData, since addHeadData copies these strings into the head rows.
        NEW_FRIEND = getString(R.string.new_friend);
        GROUP_CHAT = getString(R.string.group_chat);
        // The shared map is emptied and getAllMsg is called before initData, because
        // updateAllFriends builds the conversation rows from that map.
        BaseApplication.AllFriendsMessageMapData.clear();
        BaseApplication.dbHelper.getAllMsg();
        initData();
        List<NewFriendBean> addFriend = BaseApplication.dbHelper.getAddFriend();
        // The keyless newFriend row goes after the sorted conversation rows whenever pending
        // friend requests exist; the click handlers recognise it by its missing key.
        if (addFriend.size() > 0) {
            Message msg = new Message();
            msg.setType("newFriend");
            msgDatas.add(msg);
        }
        msgAdapter = new Message_Adapter(msgDatas, this);
        msgLv.setAdapter(msgAdapter);
        tdgAdapter = new TongDaoGuan_Adapter(tdgDatas);
        linkmanLv.setAdapter(tdgAdapter);
        initEvent();
        // Registered last, after both adapters exist, because onReceive notifies msgAdapter.
        receiver = new UpMessageReceiver();
        IntentFilter messageIntentFilter = new IntentFilter(BaseApplication.XMPP_UP_MESSAGE_ACTION);
        registerReceiver(receiver, messageIntentFilter);
    }

    private void initEvent() {
        msgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = msgDatas.get(position).getKey();
                if (key == null || "".equals(key)) {  //新的朋友界面，不是消息，key指向消息MessageMap
                    Intent intent = new Intent(TongDaoGuanActivity.this, NewFriendActivity_.class);
                    startActivityForResult(intent, NEW_FRIEND_CODE);
                    return;
                }
                // For a keyed row the first stored message decides the target screen; the type
                // lists here match those in the long-click handler. Any other type, such as
                // sysMsg, opens nothing.
                OneFridenMessages oneFridenMessages = BaseApplication.AllFriendsMessageMapData.get(key);
                Message data = oneFridenMessages.MessageList.get(0);
                String type = data.getType();
                Intent intent = new Intent();
                if ("chat".equals(type) || "imgChat".equals(type) ||
                        "audioChat".equals(type) || "fileChat".equals(type) || "redBagMsg".equals(type)) {
                    intent.setClass(TongDaoGuanActivity.this, ChatActivity_.class);
                    intent.putExtra("userId", data.getUserid());
                    // nick and picurl are added only when the sender is found in friendList;
                    // otherwise ChatActivity_ receives userId alone.
                    FriendsBean.TongDaoGuanInfo info = searchFriendInfoById(data.getUserid());
                    if (info != null) {
                        intent.putExtra("nick", info.getNick());
                        intent.putExtra("picurl", info.getPicurl());
                    }
                } else if ("groupChat".equals(type) || "imgGroupChat".equals(type) ||
                        "audioGroupChat".equals(type) || "fileGroupChat".equals(type)
                        || "fileShareGroupChat".equals(type) || "redBagGroupMsg".equals(type)
                        || "redBagGroupRandomMsg".equals(type)) {
                    intent.setClass(TongDaoGuanActivity.this, GroupChatActivity_.class);
                    intent.putExtra("groupId", data.getGroupId());
                    // The group name is passed as nick only when the group is found in
                    // groupChatList.
                    GroupChatBean.GroupChatItem info = searchGroupInfoById(data.getGroupId());
                    if (info != null) {
                        intent.putExtra("nick", info.getName());
                    }
                } else {
                    return;
                }
                startActivity(intent);

            }

        });
        msgLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, final int position, long id) {
                // The confirmation text depends on whether the pressed row is the newFriend row or
                // a conversation.
                String str = "";
                if ("newFriend".equals(msgDatas.get(position).getType())) {
                    str = getString(R.string.delete) + "?";
                } else {
                    str = getString(R.string.delete_chat_log) + "?";
                }
                DialogUtils.showBuilder(TongDaoGuanActivity.this, str, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The key is read again when the dialog is confirmed, using the position
                        // captured at long-click time.
                        String key = msgDatas.get(position).getKey();
                        if (key == null || "".equals(key)) {  //新的朋友界面，不是消息，key指向消息MessageMap
                            // Only the list row goes; pending friend requests stay in the
                            // database, so a later broadcast rebuild adds the row back while they
                            // exist.
                            msgDatas.remove(position);
                            msgAdapter.notifyDataSetChanged();
                        } else {
                            OneFridenMessages oneFridenMessages = BaseApplication.AllFriendsMessageMapData.get(key);
                            Message data = oneFridenMessages.MessageList.get(0);
                            String type = data.getType();
                            if ("chat".equals(type) || "imgChat".equals(type) ||
                                    "audioChat".equals(type) || "fileChat".equals(type) || "redBagMsg".equals(type)) {
                                // Stored messages for this friend are deleted, then the row and
                                // the map entry, so a later updateAllFriends does not bring the
                                // conversation back.
                                BaseApplication.dbHelper.deleteChatMsgByUserid(data.getUserid());
                                msgDatas.remove(position);
                                BaseApplication.AllFriendsMessageMapData.remove(key);
                                msgAdapter.notifyDataSetChanged();
                            } else if ("groupChat".equals(type) || "imgGroupChat".equals(type) ||
                                    "audioGroupChat".equals(type) || "fileGroupChat".equals(type) || "fileShareGroupChat".equals(type)
                                    || "redBagGroupMsg".equals(type) || "redBagGroupRandomMsg".equals(type)) {
                                BaseApplication.dbHelper.deleteChatMsgByGroupid(data.getGroupId());
                                msgDatas.remove(position);
                                BaseApplication.AllFriendsMessageMapData.remove(key);
                                msgAdapter.notifyDataSetChanged();
                            } else if ("sysMsg".equals(type)) {
                                BaseApplication.dbHelper.deleteSysMsg();
                                msgDatas.remove(position);
                                BaseApplication.AllFriendsMessageMapData.remove(key);
                                msgAdapter.notifyDataSetChanged();
                            }
                            // Runs for every keyed row, subtracting its stored unread count from
                            // the global total and zeroing it.
                            clearMessageCountById(key);
                        }
                        // The dialog closes after any confirmed choice, whichever branch ran.
                        DialogUtils.dismiss();
                    }
                });
                return true;
            }
        });
        linkmanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes 0 and 1 are the fixed rows added by addHeadData.
                if (position == 0) {
                    Intent intent = new Intent(TongDaoGuanActivity.this, NewFriendActivity_.class);
                    startActivityForResult(intent, NEW_FRIEND_CODE);
                } else if (position == 1) {
                    Intent intent = new Intent(TongDaoGuanActivity.this, GroupChatListActivity_.class);
                    startActivity(intent);
                } else {
                    // Title rows, such as the one at index 2, ignore clicks.
                    if (!tdgDatas.get(position).isTitle()) {
                        Intent intent = new Intent(TongDaoGuanActivity.this, ChatActivity_.class);
                        intent.putExtra("userId", tdgDatas.get(position).getUserID());
                        intent.putExtra("nick", tdgDatas.get(position).getNick());
                        intent.putExtra("picurl", tdgDatas.get(position).getPicurl());
                        startActivity(intent);
                    }
                }
            }
        });

        linkmanLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, final int position, long id) {
                // Fixed and title rows cannot be deleted; returning true still consumes the long
                // click so no normal click follows.
                if (position == 0 || position == 1 || tdgDatas.get(position).isTitle()) {
                    return true;
                }
                DialogUtils.showBuilder(TongDaoGuanActivity.this, getString(R.string.delete_friend) + "?", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirm dialog stays open until deleteFriend's request succeeds.
                        deleteFriend(position);
                    }
                });
                return true;
            }
        });
    }

    // 从网络删除好友
    private void deleteFriend(final int position) {
        // The friend id is read before the request; on success the same position is removed from
        // tdgDatas.
        String id = tdgDatas.get(position).getUserID();
        String url = "http://203.0.113.10/im/removeFriend?" + "userID=" + Global.getId() +
                "&" + "friendID=" + id;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                Result json = GsonUtil.fromjson(response.toString(), Result.class);
                // Only a result of "000000" removes the row and closes the dialog; any other
                // result leaves both untouched and shows nothing.
                if ("000000".equals(json.getResult())) {
                    Toast.makeText(TongDaoGuanActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
                    tdgDatas.remove(position);
                    tdgAdapter.notifyDataSetChanged();
                    DialogUtils.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // On a network failure a toast is shown; the row and the dialog are left as they
                // are.
                Toast.makeText(TongDaoGuanActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
            }
        });
        BaseApplication.getQueue().add(request);
    }

    private void initData() {
        // Head rows go in first so friends start at index 3, as the click handlers expect.
        addHeadData();
        friendList = new ArrayList<>();
        groupChatList = new ArrayList<>();
        // msgDatas must exist before updateAllFriends, which clears and refills it.
        msgDatas = new ArrayList<>();
        updateAllFriends();
        // Cached friend JSON is stored under the getFriends address with only userID, not the full
        // address loadData requests; an empty string means nothing is cached yet.
        String friendStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/im/getFriends?userID=" + Global.getId(), "");
        if (!"".equals(friendStr)) {
            FriendsBean json = GsonUtil.fromjson(friendStr, FriendsBean.class);
            tdgDatas.addAll(json.getContent());
            friendList.addAll(json.getContent());
        }
        String groupStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), "");
        if (!"".equals(groupStr)) {
            GroupChatBean json = GsonUtil.fromjson(groupStr, GroupChatBean.class);
            groupChatList.addAll(json.getContent());
        }
        // Cached data is shown first, then these calls refresh it over the network.
        loadData();
        loadBanYueTan();
        loadTuiJianHaoYou();
    }

    // 手动添加（新朋友， 群聊）
    private void addHeadData() {
        // TongDaoGuanInfo is an inner class, so each row needs a FriendsBean instance to create
        // it.
        FriendsBean.TongDaoGuanInfo info = new FriendsBean().new TongDaoGuanInfo();
        info.setNick(NEW_FRIEND);
        info.setPicurl(NEW_FRIEND);
        tdgDatas.add(info);
        FriendsBean.TongDaoGuanInfo groupChatInfo = new FriendsBean().new TongDaoGuanInfo();
        groupChatInfo.setNick(GROUP_CHAT);
        groupChatInfo.setPicurl(GROUP_CHAT);
        tdgDatas.add(groupChatInfo);
        // 手动添加标题
        FriendsBean.TongDaoGuanInfo titleInfo = new FriendsBean().new TongDaoGuanInfo();
        // A row with a title set is a section header; the click handlers skip it through isTitle.
        titleInfo.setTitle(getString(R.string.friend));
        tdgDatas.add(titleInfo);
    }

    private void loadData() {
        // The request carries device id, username and usertype, but the cache key used below omits
        // them.
        String url = "http://203.0.113.10/im/getFriends?userID=" + Global.getId() + "&" + "deviceid=" + SystemUtils.getIMEI() + "&usercode=" + Global.getUsername() + "&usertype=" + "1";
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                String friendStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/im/getFriends?userID=" + Global.getId(), "");
                // Identical responses are skipped, so the lists are rebuilt and the cache
                // rewritten only when the server data changed.
                if (!friendStr.equals(response.toString())) {
                    FriendsBean json = GsonUtil.fromjson(response.toString(), FriendsBean.class);
                    if ("000000".equals(json.getResult())) {
                        // The contact list is rebuilt in full, head rows first, to keep the fixed
                        // index layout.
                        tdgDatas.clear();
                        addHeadData();
                        tdgDatas.addAll(json.getContent());
                        tdgAdapter.notifyDataSetChanged();
                        friendList.clear();
                        friendList.addAll(json.getContent());
                        // The conversation list is redrawn as well once friendList has changed.
                        msgAdapter.notifyDataSetChanged();
                        BaseApplication.sharedPreferences.edit()
                                .putString("http://203.0.113.10/im/getFriends?userID=" + Global.getId(), response.toString()).commit();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);

        // The group list refresh follows the same compare-then-cache pattern through VolleyUtils,
        // with no error listener passed.
        url = "http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId();
        VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                String groupStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), "");
                if (!groupStr.equals(response.toString())) {
                    GroupChatBean json = GsonUtil.fromjson(response.toString(), GroupChatBean.class);
                    if ("000000".equals(json.getResult())) {
                        groupChatList.clear();
                        groupChatList.addAll(json.getContent());
                        msgAdapter.notifyDataSetChanged();
                        BaseApplication.sharedPreferences.edit()
                                .putString("http://203.0.113.10/imgroupuser/getGroupList?userID=" + Global.getId(), response.toString()).commit();
                    }
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the conversation rows when returning from another screen, without rebuilding
        // them.
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init.
        unregisterReceiver(receiver);
    }

    private void clearMessageCountById(String id) {
        // Unread counts are stored per conversation under username plus key. Example: a stored 3
        // calls updateNewMessageCount(-3) and then writes 0.
        int count = BaseApplication.sharedPreferences.getInt(Global.getUsername() + id, 0);
        BaseApplication.updateNewMessageCount(-count);
        BaseApplication.sharedPreferences.edit().putInt(Global.getUsername() + id, 0).commit();
    }


    private void updateAllFriends() {
        // Rebuilds msgDatas from scratch, so callers must re-add the newFriend row afterwards.
        msgDatas.clear();
        Set<Map.Entry<String, OneFridenMessages>> entrySet = BaseApplication.AllFriendsMessageMapData.entrySet();
        Iterator<Map.Entry<String, OneFridenMessages>> iterator = entrySet.iterator();
        int msgCount = 0;
        Map<String, Long> tempMap = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, OneFridenMessages> next = iterator.next();
            // The sysMsg entry never becomes a conversation row here and adds nothing to the
            // unread sum.
            if ("sysMsg".equals(next.getKey())) {
                continue;
            }
            OneFridenMessages currentMsgs = next.getValue();
            List<Message> currentMsgsList = currentMsgs.MessageList;
            // The last message in each list supplies the time used for ordering.
            Message currentMsg = currentMsgsList.get(currentMsgsList.size() - 1);
            long timestamp = dateStringConvertToTimestamp(currentMsg.getMsgTime());
            tempMap.put(next.getKey(), timestamp);
            // Per-conversation unread counts are summed to reconcile the global total below.
            msgCount += BaseApplication.getNewMessageCount(next.getKey());
        }
        List<Map.Entry<String, Long>> tempList = new ArrayList<>(tempMap.entrySet());
        Collections.sort(tempList, new Comparator<Map.Entry<String, Long>>() {

            @Override
            public int compare(Map.Entry<String, Long> o1,
                               Map.Entry<String, Long> o2) {

                // Ascending by timestamp; the reverse that follows puts the newest conversation
                // first. Unparsable times count as 0 and end up last.
                return o1.getValue().compareTo(o2.getValue());
            }
        });
        Collections.reverse(tempList);
        for (Map.Entry<String, Long> entry : tempList) {
            Message message = new Message();
            message.setKey(entry.getKey());
            // Rows carry only the map key; the message content stays in the shared map.
            msgDatas.add(message);
        }
        int oldMsgCount = BaseApplication.getNewMessageCount();
        // Only the difference is applied. Example: per-conversation counts of 2 and 3 sum to 5;
        // with a global total of 4 the call adds 1.
        if (msgCount != oldMsgCount) {
            BaseApplication.updateNewMessageCount(msgCount - oldMsgCount);
        }
    }

    /**
     * Parses message times in yyyy-MM-dd HH:mm:ss form and returns epoch milliseconds, or 0 when
     * parsing fails.
     */
    private static long dateStringConvertToTimestamp(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long longTime = 0;
        try {
            Date date = sdr.parse(time);
            longTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return longTime;
    }


    /**
     * Runs on each XMPP_UP_MESSAGE_ACTION broadcast: rebuilds the sorted conversation rows,
     * appends the newFriend row if requests are pending, and redraws.
     */
    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAllFriends();
            if (BaseApplication.dbHelper.getAddFriend().size() > 0) {
                Message msg = new Message();
                msg.setType("newFriend");
                msgDatas.add(msg);
            }
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of friendList by user id; returns null when the id is not found, which the click
     * handler checks.
     */
    public FriendsBean.TongDaoGuanInfo searchFriendInfoById(String id) {
        for (FriendsBean.TongDaoGuanInfo info : friendList) {
            if (info.getUserID().equals(id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Linear scan of groupChatList by group id; returns null when no group matches.
     */
    public GroupChatBean.GroupChatItem searchGroupInfoById(String groupid) {
        for (GroupChatBean.GroupChatItem item : groupChatList) {
            if (item.getId().equals(groupid)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the cached member list at once, empty when nothing is cached, and starts a network
     * refresh that only updates the cache, so a later call sees the new data.
     */
    public List<GroupDetailsBean.GroupDetailsItem> searchGroupDetailsById(String groupId) {
        List<GroupDetailsBean.GroupDetailsItem> mDatas = new ArrayList<>();
        String memberStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupUserList?userID="
                + Global.getId() + "&" + "groupID=" + groupId, "");
        if (!"".equals(memberStr)) {
            GroupDetailsBean json = GsonUtil.fromjson(memberStr, GroupDetailsBean.class);
            mDatas.addAll(json.getContent());
        }
        loadGroupMemberDetails(groupId);
        return mDatas;
    }

    @Click(R.id.select)
    void select() {
        Intent intent = new Intent(this, SearchActivity_.class);
        // The page extra is passed as the literal string shown.
        intent.putExtra("page", "同道馆");
        startActivity(intent);
    }

    @Click(R.id.share)
    void share() {
        showPopupWindow();
    }

    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pw_tongdaoguan, null);
        // Focusable popup anchored below the share button; the background drawable together with
        // setOutsideTouchable lets a touch outside close it.
        PopupWindow pw = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(share);

        LinearLayout woyaoshuo = (LinearLayout) view.findViewById(R.id.woyaoshuo);
        LinearLayout wodefenxiang = (LinearLayout) view.findViewById(R.id.wodefenxiang);
        LinearLayout pengyoufenxiang = (LinearLayout) view.findViewById(R.id.pengyoufenxiang);

        // Each option opens its own screen; the popup is not dismissed in these listeners.
        woyaoshuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TongDaoGuanActivity.this, WoYaoShuo2Activity_.class);
                startActivity(intent);
            }
        });
        wodefenxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TongDaoGuanActivity.this, MyShareTongDaoGuanActivity_.class);
                startActivity(intent);
            }
        });
        pengyoufenxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TongDaoGuanActivity.this, FriendShareTongDaoGuanActivity_.class);
                startActivity(intent);
            }
        });
    }

    // 显示消息列表
    @Click(R.id.message)
    void message() {
        linkmanLv.setVisibility(View.GONE);
        msgLv.setVisibility(View.VISIBLE);
        message.setTextColor(getResources().getColor(R.color.green));
        msgView.setBackgroundColor(getResources().getColor(R.color.green));
        linkman.setTextColor(Color.BLACK);
        linkmanView.setBackgroundColor(getResources().getColor(R.color.gray));

        // The optional rows come back only if their load found something; they belong to the
        // conversation tab alone.
        if (this.showBanYueTan) {
            rlBanYueTan.setVisibility(View.VISIBLE);
        }

        if (showtuijianhaoyou) {
            rl_tuijianhaoyou.setVisibility(View.VISIBLE);
        }
    }


    // 显示联系人列表
    @Click(R.id.linkman)
    void linkman() {
        linkmanLv.setVisibility(View.VISIBLE);
        msgLv.setVisibility(View.GONE);
        linkman.setTextColor(getResources().getColor(R.color.green));
        linkmanView.setBackgroundColor(getResources().getColor(R.color.green));
        message.setTextColor(Color.BLACK);
        msgView.setBackgroundColor(getResources().getColor(R.color.gray));

        // Hidden on the contact tab; the flags keep their value for the next switch back.
        if (this.showBanYueTan) {
            rlBanYueTan.setVisibility(View.GONE);
        }

        if (showtuijianhaoyou) {
            rl_tuijianhaoyou.setVisibility(View.GONE);
        }
    }


    // 从网络加载群成员的详细信息
    private void loadGroupMemberDetails(String groupId) {
        // Fetches the member list of one group; the same string serves as request address and
        // cache key.
        String url = "http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId()
                + "&" + "groupID=" + groupId;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                String memberStr = BaseApplication.sharedPreferences.getString("http://203.0.113.10/imgroupuser/getGroupUserList?userID="
                        + Global.getId() + "&" + "groupID=" + groupId, "");
                // The cache is rewritten only for a changed response with result "000000".
                if (!memberStr.equals(response.toString())) {
                    GroupDetailsBean json = GsonUtil.fromjson(response.toString(), GroupDetailsBean.class);
                    if ("000000".equals(json.getResult())) {
                        BaseApplication.sharedPreferences.edit().putString("http://203.0.113.10/imgroupuser/getGroupUserList?userID="
                                + Global.getId() + "&" + "groupID=" + groupId, response.toString()).commit();
                        msgAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Friends are reloaded only when NewFriendActivity_ returns RESULT_OK; a cancel leaves the
        // list as it is.
        if (requestCode == NEW_FRIEND_CODE && resultCode == RESULT_OK) {
            // 从新的朋友验证返回
            loadData();
        }
    }

    /**
     * Asks for the first page of up to 5 items for this user; the row is shown only when that page
     * is not empty.
     */
    public void loadBanYueTan() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.getId());
            json.put("rows", "5");
            json.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyUtils.jsonObject("http://203.0.113.10/monthlyTalk/getTalkingListByUserId", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                BanYueTanBean json = GsonUtil.fromjson(response.toString(), BanYueTanBean.class);
                // A different result changes nothing, so showBanYueTan keeps its previous value.
                if ("000000".equals(json.result)) {
                    if (json.content.size() == 0) {
                        showBanYueTan = false;
                    } else {
                        showBanYueTan = true;
                        rlBanYueTan.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Click(R.id.id_rl_banyuetan)
    void banYueTan() {
        BanYueTanActivity.runAction(this);
    }

    private boolean showtuijianhaoyou = false;

    public void loadTuiJianHaoYou() {
        // The recommendation row is shown only when the stored lastlogintime is exactly "0"; the
        // empty default or any other value hides it.
        String lastlogintime = SPUtil.getStringData(this, "lastlogintime", "");
        if ("0".equals(lastlogintime)) {
            showtuijianhaoyou = true;
            rl_tuijianhaoyou.setVisibility(View.VISIBLE);
        } else {
            showtuijianhaoyou = false;
            rl_tuijianhaoyou.setVisibility(View.GONE);
        }
    }

    @Click(R.id.rl_tuijianhaoyou)
    void tuijianhaoyou() {
        // The stored lastlogintime is removed before opening NewFriendActivity_; the next onResume
        // runs loadTuiJianHaoYou again and shows the row only if it then reads "0".
        SPUtil.removeStringData(this, "lastlogintime");
        Intent intent = new Intent(this, NewFriendActivity_.class);
        startActivityForResult(intent, NEW_FRIEND_CODE);
    }

}

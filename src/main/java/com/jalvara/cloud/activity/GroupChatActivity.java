/*
 * Runs one group chat screen. It reads the group id and title from the launching intent and binds
 * the group's message list, which is shared through BaseApplication.AllFriendsMessageMapData, to a
 * pull-to-refresh list. Text, image, audio and file messages are sent through SendMessageUtils.
 * Member nicknames and icons come first from a response cached in shared preferences, then from a
 * network reload that overwrites that cache and re-stamps the messages. Pulling down pages older
 * records from the database into the same list, and a broadcast receiver redraws the chat when
 * another component appends a message for this group. Row taps play audio, open file previews or
 * open a red bag. The @ flow runs through AtActivity and onActivityResult, and each pause clears
 * the group's unread count.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.Chat_Adapter;
import com.jalvara.cloud.adapter.FaceVPAdapter;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.bean.HongBaoBean;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.OneFridenMessages;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.manager.MediaManager;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.MeasureUtils;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.utils.upload.BaseFileUpload;
import com.jalvara.cloud.utils.upload.IMDataFileUploadUtils;
import com.jalvara.cloud.view.AudioRecoderButton;
import com.jalvara.cloud.view.CircleImageView;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;
import com.jalvara.listener.SendMessageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_chat)
public class GroupChatActivity extends Activity {
    public static final String TAG = "GroupChatActivity";

    @ViewById(R.id.vp)
    ViewPager vp;

    /**
     * Created and registered in init and unregistered in onDestroy, so each activity instance owns
     * exactly one registration.
     */
    private UpMessageReceiver mUpMessageReceiver;
    /**
     * The "shoucang" view serves as the group's more-actions button: init swaps its image, and its
     * click opens showPopupWindow.
     */
    @ViewById(R.id.shoucang)
    ImageView groupDetails;
    @ViewById(R.id.file)
    ImageView file;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    @ViewById(R.id.title_name)
    TextView title_name;

    @ViewById(R.id.content)
    EditText content;
    /**
     * Set once in init from the "groupId" intent extra. It is the key into the shared message map,
     * part of the unread-count preference key, and a parameter of every group request.
     */
    private String groupId;
    private Chat_Adapter adapter;

    /**
     * This is the same object stored in BaseApplication.AllFriendsMessageMapData. The adapter, the
     * database loaders and the receiver therefore all read and change one MessageList.
     */
    private OneFridenMessages friendMessageBean;
    /**
     * Starts empty and is filled from the cached member response, then replaced by the network
     * result. searchMemberInfoById scans it, and it is handed to AtActivity once it has entries.
     */
    private List<GroupDetailsBean.GroupDetailsItem> memberList = new ArrayList<>();


    /**
     * Message code for atHandler only; it is separate from the request codes used with
     * startActivityForResult.
     */
    public static final int GROUP_CHAT_AT_ACTION = 0x2;
    /**
     * Created as a field, so it runs on the main thread that builds the activity. Other components
     * reach it through getAtHandler and post GROUP_CHAT_AT_ACTION with a Message in obj.
     */
    private Handler atHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GROUP_CHAT_AT_ACTION:
                    // 在群聊界面发@XXX时
                    Message message = (Message) msg.obj;
                    // Example: nick "Ann" with the field reading "hi" and the cursor at the end
                    // gives "hi@Ann ". If "@Ann " already appears anywhere in the text, nothing is
                    // inserted.
                    String insert = "@" + message.getNick() + " ";
                    Editable editable = content.getEditableText();
                    String contentStr = editable.toString();
                    if (!contentStr.contains(insert)) {
                        int end = Selection.getSelectionEnd(editable);
                        editable.insert(end, insert);
                    }
                    break;
            }
        }
    };

@AfterViews
void init() {
    // 音量键控制媒体音量
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    file.setVisibility(View.VISIBLE);
    // Every later step keys on this id, so it has to be read before the map lookup and the
    // receiver setup.
    groupId = getIntent().getStringExtra("groupId");

    // The history is loaded from the database only when the application map has no entry yet. The
    // map is read again below, and an empty holder is created if the load left none.
    if (BaseApplication.AllFriendsMessageMapData.get(groupId) == null) {
        BaseApplication.dbHelper.getGroupChatMsg(groupId);
    }
    // Clearing the background leaves only the more-actions icon visible on the reused button.
    groupDetails.setBackgroundResource(0);
    groupDetails.setImageResource(R.drawable.action_more_line);
    groupDetails.setVisibility(View.VISIBLE);
    String nick = getIntent().getStringExtra("nick");
    title_name.setText(nick);
    // 监听有异步消息刷新界面
    mUpMessageReceiver = new UpMessageReceiver();
    IntentFilter messageIntentFilter = new IntentFilter(
            BaseApplication.XMPP_UP_MESSAGE_ACTION);
    // The receiver only reacts to broadcasts whose "key" equals groupId, so it can be registered
    // before the list is bound.
    registerReceiver(mUpMessageReceiver, messageIntentFilter);

    // 根据groupId得到这个群的聊天记录
    friendMessageBean = BaseApplication.AllFriendsMessageMapData.get(groupId);
    // Putting the new holder into the map lets later database loads and broadcasts write into the
    // list this screen shows.
    if (friendMessageBean == null) {
        friendMessageBean = new OneFridenMessages();
        BaseApplication.AllFriendsMessageMapData.put(groupId, friendMessageBean);
    }
    // 昵称 头像 数据
    initData();

    // The adapter keeps a reference to the shared list rather than a copy of it. Every change to
    // MessageList therefore needs notifyDataSetChanged to appear.
    adapter = new Chat_Adapter(friendMessageBean.MessageList, this);
    // Only pull-down is enabled, and pull-down is used to page older history into the top of the
    // list.
    ptrlv.setPullLoadEnabled(false);
    ptrlv.setPullRefreshEnabled(true);
    ptrlv.setScrollLoadEnabled(false);
    ptrlv.getRefreshableView().setAdapter(adapter);
    ptrlv.getRefreshableView().setDividerHeight(0);
    // ALWAYS_SCROLL jumps to the newest message on each data change. The pull-down handler
    // switches to NORMAL before inserting older rows so paging does not jump to the bottom.
    ptrlv.getRefreshableView().setTranscriptMode(
            ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

    content.requestFocus();

    // The emoticon pager receives the input field, so emoticon pages act on the same text the send
    // button reads.
    vp.setAdapter(new FaceVPAdapter(this, content));

    // Runs last because the listeners it installs read friendMessageBean, adapter and groupId,
    // which must already be set.
    initEvent();
}

/**
 * Installs the text watcher for @ mentions, the pull-down pager, the audio recorder callback, and
 * the row click and long-click handlers.
 */
private void initEvent() {
    content.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Fires when exactly one character was added and the text now ends in '@'. Typing "hi
            // @" opens AtActivity, and the chosen nick returns through onActivityResult with
            // REQUESTCODE_AT. Pasting several characters at once gives count above 1, so nothing
            // opens.
            if (count == 1
                    && "@".equals(String.valueOf(s.charAt(s.length() - 1)))) {
                // 在我输入@符后
                Intent intent = new Intent(GroupChatActivity.this,
                        AtActivity_.class);
                // The loaded member list is passed when present. Otherwise only the group id is
                // passed, so the picker has something to look members up by.
                if (memberList.size() > 0) {
                    intent.putExtra(AtActivity.LIST, (Serializable) memberList);
                } else {
                    intent.putExtra(AtActivity.GROUPID, groupId);
                }
                startActivityForResult(intent, REQUESTCODE_AT);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    });

    ptrlv
            .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // The number of messages already shown is passed to the database helper as the
                    // paging offset.
                    int size = friendMessageBean.MessageList.size();
                    if (size == 0) {
                        // 没有聊天记录
                        Toast.makeText(GroupChatActivity.this,
                                R.string.not_more_data, Toast.LENGTH_SHORT)
                                .show();
                        // Both indicators are closed on every exit path; otherwise the header
                        // would stay in its refreshing state.
                        closePullUpAndDown();
                    } else {
                        // The group id is taken from the first message, and the return value is
                        // how many older messages were loaded. The loop below treats indices 0 to
                        // count-1 as those new rows, so they are expected at the front of
                        // MessageList.
                        int count = BaseApplication.dbHelper.getMoreGroupChatMsg(size,
                                friendMessageBean.MessageList.get(0)
                                        .getGroupId());
                        if (count == 0) {
                            Toast.makeText(GroupChatActivity.this,
                                    R.string.not_more_data, Toast.LENGTH_SHORT)
                                    .show();
                            closePullUpAndDown();
                        } else {
                            // The user's own avatar URL is stored under username + "picurl", with
                            // "" when none is saved.
                            String myPicurl = SPUtil.getStringData(
                                    GroupChatActivity.this, Global.getUsername()
                                            + "picurl", "");
                            // Example: count 20 stamps rows 0 to 19. IN rows take their sender's
                            // member icon and nick, and every other row takes the user's own icon.
                            for (int i = 0; i < count; i++) {
                                Message m = friendMessageBean
                                        .MessageList.get(i);
                                if ("IN".equals(m.getInOrOut())) {
                                    GroupDetailsBean.GroupDetailsItem info = searchMemberInfoById(m
                                            .getUserid());
                                    if (info != null) {
                                        m.setIcon(info.getIcon());
                                        m.setNick(info.getNickname());
                                    }
                                } else {
                                    m.setIcon(myPicurl);
                                }
                            }
                            // NORMAL mode keeps notifyDataSetChanged from scrolling to the end, so
                            // setSelection(count) can hold the earlier top row in place.
                            ptrlv.getRefreshableView()
                                    .setTranscriptMode(
                                            ListView.TRANSCRIPT_MODE_NORMAL);
                            adapter.notifyDataSetChanged();
                            // Keeps the former top message in view.
                            ptrlv.getRefreshableView().setSelection(count);
                            closePullUpAndDown();
                        }
                    }

                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                }

            });

    // The callback receives the recording length and the local file path after the recorder button
    // finishes.
    audio_button
            .setAudioFinishRecoderListener(new AudioRecoderButton.AudioFinishRecoderListener() {
                @Override
                public void onFinish(float seconds, String filePath) {
                    List<String> list = new ArrayList<String>();
                    list.add(filePath);
                    // A list is built because the uploader takes a list of paths, even though a
                    // recording holds only one file.
                    IMDataFileUploadUtils uploadUtils = new IMDataFileUploadUtils(list,false);
                    uploadUtils.uploadFile();
                    // The message is prepared with the URL reported by the uploader and the local
                    // path. It is sent only from success(); fail() marks it with state 3 and
                    // redraws. The seconds are truncated to whole numbers, so 3.7 s becomes 3.
                    final Message prepareMessage = SendMessageUtils
                            .prepareMessage(
                                    Type.AUDIOGROUPCHAT
                                            .getTypeString(), groupId,
                                    uploadUtils.getUrl(), filePath,
                                    (int) seconds, true);
                    uploadUtils.setListener(new BaseFileUpload.UploadListener() {
                        @Override
                        public void success() {
                            SendMessageUtils.sendMessage(prepareMessage);
                        }

                        @Override
                        public void fail() {
                            prepareMessage.setMessageState(3);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            });

    ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // Remembers the row whose audio was last started, with -1 meaning none. Together with
        // MediaManager.isPlaying it tells a replay apart from a pause.
        private int lastPosition = -1;

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                final int position, long id) {

            final Message msg = friendMessageBean.MessageList.get(
                    position);
            if (Type.AUDIOGROUPCHAT.getTypeString()
                    .equals(msg.getType())) {
                // Any previously animated row is first returned to its still image, chosen by the
                // tag set when it started.
                if (anim != null) {
                    if ("IN".equals(anim.getTag())) {
                        anim.setBackgroundResource(R.drawable.adj);
                    } else {
                        anim.setBackgroundResource(R.drawable.adj_left);
                    }
                    anim = null;
                }
                // Tapping the row that is playing pauses it. Tapping another row, or the same row
                // after playback ended (isPlaying is then false), starts playback from the row's
                // file.
                if (lastPosition == position
                        && MediaManager.isPlaying()) {
                    MediaManager.pause();
                } else {
                    lastPosition = position;
                    // The tag records the direction so the next tap can restore the matching still
                    // image. A row whose direction is neither IN nor OUT keeps its current
                    // background.
                    anim = view.findViewById(R.id.recoder_anim);
                    if ("IN".equals(msg.getInOrOut())) {
                        anim.setBackgroundResource(R.drawable.play_anim_right);
                        anim.setTag("IN");
                    } else if ("OUT".equals(msg.getInOrOut())) {
                        anim.setBackgroundResource(R.drawable.play_anim_left);
                        anim.setTag("OUT");
                    }

                    // The cast needs the background to be an AnimationDrawable, as the two
                    // play_anim drawables set above are expected to be.
                    AnimationDrawable animationDrawable = (AnimationDrawable) anim
                            .getBackground();
                    animationDrawable.start();
                    // 真正播放语音文件
                    MediaManager.playSound(FileUtils.getAudioDir()
                                    + FileUtils.getFileName(msg.getContent()),
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(
                                        MediaPlayer mp) {
                                    // Restores the still image when playback ends, but only while
                                    // anim still points at a view. A later tap clears anim first.
                                    if ("IN".equals(msg.getInOrOut())) {
                                        if (anim != null) {
                                            anim.setBackgroundResource(R.drawable.adj);
                                        }
                                    } else if ("OUT".equals(msg
                                            .getInOrOut())) {
                                        if (anim != null) {
                                            anim.setBackgroundResource(R.drawable.adj_left);
                                        }
                                    }
                                }
                            });

                }
            } else if ("fileGroupChat".equals(msg.getType())
                    || "fileShareGroupChat"
                    .equals(msg.getType())) {
                // The content holds '|'-separated fields with the cloud file id first. Content
                // "123|a.doc" gives yunId "123".
                String[] split = msg.getContent().split(
                        "\\|");
                String yunId = split[0];

                Intent intent = new Intent(GroupChatActivity.this,
                        NewsDetailActivity.class);
                // Opens the preview page for that file with the current user id, a fileType of 1
                // and caching off.
                intent.putExtra("url", "http://203.0.113.10/preview/getPreview"
                        + "?userID=" + Global.getId() + "&fileID=" + yunId
                        + "&fileType=" + "1");
                intent.putExtra("name",
                        UIUtils.getString(R.string.preview));
                intent.putExtra("cache", false);
                startActivity(intent);
            } else if ("redBagGroupMsg".equals(msg.getType())
                    || "redBagGroupRandomMsg".equals(msg.getType())) {
                // Both red bag message types go through the same server call and popup flow.
                openRedBag(msg);
            }
        }
    });
    // Only fileGroupChat rows offer the preview or save dialog. Returning true for every row
    // consumes the long press, so the click handler does not also fire.
    ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                       final int position, long id) {
            final Message msg = friendMessageBean.MessageList.get(
                    position);
            if ("fileGroupChat".equals(msg.getType())) {
                String[] names = {UIUtils.getString(R.string.preview),
                        UIUtils.getString(R.string.save_to_yunpan)};
                // The first option previews the file and closes the dialog. The second saves the
                // file to the cloud drive, and saveToYunPan closes the dialog only when the save
                // succeeds.
                DialogUtils.showVerticalBuilder(GroupChatActivity.this, names, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] split = msg.getContent().split(
                                "\\|");
                        String yunId = split[0];
                        Intent intent = new Intent(GroupChatActivity.this,
                                NewsDetailActivity.class);
                        intent.putExtra("url", "http://203.0.113.10/preview/getPreview"
                                + "?userID=" + Global.getId() + "&fileID="
                                + yunId + "&fileType=" + "1");
                        intent.putExtra("name",
                                UIUtils.getString(R.string.preview));
                        intent.putExtra("cache", false);
                        startActivity(intent);
                        DialogUtils.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String yunId = msg.getContent().split("\\|")[0];
                        saveToYunPan(yunId);
                    }
                });
            }
            return true;
        }
    });
}

/**
 * The cache key is the full request address, so each user and group pair has its own entry. Cached
 * members are applied at once so names and icons show before the network answers, and loadData
 * always runs afterwards.
 */
private void initData() {
    String path = "http://203.0.113.10/imgroupuser/" + "getGroupUserList"
            + "?userID=" + Global.getId() + "&groupID=" + groupId;
    String memberStr = BaseApplication.sharedPreferences.getString(path, "");
    // An empty string is the preference default and means nothing has been cached yet.
    if (!"".equals(memberStr)) {
        GroupDetailsBean json = GsonUtil.fromjson(memberStr,
                GroupDetailsBean.class);

        // addAll onto a list that is still empty at this point; loadData clears it before
        // refilling.
        memberList.addAll(json.getContent());
        setChatRecordIconAndNick();
    }
    loadData();
}

/**
 * Sends the same request that initData read from the cache. The cached text is used only as a
 * change check: an identical response is skipped completely.
 */
private void loadData() {
    String path = "http://203.0.113.10/imgroupuser/" + "getGroupUserList"
            + "?userID=" + Global.getId() + "&groupID=" + groupId;
    VolleyUtils.jsonObject(path, null,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Writes the raw response to standard output on each reply.
                    System.out.println(response.toString());
                    String memberStr = BaseApplication.sharedPreferences
                            .getString(
                                    "http://203.0.113.10/imgroupuser/"
                                            + "getGroupUserList" + "?userID="
                                            + Global.getId() + "&groupID="
                                            + groupId, "");
                    if (!memberStr.equals(response.toString())) {
                        GroupDetailsBean json = GsonUtil
                                .fromjson(response.toString(),
                                        GroupDetailsBean.class);
                        // Only a "000000" result replaces the members, re-stamps the messages,
                        // redraws and writes the new cache. Any other result leaves the old state
                        // as it was.
                        if ("000000".equals(json.getResult())) {
                            // Clearing first keeps a reload from stacking a second copy of every
                            // member.
                            memberList.clear();
                            memberList.addAll(json.getContent());
                            setChatRecordIconAndNick();
                            adapter.notifyDataSetChanged();
                            // commit writes synchronously, so the next initData for this group
                            // reads the new response.
                            BaseApplication.sharedPreferences
                                    .edit()
                                    .putString(
                                            "http://203.0.113.10/imgroupuser/"
                                                    + "getGroupUserList"
                                                    + "?userID="
                                                    + Global.getId()
                                                    + "&groupID="
                                                    + groupId,
                                            response.toString()).commit();
                        }
                    }

                }
            });
}

/**
 * 设置头像和昵称
 */
protected void setChatRecordIconAndNick() {
    // Stamps every message that has a matching member, whatever its direction. Messages whose
    // sender is not in the list keep their current nick and icon.
    for (Message m : friendMessageBean.MessageList) {
        GroupDetailsBean.GroupDetailsItem info = searchMemberInfoById(m
                .getUserid());
        if (info != null) {
            m.setIcon(info.getIcon());
            m.setNick(info.getNickname());
        }
    }
}

/**
 * Linear scan returning the first member with the given id, or null when there is none. The
 * stamping loops therefore cost messages times members.
 */
public GroupDetailsBean.GroupDetailsItem searchMemberInfoById(String id) {
    GroupDetailsBean.GroupDetailsItem item = null;
    for (GroupDetailsBean.GroupDetailsItem b : memberList) {
        if (b.getUserID().equals(id)) {
            item = b;
            break;
        }
    }
    return item;
}

@Click(R.id.send)
void send() {
    // Input is trimmed, so "  " becomes "" and shows the empty-message toast. The field is cleared
    // in both branches.
    String msg = content.getEditableText().toString().trim();
    if (msg.length() > 0) {
        Message prepareMessage = SendMessageUtils.prepareMessage(
                Type.GROUPCHAT.getTypeString(), groupId, msg, true);
        SendMessageUtils.sendMessage(prepareMessage);
    } else {
        Toast.makeText(this, R.string.sending_messages_cannot_be_empty,
                Toast.LENGTH_SHORT).show();
    }
    content.setText("");
}

/**
 * Resumes the audio that onPause paused.
 */
@Override
protected void onResume() {
    super.onResume();
    MediaManager.resume();
}

/**
 * Each pause stops audio and zeroes this group's unread count. exit also runs when another
 * activity such as AtActivity or the photo picker covers this one.
 */
@Override
protected void onPause() {
    super.onPause();
    MediaManager.pause();

    exit();
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // Frees the media player before the receiver is removed.
    MediaManager.release();
    // 注销Receiver
    unregisterReceiver(mUpMessageReceiver);
}

/**
 * The per-group unread count lives under username + groupId. It is subtracted from the global
 * total before it is reset. Example: 4 unread calls updateNewMessageCount(-4) and stores 0, while
 * 0 unread leaves the total unchanged.
 */
private void exit() {
    // 得到当前用户所有的未读消息的联系人和未读的数量
    int count = BaseApplication.sharedPreferences.getInt(Global.getUsername() + groupId, 0);
    BaseApplication.updateNewMessageCount(-count);// 未读消息的总数量要变
    // 将未读消息设置为0
    BaseApplication.sharedPreferences.edit().putInt(Global.getUsername() + groupId, 0).commit();
}

@Click(R.id.back)
void back() {
    finish();
}

/**
 * Selects the input mode: false shows the text field and true shows the hold-to-record button. The
 * audio icon shows the mode a tap will switch to.
 */
private boolean isAudio = false;

@Click(R.id.audio)
void audio() {
    if (isAudio) {
        audio.setImageResource(R.drawable.audio);
        content.setVisibility(View.VISIBLE);
        audio_button.setVisibility(View.GONE);
        isAudio = false;
    } else {
        audio.setImageResource(R.drawable.text);
        content.setVisibility(View.GONE);
        audio_button.setVisibility(View.VISIBLE);
        isAudio = true;
    }
    // The keyboard is hidden on both switches.
    closeInputMethod();
}

@ViewById(R.id.audio)
ImageView audio;

@ViewById(R.id.audio_button)
AudioRecoderButton audio_button;
/**
 * Both takePhoto and pickPhoto use this code, so onActivityResult handles their results with one
 * branch.
 */
public static final int TO_SELECT_PHOTO = 1;
public static final int REQUESTCODE_AT = 0x3;
public static final int REQUESTCODE_GROUP_DETAILS = 0x4;

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Same upload-then-send pattern as audio: the message is sent on success and marked with state
    // 3 on fail. The picker result has to carry "photo_path".
    if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
        String picPath = data.getStringExtra("photo_path");

        List<String> list = new ArrayList<String>();
        list.add(picPath);
        IMDataFileUploadUtils uploadUtils = new IMDataFileUploadUtils(list);
        uploadUtils.uploadFile();
        final Message msg = SendMessageUtils
                .prepareMessage(
                        Type.IMGGROUPCHAT.getTypeString(),
                        groupId, uploadUtils.getUrl(),
                        picPath, 0, true);
        uploadUtils.setListener(new BaseFileUpload.UploadListener() {
            @Override
            public void success() {
                SendMessageUtils.sendMessage(msg);
            }

            @Override
            public void fail() {
                msg.setMessageState(3);
                adapter.notifyDataSetChanged();
            }
        });

    } else if (resultCode == RESULT_OK && requestCode == REQUESTCODE_AT) {
        // Only the nick and a space are inserted, since the typed '@' already sits before the
        // cursor. Example: "hi @" with "Ann" gives "hi @Ann ". If "@Ann " is already in the text,
        // nothing is added.
        String nick = data.getStringExtra(AtActivity.NICK);
        if (nick != null && !"".equals(nick)) {
            String insert = nick + " ";
            Editable editable = content.getEditableText();
            String contentStr = editable.toString();

            int end = Selection.getSelectionEnd(editable);
            if (!contentStr.contains("@" + insert)) {
                editable.insert(end, insert);
            }
        }
    } else if (resultCode == RESULT_OK && requestCode == REQUESTCODE_GROUP_DETAILS) {
        // A RESULT_OK from the group details screen closes this chat as well.
        finish();
    }
}

@Click(R.id.shoucang)
void groupDetails() {
    showPopupWindow();
}

// 关闭键盘事件
private void closeInputMethod() {
    // Hides the keyboard through the focused view's window token only when the input method is
    // active and some view has focus.
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    boolean isOpen = inputMethodManager.isActive();// isOpen若返回true，则表示输入法打开
    View focus = getCurrentFocus();
    if (isOpen && focus != null) {
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

/**
 * Ends both refresh states on the list whichever direction triggered the refresh.
 */
private void closePullUpAndDown() {
    ptrlv.onPullUpRefreshComplete();
    ptrlv.onPullDownRefreshComplete();
}

/**
 * Hands atHandler to other components so they can post GROUP_CHAT_AT_ACTION insert requests.
 */
public Handler getAtHandler() {
    return atHandler;
}

/**
 * Opens the picture picker with type 1, while pickPhoto uses type 2. Both return through
 * TO_SELECT_PHOTO.
 */
@Click(R.id.takephoto)
void takePhoto() {
    Intent intent = new Intent(this, SelectPictureActivity_.class);
    intent.putExtra("type", 1);
    startActivityForResult(intent,
            TO_SELECT_PHOTO);
}

// 跳转到相册
@Click(R.id.pickphoto)
void pickPhoto() {
    Intent intent = new Intent(this, SelectPictureActivity_.class);
    intent.putExtra("type", 2);
    startActivityForResult(intent,
            TO_SELECT_PHOTO);
}

/**
 * Bound to the "language" view. It signs the user in with groupId as the business id and a type of
 * 1.
 */
@Click(R.id.language)
void signIn() {
    String url = "http://203.0.113.10/UserSign/" + "sign?userId=" + Global.getId()
            + "&businessId=" + groupId + "&&type=" + 1;
    VolleyUtils
            .jsonObject(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(
                                JSONObject response) {
                            Log.i(TAG,
                                    response.toString());
                            Result bean = GsonUtil
                                    .fromjson(
                                            response
                                                    .toString(),
                                            Result.class);
                            // "000000" is a successful sign-in and "111117"
                            // means already signed in today. Other codes go to the main-thread
                            // handler.
                            if ("000000".equals(bean
                                    .getReturnCode())) {

                                Toast.makeText(GroupChatActivity.this,
                                        "签到成功",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else if (bean
                                    .getReturnCode()
                                    .equals("111117")) {
                                Toast.makeText(GroupChatActivity.this,
                                        "今天已经签到了",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                BaseApplication
                                        .sendResultToMainThreadHandler(bean
                                                .getResult());
                            }
                        }

                    });
}

/**
 * Opens the upload screen with the fileGroupChat type and this group's id. No result is awaited.
 */
@Click(R.id.file)
void fileBottom() {
    Intent intent = new Intent(GroupChatActivity.this,
            UploadFileActivity_.class);
    intent.putExtra("type", Type.FILEGROUPCHAT.getTypeString());
    intent.putExtra("groupId", groupId);
    startActivity(intent);
}

/**
 * Saves the cloud file under directory id -1. On "000000" it shows a toast and closes the option
 * dialog; any other result is forwarded to the main-thread handler.
 */
private void saveToYunPan(String yunFileId) {
    String url = "http://203.0.113.10/yunpan/"
            + "saveFile" + "?userID=" + Global.getId() + "&dirID=-1" + "&yunFileID=" + yunFileId;
    VolleyUtils
            .jsonObject(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(
                                JSONObject response) {
                            Log.i(TAG,
                                    response.toString());
                            Result bean = GsonUtil
                                    .fromjson(
                                            response
                                                    .toString(),
                                            Result.class);
                            if ("000000".equals(bean
                                    .getResult())) {
                                Toast.makeText(GroupChatActivity.this, UIUtils.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                                DialogUtils.dismiss();
                            } else {
                                BaseApplication
                                        .sendResultToMainThreadHandler(bean
                                                .getResult());
                            }
                        }

                    });
}

/**
 * Toggles the emoticon pager and hides the keyboard before showing it, so the two do not compete
 * for space.
 */
@Click(R.id.emoticons_iv)
void emoticons() {
    if (vp.getVisibility() == View.VISIBLE) {
        vp.setVisibility(View.GONE);
    } else {
        closeInputMethod();
        vp.setVisibility(View.VISIBLE);
    }
}

/**
 * Tapping the text field hides the emoticon pager so the keyboard can take its place.
 */
@Click(R.id.content)
void content() {
    if (vp.getVisibility() == View.VISIBLE) {
        vp.setVisibility(View.GONE);
    }
}

/**
 * On a Chinese locale this opens the red bag sender with the redBagGroupRandomMsg type; every
 * other locale opens DonateActivity.
 */
@Click(R.id.hongbao)
void hongbao() {
    if (LanguageUtils.isChinese(this)) {
        FaHongBaoActivity.runAction(this, "redBagGroupRandomMsg", groupId);
    } else {
        DonateActivity.runAction(this);
    }
}

/**
 * Asks the server to open the bag whose id the message carries. Four result codes show the popup,
 * two open the details screen directly, and any other code does nothing.
 */
private void openRedBag(final Message msg) {
    String url = "http://203.0.113.10/redBag/" + "openRedBag"
            + "?userID=" + Global.getId() + "&id=" + msg.getHongbaoId();
    VolleyUtils.jsonObject(url, null,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, response.toString());
                    HongBaoBean hongbao = GsonUtil.fromjson(
                            response.toString(), HongBaoBean.class);
                    if ("300005".equals(hongbao.getResult())) {
                        // 红包不存在
                        showHongBaoPopupWindow(msg, hongbao);
                    } else if ("300007".equals(hongbao.getResult())) {
                        // 红包过期
                        showHongBaoPopupWindow(msg, hongbao);
                    } else if ("000000".equals(hongbao.getResult())) {
                        // 红包可以打开了
                        showHongBaoPopupWindow(msg, hongbao);
                    } else if ("300009".equals(hongbao.getResult())) {
                        showHongBaoPopupWindow(msg, hongbao);
                    } else if ("300006".equals(hongbao.getResult())) {
                        HongBaoDetailsActivity.runAction(GroupChatActivity.this, msg, hongbao);
                    } else if ("300008".equals(hongbao.getResult())) {
                        HongBaoDetailsActivity.runAction(GroupChatActivity.this, msg, hongbao);
                    }
                }
            });

}

private void showHongBaoPopupWindow(final Message msg, final HongBaoBean hongbao) {
    // The screen size from MeasureUtils gives the popup size set below, with width at index 0 and
    // height at index 1.
    int[] screenSize = MeasureUtils.getScreenSize(this);
    View view = LayoutInflater.from(this).inflate(
            R.layout.pw_hongbao, null);
    // Sized at 80% of screen width and 60% of screen height. Outside touches do not dismiss it,
    // which leaves the close button as the way out.
    final PopupWindow pw = new PopupWindow(view,
            (int) (screenSize[0] * 0.8f), (int) (screenSize[1] * 0.6f), true);
    pw.setOutsideTouchable(false);
    // The popup is shown before its views are filled in; the texts and visibility set below update
    // it in place.
    pw.showAtLocation(title_name, Gravity.CENTER_HORIZONTAL, 0, 0);
    ImageView close = (ImageView) view.findViewById(R.id.close);
    CircleImageView head = (CircleImageView) view.findViewById(R.id.head);
    TextView nickname = (TextView) view.findViewById(R.id.nickname);

    TextView content = (TextView) view.findViewById(R.id.content);
    ImageView open = (ImageView) view.findViewById(R.id.open);
    TextView look = (TextView) view.findViewById(R.id.look);
    ImageUtils.load(head, msg.getIcon());
    nickname.setText(msg.getNick());
    // The message content is the default text. The branches below replace it for three codes,
    // while "000000" keeps it with the open button visible.
    content.setText(msg.getContent());
    if ("300005".equals(hongbao.getResult())) {
        // 红包不存在
        open.setVisibility(View.GONE);
        content.setText(UIUtils.getString(R.string.hongbao_bu_cunzai));
    } else if ("300007".equals(hongbao.getResult())) {
        // 红包过期
        open.setVisibility(View.GONE);
        content.setText(UIUtils.getString(R.string.hongbao_yi_guoqi));
    } else if ("000000".equals(hongbao.getResult())) {
        // 红包可以打开了
    } else if ("300009".equals(hongbao.getResult())) {
        open.setVisibility(View.GONE);
        // This branch swaps the open button for the look link, and both lead to the details
        // screen.
        look.setVisibility(View.VISIBLE);
        content.setText(UIUtils.getString(R.string.hongbao_yi_lingwan));
    }
    // The close button is the only way out apart from the open and look actions, because outside
    // touches are off.
    close.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (pw != null && pw.isShowing()) {
                pw.dismiss();
            }
        }
    });
    // open and look do the same thing: both start the details screen for this message and close
    // the popup.
    open.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HongBaoDetailsActivity.runAction(GroupChatActivity.this, msg, hongbao);
            pw.dismiss();// 跳转到红包详情
        }
    });
    look.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HongBaoDetailsActivity.runAction(GroupChatActivity.this, msg, hongbao);
            pw.dismiss();// 跳转到红包详情
        }
    });
}

/**
 * A background drawable combined with outside-touchable lets a tap outside the dropdown dismiss
 * it. The menu is anchored under the more-actions button.
 */
private void showPopupWindow() {
    View view = LayoutInflater.from(this).inflate(
            R.layout.pw_groupchat_moreaction, null);
    final PopupWindow pw = new PopupWindow(view,
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    pw.setBackgroundDrawable(new BitmapDrawable());
    pw.setOutsideTouchable(true);
    pw.showAsDropDown(groupDetails);
    LinearLayout woyaoshuo = (LinearLayout) view.findViewById(R.id.woyaoshuo);
    LinearLayout wodefenxiang = (LinearLayout) view.findViewById(R.id.wodefenxiang);
    LinearLayout pengyoufenxiang = (LinearLayout) view.findViewById(R.id.pengyoufenxiang);
    // "woyaoshuo" opens group details for a result, and RESULT_OK from it finishes this chat
    // through onActivityResult.
    woyaoshuo.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GroupChatActivity.this,
                    GroupDetailsActivity_.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("nick", getIntent().getStringExtra("nick"));
            startActivityForResult(intent, REQUESTCODE_GROUP_DETAILS);
        }
    });
    // "wodefenxiang" opens the group share screen for this group.
    wodefenxiang.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GroupShareActivity.runAction(GroupChatActivity.this, groupId);
        }
    });
    // "pengyoufenxiang" opens the group activity ranking for this group.
    pengyoufenxiang.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GroupChatActivity.this, GroupActiveRankActivity_.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        }
    });
}

/**
 * Runs for every chat broadcast, but only a "key" equal to this groupId counts. It updates just
 * the last message of the shared list, so it expects the new message to be appended there already.
 */
private class UpMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts for other chats are ignored. A match stamps the sender's nick and icon from
        // memberList and redraws the list.
        if (intent.getStringExtra("key").equals(groupId)) {
            // 只要key 跟当前聊天的群id 相同就更新这个聊天
            Message message = friendMessageBean.MessageList.get(
                    friendMessageBean.MessageList.size() - 1);
            GroupDetailsBean.GroupDetailsItem info = searchMemberInfoById(message
                    .getUserid());
            if (info != null) {
                message.setNick(info.getNickname());
                message.setIcon(info.getIcon());
            }
            adapter.notifyDataSetChanged();
        }
    }

}
/**
 * Maps each constant to the type string that messages carry and that Message.getType is compared
 * with. The row handlers also compare the literal strings of FILEGROUPCHAT and FILESHAREGROUPCHAT
 * directly.
 */
private enum Type {
    GROUPCHAT("groupChat"), IMGGROUPCHAT("imgGroupChat"), AUDIOGROUPCHAT("audioGroupChat"),
    FILEGROUPCHAT("fileGroupChat"),
    FILESHAREGROUPCHAT("fileShareGroupChat");

    private String type;

    private Type(String type) {
        this.type = type;
    }

    public String getTypeString() {
        return type;
    }
}

/**
 * 用于播放语音的动画
 */
private View anim;
}

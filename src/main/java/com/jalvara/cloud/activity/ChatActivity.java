/*
 * Runs a one-to-one chat screen. It takes the friend's message holder from the shared
 * BaseApplication.AllFriendsMessageMapData map, asking dbHelper to load it first when absent,
 * stamps every message with an avatar and nickname, and binds the list to a pull-to-refresh
 * ListView. Text messages go straight through SendMessageUtils. Voice and picture messages upload
 * their file first and are sent only from the upload success callback. A broadcast receiver,
 * registered in init and unregistered in onDestroy, redraws the newest entry when a message for
 * this friend arrives. onPause clears this friend's unread count.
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
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 聊天页面
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;

	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;

	@ViewById(R.id.content)
	EditText content;

	@ViewById(R.id.vp)
	ViewPager vp;

	@ViewById(R.id.audio)
	ImageView audio;

	@ViewById(R.id.audio_button)
	AudioRecoderButton audio_button;

	/**
	 * Bound to the shoucang view but used as the settings button: init swaps its icon to "more"
	 * and showPopupWindow anchors the menu beneath it.
	 */
	@ViewById(R.id.shoucang)
	ImageView setting;

	private UpMessageReceiver mUpMessageReceiver;

	/**
	 * Same object stored in AllFriendsMessageMapData under userid, so its MessageList is shared by
	 * the adapter, the pull-down loader and UpMessageReceiver.
	 */
	private OneFridenMessages friendMessageBean;
	private Chat_Adapter adapter;

	private String userid;
	private String friendNickname;
	private String friendPicurl;
	private String myPicurl;

	/**
	 * True while the record button replaces the text field; only audio() flips it.
	 */
	private boolean isAudio = false;

	/**
	 * View of the voice item currently animating, tagged "IN" or "OUT" so it can be reset to its
	 * still image; null when nothing is animating.
	 */
	private View anim;

	public static final String TAG = "ChatActivity";

	/**
	 * Type strings passed to SendMessageUtils and compared against Message.getType; red packets
	 * use the literal "redBagMsg" instead.
	 */
	private enum Type {
		CHAT("chat"), IMGCHAT("imgChat"), AUDIOCHAT("audioChat"), FILECHAT(
				"fileChat");
		private String type;

		Type(String type) {
			this.type = type;
		}

		public String getTypeString() {
			return type;
		}
	}

	@AfterViews
	void init() {
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		userid = getIntent().getStringExtra("userId");

		// History is loaded from the database only when the map has no entry, so reopening a chat
		// reuses the cached list.
		if (BaseApplication.AllFriendsMessageMapData.get(userid) == null) {
			BaseApplication.dbHelper.getChatMsg(userid);
		}

		setting.setImageResource(R.drawable.more);

		friendNickname = getIntent().getStringExtra("nick");
		friendPicurl = getIntent().getStringExtra("picurl");
		title_name.setText(friendNickname);

		// Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
		// activity.
		mUpMessageReceiver = new UpMessageReceiver();
		IntentFilter mMessageIntentFilter = new IntentFilter(
				BaseApplication.XMPP_UP_MESSAGE_ACTION);
		registerReceiver(mUpMessageReceiver, mMessageIntentFilter);

		friendMessageBean = BaseApplication.AllFriendsMessageMapData.get(userid);
		// If the map is still empty after the database load, an empty holder is stored so later
		// messages and this screen share one list.
		if (friendMessageBean == null) {
			friendMessageBean = new OneFridenMessages();

			BaseApplication.AllFriendsMessageMapData
					.put(userid, friendMessageBean);
		}

		myPicurl = SPUtil.getStringData(this, Global.getUsername() + "picurl",
				"");

		// "IN" marks received messages, which get the friend's avatar and nickname; every other
		// value is treated as sent by the current user.
		for (Message m : friendMessageBean.MessageList) {
			if ("IN".equals(m.getInOrOut())) {
				m.setIcon(friendPicurl);
				m.setNick(friendNickname);
			} else {
				m.setIcon(myPicurl);
				m.setNick(Global.getNickname());
			}
		}

		adapter = new Chat_Adapter(friendMessageBean.MessageList, this);
		// Only pull-down is enabled; it pages in older history.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setPullRefreshEnabled(true);
		ptrlv.setScrollLoadEnabled(false);
		ptrlv.getRefreshableView().setAdapter(adapter);

		ptrlv.getRefreshableView().setDividerHeight(0);

		// ALWAYS_SCROLL keeps the newest message in view whenever the data changes; the pull-down
		// handler switches to NORMAL so loaded history does not jump to the bottom.
		ptrlv.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		content.requestFocus();

		vp.setAdapter(new FaceVPAdapter(this, content));

		initEvent();
	}

	private void initEvent() {

		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The current list size is the paging offset; zero means there is nothing to page
				// from, so the pull just ends with a toast.
				int offset = friendMessageBean.MessageList.size();
				if (offset == 0) {
					Toast.makeText(ChatActivity.this, R.string.not_more_data,
							Toast.LENGTH_SHORT).show();
					closePullUpAndDown();
				} else {
					// count is treated as the number of older messages inserted at the front: with
					// 20 shown and 10 loaded, items 0–9 get icons and the selection moves to 10,
					// the message that was on top before.
					int count = BaseApplication.dbHelper.getMoreChatMsg(
							offset,
							friendMessageBean.MessageList.get(0).getUserid());
					if (count == 0) {
						Toast.makeText(ChatActivity.this,
								R.string.not_more_data, Toast.LENGTH_SHORT)
								.show();
						closePullUpAndDown();
					} else {
						for (int i = 0; i < count; i++) {

							Message m = friendMessageBean.MessageList.get(i);
							if ("IN".equals(m.getInOrOut())) {
								m.setIcon(friendPicurl);
							} else {
								m.setIcon(myPicurl);
							}

						}
						ptrlv.getRefreshableView().setTranscriptMode(
								ListView.TRANSCRIPT_MODE_NORMAL);
						adapter.notifyDataSetChanged();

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

		audio_button.setAudioFinishRecoderListener(new AudioRecoderButton.AudioFinishRecoderListener() {

			@Override
			public void onFinish(float seconds, String filePath) {

				// Recording ends here; seconds is truncated by the cast, so 4.7 s is sent as 4.
				List<String> list = new ArrayList<String>();
				list.add(filePath);

				IMDataFileUploadUtils uploadUtils = new IMDataFileUploadUtils(list, false);
				uploadUtils.uploadFile();

				// The message is prepared with the URL uploadUtils reports at this point; it is
				// sent only on success, while fail sets state 3 and redraws the list.
				final Message prepareMessage = SendMessageUtils.prepareMessage(
						Type.AUDIOCHAT.getTypeString(), userid, uploadUtils.getUrl(),
						filePath, (int) seconds, false);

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

		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					// Remembers the last tapped voice item so a second tap while MediaManager is
					// playing pauses instead of restarting.
					private int lastPosition = -1;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position is used directly as the index into MessageList.
						final Message msg = friendMessageBean.MessageList
								.get(position);

						if (Type.AUDIOCHAT.getTypeString().equals(msg.getType())) {
							// Any previously animating item is first returned to its still image:
							// tag "IN" gets adj, anything else adj_left.
							if (anim != null) {
								if ("IN".equals(anim.getTag())) {
									anim.setBackgroundResource(R.drawable.adj);
								} else {
									anim.setBackgroundResource(R.drawable.adj_left);
								}
								anim = null;
							}

							if (lastPosition == position
									&& MediaManager.isPlaying()) {
								MediaManager.pause();
							} else {
								lastPosition = position;
								anim = view.findViewById(R.id.recoder_anim);
								if ("IN".equals(msg.getInOrOut())) {
									anim.setBackgroundResource(R.drawable.play_anim_right);
									anim.setTag("IN");
								} else if ("OUT".equals(msg.getInOrOut())) {
									anim.setBackgroundResource(R.drawable.play_anim_left);
									anim.setTag("OUT");
								}
								// The play_anim backgrounds must be animation drawables, or this
								// cast fails.
								AnimationDrawable ad = (AnimationDrawable) anim
										.getBackground();
								ad.start();

								// Plays the local copy: audio directory plus the file name taken
								// from the message content.
								MediaManager.playSound(FileUtils
										.getAudioDir()
										+ FileUtils.getFileName(msg
												.getContent()),
										new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												// When playback ends, the animating view is reset
												// according to the direction of the message that was
												// tapped.
												if ("IN".equals(msg
														.getInOrOut())) {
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

						} else if (Type.FILECHAT.getTypeString().equals(
								msg.getType())) {
							// File message content is pipe-separated with the cloud file id first,
							// e.g. "42|x" gives yunId "42".
							String[] split = msg.getContent().split("\\|");
							String yunId = split[0];
							Intent intent = new Intent(ChatActivity.this,
									NewsDetailActivity.class);
							// Preview URL is built from the current user id, the file id and
							// fileType 1, and opened in NewsDetailActivity with caching off.
							intent.putExtra(
									"url",
									"http://203.0.113.10/preview/getPreview?userID="
											+ Global.getId() + "&fileID="
											+ yunId + "&fileType=" + 1);
							intent.putExtra("name",
									UIUtils.getString(R.string.preview));
							intent.putExtra("cache", false);
							startActivity(intent);
						} else if ("redBagMsg".equals(msg.getType())) {
							openRedBag(msg);
						}
					}
				});

		ptrlv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					// Always returns true, which consumes the long press so onItemClick does not
					// also fire.
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						final Message msg = friendMessageBean.MessageList
								.get(position);

						if ("fileChat".equals(msg.getType())) {
							final String[] names = {
									UIUtils.getString(R.string.preview),
									UIUtils.getString(R.string.save_to_yunpan) };
							// First option previews exactly as a tap does; second saves the file
							// to the user's cloud space, and the dialog is dismissed only on a
							// successful save.
							DialogUtils.showVerticalBuilder(
									ChatActivity.this,
									names,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String[] split = msg.getContent()
													.split("\\|");
											String yunId = split[0];
											Intent intent = new Intent(ChatActivity.this, NewsDetailActivity.class);
											intent.putExtra("url",
													"http://203.0.113.10/preview/getPreview?userID="
															+ Global.getId()
															+ "&fileID="
															+ yunId
															+ "&fileType="
															+ 1);
											intent.putExtra("name", UIUtils.getString(R.string.preview));
											intent.putExtra("cache", false);
											startActivity(intent);
											DialogUtils.dismiss();
										}
									},
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String yunId = msg.getContent()
													.split("\\|")[0];
											saveToYunPan(yunId);
										}
									});
						}

						return true;
					}
				});

	}

	@Click(R.id.send)
	void send() {
		// Trimmed first, so whitespace-only input counts as empty; the field is cleared in both
		// branches.
		String msg = content.getEditableText().toString().trim();
		if (msg.length() > 0) {
			Message prepareMessage = SendMessageUtils.prepareMessage(
					Type.CHAT.getTypeString(), userid, msg, false);
			SendMessageUtils.sendMessage(prepareMessage);
		} else {
			// 显示空信息不能发送
			Toast.makeText(this, R.string.sending_messages_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
		}
		content.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Playback is resumed and paused with the activity lifecycle.
		MediaManager.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MediaManager.pause();
		// Runs on every pause, not only on finish, so the unread count clears whenever the screen
		// leaves the foreground.
		exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MediaManager.release();
		unregisterReceiver(mUpMessageReceiver);
	}

	/**
	 * Reads this friend's unread counter, stored under username + userid, subtracts it from the
	 * global count and resets it: with 3 unread, updateNewMessageCount(-3) runs and the key
	 * becomes 0, so a repeat call subtracts nothing.
	 */
	private void exit() {
		// 减去新消息
		int count = BaseApplication.sharedPreferences.getInt(
				Global.getUsername() + userid, 0);
		BaseApplication.updateNewMessageCount(-count);
		BaseApplication.sharedPreferences.edit()
				.putInt(Global.getUsername() + userid, 0).commit();
	}

	/**
	 * Expects the new message to be appended to the shared MessageList before the broadcast; it
	 * only stamps the last entry and redraws.
	 */
	private class UpMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("key").equals(userid)) {
				Message m = friendMessageBean.MessageList
						.get(friendMessageBean.MessageList.size() - 1);

				if ("IN".equals(m.getInOrOut())) {
					m.setIcon(friendPicurl);
					m.setNick(friendNickname);
				} else {
					m.setIcon(myPicurl);
					m.setNick(Global.getNickname());
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Click(R.id.back)
	void back() {

		finish();
	}

	@Click(R.id.audio)
	void audio() {
		// Swaps between the text field and the record button, updating the toggle icon to show the
		// other mode.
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
		// Hides the keyboard after either switch.
		closeInputMethod();
	}

	/**
	 * Shared request code for camera and gallery; takePhoto and pickPhoto differ only in the
	 * "type" extra, 1 or 2.
	 */
	public static final int TO_SELECT_PHOTO = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both picture sources return here with the chosen file in "photo_path"; the image message
		// is sent with duration 0 and follows the same upload-then-send flow as voice.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_SELECT_PHOTO) {
			final String picPath = data.getStringExtra("photo_path");

			List<String> list = new ArrayList<String>();
			list.add(picPath);

			IMDataFileUploadUtils uploadUtils = new IMDataFileUploadUtils(list);
			uploadUtils.uploadFile();

			final Message prepareMessage = SendMessageUtils.prepareMessage(
					Type.IMGCHAT.getTypeString(), userid, uploadUtils.getUrl(), picPath,
					0, false);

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

	}

	/**
	 * Hides the keyboard only if the input method is active and a view has focus, using that
	 * view's window token.
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		View focus = this.getCurrentFocus();
		if (isOpen && focus != null) {
			imm.hideSoftInputFromWindow(focus
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Both completions are called so the list leaves any refreshing state whichever direction was
	 * pulled.
	 */
	private void closePullUpAndDown() {
		ptrlv.onPullUpRefreshComplete();
		ptrlv.onPullDownRefreshComplete();
	}

	@Click(R.id.shoucang)
	void setting() {
		showPopupWindow();
	}

	/**
	 * Focusable popup; the BitmapDrawable background is what lets outside touches dismiss it on
	 * older Android versions.
	 */
	private void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pw_chat_setting,
				null);
		PopupWindow pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(setting);

		LinearLayout remark = (LinearLayout) view.findViewById(R.id.remark);

		remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 编辑好友备注
				Intent intent = new Intent(ChatActivity.this,
						SettingRemarkActivity_.class);
				intent.putExtra(SettingRemarkActivity.FRIENDID, userid);
				startActivity(intent);
			}
		});
	}

	@Click(R.id.takephoto)
	void takePhoto() {
		Intent intent = new Intent(this, SelectPictureActivity_.class);
		intent.putExtra("type", 1);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Click(R.id.pickphoto)
	void pickPhoto() {
		Intent intent = new Intent(this, SelectPictureActivity_.class);
		intent.putExtra("type", 2);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Click(R.id.file)
	void fileBottom() {
		Intent intent = new Intent(this, UploadFileActivity_.class);
		intent.putExtra("type", Type.FILECHAT.getTypeString());
		intent.putExtra("userId", userid);
		startActivity(intent);
	}

	@Click(R.id.hongbao)
	void hongbao() {
		// Chinese locales open the red packet sender with type "redBagMsg"; others open
		// DonateActivity.
		if (LanguageUtils.isChinese(this)) {
			FaHongBaoActivity.runAction(this, "redBagMsg",
					userid);
		} else {
			DonateActivity.runAction(this);
		}
	}

	/**
	 * Saves a cloud file with dirID -1 under the current user; "000000" shows a toast and closes
	 * the long-press dialog, any other code goes to BaseApplication.sendResultToMainThreadHandler.
	 */
	private void saveToYunPan(String yunFileId) {
		String url = "http://203.0.113.10/yunpan/saveFile?userID=" + Global.getId()
				+ "&dirID=" + -1 + "&yunFileID=" + yunFileId;
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				Result bean = GsonUtil.fromjson(response.toString(), Result.class);
				if ("000000".equals(bean.getResult())) {
					Toast.makeText(ChatActivity.this,
							UIUtils.getString(R.string.save_success),
							Toast.LENGTH_SHORT).show();
					DialogUtils.dismiss();
				} else {
					BaseApplication.sendResultToMainThreadHandler(bean.getResult());
				}
			}
		});
	}

	@Click(R.id.emoticons_iv)
	void emoticons() {
		// Toggles the emoticon pager, closing the keyboard before showing it so the two do not
		// overlap.
		if (vp.getVisibility() == View.VISIBLE) {
			vp.setVisibility(View.GONE);
		} else {
			closeInputMethod();
			vp.setVisibility(View.VISIBLE);
		}
	}

	@Click(R.id.content)
	void content() {
		// Tapping the text field hides the emoticon pager so the keyboard can take its place.
		if (vp.getVisibility() == View.VISIBLE) {
			vp.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the server about this packet by its id: 300005, 300007 and 000000 show the popup,
	 * 300006 and 300008 go straight to the details screen, and any other code does nothing.
	 */
	private void openRedBag(final Message msg) {

		String url = "http://203.0.113.10/redBag/openRedBag?userID="
				+ Global.getId() + "&id=" + msg.getHongbaoId();

		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());

				final HongBaoBean hongbao = GsonUtil.fromjson(response.toString(),
						HongBaoBean.class);

				if ("300005".equals(hongbao.getResult())) {// 不存在
					showHongBaoPopupWindow(msg, hongbao);
				} else if ("300007".equals(hongbao.getResult())) {// 已过期
					showHongBaoPopupWindow(msg, hongbao);
				} else if ("000000".equals(hongbao.getResult())) {
					showHongBaoPopupWindow(msg, hongbao);
				} else if ("300006".equals(hongbao.getResult())) {
					HongBaoDetailsActivity.runAction(ChatActivity.this, msg,
							hongbao);
				} else if ("300008".equals(hongbao.getResult())) {
					HongBaoDetailsActivity.runAction(ChatActivity.this, msg,
							hongbao);
				}

			}
		});
	}

	private void showHongBaoPopupWindow(final Message msg,
			final HongBaoBean hongbao) {

		// Popup is 80% of the screen width and 60% of its height: 1080×1920 gives 864×1152.
		int[] screenSize = MeasureUtils.getScreenSize(this);

		View view = LayoutInflater.from(this).inflate(R.layout.pw_hongbao,
				null);
		final PopupWindow pw = new PopupWindow(view,
				(int) (screenSize[0] * 0.8f), (int) (screenSize[1] * 0.6f),
				true);
		// Outside touches are ignored, so the close and open buttons are the way out.
		pw.setOutsideTouchable(false);

		pw.showAtLocation(title_name, Gravity.CENTER_HORIZONTAL, 0, 0);

		ImageView close = (ImageView) view.findViewById(R.id.close);
		CircleImageView head = (CircleImageView) view.findViewById(R.id.head);
		TextView nickname = (TextView) view.findViewById(R.id.nickname);
		TextView content = (TextView) view.findViewById(R.id.content);
		ImageView open = (ImageView) view.findViewById(R.id.open);

		// Filled with the sender's avatar, nickname and message text, which the two error codes
		// below replace while hiding the open button.
		ImageUtils.load(head, msg.getIcon());
		nickname.setText(msg.getNick());
		content.setText(msg.getContent());

		if ("300005".equals(hongbao.getResult())) {// 不存在
			open.setVisibility(View.GONE);
			content.setText(UIUtils.getString(R.string.hongbao_bu_cunzai));
		} else if ("300007".equals(hongbao.getResult())) {// 已过期
			open.setVisibility(View.GONE);
			content.setText(UIUtils.getString(R.string.hongbao_yi_guoqi));
		} else if ("000000".equals(hongbao.getResult())) {

		}

		// Dismisses only if the popup is still showing.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null) {
					if (pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		});

		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening moves to the details screen and then closes the popup.
				HongBaoDetailsActivity.runAction(ChatActivity.this, msg,
						hongbao);
				pw.dismiss();
			}
		});

	}

}

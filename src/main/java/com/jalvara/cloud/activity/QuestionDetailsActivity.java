/*
 * Shows one question's reply thread and lets the user add text, picture or voice replies to it. On
 * start it reads the question id and state from the intent, sets the input bar from the state,
 * loads all replies from the server, and resets the stored new-message count for the question.
 * Each outgoing reply is appended to mDatas at once and removed again if the server rejects it or
 * the request fails. Pictures and voice recordings are uploaded first, and the URL returned by the
 * upload is what gets sent. Tapping a voice reply plays it; anim and animUserType remember the
 * animating view so that the next tap can restore its still image.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.QuestionDetailsAdapter;
import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.manager.MediaManager;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.upload.BaseFileUpload.UploadListener;
import com.jalvara.cloud.utils.upload.UserDataFileUploadUtils;
import com.jalvara.cloud.view.AudioRecoderButton;
import com.jalvara.cloud.view.AudioRecoderButton.AudioFinishRecoderListener;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_question_details)
public class QuestionDetailsActivity extends Activity {

	/**
	 * Intent extra keys: ID carries the question id used in every request, STATE the initial state
	 * passed to changeUIByQuestionState, and PAGER an optional key whose presence makes init
	 * adjust that pager's unread counter.
	 */
	public static final String ID = "id";
	public static final String STATE = "state";
	public static final String PAGER = "pager";
	/**
	 * Request code sent with the picture picker and matched again in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 1;

	private String question_id;
	private String question_state;
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	private QuestionDetailsAdapter adapter;
	/**
	 * Shared with the adapter, so every add or remove here must be followed by
	 * notifyDataSetChanged for the list to show it.
	 */
	private List<Reply> mDatas = new ArrayList<Reply>();
	private ProgressDialog mProgressDialog;
	@ViewById(R.id.rl)
	RelativeLayout rl;
	@ViewById(R.id.content)
	EditText content;
	@ViewById(R.id.audio_button)
	AudioRecoderButton audio_button;
	@ViewById(R.id.audio)
	ImageView audio;
	/**
	 * True while the record button replaces the text box; flipped only by audio().
	 */
	private boolean isAudio = false;
	@ViewById(R.id.close)
	TextView close;
	// animation view of the voice message currently playing
	private View anim;
	// user type of the reply that anim belongs to
	private String animUserType;

	@AfterViews
	void init() {
		question_id = getIntent().getStringExtra(ID);
		question_state = getIntent().getStringExtra(STATE);
		String pager = getIntent().getStringExtra(PAGER);

		// The state from the intent is applied first; once replies load, the first reply's state
		// is applied over it.
		changeUIByQuestionState(question_state);

		// The request is asynchronous and Volley delivers its response on the main thread after
		// init returns, so adapter is assigned by the time onResponse uses it.
		initData();

		// Pull-to-refresh and scroll loading are all off, so the thread is fetched only once per
		// launch.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);

		adapter = new QuestionDetailsAdapter(mDatas, this);

		ptrlv.getRefreshableView().setAdapter(adapter);
		ptrlv.getRefreshableView().setDividerHeight(0);
		// Always-scroll transcript mode keeps the newest reply in view when sendMsg appends one.
		ptrlv.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		// The stored count must be read before clearing it: with 3 unread, the pager's counter is
		// changed by -3, and then the stored count is cleared whether or not a pager was given.
		if (pager != null && !"".equals(pager)) {
			int count = BaseApplication.getNewMessageCountInDB(question_id);
			BaseApplication.updateNewMessageCount(pager, -count);
		}

		BaseApplication.clearNewMessageCountInDB(question_id);

		initEvent();

	}

	private void initEvent() {
		audio_button.setAudioFinishRecoderListener(new AudioFinishRecoderListener() {

			@Override
			public void onFinish(final float seconds, String filePath) {
				List<String> list = new ArrayList<String>();
				list.add(filePath);
				final UserDataFileUploadUtils voice = new UserDataFileUploadUtils(
						QuestionDetailsActivity.this, list);
				voice.uploadFile();

				voice.setListener(new UploadListener() {

					@Override
					public void success() {
						// Type "3" makes sendMsg put the uploaded URL under "voice" and the length
						// under "voicelong".
						sendMsg(voice.getUrl(), "3", (int) seconds);
						voice.dismissProgressDialog();
					}

					@Override
					public void fail() {
						Toast.makeText(QuestionDetailsActivity.this,
								R.string.http_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		ptrlv.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

					// Index of the last voice item started in this listener; -1 means none yet.
					private int lastPosition = -1;

					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						final Reply reply = mDatas.get(position);
						// Only voice replies react to taps; other message types are ignored.
						if ("3".equals(reply.getMessageType())) {

							// Puts the previous item's animation view back to its still image
							// before another item is handled. That item's user type "2" and "1"
							// pick the right or left drawable pair.
							if (anim != null) {
								if ("2".equals(animUserType)) {
									anim.setBackgroundResource(R.drawable.adj);
								} else if ("1".equals(animUserType)) {
									anim.setBackgroundResource(R.drawable.adj_left);
								}
								anim = null;
							}

							// A second tap on the same item while it plays only pauses it; a tap
							// on another item, or on the same item after it finished, starts
							// playback again. The previous animation was already reset above, so
							// pausing also stops its animation.
							if (lastPosition == position&& MediaManager.isPlaying()) {
								MediaManager.pause();
							} else {
								lastPosition = position;

								anim = view.findViewById(R.id.recoder_anim);
								animUserType = reply.getUser_type();
								if ("2".equals(reply.getUser_type())) {
									anim.setBackgroundResource(R.drawable.play_anim_right);
								} else if ("1".equals(reply.getUser_type())) {
									anim.setBackgroundResource(R.drawable.play_anim_left);
								}
								AnimationDrawable ad = (AnimationDrawable) anim
										.getBackground();
								ad.start();

								// Plays a local file in the audio directory whose name is derived
								// from the reply's content.
								MediaManager.playSound(FileUtils.getAudioDir()
										+ FileUtils.getFileName(reply
												.getContent()),
										new OnCompletionListener() {

											@Override
											public void onCompletion(MediaPlayer mp) {
												// Restores the still image on whichever view anim
												// holds when playback ends, choosing the drawable by
												// this reply's user type.
												if ("2".equals(reply.getUser_type())) {
													if (anim != null) {
														anim.setBackgroundResource(R.drawable.adj);
													}
												} else if ("1".equals(reply.getUser_type())) {
													if (anim != null) {
														anim.setBackgroundResource(R.drawable.adj_left);
													}
												}
											}
										});
							}
						}
					}
				});
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		// Fetches the whole thread for question_id in one JSON array; the result is appended to
		// mDatas without clearing it first.
		JsonArrayRequest request = new JsonArrayRequest(
				"http://203.0.113.10/question/getQuestionInfo?question_id="
						+ question_id + "&usertype=1",
				new Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						System.out.println(response.toString());
						for (int i = 0; i < response.length(); i++) {
							// Each element is parsed separately, so one that cannot be read is
							// skipped and the rest are still added.
							try {
								Reply reply = GsonUtil.fromjson(
										response.getString(i), Reply.class);
								mDatas.add(reply);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!mDatas.isEmpty()) {
							changeUIByQuestionState(mDatas.get(0).getState());
						}
						adapter.notifyDataSetChanged();
						// Selecting index size (one past the last row) scrolls the list to its
						// end.
						ptrlv.getRefreshableView().setSelection(
								mDatas.size());
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
					}
				});
		BaseApplication.getQueue().add(request);
	}

	@Click({ R.id.send })
	void send() {
		String text = content.getEditableText().toString().trim();

		// Input is trimmed first, so text of only spaces counts as empty.
		if (text == null || "".equals(text)) {
			Toast.makeText(this, R.string.send_content_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
		} else {
			// Only text sends show this dialog; uploads show and dismiss their own through the
			// upload helper.
			showProgressDialog();
			sendMsg(text, "1");
		}

	}

	private void sendMsg(String message, String type) {
		// Non-voice messages carry a length of 0.
		sendMsg(message, type, 0);
	}

	private void sendMsg(String message, String type, int seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new Date());

		// The reply is added locally before the server answers; the final reference lets both
		// callbacks remove this exact object if the send fails. User type "1" marks it as the
		// current user's reply, which the click handler uses to choose the left drawables.
		final Reply reply = new Reply();
		reply.setPicurl(SPUtil.getStringData(this,Global.getUsername() + "picurl", ""));
		reply.setCreate_date(date);
		reply.setUser_type("1");
		reply.setContent(message);
		reply.setMessageType(type);
		reply.setVoicelong("" + seconds);

		mDatas.add(reply);
		adapter.notifyDataSetChanged();

		JSONObject json = new JSONObject();
		try {
			json.put("ask_id", question_id);
			json.put("user_type", "1");
			json.put("reply_uid", Global.getId());
			// The payload key depends on the type: "2" puts the message under reply_pic_url, "3"
			// puts it under voice and adds voicelong, and any other type puts it under
			// reply_content.
			if ("2".equals(type)) {
				json.put("reply_pic_url", message);
			} else if ("3".equals(type)) {
				json.put("voice", message);
				json.put("voicelong", seconds);
			} else {
				json.put("reply_content", message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/question/addQuestionReply", json,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						Result result = GsonUtil.fromjson(
								response.toString(), Result.class);
						// Only result code "000000" keeps the reply and clears the text box; any
						// other code removes it again.
						if ("000000".equals(result.getResult())) {
							Toast.makeText(QuestionDetailsActivity.this,R.string.successful_operation,
									Toast.LENGTH_SHORT).show();
							content.setText("");
						} else {
							mDatas.remove(reply);
							Toast.makeText(QuestionDetailsActivity.this,R.string.operation_failed,
									Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
						}
						dismissProgressDialog();
					}

				}, new ErrorListener() {

					// On a network error the reply is removed as well, so the list shows only
					// replies the server accepted.
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(QuestionDetailsActivity.this,R.string.http_fail,
								Toast.LENGTH_SHORT).show();
						mDatas.remove(reply);
						adapter.notifyDataSetChanged();
						dismissProgressDialog();
					}
				});
		BaseApplication.getQueue().add(request);
	}

	@Click({ R.id.back })
	void back() {
		finish();
	}

	@Click({ R.id.shoucang })
	void shoucang() {
		// The first reply's content is stored as the collected content, so nothing is collected
		// before the thread has loaded.
		if (mDatas.isEmpty()) {
			return;
		}

		// Collects the question itself under collection type "2", using question_id as the
		// collection id.
		JSONObject json = new JSONObject();
		try {
			json.put("collectuserid", Global.getId());
			json.put("collectionid", question_id);
			json.put("content", mDatas.get(0).getContent());
			json.put("collectiontype", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/collectibles/addCollect", json, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						Result result = GsonUtil.fromjson(
								response.toString(), Result.class);
						// "000000" and "111111" each show a toast; any other code and network
						// errors show nothing to the user.
						if ("000000".equals(result.getResult())) {
							Toast.makeText(QuestionDetailsActivity.this,R.string.successful_operation,
									Toast.LENGTH_SHORT).show();
						} else if ("111111".equals(result.getResult())) {
							Toast.makeText(QuestionDetailsActivity.this,R.string.operation_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
					}
				});
		BaseApplication.getQueue().add(request);
	}

	@Click({ R.id.camera })
	void camera() {
		// SelectPictureActivity_ is the AndroidAnnotations-generated subclass; its result comes
		// back in onActivityResult with TO_SELECT_PHOTO.
		Intent intent = new Intent(this, SelectPictureActivity_.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the picture request is handled; the chosen file path is read from
		// the "photo_path" extra.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO) {
				String picPath = data.getStringExtra("photo_path");
				List<String> picList = new ArrayList<String>();
				picList.add(picPath);
				final UserDataFileUploadUtils camera = new UserDataFileUploadUtils(
						this, picList);
				camera.uploadFile();

				camera.setListener(new UploadListener() {

					@Override
					public void success() {
						// Type "2" sends the uploaded picture URL as reply_pic_url.
						sendMsg(camera.getUrl(), "2");
						camera.dismissProgressDialog();
					}

					@Override
					public void fail() {
						Toast.makeText(QuestionDetailsActivity.this,
								R.string.operation_failed, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	}

	private void showProgressDialog() {
		// A new dialog is created on each call, and dismissProgressDialog dismisses only the most
		// recent one.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Click({ R.id.audio })
	void audio() {
		// Swaps the text box for the record button or back, and updates the toggle icon to match.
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
		closeInputMethod();
	}

	private void closeInputMethod() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is skipped when the input method is inactive or no view has focus, because a
		// window token is needed from a focused view.
		boolean isOpen = inputMethodManager.isActive();
		View focus = this.getCurrentFocus();
		if (isOpen && focus != null) {
			inputMethodManager.hideSoftInputFromWindow(
					focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void changeUIByQuestionState(String question_state) {
		// State "2" or "3" hides the input bar and shows the close label; any other value, null
		// included, shows the input bar.
		if ("2".equals(question_state) || "3".equals(question_state)) {
			rl.setVisibility(View.GONE);
			close.setVisibility(View.VISIBLE);
		} else {
			rl.setVisibility(View.VISIBLE);
			close.setVisibility(View.GONE);
		}
	}
}

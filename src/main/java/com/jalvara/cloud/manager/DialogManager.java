/*
 * Drives the recording hint dialog through its states. showRecordingDialog builds and shows a new
 * dialog; recording, wantToCancel and tooShort switch its icon, level image and label;
 * updateVoiceLevel changes the level image; dismissDialog closes it. Each state method does
 * nothing unless a dialog is showing, so calls before show or after dismiss are ignored.
 */
package com.jalvara.cloud.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;

/**
 * 录音时的提示对话框
 */
public class DialogManager {

	private Dialog mDialog;
	private ImageView mIcon;
	private ImageView mVoice;
	private TextView mLabel;

	private Context mContext;

	/**
	 * Seven level images, indexed by level minus one.
	 */
	private static final int[] VOICES = { R.drawable.v1, R.drawable.v2, R.drawable.v3, R.drawable.v4, R.drawable.v5,
			R.drawable.v6, R.drawable.v7 };

	public DialogManager(Context context) {
		mContext = context;
	}

	public void showRecordingDialog() {
		mDialog = new Dialog(mContext, R.style.Theme_AudioDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recoder, null);
		mDialog.setContentView(view);
		mIcon = (ImageView) view.findViewById(R.id.dialog_icon);
		mVoice = (ImageView) view.findViewById(R.id.dialog_voice);
		mLabel = (TextView) view.findViewById(R.id.dialog_label);
		mDialog.show();
	}

	public void recording() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.VISIBLE);
			mLabel.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.recorder);
			mLabel.setText(R.string.finger_off_cancel_send);
		}
	}

	public void wantToCancel() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.GONE);
			mLabel.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.cancel);
			mLabel.setText(R.string.lossen_your_fingers_and_cancel_sending);
		}
	}

	public void tooShort() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.GONE);
			mLabel.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.voice_to_short);
			mLabel.setText(R.string.the_recording_time_is_too_short);
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Clearing the reference turns later state calls into no-ops until the next
			// showRecordingDialog.
			mDialog = null;
		}
	}

	/**
	 * 音量 1..7，对应 v1..v7
	 */
	public void updateVoiceLevel(int level) {
		if (mDialog != null && mDialog.isShowing()) {
			// level must be 1..7, the range AudioManager.getVoiceLevel(7) yields; 0 or 8 would
			// index outside the array.
			mVoice.setImageResource(VOICES[level - 1]);
		}
	}
}

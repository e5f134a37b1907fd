/*
 * Records microphone audio to a new AMR file in one directory, shared through a single lazily
 * created instance. prepareAudio starts a recording and notifies the listener, and getVoiceLevel
 * samples loudness while it runs. release keeps the file, cancel deletes it, and getFilePath
 * returns the latest file.
 */
package com.jalvara.cloud.manager;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音（单例），文件名即上传后服务器上的文件名
 */
public class AudioManager {

	private MediaRecorder mMediaRecorder;
	private String mDir;
	private String mCurrentFilePath;
	private boolean isPrepared;

	private static AudioManager mInstance;

	public interface AudioStateListener {
		void wellPrepared();
	}

	private AudioStateListener mListener;

	private AudioManager(String dir) {
		mDir = dir;
	}

	public static AudioManager getInstance(String dir) {
		// Double-checked creation. dir only matters on the first call; later calls return the
		// existing instance with its first directory.
		if (mInstance == null) {
			synchronized (AudioManager.class) {
				if (mInstance == null) {
					mInstance = new AudioManager(dir);
				}
			}
		}
		return mInstance;
	}

	public void setAudioStateListener(AudioStateListener listener) {
		mListener = listener;
	}

	public void prepareAudio() {
		try {
			isPrepared = false;
			File dir = new File(mDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A random name on each call, so every recording gets its own file.
			File file = new File(dir, UUID.randomUUID().toString() + ".amr");
			mCurrentFilePath = file.getAbsolutePath();

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setOutputFile(mCurrentFilePath);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isPrepared = true;
			if (mListener != null) {
				mListener.wellPrepared();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 音量等级 1..maxLevel
	 */
	public int getVoiceLevel(int maxLevel) {
		if (isPrepared) {
			try {
				// getMaxAmplitude peaks at 32767. With maxLevel 7, an amplitude of 16384 gives
				// 7*16384/32768+1 = 4 and 32767 gives 7, while silence gives 1.
				return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
			} catch (Exception e) {
			}
		}
		return 1;
	}

	/**
	 * 停止录音，保留文件
	 */
	public void release() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		isPrepared = false;
	}

	/**
	 * 停止录音，删除文件
	 */
	public void cancel() {
		release();
		if (mCurrentFilePath != null) {
			new File(mCurrentFilePath).delete();
			mCurrentFilePath = null;
		}
	}

	public String getFilePath() {
		return mCurrentFilePath;
	}
}

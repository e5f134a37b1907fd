/*
 * Turns a long press into a voice recording: the long click asks the shared AudioManager to
 * prepare, and its wellPrepared callback posts MSG_AUDIO_PREPARED to mHandler. The handler then
 * shows the dialog, sets isRecording and starts a thread that ticks mTime every 100 ms and posts
 * MSG_VOICE_CHANGE to refresh the level. Touch moves switch between recording and cancel states by
 * finger position. Release either discards a recording shorter than one second, cancels it, or
 * releases it and reports duration and file path to the listener. reset() then clears the flags,
 * which also ends the polling loop.
 */
package com.jalvara.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jalvara.cloud.R;
import com.jalvara.cloud.manager.AudioManager;
import com.jalvara.cloud.manager.DialogManager;
import com.jalvara.cloud.utils.FileUtils;

public class AudioRecoderButton extends Button implements AudioManager.AudioStateListener {
    /**
     * Vertical tolerance in pixels around the button's bottom edge.
     */
    private static final int DISTANCE_CANCEL_Y = 200;

    /**
     * Button states; changeState applies the background, text and dialog look for each.
     */
    public static final  int STATE_NORMAL = 1;
    public static final  int STATE_RECODING = 2;
    public static final  int STATE_WANT_TO_CANCEL = 3;

    /**
     * Message codes handled by mHandler, so dialog updates run on the handler's thread.
     */
    public static final int MSG_AUDIO_PREPARED = 1;
    public static final int MSG_VOICE_CHANGE = 2;
    public static final int MSG_DIALOG_DISMISS = 3;


    private int mCurrentState = STATE_NORMAL;
    /**
     * Set only when the handler receives MSG_AUDIO_PREPARED and cleared by reset(); the polling
     * loop in GetVoiceLevelRunnable runs while it is true.
     */
    private boolean isRecording =  false;
    /**
     * Set by the long click; a release without it is treated as an ordinary tap.
     */
    private boolean isReady = false;

    private DialogManager mDialogManager = null;

    /**
     * Recording length in seconds, grown by 0.1 per 100 ms tick, so 15 ticks give about 1.5.
     */
    private float mTime = 0;

    private AudioManager mAudioManager;

    public AudioRecoderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDialogManager = new DialogManager(context);
        String dir = FileUtils.getAudioDir();
        mAudioManager = AudioManager.getInstance(dir);
        mAudioManager.setAudioStateListener(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isReady = true;
                // Preparation finishes asynchronously through wellPrepared, so recording has not
                // started when this returns.
                mAudioManager.prepareAudio();
                return false;
            }

        });
    }

    public AudioRecoderButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecoderButton(Context context) {
        this(context, null);
    }

    @Override
    public void wellPrepared() {
        // Posting through the handler keeps dialog and thread start-up off the caller's thread.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    public interface AudioFinishRecoderListener {
        void onFinish(float seconds, String filepath);
    }
    private AudioFinishRecoderListener  mListener;
    public void setAudioFinishRecoderListener(AudioFinishRecoderListener listener) {
        this.mListener = listener;
    }

    private Runnable GetVoiceLevelRunnable =  new Runnable() {

        @Override
        public void run() {
            // Stops once reset() clears isRecording after the finger is lifted.
            while(isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    System.out.println("mTime=" + mTime);
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_AUDIO_PREPARED:
                mDialogManager.showRecordingDialog();
                isRecording = true;

                // Polling starts only after preparation, so mTime measures recorded time rather
                // than press time.
                new Thread(GetVoiceLevelRunnable).start();
                break;
            case MSG_VOICE_CHANGE:
                mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                break;
            case MSG_DIALOG_DISMISS:
                mDialogManager.dismissDialog();
                break;

            default:
                break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Only the button look changes here; the dialog is not touched because isRecording is
            // still false.
            changeState(STATE_RECODING);
            break;
        case MotionEvent.ACTION_MOVE:
            if(isRecording) {
                //根据x,y的坐标，判断是否要取消
                if(wantToCancel(x, y)) {
                    changeState(STATE_WANT_TO_CANCEL);
                } else {
                    changeState(STATE_RECODING);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // No long press happened, so nothing was prepared and the event goes on to Button as a
            // normal tap.
            if(!isReady) {
                reset();
                return super.onTouchEvent(event);
            } else  if (!isRecording || mTime < 1.0f) {
                mDialogManager.tooShort();
                mAudioManager.cancel();
                mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);//有一个dialog显示的时候

            } else  if(mCurrentState ==STATE_RECODING) {
                mDialogManager.dismissDialog();
                mAudioManager.release();
                //回调应用
                if(mListener != null) {
                    mListener.onFinish(mTime, mAudioManager.getFilePath());
                 }
            } else if( mCurrentState == STATE_WANT_TO_CANCEL){
                mDialogManager.dismissDialog();
                mAudioManager.cancel();
            }
            // Runs after every branch so the next press starts from STATE_NORMAL with mTime at 0.
            reset();
            break;
        }
        return super.onTouchEvent(event);
    }
    private void reset() {
        isReady = false;
        isRecording = false;
        changeState(STATE_NORMAL);
        mTime = 0;
    }
    /**
     * Inside if x lies within the width and y within DISTANCE_CANCEL_Y of the bottom edge; for a
     * height of 100 that band is -100 to 300, so y = 350 cancels.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < getHeight() - DISTANCE_CANCEL_Y || y > getHeight() + DISTANCE_CANCEL_Y) {
            return true;
        }
        return false;
    }
    private void changeState(int state) {
        // Skips redundant redraws when repeated ACTION_MOVE events report the same state.
        if(mCurrentState != state) {
            mCurrentState = state;
            switch(state) {
            case STATE_NORMAL:
                setBackgroundResource(R.drawable.btn_recoder_normal);
                setText(R.string.audio_button_normal);
                break;
            case STATE_RECODING:
                setBackgroundResource(R.drawable.btn_recoder);
                setText(R.string.audio_button_recoding);
                if(isRecording) {
                    mDialogManager.recording();
                }
                break;
            case STATE_WANT_TO_CANCEL:
                setBackgroundResource(R.drawable.btn_recoder);
                setText(R.string.audio_button_cancel);
                mDialogManager.wantToCancel();
                break;

            }
        }

    }

}

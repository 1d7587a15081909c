/*
 * Runs a press-and-hold voice recorder: pressing the recorder button starts a take through the
 * shared AudioPlayer, a self-rescheduling ticker updates the elapsed-seconds label, and lifting
 * the finger either drops the take or hands the file to the VoiceRecordListener through sendVoice.
 * onTouch and the ticker share startTime, endTime and recordState. The ticker sets recordState to
 * -1 after it auto-sends past 60 seconds, so the later release sends nothing more. initRecorder
 * has to run after the views are bound, because it attaches the touch listener to recorderButton.
 */
package com.cyvenex.hoho.ui.fragment;

import android.app.AppOpsManager;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.ChatSoundPlayer;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;

public class ChatVoiceFragment extends BaseFragment implements View.OnTouchListener {

    TextView timeText;
    TextView deleteTip;
    ImageView voiceLine;

    ImageView deleteButton;

    ImageView recorderButton;

    TextView holdTip;

    /**
     * Plays the audio cues. Each cue is stopped first, then played, and released later from a
     * delayed handler post so the sound can finish.
     */
    private ChatSoundPlayer recorder;
    /**
     * Created on the thread that builds the fragment. The ticker, the delayed releases and the
     * delayed send all run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled only on ACTION_MOVE from the delete button's global visible rectangle. A release with
     * no move before it tests against the last stored rectangle, which starts empty, so contains
     * returns false.
     */
    Rect deleteRect = new Rect();
    private VoiceRecordListener listener;

    private long startTime; // 开始录音时间
    private long endTime; // 结束录音时间


    /**
     * Values seen here: 0 means a normal take; 1 and 2 cancel the take on press; -1 is set after
     * the ticker auto-sends. ACTION_UP acts only on 0.
     */
    int recordState; // 录音时的问题，0 为正常
    long recordSize; // 录音大小
    String recordPath; // 录音地址

    /**
     * Stays -1 until the first press. After that it holds the app-op mode, which is compared with
     * MODE_IGNORED both on press and on release.
     */
    int audioMode = -1;

    void initRecorder(){
        recorder = new ChatSoundPlayer(context);
        recorderButton.setOnTouchListener(ChatVoiceFragment.this);
    }

    /**
     * The listener must be set before the first touch, because onTouch calls it with no null
     * check.
     */
    public void setRecordListener(MessageExtras exts, VoiceRecordListener listener) {
        this.listener = listener;
    }

    public void setRecordListener(VoiceRecordListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw coordinates are absolute on the screen, so they can be compared with the rectangle
        // from getGlobalVisibleRect.
        int X = (int) motionEvent.getRawX();
        int Y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: // 手指按下，录音
                Logger2.error(tag, "record begin.");
                listener.onRecordStart();

                recorderButton.setImageResource(R.drawable.chat_voice_btn_focus);
                holdTip.setVisibility(View.INVISIBLE);
                voiceLine.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);

                // Locked for the whole hold and unlocked again on ACTION_UP.
                KeyboardUtils.setLocked(baseActivity, true);
                startTime = System.currentTimeMillis();
                recordState = AudioPlayer.getInstance().prepare(context, FileUtils2.voiceDir);
                AudioPlayer.getInstance().startRecord();
                // Built from the same directory plus the file name the player picked, so the
                // existence check below can run right after recording starts.
                recordPath = FileUtils2.voiceDir + AudioPlayer.getInstance().getFileName();
                // 27 = AppOpsManager.OP_RECORD_AUDIO
                audioMode = DeviceInfoUtil.checkAppOp(context, 27);
                // Fails when the record op is ignored, when prepare returned 2, or when no file
                // appeared. The state is forced to 2 so that the release skips every send branch.
                if (audioMode == AppOpsManager.MODE_IGNORED
                        || recordState == 2
                        || !FileUtils2.getInstance().fileExists(recordPath)) {
                    recordState = 2;
                    recorder.stop();
                    recorder.playEnd();
                    // The 500 ms delay lets the end cue play before the player is freed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recorder.release();
                        }
                    }, 500);
                    AudioPlayer.getInstance().cancelRecord();
                } else if (recordState == 1) {
                    recorder.stop();
                    recorder.playStart();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recorder.release();
                        }
                    }, 500);
                    AudioPlayer.getInstance().cancelRecord();
                } else {
                    // Only a normal take starts the ticker, with the first tick after 200 ms.
                    handler.postDelayed(timeTicker, 200);
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger2.error(tag, "record end.");
                recorderButton.setImageResource(R.drawable.chat_voice_btn_default);
                voiceLine.setVisibility(View.INVISIBLE);

                deleteButton.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                deleteTip.setVisibility(View.INVISIBLE);
                timeText.setText("0\"");
                holdTip.setVisibility(View.VISIBLE);
                deleteButton.setImageResource(R.drawable.chat_voice_delete_default);

                listener.onRecordEnd();

                endTime = System.currentTimeMillis();
                KeyboardUtils.setLocked(activity, false);
                handler.removeCallbacks(timeTicker);

                // Uses the rectangle stored by the last move.
                boolean isDelete = deleteRect.contains(X, Y);
                if (recordState == 0) {
                    // A release before one second plays the too-short cue, keeps the player 1500
                    // ms for it, and cancels the take. For example, a release at 800 ms sends
                    // nothing.
                    if (endTime - startTime < 1000) {
                        recorder.stop();
                        recorder.playTooShort();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recorder.release();
                            }
                        }, 1500);
                        AudioPlayer.getInstance().cancelRecord();
                    } else if (endTime - startTime > 60000L) {
                        Logger2.error(tag, "record too long - loose");
                        // Released after 60 s but before the ticker's auto-send: send it here.
                        AudioPlayer.getInstance().stopRecord();
                        // The cast applies to the millisecond difference before integer division,
                        // so 61500 ms becomes 61 seconds.
                        sendVoice(FileUtils2.voiceDir, AudioPlayer.getInstance().getFileName(), (int) (endTime - startTime) / 1000);
                    } else {
                        AudioPlayer.getInstance().stopRecord();
                        recordSize = FileUtils2.getFileSize(recordPath);
                        Logger2.error(tag, "recorderSize = " + recordSize);
                        // Sends only when the release is off the delete button, the file exists
                        // and is non-empty, and the record op is not ignored. A 5400 ms hold sends
                        // a duration of 5, because the value is truncated.
                        if (!isDelete && FileUtils2.getInstance().fileExists(recordPath)
                                && (recordSize > 0) && (audioMode != AppOpsManager.MODE_IGNORED)) {
                            final int seconds = (int) (endTime - startTime) / 1000;
                            // The send runs on the handler 100 ms after release and reads the file
                            // name at that time.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendVoice(FileUtils2.voiceDir, AudioPlayer.getInstance().getFileName(), seconds);
                                }
                            }, 100);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Refreshed on every move. Over the delete button, the button is highlighted and
                // the delete tip replaces the time label.
                deleteButton.getGlobalVisibleRect(deleteRect);
                if (deleteRect.contains(X, Y)) {
                    deleteButton.setImageResource(R.drawable.chat_voice_delete_focus);
                    deleteTip.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.GONE);
                } else {
                    deleteButton.setImageResource(R.drawable.chat_voice_delete_default);
                    deleteTip.setVisibility(View.GONE);
                    timeText.setVisibility(View.VISIBLE);
                }
                break;
            // Stops the recording and resets the same views as a release, but calls no listener
            // and sends nothing.
            case MotionEvent.ACTION_CANCEL:
                Logger2.error(tag, "record cancel.");
                AudioPlayer.getInstance().stopRecord();
                handler.removeCallbacks(timeTicker);
                voiceLine.setVisibility(View.INVISIBLE);

                deleteButton.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                deleteTip.setVisibility(View.INVISIBLE);
                timeText.setText("0\"");
                holdTip.setVisibility(View.VISIBLE);
                deleteButton.setImageResource(R.drawable.chat_voice_delete_default);

                recorderButton.setImageResource(R.drawable.chat_voice_btn_default);
                break;
        }



        // Returning true consumes the gesture, so the button keeps receiving MOVE, UP and CANCEL.
        return true;
    }




    /**
     * Reposts itself every 50 ms and updates the label in whole seconds only while recordState is
     * 0. Past 60000 ms it stops the take, shows a toast, sends the file and stops rescheduling.
     */
    private Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            endTime = System.currentTimeMillis();

            if (endTime - startTime > 60000L) {
                showToast(getString(R.string.tip_record_long_to_auto_send));
                AudioPlayer.getInstance().stopRecord();
                final int seconds = (int) (endTime - startTime) / 1000;
                sendVoice(FileUtils2.voiceDir, AudioPlayer.getInstance().getFileName(), seconds);
                recordState = -1; // sent: the release does nothing
                handler.removeCallbacks(timeTicker);
            } else {
                if (recordState == 0) {
                    timeText.setText(getString(R.string.two_words, String.valueOf((int) (endTime - startTime) / 1000), "\""));
                }
                handler.postDelayed(timeTicker, 50);

            }
        }
    };

    /**
     * Creates the directory if it is missing, then reports the byte length of uri plus fileName.
     * uri must therefore end with a separator. File.length gives 0 for a missing file.
     */
    private void sendVoice(String uri, String fileName, int duration) {
        File file = new File(uri);
        if (!file.exists()) {
            file.mkdirs();
        }
        listener.onVoiceReady(uri, fileName, duration, (int) new File(uri + fileName).length());
    }



    /**
     * onRecordStart fires on press and onRecordEnd on release. onVoiceReady fires only for a sent
     * take: after release for normal takes, or from the ticker before release for takes over 60
     * seconds.
     */
    public interface VoiceRecordListener {
        void onRecordStart();
        void onVoiceReady(final String wavePath, final String fileName, final int duration, final int length);
        void onRecordEnd();
    }
}

/*
 * Shows a bottom popup with a hold-to-talk button that records a voice clip and hands the finished
 * file to a VoiceRecordCallback. A touch down prepares and starts AudioPlayer and checks the
 * result and a permission status. It then either plays an error or warning sound, or starts a
 * timer that updates the length text and sends the clip on its own after 60 s. Lifting the finger
 * decides between a too-short clip, a late send, a cancel (finger left the button) or a normal
 * send; moving the finger only switches the hint text. Sending dismisses the popup, and showing or
 * dismissing it dims or restores the activity window. setRecordCallback must be called before the
 * first touch, because a touch down calls the callback at once.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.utils.ChatSoundPlayer;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;

public class TopicVoicePopup implements PopupWindow.OnDismissListener {
    public PopupWindow popupWindow;
    private ImageView recorderIcon;  //录音图标
    private BaseActivity activity;
    /**
     * Bound to the looper of the thread that builds the popup, so the timer and every delayed
     * sound release or send runs on that thread, where the views are touched.
     */
    private Handler handler = new Handler();
    /**
     * Set on touch down; the difference currentTime - startTime in milliseconds drives the shown
     * length, the 1 s minimum and the 60 s limit.
     */
    private long startTime;
    private long currentTime;
    /**
     * The button's local visible bounds, in the same view coordinates as event.getX/getY, so
     * containment tells whether the finger is still on the button.
     */
    Rect visibleRect = new Rect();
    /**
     * Result of AudioPlayer.prepare: the timer runs and a send is possible only when it is 0; 1
     * plays a warning and 2 an error, and it is forced to 2 on a permission or file failure.
     */
    int recordState;
    /**
     * Result of checkAppOp for the current touch; 1 is handled as a failure both at touch down and
     * at touch up. It is -1 before the first touch.
     */
    int recordStatus = -1;
    long recordedSize;
    String recordPath;
    /**
     * True from touch down until the timer sends on its own; guards stopRecording and the late
     * send so neither happens after an automatic send.
     */
    boolean recording = false;
    /**
     * Polls every 50 ms while recording. After 60 s it stops and sends on its own, so the
     * ACTION_UP branch for over 60 s sends only when the timer has not already done so.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            AudioPlayer.getInstance().onTimerTick();
            currentTime = System.currentTimeMillis();
            if (currentTime - startTime > 60000L) {
                activity.showToastRes(R.string.tip_record_long_to_auto_send);
                AudioPlayer.getInstance().stopRecord();
                // The cast applies to the millisecond difference before dividing, so 60,040 ms
                // gives a duration of 60.
                int duration = (int) (currentTime - startTime) / 1000;
                sendVoice(FileUtils2.voiceDir, AudioPlayer.getInstance().getRecordFileName(), duration);
                recording = false;
                handler.removeCallbacks(timerRunnable);
            } else {
                if (recordState == 0) {
                    // Whole seconds only, e.g. 3,480 ms elapsed shows 3, with a trailing quote
                    // mark in the popup and no suffix in the callback's text.
                    lengthText.setText(activity.getString(R.string.two_words, String.valueOf(((int) (currentTime - startTime) / 1000)), "\""));
                    callback.setDurationText(activity.getString(R.string.two_words, String.valueOf(((int) (currentTime - startTime) / 1000)), ""));
                }
                // Re-posting itself keeps the loop going; ACTION_UP and ACTION_CANCEL end it with
                // removeCallbacks.
                handler.postDelayed(timerRunnable, 50);
            }
        }
    };
    private ChatSoundPlayer soundPlayer;
    private TextView tipText;
    private TextView lengthText;
    private VoiceRecordCallback callback;

    /**
     * The content view is inflated first because createPopupWindow and setupTouchListener both use
     * the views it finds.
     */
    public TopicVoicePopup(BaseActivity activity) {
        this.activity = activity;
        createPopupWindow(this.createContentView());
        setupTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        tipText.setTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
        tipText.setText(R.string.push_speak);
        soundPlayer = new ChatSoundPlayer(activity);

        // The listener returns true for every event, which consumes ACTION_DOWN so the button
        // keeps receiving MOVE and UP for the gesture.
        recorderIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger2.error("TopicVoicePopup", "record begin.");
                        callback.startRecording();
                        recording = true;
                        recorderIcon.setImageResource(R.drawable.chat_voice_btn_focus);
                        lengthText.setVisibility(View.VISIBLE);
                        tipText.setTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
                        tipText.setText(R.string.tip_up_glide_cancel);
                        KeyboardUtils.setRecording(activity, true);
                        // Bounds are captured at touch down so ACTION_UP can judge a cancel even
                        // when no ACTION_MOVE arrived.
                        recorderIcon.getLocalVisibleRect(visibleRect);
                        startTime = System.currentTimeMillis();
                        recordState = AudioPlayer.getInstance().prepare(activity, FileUtils2.voiceDir);
                        AudioPlayer.getInstance().startRecord();
                        recordPath = FileUtils2.voiceDir + AudioPlayer.getInstance().getRecordFileName();
                        recordStatus = DeviceInfoUtil.checkAppOp(activity, 27);
                        // Any of the three failures sets recordState to 2, which makes ACTION_UP
                        // skip every send branch, and releases the recorder straight away.
                        if (recordStatus == 1 || recordState == 2 || !FileUtils2.getInstance().exists(recordPath)) {
                            recordState = 2;
                            soundPlayer.prepare();
                            soundPlayer.playErrorSound();
                            // The sound player is released 500 ms later so the short error sound
                            // can play first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    soundPlayer.release();
                                }
                            }, 500);
                            AudioPlayer.getInstance().release();
                        } else {
                            if (recordState == 1) {
                                soundPlayer.prepare();
                                soundPlayer.playWarningSound();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        soundPlayer.release();
                                    }
                                }, 500);
                                AudioPlayer.getInstance().release();
                            } else {
                                // The first tick comes 200 ms after recording starts, then every
                                // 50 ms.
                                handler.postDelayed(timerRunnable, 200);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger2.error("TopicVoicePopup", "record end.");
                        recorderIcon.setImageResource(R.drawable.chat_voice_btn_default);
                        lengthText.setVisibility(View.INVISIBLE);
                        lengthText.setText("0\"");
                        currentTime = System.currentTimeMillis();
                        KeyboardUtils.setRecording(activity, false);
                        // The timer is removed before the checks below so it cannot send on its
                        // own while this release is being handled.
                        handler.removeCallbacks(timerRunnable);
                        // Lifting outside the button's bounds marks the clip as cancelled.
                        boolean cancel = !visibleRect.contains(x, y);
                        if (recordState == 0) {
                            // For example, a release after 800 ms plays the too-short sound, sends
                            // nothing and releases the recorder; the sound player is freed 1.5 s
                            // later.
                            if (currentTime - startTime < 1000) { // 录音时间小于1s，作特殊处理
                                soundPlayer.prepare();
                                soundPlayer.playTooShortSound();
                                if(recording) callback.stopRecording();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        soundPlayer.release();
                                    }
                                }, 1500);
                                tipText.setTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
                                tipText.setText(R.string.push_speak);
                                AudioPlayer.getInstance().release();
                            } else if (currentTime - startTime > 60000L) { //大于60秒，计时器未自动发送时在此发送
                                Logger2.error("TopicVoicePopup", "record too long- loose");
                                if (recording) {
                                    AudioPlayer.getInstance().stopRecord();
                                    sendVoice(FileUtils2.voiceDir, AudioPlayer.getInstance().getRecordFileName(), (int) (currentTime - startTime) / 1000);
                                }
                            } else {
                                AudioPlayer.getInstance().stopRecord();
                                // A size of zero or less is treated like a missing file, so
                                // nothing is sent.
                                recordedSize = FileUtils2.getFileSize(recordPath);
                                Logger2.error("TopicVoicePopup", "recorderSize = " + recordedSize);
                                if (cancel || !FileUtils2.getInstance().exists(recordPath) || recordedSize <= 0 || recordStatus == 1) { //取消或者录音文件不存在或者没有权限，等不作任何处理
                                    if(recording) callback.stopRecording();
                                    tipText.setTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
                                    tipText.setText(R.string.push_speak);
                                } else {
                                    // Duration is taken now, e.g. 5,900 ms gives 5, so the 100 ms
                                    // delay before sending does not change it.
                                    final int duration = (int) (currentTime - startTime) / 1000;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendVoice(FileUtils2.voiceDir, AudioPlayer.getInstance().getRecordFileName(), duration);
                                        }
                                    }, 100);

                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        recorderIcon.getLocalVisibleRect(visibleRect);
                        // Only the hint text changes here; whether the clip is cancelled is
                        // decided at ACTION_UP from the release point.
                        if (!visibleRect.contains(x, y)) {
                            tipText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                            tipText.setText(R.string.tip_release_cancel);
                        } else {
                            tipText.setTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
                            tipText.setText(R.string.tip_up_glide_cancel);
                        }
                        break;
                    // Stops the recorder and resets the timer and texts, but sends nothing and
                    // does not call the callback.
                    case MotionEvent.ACTION_CANCEL:
                        Logger2.error("TopicVoicePopup", "record cancel.");
                        AudioPlayer.getInstance().stopRecord();
                        handler.removeCallbacks(timerRunnable);
                        lengthText.setVisibility(View.INVISIBLE);
                        lengthText.setText("0\"");
                        recorderIcon.setImageResource(R.drawable.chat_voice_btn_default);
                        tipText.setTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
                        tipText.setText(R.string.push_speak);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Creates the voice directory if it is missing, passes the clip to the callback, then closes
     * the popup, so each send ends the session.
     */
    private void sendVoice(String dirPath, String voiceFilename, int duration) {
        File voice = new File(dirPath);
        if (!voice.exists()) {
            voice.mkdirs();
        }
        callback.sendVoice(dirPath, voiceFilename, duration);
        dismissPopup();
    }


    private PopupWindow createPopupWindow(View view) {

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        // With a background set and outside touches enabled, a tap outside dismisses the popup,
        // which then calls onDismiss to restore the window alpha.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        popupWindow.setOnDismissListener(this);

        return popupWindow;
    }


    /**
     * 当popupWindow关闭时调用
     */
    @Override
    public void onDismiss() {
        setWindowAlpha(activity, 1.0f); //从后台变回正常
    }

    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_topic_voice, null);
        tipText = (TextView) view.findViewById(R.id.tv_voice_tip);
        lengthText = (TextView) view.findViewById(R.id.tv_voice_length);
        recorderIcon = (ImageView) view.findViewById(R.id.iv_voice_recorder);
        return view;
    }


    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        activity.setWindowAlpha(1.0f);
    }


    /**
     * Pairs with onDismiss: showing dims the activity to 0.7 and any dismissal sets it back to 1.
     */
    public void showPopup(View parent) {

        //在底部显示
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //设置成半透明的背景
        setWindowAlpha(activity, 0.7f);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        // Only an alpha of exactly 1 clears FLAG_DIM_BEHIND; any other value, such as 0.7 from
        // showPopup, adds it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The popup calls startRecording on each touch down, setDurationText on each timer tick,
     * stopRecording on a too-short or cancelled clip, and sendVoice once per clip that is sent.
     */
    public interface VoiceRecordCallback {
        void setDurationText(String durationText);

        void startRecording();

        void stopRecording();

        void sendVoice(String dirPath, String recodeName, int recordTimeLength);
    }

    public void setRecordCallback(VoiceRecordCallback callback) {
        this.callback = callback;
    }
}

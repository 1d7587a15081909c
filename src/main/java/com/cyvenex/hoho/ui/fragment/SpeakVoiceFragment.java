/*
 * Records voice clips with a single toggle button and hands each finished clip to a
 * VoiceRecordListener. The controlView tag holds the recording state, true while recording.
 * toggleRecord flips that state, starts or cancels a RecordTimerTask on the shared Timer, and
 * broadcasts EVENT_RECORDING. Every 500 ms the task updates the elapsed-seconds label; at 60
 * seconds it closes the current clip and continues in a new one, and splitRecording does the same
 * on request. ensureTimer must run before the first toggle, because toggleRecord schedules on
 * timer without creating it.
 */
package com.cyvenex.hoho.ui.fragment;

import android.app.AppOpsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakVoiceFragment extends BaseFragment {

	ImageView controlView;

	TextView timeView;

	private String voicePath;
	private Timer timer;
	private TimerTask timerTask;

    private ChatVoiceFragment.VoiceRecordListener callback;

	private long startTime;
	private long endTime;


	void ensureTimer() {
		if (null == timer) {
			timer = new Timer();
		}
	}

	void toggleRecord(View view) {
		// A null tag counts as not recording.
		if ((controlView.getTag() != null) && (Boolean) controlView.getTag()) {
			// 发送broadcast结束录制
			EventCenter.getInstance().sendEvent(EventCenter.EVENT_RECORDING, new Object[] { false });

			controlView.setTag(false);
			controlView.setImageResource(R.drawable.icon_voice_start_record);
			// Only the task is cancelled; the Timer is kept for the next recording.
			timerTask.cancel();
			timeView.setText("0\"");
			stopRecording();
		} else {
			// 如果正在播放音频等情况，无法录制语音
			if (!(canRecord())) {
				// A failed start sets startTime to -1, stops any audio that is playing, and leaves
				// the tag and icon unchanged.
				startTime = -1;
				AudioPlayer.getInstance().stop();
				return;
			}

			controlView.setTag(true);
			controlView.setImageResource(R.drawable.icon_voice_stop_record);

			startTime = System.currentTimeMillis();
			timerTask = this.new RecordTimerTask();
			timer.schedule(timerTask, 0, 500);

			// 发送broadcast开始录制
			EventCenter.getInstance().sendEvent(EventCenter.EVENT_RECORDING, new Object[] { true });
		}
	}

	/**
	 * Resets the player, reads the record status for the voice cache directory, and points
	 * voicePath at that directory plus the current record file name. It returns true only when the
	 * app op is not MODE_IGNORED, the status is 0, and a file exists at voicePath.
	 */
	private boolean canRecord() {
		AudioPlayer.getInstance().reset();

		int status = AudioPlayer.getInstance().getRecordStatus(context, FileUtils2.VOICE_CACHE_DIR);
		voicePath = FileUtils2.VOICE_CACHE_DIR + AudioPlayer.getInstance().getRecordFileName();

		// 27: 录音对应的 AppOps 操作码
		return DeviceInfoUtil.checkAppOp(context, 27) != AppOpsManager.MODE_IGNORED
				&& status != 2
				&& FileUtils2.getInstance().fileExists(voicePath)
				&& status != 1 && status == 0;
	}

	/**
	 * The length is whole seconds, truncated; for example, 2,900 ms gives 2.
	 */
	private void stopRecording() {
		AudioPlayer.getInstance().stopRecord();
		endTime = System.currentTimeMillis();
		sendVoice(FileUtils2.VOICE_CACHE_DIR, AudioPlayer.getInstance().getRecordFileName(),
				(int) ((endTime - startTime) / 1000));
	}

	/**
	 * Does nothing unless a recording is in progress. The next clip is timed from the previous
	 * clip's endTime, so the seconds continue without a gap.
	 */
	public void splitRecording() {
		if ((null == controlView) || (null == controlView.getTag())
				|| !(Boolean) controlView.getTag()) {
			return;
		}
		stopRecording();
		startTime = endTime;
		canRecord();
	}

	private void sendVoice(String filePath, String fileName, int length) {
		// Clips shorter than one second are dropped without any callback.
		if (length == 0) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		//发送语音文件
		int duration = length;
		File voiceFile = new File(filePath + fileName);
        // The size passed on is File.length(), which is 0 when the file does not exist.
        callback.onVoiceReady(filePath, fileName, duration, (int) voiceFile.length());

	}

	public class RecordTimerTask extends TimerTask {

		@Override
		public void run() {
			AppContextUtils.runOnUiThread(new Runnable() {
				public void run() {
					if (null == timeView) {
						return;
					}
					endTime = System.currentTimeMillis();
					// The cast applies to the difference before the integer division; for example,
					// 61,250 ms gives 61.
					int time = (int) (endTime-startTime) / 1000;
					timeView.setText(getString(R.string.two_words, String.valueOf(time), "\""));
					// At 60 seconds the clip is sent, and a new clip begins at the same instant.
					if (time >= 60) {
						stopRecording();
						startTime = endTime;
						canRecord();
					}
				}
			});
		}
	}

	/**
	 * Must be called before any clip finishes, because sendVoice calls the listener without a null
	 * check.
	 */
	public void setCallback(MessageExtras messageExtras, ChatVoiceFragment.VoiceRecordListener callback) {
		this.callback = callback;
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recording stops with the view; the Timer itself lives until onDestroy cancels it and
        // clears the field.
        AudioPlayer.getInstance().stopRecord();
        if (null != timerTask) {
            timerTask.cancel();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

}

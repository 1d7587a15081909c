/*
 * Fragment that shows one voice message. It finds the audio path, duration and waveform samples,
 * draws the waveform, toggles playback through the shared AudioPlayer singleton and can turn the
 * audio into text with a SpeechRecognizer. With a message argument, these values come from the
 * message's audio entity, and a download may run before transcription. Without one, the duration
 * and samples are read from filePath, the samples on a background thread. setupViews runs once the
 * views are bound and registers the fragment as the player's listener, so progress and reset
 * events drive the waveform and the control icon.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.SpeechRecognizerHelper;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.core.download.FileDownloadListener;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.view.SeekBarWaveformView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;

public class AudioMessageDetailFragment extends BaseMessageDetailFragment implements AudioPlayer.AudioPlayListener {

    @ViewById(R.id.wv_wave)
    SeekBarWaveformView waveformView;

    @ViewById(R.id.tv_audio_duration)
    TextView durationText;

    @ViewById(R.id.ll_audio_rec)
    LinearLayout recordLayout;

    @ViewById(R.id.sv_words)
    ScrollView wordsScroll;

    @ViewById(R.id.tv_words)
    TextView wordsText;

    @ViewById(R.id.iv_control)
    ImageView controlIcon;

    @FragmentArg
    String filePath;

    @FragmentArg
    String url;

    @FragmentArg
    boolean voiceToText;

    /**
     * Base64-encoded waveform samples, taken from the message entity or extracted from the file;
     * replaced by an encoding of 200 zero bytes when empty.
     */
    private String sampleData;
    private String duration;

    private SpeechRecognizer recognizer;

    @AfterViews
    void setupViews() {

        // Stops whatever the shared player was playing before taking it over as listener, so
        // another message's progress cannot move this waveform.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().setListener(this);

        // Order matters: loadAudioInfo fills sampleData and duration, which showWaveform and the
        // label below read. When a file path is used, the samples arrive later and showWaveform
        // runs again on the UI thread.
        loadAudioInfo();
        showWaveform();

        waveformView.setBarStyle(4, 2.5f);
        durationText.setText(duration + "\"");
    }

    private void loadAudioInfo() {
        if (message != null) {
            AudioMessageEntity body = message.dialogMessageObj.audioMessageEntity;
            // When a message is given, its entity's values overwrite any path and URL passed as
            // fragment arguments.
            filePath = body.localFilePath;
            url      = body.url;
            sampleData = body.sampleData;
            duration = body.duration + "";
            prepareAudio();
        } else {
            // No message: the duration is read from the local file. getDuration returns
            // milliseconds, so integer division gives whole seconds (4500 becomes 4). The player
            // is released whether or not prepare succeeds.
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(filePath);
                mp.prepare();
                duration = mp.getDuration() / 1000 + "";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mp.release();
            }
            // Sample extraction runs off the UI thread. Drawing is posted back to it, where
            // showWaveform checks that the view still exists.
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    sampleData = AudioPlayer.extractSampleData(filePath);
                    AppContextUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWaveform();
                        }
                    });
                }
            });
        }
    }

    private void showWaveform() {
        if (waveformView != null) {
            if (!TextUtils.isEmpty(sampleData)) {
                waveformView.setWaveform(Base64.decode(sampleData, Base64.DEFAULT));
            } else {
                try {
                    // No samples: 200 zero bytes are encoded so the view still gets a waveform of
                    // that length, and the encoded value is kept in sampleData.
                    sampleData = new String(Base64.encode(new byte[200], Base64.NO_WRAP), "UTF-8");
                    waveformView.setWaveform(Base64.decode(sampleData, Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error(tag, "setWaveformView fail.");
                }
            }
        }
    }

    @Click(R.id.iv_control)
    public void togglePlayback(View view) {
        // Pausing keeps the position, so the next tap takes the resume branch; icon levels 0 and 1
        // are the paused and playing states.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause();
            controlIcon.setImageLevel(0);
        } else {
            // A position of zero or less means playback has not started. It plays the local file
            // if it exists, otherwise the cached download named after the URL.
            if (AudioPlayer.getInstance().getCurrentPosition() <= 0) {
                if (FileUtils2.getInstance().fileExists(filePath)) {
                    AudioPlayer.getInstance().play(getContext(), filePath);
                } else {
                    String cachePath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(url);
                    // A cache name without a dot gets .amr appended, the same path rule
                    // recognizeSpeech uses.
                    if (!cachePath.contains(".")) cachePath += ".amr";
                    AudioPlayer.getInstance().play(getContext(), cachePath);
                }
            } else {
                AudioPlayer.getInstance().resume();
            }
            controlIcon.setImageLevel(1);
        }
    }

    @Override
    public void onMessageChanged(MessageObj message) {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onPlaybackReset() {
        // The player can reset after onDestroyView has cleared these views, hence the null check.
        if (controlIcon != null && waveformView != null) {
            controlIcon.setImageLevel(0);
            waveformView.setProgress(0);
        }
    }

    @Override
    public void onPlaybackError() {

    }

    @Override
    public void onPlayProgress(float percent) {
        updateProgress(percent);
    }

    /**
     * Progress may arrive off the main thread; AudioMessageDetailFragment_ posts this body to the
     * UI thread.
     */
    @UiThread
    void updateProgress(float percent) {
        if (waveformView != null) {
            waveformView.setProgress(percent);;
        }
    }

    public void recognizeSpeech() {
        // Skipped while the fragment is being removed. The recognizer is created once, reused on
        // later calls and cancelled in onDestroyView.
        if (!isRemoving()) {
            if (recognizer == null) recognizer = SpeechRecognizer.createRecognizer(getContext(), null);

            String targetFilePath; // 修正语音文件后缀名
            if (FileUtils2.getInstance().fileExists(filePath)) {
                targetFilePath = filePath;
            } else {
                targetFilePath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(url);
                if (!targetFilePath.contains(".")) targetFilePath += ".amr";
            }
            SpeechRecognizerHelper.voiceToText(getContext(), recognizer, targetFilePath, new SpeechRecognizerHelper.HoHoRecognizerListener() {
                @Override
                public void onResult(String text) {
                    // The result can arrive after the views are cleared, so text is set only while
                    // wordsText is still bound.
                    if (wordsText != null) {
                        wordsText.setText(text);
                        wordsScroll.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is a process-wide singleton, so playback would go on after this fragment
        // without this stop.
        if (AudioPlayer.getInstance().isPlaying()) AudioPlayer.getInstance().stop();
    }

    @Override
    public void onDestroyView() {
        if (recognizer != null) recognizer.cancel();
        super.onDestroyView();
    }

    void prepareAudio() {
        if (message != null) {
            boolean doLoadAudio;
            // Which file must exist depends on status: below the read state, the local filePath;
            // otherwise the cached copy named after the URL. A missing file starts a download into
            // the voice cache, and transcription waits for its success.
            doLoadAudio = message.getMsgStatus() < MessageState.MSG_STATUS_READ.getValue() ? !FileUtils2.getInstance().fileExists(filePath) : !FileUtils2.getInstance().fileExists(FileUtils2.voiceCacheDir + FileUtils2.getFileName(url));
            if (doLoadAudio){
                FileDownloadManager.getInstance().downloadWithListener(url, FileUtils2.voiceCacheDir, new FileDownloadListener() {
                    @Override
                    public void onSuccess(FileTask fileTask) {
                        super.onSuccess(fileTask);
                        if (voiceToText) recognizeSpeech();
                    }
                });
            } else {
                if (voiceToText) recognizeSpeech();
            }
        }
    }

    /**
     * Bound from the argument key messageObj; loadArguments calls this with null when that key is
     * missing.
     */
    @FragmentArg("messageObj")
    public void setMessage(MessageObj message) {
        this.message = message;
    }
}

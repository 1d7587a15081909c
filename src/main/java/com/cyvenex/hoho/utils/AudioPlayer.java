/*
 * Runs voice-message audio through one shared instance: one MediaPlayer for playback and one
 * MediaRecorder for AMR recordings, with public state changes synchronized on the instance. play,
 * pause, resume and stop move playState between idle, playing and paused and report each step to a
 * single listener, which each setter call replaces. Recording goes prepare, startRecord,
 * onTimerTick while it runs, then stopRecord or cancelRecord. Ticks collect one amplitude byte
 * each, and stopRecord writes them beside the audio as "name.wave". The static loaders read that
 * file back as the waveform, or derive one from the audio bytes when it is absent.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvenex.mobile.common.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Voice messages: plays one audio file at a time (MediaPlayer) and records voice notes
 * (MediaRecorder). A recording's amplitude samples are kept beside the file ("name.wave") as
 * the waveform that voice rows draw.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    /** getPlayState while a voice note is being recorded (the lecture presenter keeps the stage open then). */
    public static final int STATE_RECORDING = 0;
    /**
     * Idle is the state stopPlayer leaves behind, and getPlayState reports it when nothing is
     * loaded or recorded.
     */
    public static final int STATE_IDLE = 3;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    /** Record status: 0 ready, 1 no permission or no recorder, 2 busy. */
    public static final int RECORD_READY = 0;
    public static final int RECORD_NO_PERMISSION = 1;
    public static final int RECORD_BUSY = 2;

    /**
     * Number of levels derived from an audio file's bytes when the file has no ".wave" samples.
     */
    private static final int WAVE_SAMPLES = 100;

    /** Playback callbacks; each has a no-op default so a listener takes the ones it needs. */
    public interface AudioPlayListener {
        default void onPlaybackStarted() { }
        default void onPlaybackPaused() { }
        default void onPlaybackReset() { }
        default void onPlaybackError() { }
        default void onPlayStopped() { }
        default void onPlayReset() { }
        default void onPlayIdle() { }
        default void onPlayEmpty() { }
        default void onPlayNext() { }
        default void onPlayFinished() { }
        default void onPlayCompleted() { }
        default void onPlayProgress(float progress) { }
    }

    /** A listener that also hears when playback ends. */
    public interface AudioPlayerListener extends AudioPlayListener {
        default void onPlayEnd() { }
        default void onPlay() { }
    }

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AudioPlayer instance;

    private MediaPlayer player;
    private MediaRecorder recorder;
    private AudioPlayListener listener;
    /**
     * Path of the loaded file; null whenever no player is loaded.
     */
    private String playingPath;
    private int playState = STATE_IDLE;

    /**
     * Once prepare has set it, recordDir ends with "/", and recordDir + recordFileName is the
     * current recording's file.
     */
    private String recordDir;
    private String recordFileName;
    private boolean recording;
    /**
     * One byte per timer tick, in 0..127, for the recording in progress.
     */
    private final ByteArrayOutputStream amplitudes = new ByteArrayOutputStream();

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public void setListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener; only one listener is kept, so the later call replaces the earlier one.
     */
    public void setPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    // ------------------------------------------------------------ playback

    /** Plays the file from the start, stopping whatever played before. */
    public synchronized void play(Context context, String path) {
        // The previous player is released first so at most one MediaPlayer exists; this also
        // resets playState to idle.
        stopPlayer();
        AudioPlayListener l = listener;
        // An empty path or a missing file is not treated as an error: the listener hears
        // onPlayEmpty then onPlayIdle and the player stays idle.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (l != null) {
                l.onPlayEmpty();
                l.onPlayIdle();
            }
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onCompleted();
                }
            });
            // prepare is synchronous, so the file is loaded on the calling thread before start.
            player.prepare();
            player.start();
            // Path and state are set only after start succeeds, so a failure leaves no stale path
            // behind.
            playingPath = path;
            playState = STATE_PLAYING;
            if (l != null) {
                l.onPlaybackStarted();
                if (l instanceof AudioPlayerListener) {
                    ((AudioPlayerListener) l).onPlay();
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, "play failed: " + e);
            // Releases the half-built player; the listener then hears onPlaybackError followed by
            // onPlayStopped.
            stopPlayer();
            if (l != null) {
                l.onPlaybackError();
                l.onPlayStopped();
            }
        }
    }

    /**
     * Runs when the file ends. The player is released before the callbacks, so a listener that
     * starts another file from onPlayNext finds the player idle. The order is progress 1,
     * completed, finished, onPlayEnd for an AudioPlayerListener, then onPlayNext.
     */
    private synchronized void onCompleted() {
        AudioPlayListener l = listener;
        stopPlayer();
        if (l != null) {
            l.onPlayProgress(1f);
            l.onPlayCompleted();
            l.onPlayFinished();
            if (l instanceof AudioPlayerListener) {
                ((AudioPlayerListener) l).onPlayEnd();
            }
            l.onPlayNext();
        }
    }

    /**
     * Shared teardown for play, completion and stop, always called with the lock held. stop can
     * throw on a player that never started; that is ignored so release still runs.
     */
    private void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignore) {
            }
            player.release();
            player = null;
        }
        playingPath = null;
        playState = STATE_IDLE;
    }

    public synchronized void pause() {
        // Only a playing player can pause; in any other state the call does nothing.
        if (player != null && playState == STATE_PLAYING) {
            player.pause();
            playState = STATE_PAUSED;
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        }
    }

    public synchronized void resume() {
        if (player != null && playState == STATE_PAUSED) {
            player.start();
            playState = STATE_PLAYING;
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }
    }

    public synchronized void stop() {
        // The listener hears about the stop only when a player was loaded; stopping while idle is
        // silent.
        boolean wasActive = player != null;
        stopPlayer();
        if (wasActive && listener != null) {
            listener.onPlayStopped();
            listener.onPlayReset();
            listener.onPlaybackReset();
        }
    }

    public synchronized void reset() {
        stop();
    }

    /** Stops playback and any recording, and forgets the listener. */
    public synchronized void release() {
        // cancelRecord deletes an unfinished recording, so release discards it rather than keeping
        // it.
        stop();
        cancelRecord();
        listener = null;
    }

    public synchronized boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public synchronized int getPlayState() {
        // Recording overrides the playback state, so callers see STATE_RECORDING even while a file
        // is paused.
        return recording ? STATE_RECORDING : playState;
    }

    /** Milliseconds played, 0 when nothing is loaded. */
    public synchronized int getCurrentPosition() {
        try {
            // The player can throw when it is in an invalid state; that case reads as 0.
            return player == null ? 0 : player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getPlayPosition() {
        return getCurrentPosition();
    }

    public int getPosition() {
        return getCurrentPosition();
    }

    public synchronized String getPlayingPath() {
        return playingPath;
    }

    public void playSendTone() {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public void playReceiveTone() {
        playTone(ToneGenerator.TONE_PROP_BEEP);
    }

    private void playTone(int tone) {
        try {
            // Uses the notification stream at volume 60 of the generator's 0..100 range; the tone
            // lasts 120 ms.
            ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60);
            generator.startTone(tone, 120);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "tone failed: " + e);
        }
    }

    // ------------------------------------------------------------ recording

    /** Whether a recording into dir can start now (see the RECORD_ constants). */
    public synchronized int getRecordStatus(Context context, String dir) {
        // A running recording is reported before the permission is looked at.
        if (recording) {
            return RECORD_BUSY;
        }
        // With a null context the permission is not checked, so the result is ready unless a
        // recording is running.
        if (context != null && context.checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return RECORD_NO_PERMISSION;
        }
        return RECORD_READY;
    }

    /** Readies a new recording file in dir; returns the record status. */
    public synchronized int prepare(Context context, String dir) {
        int status = getRecordStatus(context, dir);
        if (status != RECORD_READY) {
            return status;
        }
        // The directory is created before the file is named; the name is the current time in
        // milliseconds plus ".amr".
        FileUtils2.getInstance().ensureDir(dir);
        // The trailing slash is added when missing, so joining it with the file name gives one
        // separator.
        recordDir = dir.endsWith("/") ? dir : dir + "/";
        recordFileName = System.currentTimeMillis() + ".amr";
        return status;
    }

    public synchronized void startRecord() {
        if (recording) {
            return;
        }
        // Without an earlier prepare, the default voice directory is used with no context, so no
        // permission check happens here.
        if (recordDir == null) {
            prepare(null, FileUtils2.voiceDir);
        } else if (new File(recordDir + recordFileName).exists()) {
            recordFileName = System.currentTimeMillis() + ".amr";
        }
        // Samples from the previous recording are cleared so the waveform covers only this one.
        amplitudes.reset();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordDir + recordFileName);
            recorder.prepare();
            recorder.start();
            // Set last, so any failure above leaves recording false and the next start can try
            // again.
            recording = true;
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, "startRecord failed: " + e);
            releaseRecorder();
        }
    }

    /** Samples the input level; called by the recording screens' timers. */
    public synchronized void onTimerTick() {
        if (recording && recorder != null) {
            try {
                // getMaxAmplitude gives the peak since its previous call, so each tick measures
                // one interval.
                int amplitude = recorder.getMaxAmplitude();
                // Scales 0..32767 to 0..127; for example 16384 gives 16384 * 127 / 32767 = 63
                // after integer division, and min keeps the byte in range.
                amplitudes.write(Math.min(127, amplitude * 127 / 32767));
            } catch (RuntimeException ignore) {
            }
        }
    }

    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        try {
            // A stop failure is logged, but the recorder is still released and the samples still
            // written.
            recorder.stop();
        } catch (RuntimeException e) {
            Logger2.error(TAG, "stopRecord failed: " + e);
        }
        releaseRecorder();
        writeWave(recordDir + recordFileName, amplitudes.toByteArray());
    }

    /** Stops and deletes the recording. */
    public synchronized void cancelRecord() {
        if (recording) {
            try {
                recorder.stop();
            } catch (RuntimeException ignore) {
            }
            releaseRecorder();
            // Only the audio file is removed; no ".wave" file exists yet, because stopRecord is
            // what writes it.
            if (recordDir != null && recordFileName != null) {
                FileUtils2.getInstance().deleteFile(recordDir + recordFileName);
            }
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Cleared here so every exit path, success or failure, ends the recording state.
        recording = false;
    }

    public synchronized String getRecordFileName() {
        return recordFileName;
    }

    public String getFileName() {
        return getRecordFileName();
    }

    // ------------------------------------------------------------ waveform samples

    private static void writeWave(String audioPath, byte[] samples) {
        // A recording with no ticks writes no sidecar, and readers then derive its waveform from
        // the audio bytes.
        if (samples.length == 0) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(audioPath + ".wave")) {
            out.write(samples);
        } catch (IOException e) {
            Logger2.error(TAG, "writeWave failed: " + e);
        }
    }

    /**
     * The waveform of an audio file as Base64 text: the samples kept while recording it, else
     * WAVE_SAMPLES levels measured from the file's bytes.
     */
    public static String loadSampleData(String path) {
        byte[] samples = readWave(path);
        // An empty string, not null, stands for no waveform.
        return samples == null ? "" : Base64.encodeToString(samples, Base64.NO_WRAP);
    }

    public static String readSampleData(String path) {
        return loadSampleData(path);
    }

    public static String extractSampleData(String path) {
        return loadSampleData(path);
    }

    private static byte[] readWave(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File wave = new File(path + ".wave");
        File audio = new File(path);
        try {
            // Recorded samples take priority over derived ones.
            if (wave.isFile()) {
                return readAll(wave);
            }
            if (!audio.isFile() || audio.length() == 0) {
                return null;
            }
            byte[] data = readAll(audio);
            byte[] samples = new byte[WAVE_SAMPLES];
            // The file is split into runs of chunk bytes, and each run's absolute byte values are
            // averaged; for 250 bytes chunk is 2, so sample 0 averages bytes 0 and 1 and sample 99
            // averages bytes 198 and 199.
            int chunk = Math.max(1, data.length / WAVE_SAMPLES);
            // Files shorter than WAVE_SAMPLES get chunk 1 and stop early, so with 40 bytes samples
            // 40..99 stay 0.
            for (int i = 0; i < WAVE_SAMPLES && i * chunk < data.length; i++) {
                long sum = 0;
                int end = Math.min(data.length, (i + 1) * chunk);
                for (int j = i * chunk; j < end; j++) {
                    sum += Math.abs(data[j]);
                }
                // end minus the run's start is at least 1, since the loop runs only while the
                // start is inside the data.
                samples[i] = (byte) (sum / (end - i * chunk));
            }
            return samples;
        } catch (IOException e) {
            Logger2.error(TAG, "readWave failed: " + e);
            return null;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends at the first read that returns no bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The local copy of an audio fileId. */
    public static String getAudioPath(String fileId) {
        // The cached voice copy is preferred; otherwise the path under AUDIO_DIR is returned
        // whether or not a file exists there.
        String name = FileUtils2.getFileName(fileId);
        String cached = FileUtils2.voiceCacheDir + name;
        return new File(cached).exists() ? cached : FileUtils2.AUDIO_DIR + name;
    }

    public static byte[] getWaveform(String fileId) {
        byte[] samples = readWave(getAudioPath(fileId));
        // Never null: a missing waveform becomes an empty array.
        return samples == null ? new byte[0] : samples;
    }
}

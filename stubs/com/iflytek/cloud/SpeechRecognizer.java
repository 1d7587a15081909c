// Stand-in for iFlytek's cloud SpeechRecognizer: it holds no speech model and reaches no cloud, so it never
// gives text it did not hear. Audio written to it is only measured: silence (or no audio) ends in a
// "no speech" error, sound ends in a final result with no words.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_NOT_LISTENING = 21001;
    /** Peak amplitude (16-bit PCM) below which the audio counts as silence. */
    private static final int SILENCE_PEAK = 512;

    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private long bytesWritten;
    private int peak;
    private boolean speechBegun;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        return params.get(key);
    }

    /**
     * Always returns 0 and opens no microphone, whereas the iFlytek recognizer records from the
     * microphone itself unless its audio source parameter is set to -1; here audio arrives only
     * through writeAudio.
     */
    public synchronized int startListening(RecognizerListener listener) {
        this.listener = listener;
        bytesWritten = 0;
        peak = 0;
        speechBegun = false;
        return 0;
    }

    public synchronized boolean isListening() {
        return listener != null;
    }

    public synchronized int writeAudio(byte[] data, int offset, int length) {
        final RecognizerListener l = listener;
        if (l == null) {
            return ERROR_NOT_LISTENING;
        }
        int chunkPeak = 0;
        for (int i = offset; i + 1 < offset + length; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            chunkPeak = Math.max(chunkPeak, Math.abs(sample));
        }
        bytesWritten += length;
        peak = Math.max(peak, chunkPeak);
        final int volume = Math.min(30, chunkPeak * 30 / 32768);
        final boolean begin = !speechBegun && chunkPeak >= SILENCE_PEAK;
        if (begin) {
            speechBegun = true;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (begin) {
                    l.onBeginOfSpeech();
                }
                l.onVolumeChanged(volume, null);
            }
        });
        return 0;
    }

    /**
     * Only this call ends a session here, because this stub has no end-of-speech detection to stop
     * it on its own the way the iFlytek recognizer's silence timeout does.
     */
    public synchronized void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        final boolean heard = bytesWritten > 0 && peak >= SILENCE_PEAK;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                if (heard) {
                    // Sound was given, but no words can be made out of it here.
                    l.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}"), true);
                } else {
                    l.onError(new SpeechError(ERROR_NO_SPEECH, "no speech in the audio given"));
                }
            }
        });
    }

    public synchronized void cancel() {
        listener = null;
    }

    public synchronized boolean destroy() {
        listener = null;
        return true;
    }
}

/*
 * Plays short fixed tones for recording events through one ToneGenerator on the music stream at
 * volume 70. Each public play method goes through play, which calls prepare first, so calling
 * prepare up front is optional. All access to the generator is synchronized on this player. If
 * creating the generator throws, the error is logged, the field stays null, tones are skipped
 * without error, and creation is tried again on the next call.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.cyvenex.mobile.common.log.Logger2;

/**
 * The short tones of voice recording: start, end, too short, warning and error.
 */
public class ChatSoundPlayer {

    private final Context context;
    private ToneGenerator generator;

    public ChatSoundPlayer(Context context) {
        this.context = context;
    }

    /** Readies the tone generator (done on first use as well). */
    public synchronized void prepare() {
        if (generator == null) {
            try {
                generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 70);
            } catch (RuntimeException e) {
                Logger2.error("ChatSoundPlayer", "no tone generator: " + e);
            }
        }
    }

    /**
     * Synchronized like prepare; Java locks are reentrant, so calling prepare from inside this
     * method does not block.
     */
    private synchronized void play(int tone, int millis) {
        prepare();
        if (generator != null) {
            generator.startTone(tone, millis);
        }
    }

    public void playStart() {
        play(ToneGenerator.TONE_PROP_BEEP, 120);
    }

    public void playEnd() {
        play(ToneGenerator.TONE_PROP_ACK, 120);
    }

    public void playTooShort() {
        play(ToneGenerator.TONE_PROP_NACK, 200);
    }

    public void playTooShortSound() {
        playTooShort();
    }

    public void playWarningSound() {
        play(ToneGenerator.TONE_PROP_PROMPT, 200);
    }

    public void playErrorSound() {
        play(ToneGenerator.TONE_SUP_ERROR, 300);
    }

    public synchronized void stop() {
        if (generator != null) {
            generator.stopTone();
        }
    }

    public synchronized void release() {
        if (generator != null) {
            generator.release();
            // Clearing the reference means a later play builds a new generator rather than using
            // the released one.
            generator = null;
        }
    }
}

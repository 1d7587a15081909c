// Stand-in for hiteshsondhi88's FFmpeg Android wrapper: there is no ffmpeg binary for this machine, so loading
// reports not supported, as on an unsupported CPU.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {
    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        throw new FFmpegNotSupportedException("ffmpeg is not supported on this device");
    }

    public void execute(String[] command, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (handler != null) {
            // This stub fails at once on the caller's thread, unlike the library, which runs
            // commands asynchronously.
            handler.onStart();
            handler.onFailure("ffmpeg is not supported on this device");
            handler.onFinish();
        }
    }
}

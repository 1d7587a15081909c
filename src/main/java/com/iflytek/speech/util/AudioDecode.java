/*
 * Turns an audio file into a list of PCM byte arrays handed to a listener from a worker thread.
 * Callers set the path and listener, call prepare, which checks for a RIFF/WAVE header and
 * otherwise opens an extractor and decoder on the first audio track, then call startAsync. A WAV
 * is split from its data chunk with no decoding. release sets a flag that stops the decode loop
 * and suppresses the callback, and frees the codec and extractor.
 */
package com.iflytek.speech.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Decodes an audio file to 16-bit PCM chunks on a background thread. A WAV file's PCM data is read as it is;
 * other formats (the AMR voice messages) go through the platform's MediaExtractor and MediaCodec. The listener
 * gets the chunks, or null when the file cannot be decoded.
 */
public class AudioDecode {
    /**
     * Bytes per WAV piece; a 3000-byte data chunk yields pieces of 1280, 1280 and 440.
     */
    private static final int CHUNK = 1280;
    /**
     * Microseconds each dequeue waits, so one loop pass blocks for at most about 20 ms.
     */
    private static final long TIMEOUT_US = 10000;

    public interface OnCompleteListener {
        void completed(ArrayList<byte[]> pcms);
    }

    private String filePath;
    private OnCompleteListener listener;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private boolean wav;
    private volatile boolean released;

    public static AudioDecode newInstance() {
        return new AudioDecode();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the file and, for a non-WAV file, the decoder of its first audio track.
     */
    public void prepare() throws IOException {
        // isWav opens the file, so a missing file fails here with IOException before any decoder
        // is made.
        wav = isWav(filePath);
        if (wav) {
            return;
        }
        extractor = new MediaExtractor();
        extractor.setDataSource(filePath);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                return;
            }
        }
        throw new IOException("no audio track in " + filePath);
    }

    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<byte[]> pcms;
                try {
                    // Uses what prepare set; any exception here, including one thrown because
                    // prepare was skipped, ends as a null result.
                    pcms = wav ? readWav(filePath) : decode();
                } catch (Exception e) {
                    e.printStackTrace();
                    pcms = null;
                }
                // A release before completion drops the result instead of delivering it.
                if (listener != null && !released) {
                    listener.completed(pcms);
                }
            }
        }, "AudioDecode").start();
    }

    public void release() {
        released = true;
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    private ArrayList<byte[]> decode() {
        ArrayList<byte[]> pcms = new ArrayList<byte[]>();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        codec.start();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone && !released) {
            // Once end-of-stream is queued no more input is fed; the loop keeps draining output
            // until the decoder returns the flag.
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            // A negative index, such as a timeout or a format change, is ignored and the loop
            // tries again.
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                if (info.size > 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    byte[] pcm = new byte[info.size];
                    // Reads info.size bytes from info.offset into a fresh array, so the output
                    // buffer can be handed back right after.
                    buffer.position(info.offset);
                    buffer.get(pcm);
                    pcms.add(pcm);
                }
                codec.releaseOutputBuffer(out, false);
                // The end flag can arrive on a buffer that holds data; that data was kept above
                // before the loop stops.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        codec.stop();
        return pcms;
    }

    private static boolean isWav(String path) throws IOException {
        byte[] head = new byte[12];
        InputStream in = new FileInputStream(path);
        try {
            // A file shorter than 12 bytes, or a short first read, counts as not WAV.
            return in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE");
        } finally {
            in.close();
        }
    }

    /** The "data" chunk of a WAV file, cut into CHUNK-sized pieces. */
    private static ArrayList<byte[]> readWav(String path) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                all.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        ByteBuffer file = ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The walk starts after the 12-byte RIFF header; each chunk is a 4-byte id followed by a
        // little-endian 4-byte size.
        int pos = 12;
        while (pos + 8 <= file.limit()) {
            String id = new String(file.array(), pos, 4, "US-ASCII");
            int size = file.getInt(pos + 4);
            int start = pos + 8;
            if (id.equals("data")) {
                // The end is clamped to the file length and a negative size to zero, so a
                // truncated file yields only the bytes present.
                int end = Math.min(file.limit(), start + Math.max(0, size));
                ArrayList<byte[]> pcms = new ArrayList<byte[]>();
                for (int p = start; p < end; p += CHUNK) {
                    byte[] pcm = new byte[Math.min(CHUNK, end - p)];
                    System.arraycopy(file.array(), p, pcm, 0, pcm.length);
                    pcms.add(pcm);
                }
                return pcms;
            }
            // Chunks are padded to even length, so a 17-byte chunk starting at 12 moves pos to 20
            // + 17 + 1 = 38.
            pos = start + size + (size & 1);
        }
        throw new IOException("no data chunk in " + path);
    }
}

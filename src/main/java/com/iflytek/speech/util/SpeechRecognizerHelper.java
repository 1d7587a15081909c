/*
 * Turns an audio file into text through the cloud speech recognizer. After init registers the app
 * id, voiceToText configures a recognizer for externally written audio and starts a session.
 * startTranslate then decodes the file in the background and feeds each decoded PCM chunk to the
 * recognizer before stopping it, or cancels the session when decoding yields nothing.
 * HoHoRecognizerListener gathers partial results in a static map and passes the joined text to
 * onResult(String) on the last callback. It clears the map at that point, and also on error.
 */
package com.iflytek.speech.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizerHelper {


    private static final String APPID = "YOUR_APP_ID";

    /**
     * Shared by every listener instance and kept across calls, so only one recognition should fill
     * it at a time. Insertion order is kept, so results join in arrival order. A repeated sn key
     * replaces the earlier text but keeps its original position.
     */
    private static HashMap<String, String> mIatResults = new LinkedHashMap<>();


    /**
     * 语音识别装载
     */
    public static void init(Context context) {
        // The SDK takes its configuration as a "key=value" string, here "appid=" followed by
        // APPID.
        SpeechUtility utility = SpeechUtility.createUtility(context, "appid=" + APPID);
        Log.d("SpeechRecognizerHelper", "utility == null:" + (utility == null));
    }

    /**
     * 将语音文件转换成文字
     */
    public static void voiceToText(Context context, final SpeechRecognizer recognizer,
                                   String filePath, final HoHoRecognizerListener listener) {

        // If the path is empty or the file is missing, nothing starts and the listener gets no
        // callback at all.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {

            FlowerCollector.onEvent(context, "iat_recognize");
            // setParam runs first because it clears all parameters; an audio_source set before it
            // would be wiped.
            setParam(recognizer);
            // 音频来源为外部写入
            recognizer.setParameter("audio_source", "-1");
            startTranslate(recognizer, filePath, listener);
        }
    }

    /**
     * 开始转换
     */
    private static void startTranslate(final SpeechRecognizer recognizer,
                                       String filePath, final HoHoRecognizerListener listener) {

        // A non-zero return is an error code; in that case no decoding starts and the listener is
        // not told here.
        int ret = recognizer.startListening(listener);

        if (ret == 0) {

            try {
                final AudioDecode audioDecode = AudioDecode.newInstance();
                audioDecode.setFilePath(filePath);
                audioDecode.prepare();
                // The callback is registered before startAsync, so it is in place when decoding
                // runs.
                audioDecode.setOnCompleteListener(new AudioDecode.OnCompleteListener() {
                    @Override
                    public void completed(ArrayList<byte[]> pcms) {
                        if (pcms != null) {
                            for (byte[] bytes : pcms) {
                                recognizer.writeAudio(bytes, 0, bytes.length);
                            }
                            // Stopping only after every chunk is written tells the recognizer the
                            // input is complete, so it can send the final result.
                            recognizer.stopListening();
                        } else {
                            //转码失败
                            recognizer.cancel();
                        }
                        // The decoder is released in both branches, whether decoding succeeded or
                        // failed.
                        audioDecode.release();
                    }
                });
                audioDecode.startAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 参数设置
     */
    private static void setParam(SpeechRecognizer recognizer) {
        // 清空参数
        recognizer.setParameter("params", null);
        // 设置识别引擎
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");

        // 设置语言
        recognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        recognizer.setParameter("accent", "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter("vad_eos", "10000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1");
        // 设置采样率
        recognizer.setParameter("sample_rate", "8000");

        // 设置音频格式
        recognizer.setParameter("audio_format", "wav");
    }

    /**
     * Subclasses override onResult(String) and the other callbacks; the raw result callback is
     * final.
     */
    public static class HoHoRecognizerListener implements RecognizerListener {

        @Override
        public void onVolumeChanged(final int i, byte[] bytes) {
            Log.d("------>", "onVolumeChanged() called with: i = [" + i + "], bytes = [" + bytes + "]");
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d("------>", "onBeginOfSpeech() called");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d("------>", "onEndOfSpeech() called");
        }

        @Override
        public final void onResult(RecognizerResult recognizerResult, boolean b) {
            Log.d("------>", "onResult() called with: recognizerResult = [" + recognizerResult + "], b = [" + b + "]");

            // The same result string is parsed twice: once for text and once for its sn field. If
            // JSON parsing fails, sn stays null and the text is stored under a null key.
            String result = JsonParser.parseIatResult(recognizerResult.getResultString());

            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
            }

            mIatResults.put(sn, result);

            // b marks the last result. For example, with sn "1" giving "Hello" and sn "2" giving
            // ", world", the last callback delivers "Hello, world".
            if (b) {
                StringBuffer resultBuffer = new StringBuffer();
                for (String key : mIatResults.keySet()) {
                    resultBuffer.append(mIatResults.get(key));
                }

                onResult(resultBuffer.toString());

                // Clearing after delivery lets the next session start with an empty map.
                mIatResults.clear();
            }
        }

        /**
         * The default hook only logs the text; override it to use the final text.
         */
        public void onResult(String result) {
            Log.d("------>", "onResult() called with: result = [" + result + "]");
        }

        @Override
        public void onError(SpeechError speechError) {
            // Drops partial text so a failed session does not leak into the next one.
            mIatResults.clear();
            Log.d("------>", "onError() called with: speechError = [" + speechError + "]");
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            Log.d("------>", "onEvent() called with: i = [" + i + "], i1 = [" + i1 + "], i2 = [" + i2 + "], bundle = [" + bundle + "]");
        }
    }

    /**
     * Sizes the buffer from available() and reads the whole file in one call; it returns null on
     * IOException.
     */
    private static byte[] readFile(String file) {
        byte[] buffer = null;
        try {
            InputStream is = new FileInputStream(file);
            int lenght = is.available();
            buffer = new byte[lenght];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            buffer = null;
        }
        return buffer;
    }

    /**
     * Works the same way as readFile but opens the file from the app's assets and prints the error
     * before returning null.
     */
    private static byte[] readAssertFile(Context context, String file) {
        byte[] buffer = null;
        try {
            InputStream is = context.getAssets().open(file);
            int lenght = is.available();
            buffer = new byte[lenght];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            buffer = null;
        }
        return buffer;
    }
}

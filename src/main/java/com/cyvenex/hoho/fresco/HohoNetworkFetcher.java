package com.cyvenex.hoho.fresco;

import android.os.SystemClock;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.cyvenex.hoho.client.common.file.FileClient;
import com.cyvenex.hoho.client.common.file.task.FileDownloadTask;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.client.common.file.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HohoNetworkFetcher extends BaseNetworkFetcher<HohoNetworkFetcher.HohoNetworkFetchState> {
    private static final Logger logger = LoggerFactory.getLogger(HohoNetworkFetcher.class);
    /**
     * How long it took to be queued before the fetch started.
     */
    private static final String QUEUE_TIME = "queue_time";
    /**
     * Total time spent actually fetching the image.
     */
    private static final String FETCH_TIME = "fetch_time";

    /**
     * How long it took from submission until the fetch completed.
     */
    private static final String TOTAL_TIME = "total_time";
    /**
     * Size of image fetched.
     */
    private static final String IMAGE_SIZE = "image_size";

    /**
     * Per-request state holding elapsedRealtime timestamps in milliseconds. Each stays 0 until its
     * step sets it: submit in fetch, start in the download listener's onStart, complete in
     * onFetchCompletion.
     */
    public static class HohoNetworkFetchState extends FetchState {
        public long submitTime;
        public long startTime;
        public long completeTime;

        public HohoNetworkFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    private HohoNetworkFetcherConfig mConfig;

    public HohoNetworkFetcher(HohoNetworkFetcherConfig hohoNetworkFetcherConfig) {
        this.mConfig = hohoNetworkFetcherConfig;
    }

    @Override
    public HohoNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new HohoNetworkFetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final HohoNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
        fetchState.submitTime = SystemClock.elapsedRealtime();

        String uriStr = fetchState.getUri().toString();

        String fileId = uriStr.substring("hoho://".length());

        try {

            // A missing config callback or file client raises NullPointerException here, which the
            // catch below reports through callback.onFailure.
            if (mConfig.getHohoNetworkFetcherCallback().needDownload(fileId)) {
                FileDownloadTask downloadTask = getFileDownloadTask(fetchState, callback, fileId);
                mConfig.getFileClient().submit(downloadTask);
            } else {
                String filePath = mConfig.getHohoNetworkFetcherCallback().getFilePath(fileId);
                File file = new File(filePath);
                // The stream is closed once onResponse returns, so the data has to be consumed
                // within that call. The file length is cast to int for the size argument.
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    callback.onResponse(fileInputStream, (int) file.length());
                } finally {
                    Utils.closeQuietly(fileInputStream);
                }

            }
        } catch (Exception e) {
            // Errors such as a missing local file are logged and passed to onFailure, so Fresco
            // sees the request fail.
            logger.error("fetch error", e);
            callback.onFailure(e);
        }
    }

    private FileDownloadTask getFileDownloadTask(final HohoNetworkFetchState fetchState, final NetworkFetcher.Callback callback, final String fileId) {
        FileTask.Builder builder = new FileTask.Builder();

        // The download target is the same path the local branch reads, since both come from
        // getFilePath(fileId).
        String filePath = mConfig.getHohoNetworkFetcherCallback().getFilePath(fileId);

        // A random UUID gives each download task its own id, even when several requests share one
        // fileId.
        builder.id(UUID.randomUUID().toString())
                .fileId(fileId)
                .filePath(filePath);

        // Every listener event is logged, passed to the base listener, then forwarded to the
        // config callback. Only onSuccess, onFail and onException also answer Fresco's callback.
        FileTaskListener listener = new FileTaskListener() {
            @Override
            public void onUpdate(FileTask task) {
                logger.debug("onUpdate, task:{}", task);
                super.onUpdate(task);
                mConfig.getHohoNetworkFetcherCallback().onUpdate(task);
            }

            @Override
            public void onStart(FileTask task) {
                logger.debug("onStart, task:{}", task);
                super.onStart(task);
                mConfig.getHohoNetworkFetcherCallback().onStart(task);
                // startTime is set after the app callback runs, and it ends the queue interval
                // used for QUEUE_TIME.
                fetchState.startTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSuccess(FileTask task) {
                logger.debug("onSuccess, task:{}", task);
                super.onSuccess(task);
                mConfig.getHohoNetworkFetcherCallback().onSuccess(task);
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(new File(task.getFilePath()));
                    // Reads the file at the task's path and reports the task's file size rather
                    // than the length on disk. The stream is closed after onResponse returns.
                    callback.onResponse(fileInputStream, (int) task.getFileSize());
                } catch (Exception e) {
                    //这里也不用调用callback.onFailure
                    logger.error("callback fail!", e);
                } finally {
                    Utils.closeQuietly(fileInputStream);
                }
            }

            @Override
            public void onProgress(FileTask task) {
                logger.debug("onProgress, task:{}", task);
                super.onProgress(task);
                mConfig.getHohoNetworkFetcherCallback().onProgress(task);
            }

            @Override
            public void onFail(FileTask task) {
                logger.debug("onFail, task:{}", task);
                super.onFail(task);
                mConfig.getHohoNetworkFetcherCallback().onFail(task);
                // A plain failure has no throwable, so the task's text is wrapped in a
                // RuntimeException for Fresco.
                callback.onFailure(new RuntimeException("download fail,task:" + task));

            }

            @Override
            public void onException(FileTask task, Throwable throwable) {
                logger.debug("onException, task:{}", task);
                super.onException(task, throwable);
                mConfig.getHohoNetworkFetcherCallback().onException(task, throwable);
                callback.onFailure(throwable);
            }
        };

        builder.listener(listener);
        return builder.buildDownloadTask();
    }

    @Override
    public void onFetchCompletion(HohoNetworkFetchState fetchState, int byteSize) {
        super.onFetchCompletion(fetchState, byteSize);
        // completeTime is taken after the base class finishes its completion handling.
        fetchState.completeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public Map<String, String> getExtraMap(HohoNetworkFetchState fetchState, int byteSize) {
        Map<String, String> extraMap = new HashMap<>(4);
        // Durations are in milliseconds. With submit 1000, start 1200 and complete 1500, the map
        // holds queue_time 200, fetch_time 300 and total_time 500.
        extraMap.put(QUEUE_TIME, Long.toString(fetchState.startTime - fetchState.submitTime));
        extraMap.put(FETCH_TIME, Long.toString(fetchState.completeTime - fetchState.startTime));
        extraMap.put(TOTAL_TIME, Long.toString((fetchState.completeTime - fetchState.submitTime)));
        extraMap.put(IMAGE_SIZE, Integer.toString(byteSize));
        return extraMap;
    }


    /**
     * Mutable holder read on every fetch, so both the file client and the callback must be set
     * before the first request.
     */
    public static class HohoNetworkFetcherConfig {
        private FileClient fileClient;
        private HohoNetworkFetcherCallback HohoNetworkFetcherCallback;


        public HohoNetworkFetcherCallback getHohoNetworkFetcherCallback() {
            return HohoNetworkFetcherCallback;
        }

        public void setHohoNetworkFetcherCallback(HohoNetworkFetcherCallback hohoNetworkFetcherCallback) {
            HohoNetworkFetcherCallback = hohoNetworkFetcherCallback;
        }

        public FileClient getFileClient() {
            return fileClient;
        }

        public void setFileClient(FileClient fileClient) {
            this.fileClient = fileClient;
        }
    }

    public interface HohoNetworkFetcherCallback {
        /**
         * needDownload picks the branch in fetch, and getFilePath supplies both the local read
         * path and the download target. The remaining methods mirror the download listener events.
         */
        boolean needDownload(String fileId);

        String getFilePath(String fileId);

        void onSuccess(FileTask fileTask);

        void onUpdate(FileTask fileTask);

        void onFail(FileTask fileTask);

        void onProgress(FileTask fileTask);

        void onStart(FileTask fileTask);

        void onException(FileTask fileTask, Throwable throwable);
    }
}

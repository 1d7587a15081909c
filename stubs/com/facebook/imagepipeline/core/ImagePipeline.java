// Stand-in for Fresco's ImagePipeline: reads res/file/asset/content images and fetches remote ones (http(s) itself, other schemes through the configured NetworkFetcher), decodes them and hands the drawable to the view on the main thread.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePipeline {

    /** Where a loaded image goes. */
    public interface Target {
        void onResult(Drawable drawable);

        void onFailure(Throwable t);
    }

    /** One load; once cancelled its result is dropped. */
    public static class Job {
        volatile boolean mCancelled;

        public void cancel() {
            mCancelled = true;
        }
    }

    private final ImagePipelineConfig mConfig;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "image-pipeline");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger mIds = new AtomicInteger();

    ImagePipeline(ImagePipelineConfig config) {
        mConfig = config;
    }

    void shutDown() {
        mExecutor.shutdownNow();
    }

    /**
     * Fresco's ImagePipeline has no such method and hands results back as a DataSource, whereas
     * this stub delivers to a Target and returns a Job to cancel. A res uri is resolved and
     * delivered on the calling thread before load returns. Every other scheme is read on one of
     * three pool threads, and the result reaches the target through the main Handler.
     */
    public Job load(final ImageRequest request, final Target target) {
        final Job job = new Job();
        final Uri uri = request.getSourceUri();
        final String scheme = uri.getScheme() == null ? "file" : uri.getScheme();
        final Context context = mConfig.getContext();
        if ("res".equals(scheme)) {
            String path = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
            try {
                target.onResult(context.getDrawable(Integer.parseInt(path)));
            } catch (RuntimeException e) {
                target.onFailure(e);
            }
            return job;
        }
        mExecutor.execute(() -> {
            try {
                if ("file".equals(scheme) || "asset".equals(scheme) || "content".equals(scheme)) {
                    InputStream in = "file".equals(scheme) ? new java.io.FileInputStream(uri.getPath())
                            : "asset".equals(scheme) ? context.getAssets().open(uri.getPath().replaceFirst("^/", ""))
                            : context.getContentResolver().openInputStream(uri);
                    try {
                        deliver(job, target, decode(readAll(in), request.getResizeOptions()));
                    } finally {
                        in.close();
                    }
                } else if (("http".equals(scheme) || "https".equals(scheme)) || mConfig.getNetworkFetcher() == null) {
                    deliver(job, target, decode(download(uri), request.getResizeOptions()));
                } else {
                    fetchThroughNetworkFetcher(job, request, target);
                }
            } catch (Throwable t) {
                fail(job, target, t);
            }
        });
        return job;
    }

    @SuppressWarnings("unchecked")
    private void fetchThroughNetworkFetcher(final Job job, final ImageRequest request, final Target target) {
        final NetworkFetcher<FetchState> fetcher = mConfig.getNetworkFetcher();
        Consumer<EncodedImage> consumer = new Consumer<EncodedImage>() {
            @Override
            public void onNewResult(EncodedImage newResult, boolean isLast) {
                deliver(job, target, decode(newResult.getBytes(), request.getResizeOptions()));
            }

            @Override
            public void onFailure(Throwable t) {
                fail(job, target, t);
            }

            @Override
            public void onCancellation() {
                job.cancel();
            }
        };
        final FetchState state = fetcher.createFetchState(consumer,
                new ProducerContext(String.valueOf(mIds.incrementAndGet()), request));
        fetcher.fetch(state, new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int responseLength) throws IOException {
                byte[] bytes = readAll(response);
                fetcher.onFetchCompletion(state, bytes.length);
                state.getConsumer().onNewResult(new EncodedImage(bytes), true);
            }

            @Override
            public void onFailure(Throwable throwable) {
                state.getConsumer().onFailure(throwable);
            }

            @Override
            public void onCancellation() {
                state.getConsumer().onCancellation();
            }
        });
    }

    private static byte[] download(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("Image URL " + uri + " returned HTTP code " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Drawable decode(byte[] bytes, ResizeOptions resize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image (" + bytes.length + " bytes)");
        }
        return new BitmapDrawable(mConfig.getContext().getResources(), bitmap);
    }

    private void deliver(final Job job, final Target target, final Drawable drawable) {
        mMainHandler.post(() -> {
            if (!job.mCancelled) {
                target.onResult(drawable);
            }
        });
    }

    private void fail(final Job job, final Target target, final Throwable t) {
        mMainHandler.post(() -> {
            if (!job.mCancelled) {
                target.onFailure(t);
            }
        });
    }
}

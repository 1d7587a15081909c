/*
 * Sends images to views and web pages, and decodes, draws and saves bitmaps. The many public load
 * variants all lead into display, which picks a path from the form of the url. Scheme urls and
 * absolute paths go straight to Universal Image Loader. Any other text is treated as a file-server
 * id: it is looked for in a local folder and downloaded there if absent. Downloads and background
 * loads finish later, so each view carries its expected source in its R.id.content tag, and a late
 * result is shown only while the tag still matches. Results reach views and pages through the
 * main-thread handler MAIN.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.mobile.common.log.Logger2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers: loading into views (web urls through Universal Image Loader, file-server ids
 * through the file client into a local folder first), decoding, scaling, saving and the topic
 * page's web image/audio/video slots.
 */
public final class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Six stock lecture cover drawables, indexed 0 to 5.
     */
    public static final int[] LECTURE_BG_RES = {R.drawable.bg_lecture_1, R.drawable.bg_lecture_2,
            R.drawable.bg_lecture_3, R.drawable.bg_lecture_4, R.drawable.bg_lecture_5, R.drawable.bg_lecture_6};
    public static final int[] TOPIC_NO_IMAGE_RES = {R.drawable.topic_no_image1, R.drawable.topic_no_image2,
            R.drawable.topic_no_image3, R.drawable.topic_no_image4, R.drawable.topic_no_image5, R.drawable.topic_no_image6,
            R.drawable.topic_no_image7, R.drawable.topic_no_image8, R.drawable.topic_no_image9, R.drawable.topic_no_image10,
            R.drawable.topic_no_image11, R.drawable.topic_no_image12, R.drawable.topic_no_image13, R.drawable.topic_no_image14};

    /**
     * Bound to the main looper when the class loads. Work posted here runs on the UI thread
     * whatever thread posts it, which view and WebView updates require.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageUtils() {
    }

    // ------------------------------------------------------------ loading into views

    public static DisplayImageOptions buildDefaultDisplayOptions() {
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, so
        // transparent images lose their transparency.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private static DisplayImageOptions options(int placeholder) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        // A placeholder of 0 means none: the loading, empty and failure states then leave the
        // view's current image in place.
        if (placeholder != 0) {
            builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        }
        return builder.build();
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static String stripScheme(String url) {
        return url != null && url.startsWith("hoho://") ? url.substring("hoho://".length()) : url;
    }

    /**
     * Shows url in the view: a local path or file url directly, a web url through the image
     * loader, a file-server id from dir when already downloaded, else after downloading it there.
     */
    private static void display(final ImageView view, String dir, String url, final int placeholder) {
        if (view == null) {
            return;
        }
        // Clearing the tag first means a pending download for an earlier url no longer matches
        // this view, so that earlier result is dropped when it arrives.
        view.setTag(R.id.content, null);
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        if (url.startsWith("file://") || url.startsWith("content://") || url.startsWith("drawable://")) {
            ImageLoader.getInstance().displayImage(url, view, options(placeholder));
            return;
        }
        // An absolute path is turned into a file url for the image loader.
        if (url.startsWith("/")) {
            ImageLoader.getInstance().displayImage("file://" + url, view, options(placeholder));
            return;
        }
        if (isWebUrl(url)) {
            ImageLoader.getInstance().displayImage(url, view, options(placeholder));
            return;
        }
        String fileId = stripScheme(url);
        // Without a dir, ids are stored in imagesDir. The local name is the id's last segment, so
        // two ids ending in the same segment share one file in a folder.
        String folder = TextUtils.isEmpty(dir) ? FileUtils2.imagesDir : dir;
        final String local = folder + FileUtils2.getFileName(fileId);
        if (new File(local).isFile()) {
            ImageLoader.getInstance().displayImage("file://" + local, view, options(placeholder));
            return;
        }
        // The placeholder shows while the download runs.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // The tag is set before the download is submitted, so even an early callback finds it in
        // place.
        view.setTag(R.id.content, fileId);
        final String expected = fileId;
        FileUtils2.downloadFileWithListener(fileId, folder, new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                // The callback's thread is not fixed here, so the display step is posted to the
                // main thread.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was reused for another url in the meantime, its tag holds
                        // that url's id or null, and this result is dropped.
                        if (expected.equals(view.getTag(R.id.content))) {
                            ImageLoader.getInstance().displayImage("file://" + local, view, options(placeholder));
                        }
                    }
                });
            }
        });
    }

    public static void displayImage(ImageView view, String url) {
        display(view, null, url, 0);
    }

    public static void displayImageWithRes(ImageView view, String url, int placeholder) {
        display(view, null, url, placeholder);
    }

    public static void loadImageUrl(ImageView view, String url) {
        display(view, null, url, 0);
    }

    public static void loadImage(ImageView view, String url, int placeholder) {
        display(view, null, url, placeholder);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        display(view, null, url, placeholder);
    }

    public static void loadImage(Context context, ImageView view, String dir, String url, int placeholder) {
        display(view, dir, url, placeholder);
    }

    public static void loadCachedImage(Context context, ImageView view, String dir, String url, int placeholder) {
        display(view, dir, url, placeholder);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        // The avatar variants use headImageDir as their local folder; getAvatarBitmap also reads
        // avatars from that folder.
        display(view, FileUtils2.headImageDir, url, placeholder);
    }

    public static void loadDraweeImage(Context context, ImageView view, String dir, String url, int placeholder) {
        display(view, dir, url, placeholder);
    }

    public static void loadDraweeImageWithDefault(Context context, ImageView view, String url, int placeholder) {
        display(view, FileUtils2.headImageDir, url, placeholder);
    }

    public static void loadDraweeWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        display(view, FileUtils2.headImageDir, url, placeholder);
    }

    /** As loadDraweeImage, with the view sized to width x height first. */
    public static void loadDraweeImageSized(Context context, ImageView view, String dir, String url, int placeholder,
                                            int width, int height) {
        // Sizing comes first so the view already has its final size when the image arrives.
        resize(view, width, height);
        display(view, dir, url, placeholder);
    }

    public static void loadDraweeFileSized(Context context, ImageView view, String path, int width, int height) {
        resize(view, width, height);
        display(view, null, path, 0);
    }

    public static void loadDraweeUri(Context context, ImageView view, Uri uri, int width, int height) {
        resize(view, width, height);
        display(view, null, uri == null ? null : uri.toString(), 0);
    }

    private static void resize(View view, int width, int height) {
        // A size of zero or less, or a view without layout params, leaves the size unchanged.
        if (view == null || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setImageResourceSafe(Context context, ImageView view, int resId) {
        // Skips the update only when the context is an activity that is finishing. A null or
        // non-activity context, as the two-argument helpers pass, always lets the update through.
        if (view != null && resId != 0 && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            view.setImageResource(resId);
        }
    }

    public static void loadDraweeResource(Context context, ImageView view, int resId) {
        setImageResourceSafe(context, view, resId);
    }

    public static void loadDrawable(Context context, ImageView view, int resId) {
        setImageResourceSafe(context, view, resId);
    }

    public static void loadResource(Context context, ImageView view, int resId) {
        setImageResourceSafe(context, view, resId);
    }

    public static void loadResourceImage(int resId, ImageView view) {
        setImageResourceSafe(null, view, resId);
    }

    public static void showLocalImage(int resId, ImageView view) {
        setImageResourceSafe(null, view, resId);
    }

    /** Loads the image and shows it with rounded corners of the given radius (px). */
    public static void loadProcessedImage(final ImageView view, String url, final float radius) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        final String uri = isWebUrl(url) || url.contains("://") ? url : "file://" + url;
        // The tag marks which url this view now expects, so an older load finishing later is not
        // shown.
        view.setTag(R.id.content, uri);
        // Runs on a new thread for each call because loadImageSync blocks. A null bitmap from a
        // failed load leaves the view unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);
                if (bitmap == null) {
                    return;
                }
                final Bitmap rounded = roundCorners(bitmap, radius);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(view.getTag(R.id.content))) {
                            view.setImageBitmap(rounded);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap roundCorners(Bitmap source, float radius) {
        // Draws the source through a clamped shader into a rounded rectangle on a new ARGB_8888
        // bitmap, so the corners outside the curve stay transparent. The source bitmap is left as
        // it is.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(source, android.graphics.Shader.TileMode.CLAMP,
                android.graphics.Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }

    // ------------------------------------------------------------ web page slots

    private static void callJs(final WebView webView, final String script) {
        // WebView methods must be called on the UI thread, so the script is posted to MAIN
        // whatever thread calls this.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private static String js(String value) {
        // Builds a single-quoted JavaScript string. Backslashes are escaped before quotes, so the
        // backslash added before a quote is not doubled. Example: it's becomes 'it\'s'. Null
        // becomes ''.
        return "'" + (value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'")) + "'";
    }

    /** Makes the local copy of a file-server id available, then runs then(localPath). */
    private interface LocalFileCallback {
        void then(String localPath);
    }

    /**
     * A web url goes to the callback unchanged. An id becomes dir plus its last segment; an
     * existing file is used at once, otherwise the callback waits for the download. The callback
     * may therefore run synchronously or later. Only a successful download calls back, so a failed
     * one leaves the page slot unfilled. dir must end in '/'.
     */
    private static void withLocalFile(String dir, String url, final LocalFileCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isWebUrl(url)) {
            callback.then(url);
            return;
        }
        String fileId = stripScheme(url);
        final String local = dir + FileUtils2.getFileName(fileId);
        if (new File(local).isFile()) {
            callback.then("file://" + local);
            return;
        }
        FileUtils2.downloadFileWithListener(fileId, dir, new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                callback.then("file://" + local);
            }
        });
    }

    /** Fills image slot `index` of the topic page with the image, downloading it first. */
    public static void updateWebImage(Activity activity, final WebView webView, String dir, String url, final String index) {
        withLocalFile(dir, url, new LocalFileCallback() {
            @Override
            public void then(String localPath) {
                // Calls the page's updateImage with the slot index and the local or web url, both
                // passed as escaped string arguments.
                callJs(webView, "updateImage(" + js(index) + "," + js(localPath) + ")");
            }
        });
    }

    public static void updateWebAudio(Activity activity, final WebView webView, String dir, String url, final String index,
                                      final int duration) {
        withLocalFile(dir, url, new LocalFileCallback() {
            @Override
            public void then(String localPath) {
                // The duration goes in unquoted, as a number argument.
                callJs(webView, "updateAudio(" + js(index) + "," + js(localPath) + "," + duration + ")");
            }
        });
    }

    public static void updateWebVideo(Activity activity, final WebView webView, String dir, String coverUrl, final String index) {
        // Only the cover image is fetched here; the video file itself is not downloaded.
        withLocalFile(dir, coverUrl, new LocalFileCallback() {
            @Override
            public void then(String localPath) {
                callJs(webView, "updateVideo(" + js(index) + "," + js(localPath) + ")");
            }
        });
    }

    // ------------------------------------------------------------ decoding

    public static Bitmap decodeByteArray(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static int[] getImageDimensions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the image header without allocating pixels. outWidth and
        // outHeight are -1 when the file cannot be read, and are clamped to 0 here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    public static int[] getImageSize(String path) {
        return getImageDimensions(path);
    }

    /** "WIDTH_HEIGHT" of the image dir + name, or "" when it is not there. */
    public static String getImageSizeString(String dir, String name) {
        int[] size = getImageDimensions(dir + name);
        // Example: a 1080x720 image gives '1080_720'. A missing or unreadable file has zero sides
        // and gives "".
        return size[0] > 0 && size[1] > 0 ? size[0] + "_" + size[1] : "";
    }

    /** Layout params giving the view the full width and the height of the "W_H" aspect. */
    public static ViewGroup.LayoutParams computeLayoutParams(String sizeString, View view, int width) {
        if (TextUtils.isEmpty(sizeString) || !sizeString.contains("_") || view == null) {
            return null;
        }
        try {
            // Example: '1080_720' with width 540 gives height 540 * 720 / 1080 = 360. Existing
            // params are changed in place and also returned, so the caller still has to apply them
            // with setLayoutParams.
            int w = Integer.parseInt(sizeString.substring(0, sizeString.indexOf('_')));
            int h = Integer.parseInt(sizeString.substring(sizeString.indexOf('_') + 1));
            if (w <= 0 || h <= 0) {
                return null;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                // New params are created only when the view has none yet.
                params = new ViewGroup.LayoutParams(width, width * h / w);
            } else {
                params.width = width;
                params.height = width * h / w;
            }
            return params;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int sampleSize(String path, int reqWidth, int reqHeight) {
        int[] size = getImageDimensions(path);
        int sample = 1;
        // Keeps doubling while halving once more would still leave either side at least the
        // requested size. Example: 4000x3000 with a 720x1280 request: 2000 >= 720 gives 2, 1000 >=
        // 720 gives 4, then 500 and 375 are both too small, so it stops at 4 and decodes about
        // 1000x750. A request of zero or less gives 1, which means full size.
        while (reqWidth > 0 && reqHeight > 0 && (size[0] / (sample * 2) >= reqWidth || size[1] / (sample * 2) >= reqHeight)) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the file at no more than about reqWidth x reqHeight. */
    public static Bitmap decodeSampledFileSize(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(path, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledFileSize(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeScaledFile(String path) {
        return decodeSampledFileSize(path, 720, 1280);
    }

    public static Bitmap decodeLargeBitmap(String path) {
        return decodeSampledFileSize(path, 2048, 2048);
    }

    public static Bitmap decodeBitmapFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Uses the application context. A null context, a failing provider or an unreadable stream
        // ends as a logged null. The stream is closed after decoding.
        try (InputStream in = HHApplication.appContext.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, "decodeBitmapFromUri failed: " + e);
            return null;
        }
    }

    /** A remote or local image, loaded synchronously (not on the main thread). */
    public static Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String uri = url.contains("://") ? url : "file://" + url;
        return ImageLoader.getInstance().loadImageSync(uri);
    }

    /** The avatar from the head-image folder, else the default avatar. */
    public static Bitmap getAvatarBitmap(String url, Resources resources) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            // Looks only in headImageDir and never downloads. A missing file, or one that fails to
            // decode, falls back to the default avatar drawable.
            String local = FileUtils2.headImageDir + FileUtils2.getFileName(stripScheme(url));
            bitmap = new File(local).isFile() ? BitmapFactory.decodeFile(local) : null;
        }
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(resources, R.drawable.default_avatar);
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Reads the MediaStore DATA column. A provider without that column throws from
        // getColumnIndexOrThrow, which is caught and gives null, as does an empty result.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            Logger2.error(TAG, "getFilePathFromUri failed: " + e);
        }
        return null;
    }

    /** The local file url of dir + name. */
    public static String getLocalImageUri(String dir, String name) {
        return "file://" + dir + name;
    }

    public static boolean isCachedImageExists(String dir, String name) {
        return !TextUtils.isEmpty(name) && new File(dir + name).isFile();
    }

    /** Whether the file starts with the GIF signature. */
    public static boolean isGifFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            // When no readable file exists, falls back to the extension of the name. Example:
            // 'x.GIF' counts as a GIF; null gives false.
            return path != null && path.toLowerCase().endsWith(".gif");
        }
        byte[] head = new byte[3];
        try (InputStream in = new java.io.FileInputStream(path)) {
            // A file shorter than three bytes gives false.
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isGif(String path) {
        return isGifFile(path);
    }

    // ------------------------------------------------------------ conversions

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(HHApplication.appContext.getResources(), bitmap);
    }

    public static Drawable getDrawableById(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Drawables with no intrinsic size report -1 for it, for example colour drawables, and get
        // 1 px sides here.
        return drawableToBitmap(drawable, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned uncopied only when width is 0 or less. The
        // one-argument form always passes at least 1, so it always draws a new bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null && width <= 0) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the whole canvas, so the drawable is scaled to the requested size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getBitmapByteCount(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /** Scales down so the longer side is at most maxSize. */
    public static Bitmap compressToThumb(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: 4000x3000 with maxSize 1000 uses scale 0.25 and gives 1000x750. A bitmap
        // already within maxSize is returned as the same object, not a copy.
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The centred square. */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: 1200x800 gives the 800x800 square starting at x 200.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /** The part of the activity's window at (x, y) of width x height. */
    public static Bitmap captureScreenRegion(Activity activity, int x, int y, int width, int height) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the whole decor view into a full-window bitmap, then crops the region out of it.
        root.draw(new Canvas(full));
        // The origin is clamped inside the window and the size trimmed to what remains. Example: x
        // 1000 with width 200 on a 1080-wide window yields a region 80 wide.
        int left = Math.max(0, Math.min(x, full.getWidth() - 1));
        int top = Math.max(0, Math.min(y, full.getHeight() - 1));
        return Bitmap.createBitmap(full, left, top, Math.min(width, full.getWidth() - left),
                Math.min(height, full.getHeight() - top));
    }

    /** The text laid out on a white image 720 px wide. */
    public static Bitmap createLongTextImage(String text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        int width = 720;
        int padding = 40;
        // Text wraps within 720 - 2 * 40 = 640 px at 1.2 line spacing. The image height is the
        // laid-out text height plus 40 px above and below.
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, width - 2 * padding,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        return bitmap;
    }

    public static Bitmap textToBitmap(String text) {
        return createLongTextImage(text);
    }

    /** The image with the caption written across its lower part. */
    public static Bitmap createTextImage(Bitmap source, String text) {
        if (source == null) {
            return null;
        }
        // A mutable copy, because a Canvas needs a mutable bitmap; the source is left unchanged.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (TextUtils.isEmpty(text)) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 1, 1, Color.BLACK);
        // The text size is a twelfth of the width, for example 50 px on a 600 px image, and never
        // below 12.
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 12f));
        StaticLayout layout = new StaticLayout(text, paint, bitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
        // Places the bottom of the text one twentieth of the height above the bottom edge. Text
        // taller than that space starts at the top instead.
        canvas.translate(0, Math.max(0, bitmap.getHeight() - layout.getHeight() - bitmap.getHeight() / 20f));
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the captioned image of the GIF at gifPath to outPath (the first frame: no GIF encoder
     * is at hand, so the result is still).
     */
    public static boolean createGifFromUrls(String gifPath, String outPath, String text) {
        // BitmapFactory decodes only one frame of a GIF, so the result holds a single frame.
        Bitmap frame = BitmapFactory.decodeFile(gifPath);
        if (frame == null) {
            return false;
        }
        return writeBitmap(createTextImage(frame, text), new File(outPath), Bitmap.CompressFormat.PNG, 100);
    }

    // ------------------------------------------------------------ saving

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        // The return value of mkdirs is not checked. A folder that cannot be created shows up as
        // the FileOutputStream IOException, which is logged and returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The result is compress's own success flag; the stream is closed by
            // try-with-resources either way.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger2.error(TAG, "save failed: " + e);
            return false;
        }
    }

    /** Callers pass (dir, name) or (name, dir); the folder is the one ending in '/'. */
    private static File target(String a, String b) {
        // Example: ('/a/', 'x.jpg') and ('x.jpg', '/a') both give /a/x.jpg. A first argument that
        // does not end in '/' is taken as the name.
        if (a != null && a.endsWith("/")) {
            return new File(a + b);
        }
        return new File((b == null ? "" : (b.endsWith("/") ? b : b + "/")) + a);
    }

    public static boolean saveBitmap(Bitmap bitmap, String a, String b) {
        // JPEG has no alpha channel, so transparent areas are not kept.
        return writeBitmap(bitmap, target(a, b), Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean saveBitmap(Bitmap bitmap, String name, String dir, int quality) {
        return writeBitmap(bitmap, target(name, dir), Bitmap.CompressFormat.JPEG, quality);
    }

    public static boolean saveBitmapJpeg(Bitmap bitmap, String name, String dir) {
        return writeBitmap(bitmap, target(name, dir), Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String name, String dir) {
        boolean saved = writeBitmap(bitmap, target(name, dir), Bitmap.CompressFormat.JPEG, 100);
        if (saved && HHApplication.appContext != null) {
            HHApplication.appContext.sendBroadcast(new android.content.Intent(
                    android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target(name, dir))));
        }
        return saved;
    }

    public static boolean saveJpeg(Bitmap bitmap, String path) {
        return writeBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean savePngQuality80(Bitmap bitmap, String a, String b) {
        return writeBitmap(bitmap, target(a, b), Bitmap.CompressFormat.PNG, 80);
    }

    public static boolean savePngQuality90(Bitmap bitmap, String a, String b) {
        return writeBitmap(bitmap, target(a, b), Bitmap.CompressFormat.PNG, 90);
    }

    public static boolean savePngToFile(Bitmap bitmap, String path) {
        return writeBitmap(bitmap, new File(path), Bitmap.CompressFormat.PNG, 100);
    }
}

/*
 * Hosts a web page in a BBWebCore view and links it to native features: taking or picking photos,
 * picking files and videos, uploading them, and connecting to a remote board through
 * WebRtcMsgController and CentralizedFileController. Page script calls the JsBridge registered as
 * "android". Its callback either posts EventCenter events or sets board state directly, and
 * onEvent turns those events into pickers or connections. Picker results come back through
 * onActivityResult, are cropped or converted to webp, and are uploaded through
 * FileUtils2.uploadFile. The resulting file ids go back to the page as javascript: URLs calling
 * updateLogo, addLocalPhoto or sendToBoard. The isAvatarBack and isJsSendToBoard flags are set
 * before a picker opens and decide which branch each later result and upload callback takes.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.gson.Gson;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.JsWebMessage;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.CentralizedFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.WebRtcMsgController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardInfo;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.ui.activity.video.LocalVideoPlayActivity;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.cyvenex.hoho.utils.JsBridge;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.crop.ImageCropper;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * function:提供H5页面的自定义标题栏 .
 */

public class WebViewCustomTitleActivity extends BaseActivity implements HohoJumpUtil.GoBackListener {

    BBWebCore webView;
    ProgressBar progressBar;
    RelativeLayout header;
    TextView titleTextView;
    TextView close_btn;

    /**
     * Page address loaded by initView, which also syncs cookies for it before the first load.
     */
    String url;

    /**
     * Fixed camera output location. showPhotoChooser deletes any old file here before starting the
     * camera, and the REQUEST_TAKE_PHOTO branch of onActivityResult reads it back.
     */
    private Uri tempPhotoUri = Uri.parse("file://" + FileUtils2.TEMP_PATH + "webViewTemp.jpg");
    /**
     * Written just before ImageCropper starts and read in the REQUEST_CROP branch, which then
     * repoints it to the webp copy that gets uploaded.
     */
    private Uri cropUri; //图片裁剪存放路径
    private HohoJumpUtil jumpUtil;

    /**
     * onActivityResult routes results by comparing against these codes and
     * FileChooserChromeClient.REQUEST_FILE_CHOOSER, so every request code must be distinct.
     */
    public static final int REQUEST_TAKE_PHOTO = 111; //系统相机
    public static final int REQUEST_PICK_PHOTO = 112;//手机相册
    public static final int REQUEST_CROP = 113;//图片裁剪
    private static final int REQUEST_PICK_FILE = 10002;//选择文件
    private static final int REQUEST_PICK_VIDEO = 10003;//选择视频

    boolean syncTitleFromPage;//为true时将页面标题同步到标题栏
    boolean fullscreen;//默认为false，需要常驻标题栏

    /**
     * Number of image uploads still outstanding in a batch. It is set to 1 for a camera shot or to
     * the list size for album picks, and each successful uploadImage callback decrements it.
     */
    private int pendingUploadCount = 0;
    /**
     * Comma-joined ids of uploaded images, e.g. "a,b" after two uploads; refreshWebView clears it
     * after sending.
     */
    private String fileIds = "";
    /**
     * True when the current pick came from the page's uploadImage act. It selects a square 160x160
     * crop and the updateLogo callback instead of addLocalPhoto.
     */
    private boolean isAvatarBack = false;
    /**
     * Set by a sendToBoard JS message and cleared by sendToBoard2 or onUploadFailed. While true,
     * upload results go to the page's sendToBoard function together with sendToBoardToken.
     */
    private boolean isJsSendToBoard = false;
    private String sendToBoardToken = "";
    /**
     * Device id of the board the page asked to connect to; it keys the WebRtcMsgController and
     * CentralizedFileController instances.
     */
    private String boardDeviceId;
    /**
     * Id of the previously connected board, kept so that switching to a different id disconnects
     * the old controllers first.
     */
    private String preBoardDeviceId;
    /**
     * Declared volatile because JavaScript interface calls run on a WebView background thread,
     * while onPageStarted writes the flag on the UI thread.
     */
    private volatile boolean pageInDomainList;//当前页面在可信域名列表内时才受理js消息

    /**
     * Kept as a field so onActivityResult can hand REQUEST_FILE_CHOOSER results back to it.
     */
    private FileChooserChromeClient chromeClient;

    /**
     * Registers the activity with HHApplication, creates the jump helper whose go-back callback
     * finishes this screen, and hides the header in fullscreen mode. setupWebView runs before
     * loadUrl so the bridge and clients are in place for the first page.
     */
    void initView() {
        lockSensorOrientation();
        HHApplication.addActivity(this);
        jumpUtil = new HohoJumpUtil(this);
        jumpUtil.setGoBackListener(this);

        if (fullscreen) {
            header.setVisibility(View.GONE);
        }
        setupWebView();
        HtmlServiceUtil.syncCookies(url, this);
        // Cookie headers are attached only when the url passes the domain-list check; any other
        // url loads without them.
        if (HtmlServiceUtil.isInDomainList(url)) {
            webView.loadUrl(url, HtmlServiceUtil.getCookieHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    void onBackClick() {
        onBackPressed();
    }

    /**
     * Walks back through the WebView history first and leaves the activity only when there is
     * none; if webView is null the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Releases board connections only when the page has supplied a board id. It then clears both
     * ids and removes this activity's observer for six of the events it lists, along with the
     * EVENT_LOAD_URL event itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HHApplication.removeActivity(this);
        EventCenter.getInstance().removeEvent(EventCenter.EVENT_LOAD_URL);
        if (!TextUtils.isEmpty(boardDeviceId)) {
            HHApplication.manualDisconnect = true;
            WebRtcMsgController.getInstance(boardDeviceId).disconnect();
            CentralizedFileController.getInstance(boardDeviceId).disconnect();
        }
        preBoardDeviceId = "";
        boardDeviceId = "";
        EventCenter.getInstance().removeObserver(this, EventCenter.EVENT_JS_MESSAGE);
        EventCenter.getInstance().removeObserver(this, EventCenter.EVENT_LOAD_URL);
        EventCenter.getInstance().removeObserver(this, EventCenter.EVENT_PICK_PHOTO);
        EventCenter.getInstance().removeObserver(this, EventCenter.EVENT_BOARD_CONNECTED);
        EventCenter.getInstance().removeObserver(this, EventCenter.EVENT_CENTRALIZED_CONNECT);
        EventCenter.getInstance().removeObserver(this, EventCenter.EVENT_BOARD_RECONNECT);
    }

    /**
     * Event ids this activity lists for subscription; onEvent has a branch for each of the seven.
     */
    @Override
    public int[] getManualEventIds() {
        return new int[]{
                EventCenter.EVENT_JS_MESSAGE,
                EventCenter.EVENT_LOAD_URL,
                EventCenter.EVENT_PICK_PHOTO,
                EventCenter.EVENT_BOARD_CONNECTED,
                EventCenter.EVENT_CENTRALIZED_CONNECT,
                EventCenter.EVENT_BOARD_RECONNECT,
                EventCenter.EVENT_WEBRTC_MESSAGE
        };
    }

    /**
     * Dispatcher for bridge and board events. params[0] carries the payload; EVENT_WEBRTC_MESSAGE
     * also uses params[1] for the message type.
     */
    @Override
    public void onEvent(int eventId, final Object... params) {
        if (eventId == EventCenter.EVENT_PICK_PHOTO) {
            if (params != null) {
                // Only the "avatar" argument turns avatar mode on; any other value, such as
                // "image" from addLocalPhoto, turns it off, so each pick resets the flag.
                isAvatarBack = TextUtils.equals((String) params[0], "avatar");
                showPhotoChooser();
            }
        } else if (eventId == EventCenter.EVENT_BOARD_CONNECTED) {
            // Opens the file channel and requests board info only when a board id is known and the
            // file channel is not already up, which avoids a second connect.
            if (!TextUtils.isEmpty(boardDeviceId) && !HHApplication.fileChannelConnected) {
                //连接集控文件服务
                CentralizedFileController.getInstance(boardDeviceId).connect();
                //连接上黑板，请求白板信息
                WebRtcMsgController.getInstance(boardDeviceId).sendRemoteAction(WebRtcMessageType.BoardInfoRequest);
            }
        } else if (eventId == EventCenter.EVENT_JS_MESSAGE) {
            if (params != null) {
                // The payload is the raw JSON string the page sent under the bridge name
                // "message". Only act "sendToBoard" is handled, and its token is kept so
                // sendToBoard2 can echo it back.
                JsWebMessage jsWebMessage = GsonUtil.fromJsonAuto((String) params[0], JsWebMessage.class);
                if (TextUtils.equals(jsWebMessage.act, "sendToBoard")) {
                    isJsSendToBoard = true;
                    sendToBoardToken = jsWebMessage.token;
                    openPickerForType(jsWebMessage.type);
                }
            }
        } else if (eventId == EventCenter.EVENT_BOARD_RECONNECT) {//网页断开黑板连接后重连黑板
            if (!TextUtils.isEmpty(boardDeviceId) && !HHApplication.isMessageChannelConnected) {
                WebRtcMsgController.getInstance(boardDeviceId).connect();
            }
        } else if (eventId == EventCenter.EVENT_CENTRALIZED_CONNECT) {
            // Connects the file channel for the current board id whenever HHApplication reports it
            // as not connected.
            if (!HHApplication.fileChannelConnected) {//连接集控信道服务器
                CentralizedFileController.getInstance(boardDeviceId).connect();
            }
        } else if (eventId == EventCenter.EVENT_LOAD_URL) {
            //加载事件中传入的url
            if (params == null || params.length == 0) {
                return;
            }
            // WebView calls belong on the thread that created the view, so the load is posted
            // through AppContextUtils.post2 instead of running inside the event callback.
            AppContextUtils.post2(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl((String) params[0]);
                }
            });
        } else if (eventId == EventCenter.EVENT_WEBRTC_MESSAGE) {
            //收到白板返回信息，发送给网页
            if (((WebRtcMessageType) params[1]).equals(WebRtcMessageType.BoardInfoResponse)) {
                final BoardInfo data = (BoardInfo) ((WebRtcMessage) params[0]).param.data;
                AppContextUtils.post2(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.error(tag, "集控频道黑板信息：" + data.info);
                        // 以JSON字符串传入，避免数据被当作脚本执行
                        webView.loadUrl("javascript:getBoardMsg(" + new Gson().toJson(String.valueOf(data.info)) + ")");
                    }
                });
            }
        }
    }

    /**
     * Maps the page's type string to a picker: "picture" reuses the photo chooser, "file" opens
     * the system content picker, and "video" opens PhotoSelectorActivity restricted to one video.
     * Any other type opens nothing and leaves isJsSendToBoard set.
     */
    private void openPickerForType(String type) {
        if (TextUtils.equals(type, "picture")) {
            showPhotoChooser();
        } else if (TextUtils.equals(type, "file")) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // If starting the picker throws, a toast says no file manager is available and no
            // result follows.
            try {
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_to_send)), REQUEST_PICK_FILE);
            } catch (Exception ex) {
                showToast(getString(R.string.str_no_file_manager));
            }
        } else if (TextUtils.equals(type, "video")) {
            Intent intent = new Intent(context, PhotoSelectorActivity.class);
            intent.putExtra("SINGLE_PHOTO", "single-select");
            intent.putExtra("ONLY_VIDEO", true);
            startActivityForResult(intent, REQUEST_PICK_VIDEO);
        }
    }

    /**
     * Routes each picker result by request code. Photo results branch on the mode flags: avatar
     * picks go through a square crop, board sends upload one image, and plain album picks upload
     * the whole list. Only the crop branch checks resultCode; the camera branch relies on the temp
     * file existing instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Nothing is processed unless the camera actually wrote the temp file.
            File f = new File(tempPhotoUri.getPath());
            if (f.exists()) {
                if (isAvatarBack) {
                    // Each crop output gets a timestamped name, logo_save<millis>.jpg, so a new
                    // crop never reuses an earlier output file.
                    cropUri = Uri.parse("file://" + FileUtils2.TEMP_PATH + "logo_save" + System.currentTimeMillis() + ".jpg");
                    ImageCropper.of(tempPhotoUri, cropUri).asSquare().withMaxSize(160, 160).start(this, REQUEST_CROP);
                } else {
                    // Non-avatar camera shots are re-encoded to a fixed webview.webp that replaces
                    // any earlier one. The temp photo is removed only after conversion succeeds,
                    // and a count of 1 lets the single success trigger addLocalPhoto.
                    String target = FileUtils2.IMAGE_PATH + "webview.webp";
                    FileUtils2.getInstance().deleteFile(target);
                    if (BitmapSaver.getInstance(context).saveAsWebp(tempPhotoUri.getPath(), target)) {
                        FileUtils2.getInstance().deleteFile(tempPhotoUri.getPath());
                        pendingUploadCount = 1;
                        uploadImage(Uri.parse("file://" + target));
                    }
                }
            }
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getExtras() != null) {//相册图片选择
            if (isAvatarBack) {
                String path = (String) data.getExtras().getSerializable("photoName");

                // An empty or missing photoName ends the flow with nothing uploaded.
                if (path == null || path.equals("")) {
                } else {
                    Uri uri = Uri.fromFile(new File(path));
                    String target = FileUtils2.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                    cropUri = Uri.parse("file://" + target);
                    ImageCropper.of(uri, cropUri).asSquare().withMaxSize(160, 160).start(this, REQUEST_CROP);
                }

            } else if (isJsSendToBoard) {
                String path = (String) data.getExtras().getSerializable("photoName");

                if (path == null || path.equals("")) {
                } else {
                    Uri uri = Uri.fromFile(new File(path));
                    // GIFs keep their original file; any other image is converted to a timestamped
                    // webp, and that new path is the one uploaded.
                    if (!uri.getPath().endsWith("gif")) {
                        String target = FileUtils2.IMAGE_PATH + System.currentTimeMillis() + ".webp";
                        BitmapSaver.getInstance(context).saveAsWebp(uri.getPath(), target);
                        uri = Uri.parse("file://" + target);
                    }
                    uploadImage(uri);
                }
            } else {
                // Multiple album selections are handed to uploadPhotoList, where each success
                // appends its id to fileIds.
                ArrayList<PhotoModel> photoList = (ArrayList<PhotoModel>) data.getExtras()
                        .getSerializable("photoList");

                if (photoList != null && photoList.size() > 0) {
                    List<Uri> uriList = new ArrayList<>();
                    for (int i = photoList.size() - 1; i >= 0; i--) {
                        PhotoModel photoModel = photoList.get(i);
                        String photoPath = photoModel.getOriginalPath();
                        if (!TextUtils.isEmpty(photoPath)) {
                            Uri _uri = Uri.parse("file://" + photoPath);
                            uriList.add(_uri);
                        }
                    }
                    uploadPhotoList(photoList);

                }
            }
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            String target = FileUtils2.CROP_PATH + "webview.webp";
            BitmapSaver.getInstance(context).saveAsWebp(cropUri.getPath(), target);
            FileUtils2.getInstance().deleteFile(cropUri.getPath());
            cropUri = Uri.parse("file://" + target);
            uploadImage(cropUri);
        } else if (requestCode == REQUEST_PICK_FILE) {
            if (data != null) {
                Uri uri = data.getData();
                // FileUtils2.uploadFile takes a file path, so the returned content Uri is resolved
                // to a path first.
                uploadFile(FileUtils2.getPathFromUri(this, uri));
            }
        } else if (requestCode == REQUEST_PICK_VIDEO) {
            if (data != null) {
                // The chosen video path arrives in the same photoName extra used for single photo
                // picks, and playVideo handles its upload.
                String path = (String) data.getExtras().getSerializable("photoName");
                playVideo(path);
            }
        } else if (requestCode == FileChooserChromeClient.REQUEST_FILE_CHOOSER) {
            // Web file-chooser results go back to the chrome client that opened the chooser, so it
            // can answer the page.
            if (chromeClient != null) {
                chromeClient.onFileChooserResult(data, resultCode);
            }

        }
    }

    /**
     * Converts and uploads each picked photo on a cached-pool thread. pendingUploadCount is set to
     * the full list size before any upload starts, so addLocalPhoto fires only after that many
     * successes. Non-webp photos are written to webview<i>.webp, e.g. index 2 gives webview2.webp,
     * so photos in one batch do not overwrite each other; webp files are uploaded as they are.
     */
    private void uploadPhotoList(final ArrayList<PhotoModel> photoList) {
        pendingUploadCount = photoList.size();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < photoList.size(); i++) {
                    String target = FileUtils2.IMAGE_PATH + "webview" + i + ".webp";
                    String path = photoList.get(i).getOriginalPath();
                    File file = new File(path);
                    if (file.exists()) {
                        FileUtils2.getInstance().deleteFile(target);
                        if (path.endsWith("webp")) {
                            uploadImage(Uri.parse("file://" + path));
                        } else {
                            if (BitmapSaver.getInstance(context).saveAsWebp(path, target)) {
                                Uri uri = Uri.parse("file://" + target);
                                uploadImage(uri);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Configures the WebView before the first load. It disables the cache, exposes the JsBridge to
     * page script as "android", enables remote debugging for debuggable builds, and installs the
     * chrome and web view clients.
     */
    private void setupWebView() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//禁用缓存
        webView.addJavascriptInterface(new JsBridge(new JsBridge.JsCallback() {
            @Override
            public void onMessage(String name, String msg) {
                // The flag is refreshed on every onPageStarted, so messages are dropped from the
                // moment a page outside the list starts loading.
                if (!pageInDomainList) {
                    return;
                }
                // Name "act" selects a photo pick: "uploadImage" starts avatar mode and
                // "addLocalPhoto" starts a plain multi-photo pick. Both go through
                // EVENT_PICK_PHOTO instead of opening UI from the bridge thread.
                if (TextUtils.equals(name, "act")) {
                    if (TextUtils.equals(msg, "uploadImage")) {
                        EventCenter.getInstance().postEvent(EventCenter.EVENT_PICK_PHOTO, new Object[]{"avatar"});
                    } else if (TextUtils.equals(msg, "addLocalPhoto")) {
                        EventCenter.getInstance().postEvent(EventCenter.EVENT_PICK_PHOTO, new Object[]{"image"});
                    }
                } else if (TextUtils.equals(name, "saveImg")) {
                    //将js传过来的数据保存到本地
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            // 解码，然后将字节转换为文件  
                            byte[] bytes = Base64.decode(msg, Base64.DEFAULT);
                            for (int i = 0; i < bytes.length; ++i) {
                                if (bytes[i] < 0) {// 调整异常数据  
                                    bytes[i] += 256;
                                }
                            }
                            // Every save writes to the same saveImage.jpg, replacing the previous
                            // one; write errors are only printed.
                            String imgFilePath = FileUtils2.SAVE_PATH + "saveImage.jpg";

                            OutputStream out = new FileOutputStream(imgFilePath);
                            out.write(bytes);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (TextUtils.equals(name, "deviceId")) {
                    if (!TextUtils.isEmpty(msg)) {
                        // The new id is stored before the comparison below, which checks it
                        // against preBoardDeviceId. Receiving the same id again skips the
                        // disconnect and simply connects again.
                        boardDeviceId = msg;
                        Logger2.error("devtag", "preBoardDeviceId:" + preBoardDeviceId + ",boardDeviceId:" + boardDeviceId);
                        //主动连接上黑板时先断开之前的连接
                        if (!TextUtils.isEmpty(preBoardDeviceId) && !TextUtils.equals(boardDeviceId, preBoardDeviceId)) {
                            HHApplication.manualDisconnect = true;
                            WebRtcMsgController.getInstance(preBoardDeviceId).disconnect();
                            CentralizedFileController.getInstance(preBoardDeviceId).disconnect();
                            preBoardDeviceId = "";
                            Logger2.error("devtag", "断开上次连接的黑板");
                        }
                        //连接黑板
                        Logger2.error("devtag", "集控频道开始连接黑板");
                        WebRtcMsgController.getInstance(boardDeviceId).connect();
                        // A single retry after 5000 ms reconnects if the message channel is still
                        // down. It reads boardDeviceId when it runs, so a newer id received in the
                        // meantime is the one retried.
                        AppContextUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                if (!HHApplication.isMessageChannelConnected) {//如果黑板通道没有建立，则重新建立
                                    WebRtcMsgController.getInstance(boardDeviceId).connect();
                                }
                            }
                        }, 5000L);
                        // Remembered so that the next different id disconnects this board first.
                        preBoardDeviceId = boardDeviceId;
                    }
                } else if (TextUtils.equals(name, "message")) {
                    // Other free-form messages are re-posted as EVENT_JS_MESSAGE, where onEvent
                    // parses them as JsWebMessage JSON.
                    EventCenter.getInstance().postEvent(EventCenter.EVENT_JS_MESSAGE, new Object[]{msg});
                }
            }
        }), "android");

        // Remote debugging of page content is enabled only on KitKat or later, where the API
        // exists, and only for builds flagged debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);

            }
        }
        // The close-window and title callbacks are left empty; the title is taken in
        // onPageFinished instead.
        chromeClient = new FileChooserChromeClient(this);
        chromeClient.setListener(new FileChooserChromeClient.BBWebChromeListener() {
            @Override
            public void onCloseWindow() {

            }

            @Override
            public void onProgressChanged(int progress) {
                // The bar stays visible while a page loads and hides once progress reaches 100.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(String s) {

            }
        });
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new BBWebViewClient(this, jumpUtil) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed for every navigation, including redirects and links followed inside
                // the page.
                pageInDomainList = HtmlServiceUtil.isInDomainList(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // With syncTitleFromPage set, the header shows the loaded page's document title
                // once loading finishes.
                if (syncTitleFromPage) {
                    titleTextView.setText(view.getTitle());
                }
            }
        });

    }

    //popup view input method
    void showPhotoChooser() {
        // Offers camera or album in a bottom menu anchored to the webView. The album path opens
        // PhotoSelectorActivity with the single-select extra for board sends or avatars, and
        // without it otherwise.
        final BottomMenuPopup menuPopup = new BottomMenuPopup(this, new String[]{getString(R.string.take_a_photo),
                getString(R.string.choose_from_album)});

        menuPopup.show(webView);

        menuPopup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String item) {
                menuPopup.dismiss();
                if (item.equals(getString(R.string.take_a_photo))) {
                    requestCamera(new Callback() {
                        @Override
                        public void onStart() {
                            // requestCamera uses onStart to show the permission-denied notice; the
                            // camera is launched only from onComplete.
                            showPermissionDenied();
                        }

                        @Override
                        public void onComplete() {
                            // The old temp photo is removed first, so the existence check in
                            // onActivityResult sees only a file written by this capture.
                            FileUtils2.getInstance().deleteFile(tempPhotoUri.getPath());
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);

                            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        }
                    });
                } else if (item.equals(getString(R.string.choose_from_album))) {
                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    if (isJsSendToBoard) {
                        intent.putExtra("SINGLE_PHOTO", "single-select");
                    } else if (isAvatarBack) {
                        intent.putExtra("SINGLE_PHOTO", "single-select");
                    }

                    startActivityForResult(intent, REQUEST_PICK_PHOTO);
                }
            }
        });
    }

    /**
     * Uploads one image and routes the result by mode. In board-send mode a success goes straight
     * to sendToBoard2. Otherwise each success appends its id and decrements pendingUploadCount,
     * and the page is updated when the count reaches 0, or right away for an avatar. Failures hide
     * the loading indicator; only board-send mode resets its state through onUploadFailed.
     */
    void uploadImage(Uri uri) {
        showLoadingWithText(getString(R.string.tip_uploading));
        FileTaskListener fileTaskListener = new FileTaskListener() {
            @Override
            public void onSuccess(FileTask fileTask) {
                super.onSuccess(fileTask);
                if (isJsSendToBoard) {
                    sendToBoard2(fileTask, "");
                    hideLoading();
                } else {
                    pendingUploadCount--;
                    // Ids are comma-joined: an empty list becomes "a", then "a,b" after the next
                    // success.
                    if (!TextUtils.isEmpty(fileIds)) {
                        fileIds += ",";
                    }
                    fileIds += fileTask.getFileId();
                    Logger2.error(tag, " fileIds = " + fileIds);
                    // Example: three album photos start the count at 3. Successes take it to 2, 1
                    // and 0, and only the third calls refreshWebView with all three ids.
                    if (isAvatarBack || pendingUploadCount == 0) {
                        refreshWebView(fileIds);
                        hideLoading();
                    }
                }
            }

            @Override
            public void onFail(FileTask fileTask) {
                super.onFail(fileTask);
                hideLoading();
                if (isJsSendToBoard) {
                    onUploadFailed();
                }
            }

            @Override
            public void onException(FileTask fileTask, Throwable throwable) {
                super.onException(fileTask, throwable);
                hideLoading();
                if (isJsSendToBoard) {
                    onUploadFailed();
                }
            }
        };
        // A synchronous throw from uploadFile gets the same cleanup as an asynchronous failure,
        // plus a toast.
        try {
            FileUtils2.uploadFile(uri.getPath(), fileTaskListener);
        } catch (Exception e) {
            Logger2.error(tag, "upload image fail," + e);
            showToast(getString(R.string.tip_upload_image_fail));
            hideLoading();
            if (isJsSendToBoard) {
                onUploadFailed();
            }
        }

    }

    /**
     * Uploads a file chosen in the system picker; a success is forwarded through sendToBoard2 only
     * in board-send mode.
     */
    void uploadFile(String path) {
        showLoadingWithText(getString(R.string.tip_uploading));
        FileTaskListener fileTaskListener = new FileTaskListener() {
            @Override
            public void onSuccess(FileTask fileTask) {
                super.onSuccess(fileTask);
                if (isJsSendToBoard) {
                    sendToBoard2(fileTask, "");
                    hideLoading();
                }
            }

            @Override
            public void onFail(FileTask fileTask) {
                super.onFail(fileTask);
                hideLoading();
                if (isJsSendToBoard) {
                    onUploadFailed();
                }
            }

            @Override
            public void onException(FileTask fileTask, Throwable throwable) {
                super.onException(fileTask, throwable);
                hideLoading();
                if (isJsSendToBoard) {
                    onUploadFailed();
                }
            }


        };
        // Unlike uploadImage, a synchronous failure here shows no toast of its own; onUploadFailed
        // shows one only in board-send mode.
        try {
            FileUtils2.uploadFile(path, fileTaskListener);
        } catch (Exception e) {
            Logger2.error(tag, "upload fail," + e);
            hideLoading();
            if (isJsSendToBoard) {
                onUploadFailed();
            }
        }

    }

    /**
     * Ends a board send after a failure: shows the failure toast and clears the mode flag and
     * token, so the next upload is treated as a normal one.
     */
    void onUploadFailed() {
        showToastRes(R.string.upload_fail);
        isJsSendToBoard = false;
        sendToBoardToken = "";
    }

    /**
     * Passes an uploaded file to the page's sendToBoard function as five string arguments: file
     * id, the extra id (a video thumbnail id or empty), a generated name, size and token. The name
     * keeps the text after the last dot of the file id, e.g. an id ending "x.mp4" gives
     * "<millis>.mp4"; an id without a dot is used whole as the extension. Board-send state is
     * cleared afterwards, so each token serves one send.
     */
    void sendToBoard2(FileTask fileTask, String fileId) {
        Log.e("jsSendToBoard", "fileId:" + fileTask.getFileId());

        String format = fileTask.getFileId().substring(fileTask.getFileId().lastIndexOf(".") + 1, fileTask.getFileId().length());
        String fileName = System.currentTimeMillis() + "." + format;
        Gson gson = new Gson();
        // Each value goes through String.valueOf and then Gson, so a null becomes the string
        // "null" and quotes or backslashes are escaped before the script is built.
        webView.loadUrl("javascript:sendToBoard(" + gson.toJson(String.valueOf(fileTask.getFileId())) + ","
                + gson.toJson(String.valueOf(fileId)) + "," + gson.toJson(String.valueOf(fileName)) + ","
                + gson.toJson(String.valueOf(fileTask.getFileSize())) + "," + gson.toJson(String.valueOf(sendToBoardToken)) + ")");
        isJsSendToBoard = false;
        sendToBoardToken = "";
    }

    /**
     * Sends the joined ids to updateLogo for an avatar pick or to addLocalPhoto otherwise,
     * JSON-encoded so they arrive as one string literal. The field fileIds, which the parameter
     * shadows, is reset for the next batch.
     */
    void refreshWebView(String fileIds) {
        Logger2.error(tag, "refreshWebView fileId = " + fileIds);
        if (isAvatarBack) {
            String json = new Gson().toJson(fileIds);
            webView.loadUrl("javascript:updateLogo(" + json + ")");
        } else {
            String json = new Gson().toJson(fileIds);
            webView.loadUrl("javascript:addLocalPhoto(" + json + ")");
        }
        this.fileIds = "";
    }

    /**
     * Called through HohoJumpUtil's go-back listener; it closes this screen instead of walking the
     * WebView history.
     */
    @Override
    public void onGoBack() {
        finish();
    }

    /**
     * Prepares a picked video in two parallel branches that share one VideoResult. One uploads a
     * file at the cover path and records its id as the thumb url, or empty on failure. The other
     * re-encodes the video with FFmpeg and records the output path, falling back to the original
     * path if FFmpeg cannot load or run. Each branch calls uploadVideoResult, which returns early
     * until videoResult.isComplete() is true, so the final upload runs from whichever branch
     * completes the result.
     */
    private void playVideo(final String path) {
        showLoadingWithText(getString(R.string.tip_uploading));
        final LocalVideoPlayActivity.VideoResult videoResult = new LocalVideoPlayActivity.VideoResult();
        FileTaskListener listener = new FileTaskListener() {
            @Override
            public void onSuccess(FileTask fileTask) {
                videoResult.setThumbUrl(fileTask.getFileId());
                uploadVideoResult(videoResult);
            }

            @Override
            public void onFail(FileTask fileTask) {
                videoResult.setThumbUrl("");
                uploadVideoResult(videoResult);
            }

            @Override
            public void onException(FileTask fileTask, Throwable throwable) {
                videoResult.setThumbUrl("");
                uploadVideoResult(videoResult);
            }

        };
        // The cover path is the cover directory plus the video's base name with .webp, e.g.
        // /a/b/clip.mp4 gives clip.webp; that file is uploaded as the thumbnail.
        FileUploadManager.getInstance().upload(getConvertedVideoPath(path), "video" + System.currentTimeMillis(), listener);
        final FFmpeg ffmpeg = FFmpeg.getInstance(context);
        final String convertedPath = getCompressedVideoPath(path);
        // The ffmpeg arguments work as follows: -y overwrites an existing output, -c:v libx264
        // with -preset ultrafast re-encodes the video as fast as possible, and -strict -2 permits
        // experimental codecs.
        final String[] command = {"-y", "-i", path, "-c:v", "libx264", "-preset", "ultrafast",
                "-strict", "-2", convertedPath};

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    videoResult.setOutputPath(path);
                    uploadVideoResult(videoResult);
                }

                @Override
                public void onSuccess() {
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.d("LocalVideoPl---", s);
                                videoResult.setOutputPath(path);
                                uploadVideoResult(videoResult);
                            }

                            @Override
                            public void onSuccess(String s) {
                                videoResult.setOutputPath(convertedPath);
                                uploadVideoResult(videoResult);
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        videoResult.setOutputPath(path);
                        uploadVideoResult(videoResult);
                    }
                }
            });
        } catch (FFmpegNotSupportedException e) {
            videoResult.setOutputPath(path);
            uploadVideoResult(videoResult);
        }

    }

    /**
     * Thumbnail path: VIDEO_COVER_PATH plus the webp name from toWebpFileName.
     */
    private String getConvertedVideoPath(String path) {
        return FileUtils2.VIDEO_COVER_PATH + toWebpFileName(path);
    }

    /**
     * Re-encoded output path: VIDEO_PATH plus the original file name, so a later video with the
     * same name replaces the earlier output.
     */
    private String getCompressedVideoPath(String path) {
        return FileUtils2.VIDEO_PATH + FileUtils2.getFileName(path);
    }

    /**
     * Takes the text between the last "/" and the last "." and appends .webp, e.g.
     * "/sd/v/clip.mp4" gives "clip.webp". For a name with no "." indexEnd is -1 and substring
     * throws StringIndexOutOfBoundsException.
     */
    private String toWebpFileName(String name) {
        int index = name.lastIndexOf("/");
        int indexEnd = name.lastIndexOf(".");
        return name.substring(index + 1, indexEnd) + ".webp";
    }

    /**
     * Runs the final video upload once both parts of videoResult are filled. If the output file
     * exists, it is uploaded and, in board-send mode, sent with the thumbnail id as the second
     * sendToBoard argument. A missing file is logged and handled like a failed upload.
     */
    private void uploadVideoResult(final LocalVideoPlayActivity.VideoResult videoResult) {
        if (!videoResult.isComplete()) {
            return;
        }
        if (new File(videoResult.getOutputPath()).exists()) {
            FileTaskListener listener = new FileTaskListener() {
                @Override
                public void onSuccess(FileTask fileTask) {
                    super.onSuccess(fileTask);
                    if (isJsSendToBoard) {
                        sendToBoard2(fileTask, videoResult.getThumbUrl());
                        hideLoading();
                    }
                }

                @Override
                public void onFail(FileTask fileTask) {
                    super.onFail(fileTask);
                    hideLoading();
                    if (isJsSendToBoard) {
                        onUploadFailed();
                    }
                }

                @Override
                public void onException(FileTask fileTask, Throwable throwable) {
                    super.onException(fileTask, throwable);
                    hideLoading();
                    if (isJsSendToBoard) {
                        onUploadFailed();
                    }
                }

            };
            FileUtils2.uploadFile(videoResult.getOutputPath(), listener);
        } else {
            Logger2.error(tag, "视频文件传输失败,文件不存在！");
            hideLoading();
            if (isJsSendToBoard) {
                onUploadFailed();
            }
        }

    }
}

/*
 * Scans QR codes through the camera preview and acts on the decoded text. Contact and group share
 * codes are looked up through SyncApi, then either open a detail screen or are returned to the
 * caller. Transfer codes either confirm a PC web login or push the caller's message to the PC. The
 * camera follows the surface lifecycle: onResume opens it at once if the surface already exists,
 * otherwise surfaceCreated does; onPause stops the decode handler and closes the driver. The
 * messageObj extra picks the mode: with it, results go back through setResult codes 1 and 2;
 * without it, screens are started directly.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.zxing.camera.CameraManager;
import com.cyvenex.hoho.utils.zxing.decoding.CaptureActivityHandler;
import com.cyvenex.hoho.utils.zxing.decoding.InactivityTimer;
import com.cyvenex.hoho.utils.zxing.view.ViewfinderView;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.message.Protocol;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once a preview surface exists to
 * draw into.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera only after the driver opens, and set back to null in onPause, so
     * getHandler returns null while paused or after the camera failed to open.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to choose between
     * opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and passed unchanged to CaptureActivityHandler; nothing in
     * this class assigns another value.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Becomes false in onResume when the ringer is not in normal mode, so silent or vibrate mode
     * suppresses the beep, but vibration still happens.
     */
    private boolean playBeep;
    private boolean vibrate;
    private Button cancelButton;

    // message to send to the PC; null when scanning a contact or group code
    private MessageObj messageObj;
    private String currentFigureId;

    /**
     * Shown only in PC-share mode, that is, when messageObj was supplied.
     */
    private TextView pcTipView;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // Rewinding lets the next start() replay the prepared player from the beginning
            // without preparing it again.
            player.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // Extras are optional; without them messageObj stays null and the screen runs as a plain
        // contact and group scanner.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            messageObj = (MessageObj) bundle.getSerializable("messageObj");
            currentFigureId = bundle.getString("currentFigureId");
        }
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        cancelButton = (Button) findViewById(R.id.btn_cancel_scan);
        pcTipView = (TextView) findViewById(R.id.tv_app_pc);


        hasSurface = false;
        TopView topView = (TopView) findViewById(R.id.topview);
        // The title, the cancel button and the PC tip all follow the same mode test on messageObj.
        if (messageObj == null) {
            topView.setAppTitle(R.string.activity_sweep_title);
        } else {
            topView.setAppTitle(R.string.str_to_pc);
            cancelButton.setVisibility(View.GONE);
            pcTipView.setVisibility(View.VISIBLE);
        }
        inactivityTimer = new InactivityTimer(this);
        // The caller sees a cancellation unless a later branch calls setResult with code 1 or 2
        // before finish().
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Both values are cleared on every resume, before the handler that reads them is created
        // in initCamera.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // initBeepSound builds the player only while mediaPlayer is null, so repeated resumes
        // reuse the same prepared player.
        initBeepSound();
        vibrate = true;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the driver is closed, and it is nulled so that
        // initCamera builds a fresh one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // The camera is released on every pause; onResume reopens it through initCamera, either
        // directly or through surfaceCreated.
        CameraManager cameraManager = CameraManager.getInstance();
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Handles a scan result.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Every decode gives feedback by beep and vibration before the text is examined, even when
        // the text turns out to be empty or unknown.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String content = result.getText();

        // The checks run in order, so text containing both "spread/figure" and "transfer" is
        // treated as a figure code. The token is everything after the first '=':
        // "x/spread/group?t=ab=c" gives "ab=c". Without any '=', indexOf returns -1, and -1 + 1 =
        // 0 keeps the whole text.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.qrcode_can_fail_try_again, Toast.LENGTH_SHORT).show();
        } else if (content.contains("spread/figure"))
            loadFigureByToken(content.substring(content.indexOf("=") + 1));
        else if (content.contains("spread/group"))
            loadGroupByToken(content.substring(content.indexOf("=") + 1));
        else if (content.contains("transfer")) {
            // The same token rule applies here, and the result serves as the PC session id for
            // either path below.
            String uuid = content.substring(content.indexOf("=") + 1);
            //分享消息到pc
            if (messageObj != null) {
                shareMessageToWeb(uuid);
            } else {//移动端与pc交互
                confirmWebLogin(uuid);
            }

        } else if (messageObj != null) {
            // Unrecognised text opens an error screen only in PC-share mode; in scan mode this
            // method gives no further feedback.
            AppToPcErrorActivity_.createBuilder(this).start();//转发参数错误提醒
        }
    }

    /**
     * Runs the webToApp request off the UI thread. On success it starts PcToAppActivity with the
     * same token and leaves this screen open; on failure it shows the error and finishes.
     */
    private void confirmWebLogin(final String token) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                SyncApi.getInstance().webToApp(token, activity, new SyncApi.CallBack() {
                    @Override
                    public void success(Object response) {
                        PcToAppActivity_.createIntentBuilder(context).token(token).start();
                    }

                    @Override
                    public void failed(String error, int errorCode) {
                        showToastText(error);
                        finish();
                    }
                });
            }

        }).start();
    }


    /**
     * Turns messageObj into a type string and a payload. The type is the decimal ordinal of the
     * matching Protocol.ContentType, and the content is Base64 text: the UTF-8 bytes for TEXT, or
     * serialized protobuf bytes for the other types. Content types not listed leave type empty, so
     * nothing is sent.
     */
    private void shareMessageToWeb(final String uuid) {
        //content 类型，内容
        String type = "";
        String stype = "";
        String content = "";
        long length;
        if (messageObj != null) {
            switch (messageObj.dialogMessageObj.contentType) {
                case TEXT:

                    type = String.valueOf(Protocol.ContentType.TEXT.ordinal());
                    // NO_WRAP here and DEFAULT followed by removing "\n" in the other branches
                    // both give a single-line Base64 string.
                    content = Base64.encodeToString(messageObj.dialogMessageObj.textMessageEntity.contentValue.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
                    break;
                case IMAGE:
                    type = String.valueOf(Protocol.ContentType.IMAGE.ordinal());
                    ImageMessageEntity image = messageObj.dialogMessageObj.imageMessageEntity;
                    length = 0;
                    // The size comes from the local file when a path is set, otherwise from the
                    // cached copy named after the url's file name in messageDir; a missing file
                    // sends size 0.
                    if (TextUtils.isEmpty(image.localFilePath)) {
                        File file = new File(FileUtils2.messageDir
                                + FileUtils2.getFileName(image.url));
                        if (file.exists() && file.isFile()) {
                            length = file.length();
                        }
                    } else {
                        File file = new File(image.localFilePath);
                        if (file.exists() && file.isFile()) {
                            length = file.length();
                        }
                    }
                    content = Base64.encodeToString(Protocol.Image.newBuilder()
                            .setUrl(image.url)
                            .setSize((int) length)
                            .build().toByteArray(), Base64.DEFAULT).replace("\n", "");
                    break;
                case AUDIO:
                    type = String.valueOf(Protocol.ContentType.AUDIO.ordinal());
                    AudioMessageEntity audio = messageObj.dialogMessageObj.audioMessageEntity;
                    length = 0;
                    // Same size rule as for images, but the cached copy is looked up in
                    // voiceCacheDir.
                    if (TextUtils.isEmpty(audio.localFilePath)) {
                        File file = new File(FileUtils2.voiceCacheDir
                                + FileUtils2.getFileName(audio.url));
                        if (file.exists() && file.isFile()) {
                            length = file.length();
                        }
                    } else {
                        File file = new File(audio.localFilePath);
                        if (file.exists() && file.isFile()) {
                            length = file.length();
                        }
                    }
                    content = Base64.encodeToString(Protocol.Audio.newBuilder()
                            .setUrl(audio.url)
                            .setSize( (int)length)
                            .build().toByteArray(), Base64.DEFAULT).replace("\n", "");
                    break;
                case WEB_PAGE:
                    type = String.valueOf(Protocol.ContentType.WEB_PAGE.ordinal());
                    NewsMessageEntity webPage = messageObj.dialogMessageObj.newsMessageEntity;
                    // Null fields are replaced with "" because generated protobuf setters throw on
                    // null. The defaults are written into the entity held by messageObj itself.
                    if (webPage.summary == null)
                        webPage.summary = "";
                    if (webPage.imgUrl == null)
                        webPage.imgUrl = "";
                    if (webPage.sourceId == null)
                        webPage.sourceId = "";
                    if (!webPage.url.contains("http"))
                        webPage.url = "http://" + webPage.url;

                    content = Base64.encodeToString(Protocol.WebPage.newBuilder()
                            .setTitle(webPage.title)
                            .setSummary(webPage.summary)
                            .setImgUrl(webPage.imgUrl)
                            .setSourceId(webPage.sourceId)
                            .setContainsVideo(webPage.containsVideo)
                            .setUrl(webPage.url)
                            .build().toByteArray(), Base64.DEFAULT).replace("\n", "");
                    break;
                case TOPIC:
                    type = String.valueOf(Protocol.ContentType.TOPIC.ordinal());
                    TopicMessageEntity topic = messageObj.dialogMessageObj.topicMessageEntity;
                    // Only summary and imgUrl are defaulted here; title and url are passed as they
                    // are.
                    if (topic.summary == null)
                        topic.summary = "";
                    if (topic.imgUrl == null)
                        topic.imgUrl = "";
                    content = Base64.encodeToString(Protocol.Topic.newBuilder()
                            .setTitle(topic.title)
                            .setSummary(topic.summary)
                            .setImgUrl(topic.imgUrl)
                            .setUrl(topic.url)
                            .build().toByteArray(), Base64.DEFAULT).replace("\n", "");
                    break;
                case FILE:
                    type = String.valueOf(Protocol.ContentType.FILE.ordinal());
                    FileMessageEntity file = messageObj.dialogMessageObj.fileMessageEntity;
                    // The file size comes from the entity's own field, not from a file on disk as
                    // in the image and audio branches.
                    content = Base64.encodeToString(Protocol.File.newBuilder()
                            .setUrl(file.url)
                            .setName(file.name)
                            .setSize(file.size)
                            .build().toByteArray(), Base64.DEFAULT).replace("\n", "");
                    break;
                default:
                    break;
            }
        }
        stype = type;
        // An empty type means the content type had no branch, so the request is skipped and the
        // screen stays open.
        if (!TextUtils.isEmpty(type))
            sendAppToWeb(uuid, stype, content);
    }

    /**
     * Posts the payload on a background thread; success and failure both show a toast and finish,
     * so the screen closes either way.
     */
    void sendAppToWeb(final String token, final String type, final String content) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                SyncApi.getInstance().appToWeb(token, type, content, activity, new SyncApi.CallBack() {
                    @Override
                    public void success(Object response) {
                        showToast(getString(R.string.tip_scan_success));
                        finish();
                    }

                    @Override
                    public void failed(String error, int errorCode) {
                        showToastText(error);
                        finish();
                    }
                });
            }

        }).start();
    }

    /**
     * Resolves a figure share token on a background thread. On success it switches to the UI
     * thread and passes showContactResult a key made of the scanned figure id joined to the user's
     * own id, for example "f1" + "me" giving "f1me". Failure only shows a toast and leaves the
     * scanner open.
     */
    void loadFigureByToken(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                SyncApi.getInstance().getFigureByToken(token, CaptureActivity.this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object response) {
                        onFigureFound((MatchFigureDTO) response);
                    }

                    public void onFigureFound(final MatchFigureDTO figure) {
                        // This local value, read from UserPrefs, hides the currentFigureId field
                        // that was read from the extras.
                        final String currentFigureId = UserPrefs.getFigureId();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showContactResult(figure.getFigureId() + currentFigureId, figure);
                            }
                        });
                    }

                    @Override
                    public void failed(String error, int errorCode) {
                        showToast(error);
                    }
                });
            }

        }).start();
    }

    /**
     * Resolves a group share token. A group already in GroupCache while in share mode is returned
     * to the caller with result code 1, together with groupId and messageObj; otherwise its name
     * card opens. Either way the screen finishes; failure only shows a toast.
     */
    void loadGroupByToken(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                SyncApi.getInstance().getGroupByToken(token, CaptureActivity.this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object response) {
                        onGroupFound((GroupDTO) response);
                    }


                    public void onGroupFound(final GroupDTO group) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Wrapping the response in LocalGroupDTO supplies the group id
                                // used both for the cache check and for the extras.
                                LocalGroupDTO localGroupDTO = new LocalGroupDTO(group);
                                if (GroupCache.getInstance().getGroup(localGroupDTO.getGroupId()) != null && messageObj != null) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("groupId", localGroupDTO.getGroupId());
                                    bundle.putSerializable("messageObj", messageObj);
                                    intent.putExtras(bundle);
                                    setResult(1, intent);
                                } else {
                                    GroupNameCardActivity_.intentBuilder(context).groupId(localGroupDTO.getGroupId()).start();
                                }
                                finish();
                            }
                        });
                    }

                    @Override
                    public void failed(String error, int errorCode) {
                        showToast(error);
                    }
                });
            }

        }).start();
    }

    /**
     * A known contact opens its detail page in scan mode, or is returned with result code 2 in
     * share mode. An unknown figure opens the detail page tagged with QRCODE as the relation type.
     * Every path ends in finish().
     */
    void showContactResult(String contactFigureId, MatchFigureDTO matchFigureDTO) {
        Contact contact = ContactManager.getInstance().getContact(contactFigureId);
        if (contact != null) {
            if (messageObj == null) {
                ContactDetailActivity_.builder(context).figureId(contact.contactFigureId).start();
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("contact", contact);
                bundle.putSerializable("messageObj", messageObj);
                intent.putExtras(bundle);
                setResult(2, intent);
            }
        } else {
            ContactDetailActivity_.builder(context).figureId(matchFigureDTO.getFigureId())
                    .relationType(RelationEstablishType.QRCODE.name()).start();
        }
        finish();
    }


    /**
     * Initialize the camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // When opening fails, IOException returns silently and RuntimeException posts a permission
        // toast. In both cases no handler is created, so no decoding takes place until the next
        // successful open.
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            // the camera could not be opened, e.g. without the camera permission
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.open_camera_permission));
                }
            });
            return;
        }
        // Guards against a second handler when initCamera runs again before onPause has cleared
        // the field.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for surfaceCreated rather than opening the
        // camera on a dead surface.
        hasSurface = false;

    }

    /**
     * Returns the overlay view to the caller; nothing else happens on this call.
     */
    public ViewfinderView onAuthStarted() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Only redraws the viewfinder overlay; the camera preview itself is not touched here.
     */
    public void restartPreview() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // Nothing is built when the beep is disabled. If prepare fails, mediaPlayer goes back to
        // null, and playBeepAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            // The descriptor is closed right after setDataSource, since the player only needs it
            // during that call.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Both channels are set to one tenth of full volume on the music stream, which
                // setVolumeControlStream also ties to the hardware volume keys.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        // The null check covers the case where initBeepSound failed or was skipped.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms on each decode, since vibrate is set to true on every resume.
            vibrator.vibrate(200);
        }
    }
}

/*
 * Shows a file message on a detail screen and drives its upload, download and preview. bindMessage
 * copies the message's file entity into fields. initViews then derives the size text and local
 * path and calls refreshFileState, which uses the stored file state to pick a status panel, start
 * a download or open a preview. Local files are previewed as highlighted code, video, audio or
 * images; pdf and office files are fetched from the server as page images in batches of 15 and
 * appended to a WebView as the user scrolls. Progress, completion and failure arrive through
 * onEvent, and onClick saves each new state to the database before acting on it.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TopicForHtml;
import com.cyvenex.hoho.model.enums.CodeType;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.view.HHViewPager;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.OfficeDataDTO;
import hoho.appserv.common.service.facade.model.enums.OfficeDataType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件消息展示
 */
public class FileMessageDetailFragment extends BaseMessageDetailFragment implements View.OnClickListener, FileChooserChromeClient.BBWebChromeListener {
    /**
     * Saves file state changes keyed by the file URL. It is created in initViews, so
     * refreshFileState and onClick both need initViews to have run first.
     */
    private FileMessageDao fileStateManager;
    /**
     * File part of the bound message. It stays null until bindMessage receives a message, and
     * handleEvent ignores every event while it is null.
     */
    private FileMessageEntity fileMessageEntity;

    /**
     * The seven panels from here to uploadFailedLayout are mutually exclusive: showStatusLayout
     * makes exactly one of them visible inside statusLayout, choosing it by view id.
     */
    LinearLayout noOpenLayout;
    LinearLayout noDownloadLayout;
    LinearLayout downloadingLayout;
    LinearLayout uploadCancelLayout;
    LinearLayout uploadingLayout;
    LinearLayout downloadCancelLayout;
    LinearLayout uploadFailedLayout;
    /**
     * Small indicator shown while a later batch of preview images is being fetched. While it is
     * visible, the scroll listener sends no further page requests.
     */
    LinearLayout loadingLayout;
    /**
     * statusLayout, progressLayout and contentLayout are toggled as a set, so the screen shows a
     * status panel, the full-screen progress or the preview content.
     */
    RelativeLayout statusLayout;
    RelativeLayout progressLayout;
    LinearLayout contentLayout;
    VideoView videoView;
    /**
     * Page-load progress of the WebView, driven through onProgress and hideProgress by the chrome
     * client set up in loadWebPage.
     */
    ProgressBar progressBar;

    TextView fileNameText;
    TextView fileSizeText;
    TextView uploadingText;
    TextView downloadingText;
    TextView uploadedText;
    TextView downloadedText;
    TextView failStatusText;

    /**
     * These bars take fileSize as their maximum and byte counts as progress, with the counts cast
     * from long to int.
     */
    ProgressBar downloadingProgressBar;
    ProgressBar uploadingProgressBar;
    ProgressBar downloadProgressBar;
    ProgressBar uploadProgressBar;
    ProgressBar uploadFailProgressBar;

    ImageView fileIconView;
    Button downloadButton;
    Button cancelDownloadButton;
    Button redownloadButton;
    Button uploadButton;
    Button cancelUploadButton;
    Button uploadRetryButton;

    /**
     * Gets its listener only in showNoPreview, on the panel for files that cannot be opened here.
     */
    Button forwardButton;

    /**
     * One WebView shared by the code, office and image previews; loadWebPage reconfigures it on
     * every load.
     */
    BBWebCore webView;

    HHViewPager viewPager;

    FrameLayout rootLayout;

    String fileName;
    /**
     * Serves as the download key, as the server-side file id for office previews, and as the
     * source of the default local file name.
     */
    String fileUrl;
    /**
     * Size in bytes; also the maximum of every progress bar.
     */
    int fileSize;
    String localPath;
    /**
     * Text of a FileState constant, or null when the file has no database row yet. It is compared
     * against FileState toString() values and assigned from name() values.
     */
    String fileStatus;
    /**
     * Highlighter language that CodeType gives for the extension, or null when the file is not
     * code; loadTextFile passes it to setCode.
     */
    private String codeType;
    String groupId;
    String figureId = "";
    String localFigureId;
    /**
     * Reader chain opened and closed inside loadTextFile. It is held in fields so that call's
     * finally block can close each reader.
     */
    private InputStreamReader reader;
    /**
     * Bytes already transferred. It is updated by progress events and used to restore failed and
     * redownload bars.
     */
    private long completedSize;
    /**
     * Zero-based batch of preview images last requested; batch n starts at image n*15. Only the
     * scroll listener advances it, and showImagePreview uses it to tell the first batch from later
     * ones.
     */
    private int pageIndex = 0;
    /**
     * Total image count reported by the server or by a history event. It also sets how many
     * placeholders buildPreviewHtml creates.
     */
    private int totalPages = 0;
    /**
     * Number of 15-image batches, computed once from the first total that arrives. It stays 0
     * until then, which blocks scroll paging.
     */
    private int pageCount = 0;
    /**
     * Images received so far across all batches. The scroll listener compares it with a full set
     * of batches before asking for the next one.
     */
    private int loadedCount = 0;

    private JsInteraction jsInteraction;
    /**
     * Grows with every batch and never shrinks; the full list feeds the image list given to
     * jsInteraction.
     */
    private List<String> imageUrls = new ArrayList<>();
    private FileInputStream fStream;
    private BufferedReader br;
    private String formattedFileSize;
    private FileChooserChromeClient webChromeClient;

    /**
     * Needs bindMessage first, because fileSize, fileUrl and localPath come from it, and fileUrl
     * must be non-null whenever localPath is empty. With no message the root padding is removed.
     */
    public void initViews() {
        if (this.message == null) {
            this.rootLayout.setPadding(0, 0, 0, 0);
        }
        formattedFileSize = Formatter.formatFileSize(context, fileSize);
        fileStateManager = new FileMessageDao(context);
        jsInteraction = new JsInteraction(activity);
        if (TextUtils.isEmpty(localPath)) {
            // Defaults to the last URL segment under filesDir, e.g. url a/b/notes.txt gives
            // filesDir + notes.txt.
            localPath = FileUtils2.filesDir + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }
        refreshFileState();
    }

    /**
     * Copies every file field from the message's fileMessageEntity. A null message leaves earlier
     * values in place, so fields keep their defaults if none was ever bound.
     */
    public void bindMessage(MessageObj message) {
        if (message != null) {
            this.message = message;
            this.fileMessageEntity = this.message.dialogMessageObj.fileMessageEntity;
            fileName = fileMessageEntity.name;
            fileUrl = fileMessageEntity.url;
            fileSize = fileMessageEntity.size;
            completedSize = fileMessageEntity.completedSize;
            localPath = fileMessageEntity.localPath;
            fileStatus = fileMessageEntity.fileStatus;
            groupId = fileMessageEntity.getGroupId();
            figureId = fileMessageEntity.getFigureId();
            localFigureId = fileMessageEntity.getLocalFigureId();
        }
    }

    @Override
    public int[] getPrimaryEvents() {
        // The only two event codes that onEvent acts on.
        return new int[]{EventCenter.EVENT_FILE_STATUS, EventCenter.EVENT_HISTORY_MESSAGES};
    }

    @Override
    public void onMessageChanged(MessageObj message) {
    }

    /**
     * 刷新文件显示状态
     */
    private void refreshFileState() {
        // Buttons are bound first so that whichever panel is chosen below reacts to clicks. In
        // every download-side state, pdf and office files skip local handling and go to the server
        // preview; upload states show their panel for any file type.
        if (fileStatus != null) {
            bindClickListeners();
            if (fileStatus.equals(FileState.FILE_NOT_DOWNLOAD.toString())) {//文件未下载
                if (!isOfficeDocument()) {//不是officeDocument
                    // Code files that are not local yet start downloading at once behind the
                    // progress screen, and the completion event later shows their content. Other
                    // types get the no-preview panel.
                    codeType = CodeType.getCodeType(getFileExtension());
                    if (codeType != null) {
                        statusLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        FileDownloadManager.getInstance().downloadToDefault(fileUrl);
                    } else {
                        showNoPreview();
                    }
                } else {//是officeDocument
                    loadOfficePreview();
                }
            } else if (fileStatus.equals(FileState.FILE_DOWNLOADING.toString())) {//文件正在下载
                if (!isOfficeDocument()) {//不是officeDocument
                    showStatusLayout(downloadingLayout, fileName, fileSize);
                    downloadProgressBar.setMax(fileSize);
                    downloadingProgressBar.setMax(fileSize);
                } else {//是officeDocument
                    loadOfficePreview();
                }
            } else if (fileStatus.equals(FileState.FILE_DOWNLOAD_OK.toString())) {//文件下载完成
                if (!isOfficeDocument()) {//不是officeDocument
                    // Checks the default download location derived from the URL, not localPath. If
                    // the file is gone, the state falls back to not-downloaded both in memory and
                    // in the database.
                    File file = new File(FileUtils2.filesDir + FileUtils2.getFileName(fileUrl));
                    if (file.exists()) {
                        showFileContent();
                    } else {
                        showToast(getString(R.string.tip_file_removed_redownload));
                        fileStatus = FileState.FILE_NOT_DOWNLOAD.toString();
                        fileStateManager.updateFileStatusById(fileStatus, fileUrl);
                        showNoPreview();
                    }
                } else {//是officeDocument
                    loadOfficePreview();
                }
            } else if (fileStatus.equals(FileState.FILE_DOWNLOAD_CANCEL.toString())) {//取消下载
                if (!isOfficeDocument()) {//不是officeDocument
                    showStatusLayout(downloadCancelLayout, fileName, fileSize);
                } else {
                    loadOfficePreview();
                }
            } else if (fileStatus.equals(FileState.FILE_DOWNLOAD_FAIL.toString())) {//下载失败
                if (!isOfficeDocument()) {//不是officeDocument
                    // Download failure reuses the upload-failed panel. onClick tells the two cases
                    // apart through fileStatus when its retry button is pressed.
                    showStatusLayout(uploadFailedLayout, fileName, fileSize);
                    setProgressText(failStatusText, getString(R.string.tip_download_fail), formattedFileSize, completedSize);
                    uploadFailProgressBar.setMax(fileSize);
                    uploadFailProgressBar.setProgress((int) completedSize);
                } else {//是officeDocument
                    loadOfficePreview();
                }
            } else if (fileStatus.equals(FileState.FILE_UPLOAD_OK.toString())) {//文件上传成功
                if (!isOfficeDocument()) {//不是officeDocument
                    // On the sender side the local copy is used first. When it is missing the file
                    // is downloaded again, and fileStatus moves to downloading in memory only.
                    File file = new File(localPath);
                    if (file.exists()) {
                        showFileContent();
                    } else {
                        showToast(getString(R.string.tip_file_not_exist));
                        showStatusLayout(noDownloadLayout, fileName, fileSize);
                        fileStatus = FileState.FILE_DOWNLOADING.name();
                        FileDownloadManager.getInstance().downloadToDefault(fileUrl);
                    }
                } else {//是officeDocument
                    loadOfficePreview();
                }
            } else if (fileStatus.equals(FileState.FILE_UPLOAD_CANCEL.toString())) {//取消上传
                showStatusLayout(uploadCancelLayout, fileName, fileSize);
            } else if (fileStatus.equals(FileState.FILE_UPLOAD_FAIL.toString())) {//上传失败
                showStatusLayout(uploadFailedLayout, fileName, fileSize);
                setProgressText(failStatusText, getString(R.string.upload_fail), formattedFileSize, completedSize);
                uploadFailProgressBar.setMax(fileSize);
                uploadFailProgressBar.setProgress((int) completedSize);
                uploadRetryButton.setOnClickListener(this);
            } else if (fileStatus.equals(FileState.FILE_UPLOADING.toString())) {//文件正在上传
                showStatusLayout(uploadingLayout, fileName, fileSize);
                uploadingProgressBar.setMax(fileSize);
                uploadProgressBar.setMax(fileSize);
            }
        } else {//文件还没有写入数据库
            // No database row yet: code and image files start downloading, and any other file is
            // marked downloaded in memory and shown as not previewable.
            if (!isOfficeDocument()) {//不是officeDocument
                String extension = getFileExtension();
                codeType = CodeType.getCodeType(extension);
                if (codeType != null || "png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) || "gif".equals(extension)) {
                    statusLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    fileStatus = FileState.FILE_DOWNLOADING.name();
                    FileDownloadManager.getInstance().downloadToDefault(fileUrl);
                } else {
                    fileStatus = FileState.FILE_DOWNLOAD_OK.name();
                    showNoPreview();
                }
            } else {//是officeDocument
                loadOfficePreview();
            }
        }
    }

    private String getFileExtension() {
        // Lowercased text after the last dot, e.g. Report.PDF gives pdf. A name without a dot
        // yields the whole name lowercased, and a null or empty name yields an empty string.
        return TextUtils.isEmpty(fileName) ? "" : fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.US);
    }

    /**
     * 加载officeDocument文档
     */
    private void loadOfficePreview() {
        // The viewer's own figure id falls back to the title provider when the message does not
        // carry one.
        if (TextUtils.isEmpty(localFigureId)) {
            if (titleProvider != null) {
                localFigureId = titleProvider.getFigureId();
            }
        }
        statusLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Group files send groupId with an empty figureId; one-to-one files send figureId with an
        // empty groupId. The current pageIndex picks the batch, so a fresh screen asks for images
        // from offset 0.
        if (TextUtils.isEmpty(groupId)) {
            requestOfficePreview(this.fileUrl, localFigureId, "", figureId, pageIndex);
        } else {
            requestOfficePreview(this.fileUrl, localFigureId, groupId, "", pageIndex);
        }
    }

    /**
     * @return urlType 是否是OfficeDocument 类型
     */
    private boolean isOfficeDocument() {
        // Matches only these seven extensions, already lowercased by getFileExtension. Anything
        // else, zip included, takes the local preview paths.
        String extension = getFileExtension();
        boolean urlType = TextUtils.equals("pdf", extension)
                || TextUtils.equals("doc", extension)
                || TextUtils.equals("docx", extension)
                || TextUtils.equals("xls", extension)
                || TextUtils.equals("xlsx", extension)
                || TextUtils.equals("ppt", extension)
                || TextUtils.equals("pptx", extension);
        return urlType;
    }

    /**
     * 加载失败处理
     */
    void showNoPreview() {
        // The null check skips all work when the views are not bound. Audio and video get the
        // download panel; other files get the cannot-open panel, whose forward button hands the
        // file to MessageActions.openAttachment.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (FileUtils2.isAudioFile(fileName) || FileUtils2.isVideoFile(fileName)) {//音频或视频
                showStatusLayout(noDownloadLayout, fileName, fileSize);
            } else {
                showStatusLayout(noOpenLayout, fileName, fileSize);
                forwardButton.setOnClickListener(this);
            }

        }
    }

    /**
     * 视频播放处理
     */
    void showVideo() {
        // Stretches the player to screen width, then plays the first copy that exists: localPath
        // first, then the default download location derived from the URL. If neither exists, the
        // player is shown but nothing is started.
        setLoadingVisible(false);
        contentLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        int width = DeviceInfoUtil.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = width;
        videoView.setLayoutParams(layoutParams);
        if (FileUtils2.getInstance().fileExists(localPath)) {
            videoView.setVideoURI(Uri.parse("file://" + this.localPath));
            videoView.start();
        } else if (FileUtils2.getInstance().fileExists(FileUtils2.filesDir + FileUtils2.getFileName(this.fileUrl))) {
            videoView.setVideoURI(Uri.parse("file://" + FileUtils2.filesDir + FileUtils2.getFileName(this.fileUrl)));
            videoView.start();
        }
    }

    /**
     * 音频播放处理
     */
    void showAudio() {
        setLoadingVisible(false);
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // Playback is handed to a child fragment that replaces the contents of R.id.fl_root; it
        // receives both the local path and the URL.
        AudioMessageDetailFragment fragment = AudioMessageDetailFragment_.builder().setFilePath(localPath).setUrl(this.fileUrl).build();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, fragment).commit();
    }

    /**
     * 绑定点击监听
     */
    private void bindClickListeners() {
        // All six transfer buttons route to onClick, which tells them apart by identity.
        cancelUploadButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        cancelDownloadButton.setOnClickListener(this);
        redownloadButton.setOnClickListener(this);
        uploadRetryButton.setOnClickListener(this);
    }

    /**
     * 发送文件消息
     */
    private void sendFileMessage() {
        // Passes the same message to ChatMessageHandler.onMessageReceived to send it again. Group
        // chats use a handler built with false. For one-to-one chats the flag is true only when
        // the contact is cached and its type is not UMKNOWN.
        ChatMessageHandler chatHandler;
        if (!TextUtils.isEmpty(groupId)) {//群聊
            chatHandler = new ChatMessageHandler(false);
        } else {//单聊
            Contact contact = ContactManager.getInstance().getContact(figureId, localFigureId);
            boolean isFormalContact = contact != null && contact.contactsType != LocalContactsType.UMKNOWN;
            chatHandler = new ChatMessageHandler(isFormalContact);
        }
        chatHandler.onMessageReceived(this.message);
    }


    /**
     * Writes the text as action(done/total). done is formatted here from completedSize; total
     * arrives already formatted by the caller.
     */
    void setProgressText(TextView textView, String action, String formatSize, long completedSize) {
        textView.setText(action + "(" + Formatter.formatFileSize(context, completedSize) + "/" + formatSize + ")");
    }

    /**
     * Order matters: a CodeType match wins over the video, audio and image checks, and office
     * files reach loadOfficePreview only when none of those matched. A single image goes through
     * the paged image viewer as a one-item list.
     */
    void showFileContent() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            String extension = getFileExtension();
            codeType = CodeType.getCodeType(extension);
            if (codeType != null) {
                showCodeView();
            } else if (FileUtils2.isVideoFile(fileName)) {
                showVideo();
            } else if (FileUtils2.isAudioFile(fileName)) {
                showAudio();
            } else if ("png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) || "gif".equals(extension)) {
                List<String> urlList = new ArrayList<>();
                urlList.add(fileUrl);
                showImagePreview(urlList);
            } else if (isOfficeDocument()) {
                loadOfficePreview();
            } else {
                showNoPreview();
            }
        }
    }

    /**
     * 显示代码块
     */
    void showCodeView() {
        // The text is pushed only from onPageFinished, so window.setCode runs against the loaded
        // highlighter page rather than an earlier document.
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        loadWebPage("file:///android_asset/syntaxHilighter.html", new BBWebViewClient(getActivity(), null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FileMessageDetailFragment.this.loadTextFile();
            }
        });
    }

    private void loadWebPage(String url, BBWebViewClient bbWebViewClient) {
        // Reconfigures the shared WebView on every call. It enables pinch zoom without on-screen
        // buttons, sends downloads to an ACTION_VIEW intent, registers this fragment as chrome
        // listener for onProgress and hideProgress, and exposes jsInteraction to page scripts as
        // window.android.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        webChromeClient = new FileChooserChromeClient(getActivity());
        webChromeClient.setListener(this);
        webView.addJavascriptInterface(jsInteraction, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(bbWebViewClient);
        webView.loadUrl(url);
        // Fetches the next batch only when another batch exists and the current one arrived in
        // full. Example: 32 images give pageCount 3; with pageIndex 0 and loadedCount 15, (0+1)*15
        // equals 15, so pageIndex becomes 1 and images from offset 15 are requested. A visible
        // loading panel or a short batch stops repeat requests.
        webView.setOnScrollChangeListener(new BBWebCore.OnScrollChangeListener() {//滚动到底部时加载下一页
            @Override
            public void onScrollBegin(int clampedX, int clampedY, int scrollX, int scrollY) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if ((pageIndex + 1 < pageCount) && (pageIndex + 1) * 15 == loadedCount) {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        setLoadingVisible(true);
                        pageIndex += 1;
                        if (TextUtils.isEmpty(groupId)) {
                            requestOfficePreview(fileUrl, localFigureId, "", figureId, pageIndex);
                        } else {
                            requestOfficePreview(fileUrl, localFigureId, groupId, "", pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrollEnd(int clampedX, int clampedY, int scrollX, int scrollY) {

            }
        });
    }

    /**
     * The null check lets callbacks that arrive before views are bound call this without effect.
     */
    void setLoadingVisible(boolean visible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows one of the seven panels by comparing view ids, so viewToShow must be one of them. The
     * icon uses the raw extension without lowercasing: report.docx gets the word icon, while
     * REPORT.DOCX and unknown types get the default icon. A name without a dot is compared whole.
     */
    void showStatusLayout(View viewToShow, String fileName, int fileSize) {
        statusLayout.setVisibility(View.VISIBLE);
        downloadingLayout.setVisibility(viewToShow.getId() == R.id.ll_file_downloading ? View.VISIBLE : View.GONE);
        noDownloadLayout.setVisibility(viewToShow.getId() == R.id.ll_file_no_download ? View.VISIBLE : View.GONE);
        noOpenLayout.setVisibility(viewToShow.getId() == R.id.ll_file_no_open ? View.VISIBLE : View.GONE);
        uploadCancelLayout.setVisibility(viewToShow.getId() == R.id.ll_file_upload_cancel ? View.VISIBLE : View.GONE);
        uploadFailedLayout.setVisibility(viewToShow.getId() == R.id.ll_file_upload_failed ? View.VISIBLE : View.GONE);
        uploadingLayout.setVisibility(viewToShow.getId() == R.id.ll_file_uploading ? View.VISIBLE : View.GONE);
        downloadCancelLayout.setVisibility(viewToShow.getId() == R.id.ll_file_download_cancel ? View.VISIBLE : View.GONE);

        String substring = fileName.substring(fileName.lastIndexOf(".") + 1);
        int index = -1;
        // The extension maps to an index first, then indexes that share an icon are grouped in the
        // next switch. An unmatched extension keeps -1 and reaches the default.
        switch (substring) {
            case "pdf":
                index = 0;
                break;
            case "docx":
                index = 1;
                break;
            case "doc":
                index = 2;
                break;
            case "pptx":
                index = 3;
                break;
            case "ppt":
                index = 4;
                break;
            case "xlsx":
                index = 5;
                break;
            case "xls":
                index = 6;
                break;
            case "zip":
                index = 7;
                break;
        }

        switch (index) {
            case 0:
                fileIconView.setBackgroundResource(R.drawable.msg_file_pdf);
                break;
            case 1:
            case 2:
                fileIconView.setBackgroundResource(R.drawable.msg_file_word);
                break;
            case 3:
            case 4:
                fileIconView.setBackgroundResource(R.drawable.msg_file_ppt);
                break;
            case 5:
            case 6:
                fileIconView.setBackgroundResource(R.drawable.msg_file_xlsx);
                break;
            case 7:
                fileIconView.setBackgroundResource(R.drawable.msg_file_zip);
                break;
            default:
                fileIconView.setBackgroundResource(R.drawable.msg_file_default);
        }

        fileNameText.setText(fileName);
        // Formats the size passed in as a parameter, which may differ from the field.
        fileSizeText.setText(Formatter.formatFileSize(context, fileSize));
    }

    /**
     * 加载文本文件
     */
    void loadTextFile() {
        // Reads the whole file at localPath into memory, adding a newline after each line, the
        // last one included. A read error is logged, and whatever text was read is still sent to
        // the page.
        File file = new File(this.localPath);
        StringBuilder textData = new StringBuilder();
        try {
            fStream = new FileInputStream(file);
            reader = new InputStreamReader(fStream);
            br = new BufferedReader(reader);
            String fileline;
            while (true) {
                fileline = br.readLine();
                if (fileline != null) {
                    textData.append(fileline).append('\n');
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.errorWithStack(tag, "loadFileTxt Error!", e);
        } finally {
            // Readers close outermost first. A failed close is only logged, and the text is still
            // sent.
            try {
                if (br != null) {
                    br.close();
                }

                if (reader != null) {
                    reader.close();
                }
                if (fStream != null) {
                    fStream.close();
                }

            } catch (IOException e) {
                Logger2.errorWithStack(tag, "loadFileTxt close Error!", e);
            }
        }

        // escaped so the text stays inside the JavaScript string literal
        String executeStr = "javascript:window.setCode('" + codeType + "','" + toJsStringLiteral(textData.toString()) + "','visual Studio');";
        // Runs as a javascript: URL on the highlighter page, passing the language, the escaped
        // text and a theme name.
        webView.loadUrl(executeStr);

    }

    private static String toJsStringLiteral(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                out.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public void onProgress(int newProgress) {
        // The isAdded check skips view updates once the fragment is no longer attached to its
        // activity.
        if (isAdded()) {
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void hideProgress() {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFileError(String message) {
    }

    @Override
    public void onEvent(int eventCode, Object... args) {
        // File status events carry a state, a key and sometimes a byte count. History events carry
        // image ids, the oldest message id, a remainder, the media URL and the total count as a
        // string; a null list means the preview failed.
        if (eventCode == EventCenter.EVENT_FILE_STATUS) {
            if (args != null) {
                handleEvent(args);
            }
        } else if (eventCode == EventCenter.EVENT_HISTORY_MESSAGES) {
            ArrayList<String> historyList = (ArrayList<String>) args[0];
            if (historyList == null) {
                showPreviewFailed();
                return;
            }
            String oldestMessageId = (String) args[1];
            String remainder = (String) args[2];
            String mediaUrl = (String) args[3];
            totalPages = Integer.valueOf((String) args[4]);
            if (pageCount == 0) {
                // Set only once, e.g. 32 gives 32/15 = 2, plus 1 for the remainder of 2, so 3
                // batches.
                pageCount = totalPages / 15 + (totalPages % 15 > 0 ? 1 : 0);
            }
            // Grows for every reply, but images are shown only when the reply's media URL is this
            // file's URL.
            loadedCount += historyList.size();
            if (TextUtils.equals(mediaUrl, this.fileUrl)) {
                showImagePreview(historyList);
            }
        }
    }

    /**
     * args[0] is the event state: 0 is progress with a byte count in args[2], 1 is finished, and 2
     * is failed with a byte count. States whose FileState value is at most that of FILE_UPLOAD_OK
     * are handled as uploads matched by message id; the rest as downloads matched by fileUrl.
     * Events are ignored while no status or entity is set.
     */
    void handleEvent(Object[] args) {
        if (!TextUtils.isEmpty(this.fileStatus) && this.fileMessageEntity != null) {
            int eventState = (int) args[0];
            String key = (String) args[1];
            long count;
            switch (eventState) {
                case 0:
                    count = (long) args[2];
                    if (FileState.fileState(this.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
                        if (TextUtils.equals(this.fileMessageEntity.getMessageID(), key)) {
                            if (uploadingProgressBar != null) {
                                uploadingProgressBar.setProgress((int) count);
                            }
                            uploadProgressBar.setProgress((int) count);
                            this.completedSize = count;
                            // Size text is rebuilt from fileSize on each upload tick; the download
                            // branch reuses the text already in formattedFileSize.
                            formattedFileSize = Formatter.formatFileSize(context, this.fileSize);
                            setProgressText(uploadingText, getString(R.string.str_uploading), formattedFileSize, count);
                            setProgressText(uploadedText, getString(R.string.str_uploaded), formattedFileSize, count);
                        }
                    } else {

                        if (fileUrl.equals(key)) {
                            this.completedSize = count;
                            downloadProgressBar.setProgress((int) count);
                            downloadingProgressBar.setProgress((int) count);
                            setProgressText(downloadingText, getString(R.string.str_downloading), formattedFileSize, count);
                            setProgressText(downloadedText, getString(R.string.str_downloaded), formattedFileSize, count);
                        }
                    }
                    break;
                case 1:
                    if (FileState.fileState(this.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {

                        if (TextUtils.equals(this.fileMessageEntity.getMessageID(), key)) {
                            // fileUrl takes the event key, which equals the message id at this
                            // point.
                            fileUrl = key;
                            showFileContent();
                        }
                    } else {
                        if (fileUrl.equals(key)) {
                            // Finished downloads are stored under filesDir, named after the key's
                            // last path segment, so localPath is pointed there before
                            // showFileContent.
                            localPath = FileUtils2.filesDir + key.substring(key.lastIndexOf("/") + 1);
                            showFileContent();
                        }
                    }
                    break;
                case 2:
                    count = (long) args[2];
                    if (FileState.fileState(this.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
                        if (TextUtils.equals(this.fileMessageEntity.getMessageID(), key)) {
                            showStatusLayout(uploadFailedLayout, fileName, fileSize);
                            setProgressText(failStatusText, getString(R.string.upload_fail), formattedFileSize, count);
                            uploadFailProgressBar.setMax(fileSize);
                            uploadFailProgressBar.setProgress((int) count);
                        }
                    } else if (fileUrl.equals(key)) {
                        // A failed download closes the whole screen after the toast.
                        showToast(getString(R.string.tip_doc_preview_fail));
                        activity.finish();
                    }
                    break;
            }
        }
    }

    /**
     * 请求方式文档预览
     */
    void requestOfficePreview(String fileId, String localFigureId, String groupId, String figureId, final int pageIndex) {
        // The server gets an image offset, not a page number: pageIndex 2 asks from offset 30.
        // Replies arrive on the callback, and images reach the page through showImagePreview.
        SyncApi.getInstance().officeToImage(fileId, localFigureId, groupId, figureId, pageIndex * 15, HHApplication.getAppContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object officeDataDTO) {
                handleOfficeData((OfficeDataDTO) officeDataDTO);
            }

            public void handleOfficeData(OfficeDataDTO officeDataDTO) {
                // FAIL only hides the small loading panel; the full-screen progress layout is not
                // touched here.
                if (TextUtils.equals(officeDataDTO.getOfficeStatus(), OfficeDataType.FAIL.name())) {
                    showToast(getString(R.string.tip_request_preview_fail));
                    setLoadingVisible(false);
                    return;
                } else {
                    // totalPages is refreshed on every reply, while pageCount is fixed by the
                    // first. A status other than FAIL or SUCCESS records the totals and shows no
                    // images.
                    totalPages = officeDataDTO.getTotalPage();
                    if (pageCount == 0) {
                        pageCount = officeDataDTO.getTotalPage() / 15 + (officeDataDTO.getTotalPage() % 15 > 0 ? 1 : 0);
                    }
                    if (TextUtils.equals(officeDataDTO.getOfficeStatus(), OfficeDataType.SUCCESS.name())) {
                        if (officeDataDTO.getImgFileIds() != null) {
                            loadedCount += officeDataDTO.getImgFileIds().size();
                            showImagePreview(officeDataDTO.getImgFileIds());
                        }
                    }
                }
            }

            @Override
            public void failed(String error, int errorCode) {
                setLoadingVisible(false);
                showPreviewFailed();
            }
        });

    }

    /**
     * 显示文档预览失败
     */
    void showPreviewFailed() {
        // Hides only the progress layout; content and status panels keep their visibility.
        this.progressLayout.setVisibility(View.GONE);
        showTitle(R.string.tip_request_preview_fail);
    }

    /**
     * 图片预览处理
     *
     * @param imgaeUrls 图片url
     */
    void showImagePreview(List<String> imgaeUrls) {
        // For pageIndex 0 the preview page is loaded and its placeholders are created. Later pages
        // fill in only the new images at absolute positions, e.g. pageIndex 1 with three ids fills
        // 15, 16 and 17, last first.
        imageUrls.addAll(imgaeUrls);
        setLoadingVisible(false);
        if (pageIndex != 0) {
            List<ImageMessageDetailFragment.ImageBean> beanList = new ArrayList<>();
            for (String url : imageUrls) {
                beanList.add(ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, url));
            }
            jsInteraction.setImageList(beanList);
            for (int index = imgaeUrls.size() - 1; index >= 0; index--) {
                String id = imgaeUrls.get(index);
                ImageUtils.updateWebImage(activity, webView, FileUtils2.imagesDir, id, "" + (pageIndex * 15 + index));
            }
        } else {
            if (this.progressLayout != null) {
                this.progressLayout.setVisibility(View.GONE);
                this.contentLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                // Placeholders must exist before images can be filled in, so the builder script
                // runs in onPageFinished, ahead of updateWebImage for each index.
                final String html = buildPreviewHtml(imgaeUrls);
                BBWebViewClient webViewClient = new BBWebViewClient(getActivity(), null) {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (FileMessageDetailFragment.this.webView != null) {
                            FileMessageDetailFragment.this.webView.loadUrl(html);
                            for (int index = imgaeUrls.size() - 1; index >= 0; index--) {
                                String id = imgaeUrls.get(index);
                                ImageUtils.updateWebImage(FileMessageDetailFragment.this.activity, FileMessageDetailFragment.this.webView, FileUtils2.imagesDir, id, "" + index);
                            }
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView load every navigation itself.
                        return false;
                    }
                };
                // The image list is handed over before the page loads, so page scripts can reach
                // all images gathered so far through window.android.
                List<ImageMessageDetailFragment.ImageBean> beanList = new ArrayList<>();
                for (String url : imageUrls) {
                    beanList.add(ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, url));
                }
                jsInteraction.setImageList(beanList);
                loadWebPage("file:///android_asset/fpreview.html", webViewClient);
            }
        }
    }

    /**
     * 拼接字符串
     *
     * @param imageList 图片列表
     * @return html
     */
    public String buildPreviewHtml(List<String> imageList) {
        // Builds a javascript: URL, not an HTML document, that calls window.elemCreatorInit with
        // one empty image item per page. The count is totalPages when known and the list size
        // otherwise, so a total of 32 creates items 0 to 31 even if only 15 ids have arrived.
        StringBuilder previewHtml = new StringBuilder();
        TopicForHtml topic = new TopicForHtml();

        List<TopicForHtml.ItemArrBean> itemArr = new ArrayList<>();

        int size = imageList.size();
        if (totalPages != 0) {
            size = totalPages;
        }
        for (int index = 0; index < size; index++) {
            TopicForHtml.ItemArrBean itemArrBean = new TopicForHtml.ItemArrBean();
            TopicForHtml.ItemArrBean.DataBean dataBean = new TopicForHtml.ItemArrBean.DataBean();
            itemArrBean.setIndex(index);
            itemArrBean.setType("image");
            dataBean.setCardType(1);
            dataBean.setImagePath("");
            itemArrBean.setData(dataBean);
            itemArr.add(itemArrBean);
        }

        topic.setItemArr(itemArr);
        previewHtml.append("javascript:window.elemCreatorInit(").append(GsonUtil.toJson(topic)).append(");");
        return previewHtml.toString();
    }

    @Override
    public void onClick(View view) {
        // Each branch saves the new state by fileUrl before switching the panel and starting the
        // transfer. The redownload check must stay ahead of the plain upload-retry branch, because
        // the retry button on the shared failed panel means redownload when fileStatus is
        // FILE_DOWNLOAD_FAIL.
        if (view == cancelUploadButton) {//取消上传
            fileStateManager.updateFileStatusById(FileState.FILE_UPLOAD_CANCEL.toString(), fileUrl);
            this.fileStatus = FileState.FILE_UPLOAD_CANCEL.name();
            showStatusLayout(uploadCancelLayout, fileName, fileSize);
            FileUploadManager.getInstance().cancel(this.fileMessageEntity.getMessageID());
        } else if (view == uploadButton) {//上传文件
            fileStateManager.updateFileStatusById(FileState.FILE_UPLOADING.toString(), fileUrl);
            showStatusLayout(uploadingLayout, fileName, fileSize);
            fileStatus = FileState.FILE_UPLOADING.name();
            sendFileMessage();
        } else if (view == downloadButton) {//下载文件
            fileStateManager.updateFileStatusById(FileState.FILE_DOWNLOADING.toString(), fileUrl);
            showStatusLayout(downloadingLayout, fileName, fileSize);
            downloadProgressBar.setMax(fileSize);
            FileDownloadManager.getInstance().downloadToDefault(fileUrl);
        } else if (view == cancelDownloadButton) {//取消下载
            fileStateManager.updateFileStatusById(FileState.FILE_DOWNLOAD_CANCEL.toString(), fileUrl);
            showStatusLayout(downloadCancelLayout, fileName, fileSize);
            FileDownloadManager.getInstance().cancel(fileUrl);
        } else if (view == redownloadButton || (view == uploadRetryButton && FileState.FILE_DOWNLOAD_FAIL.toString().equals(fileStatus))) {//重新下载文件
            fileStateManager.updateFileStatusById(FileState.FILE_DOWNLOADING.toString(), fileUrl);
            showStatusLayout(downloadingLayout, fileName, fileSize);
            downloadProgressBar.setMax(fileSize);
            // Starts the bar at the last known completedSize, so it does not drop back to zero.
            downloadProgressBar.setProgress((int) completedSize);
            FileDownloadManager.getInstance().downloadToDefault(fileUrl);
        } else if (view == uploadRetryButton) {//重新上传文件
            fileStateManager.updateFileStatusById(FileState.FILE_UPLOADING.toString(), fileUrl);
            showStatusLayout(uploadingLayout, fileName, fileSize);
            fileStatus = FileState.FILE_UPLOADING.name();
            sendFileMessage();
        } else if (view == forwardButton) {
            MessageActions.openAttachment(baseActivity, fileName, fileSize, fileUrl, localPath, 15);
        }
    }
}

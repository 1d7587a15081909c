/*
 * Downloads the file at a given URL, shows its progress and returns the local path to the caller.
 * Once views are bound, onAuthStarted sets up the screen and starts the download, recording each
 * status change in FileMessageDao keyed by the URL. FileDownloadManager reports back through
 * FILE_DOWNLOAD_STATE events, handled in onDownloadEvent: progress updates the bars and texts, and
 * completion sets a RESULT_OK intent with "filePath" and finishes. Failure switches to the failed
 * panel. The buttons cancel or restart the download, and showFileState makes one of four status
 * panels visible.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.FileUtils2;

public class OpenWithOtherAppActivity extends BaseActivity implements View.OnClickListener {
    TopView topView;

    RelativeLayout mainFileLayout;

    LinearLayout downloadingLayout, noDownloadLayout, uploadFailedLayout, downloadCancelLayout;

    ImageView fileTypeIcon;

    TextView fileTitleView, fileSizeView, downloadProgressText, cancelProgressText, uploadFailedText;

    ProgressBar downloadProgressBar, cancelProgressBar, uploadFailedProgressBar;

    Button cancelDownloadButton, otherOpenButton, againDownloadButton, retryUploadButton;

    String fileUrl;
    String fileName;
    /**
     * Total bytes from the intent; used as the progress bars' max, so every progress value is a
     * byte count.
     */
    long fileSize;

    /**
     * Formatted once from fileSize and reused as the total in every progress text.
     */
    private String fileSizeText;

    FileMessageDao fileStateManager;

    /**
     * Last byte count from a progress event; used to refill the bar when a cancelled download is
     * restarted.
     */
    private long downloadedBytes;

    /**
     * fileStateManager must be created before startDownload, which writes the status through it.
     */
    void onAuthStarted() {
        topView.setAppTitle(R.string.str_open_with_other);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        mainFileLayout.setVisibility(View.VISIBLE);
        cancelDownloadButton.setOnClickListener(this);
        againDownloadButton.setOnClickListener(this);
        retryUploadButton.setOnClickListener(this);

        // A readable size such as "1.5 MB" for the given byte count.
        fileSizeText = Formatter.formatFileSize(this, fileSize);
        fileStateManager = new FileMessageDao(this);

        startDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startDownload() {
        // The status is saved before the download is requested, with fileUrl as the row key.
        fileStateManager.updateFileStatusById(FileState.FILE_DOWNLOADING.toString(), this.fileUrl);
        showFileState(downloadingLayout, this.fileName, fileSizeText);
        // The long total is cast to int, which wraps for files of 2^31 bytes or more.
        downloadProgressBar.setMax((int) this.fileSize);

        FileDownloadManager.getInstance().downloadToDefault(fileUrl);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelDownloadButton) {
            // The status and panel change first, then the manager is told to cancel. The cancel
            // panel keeps the last progress, because cancelProgressBar is updated with every
            // progress event.
            fileStateManager.updateFileStatusById(FileState.FILE_DOWNLOAD_CANCEL.toString(), this.fileUrl);
            showFileState(downloadCancelLayout, fileName, fileSizeText);

            FileDownloadManager.getInstance().cancel(fileUrl);
        } else if (view == againDownloadButton) {
            fileStateManager.updateFileStatusById(FileState.FILE_DOWNLOADING.toString(), this.fileUrl);
            showFileState(downloadingLayout, fileName, fileSizeText);
            downloadProgressBar.setMax((int) fileSize);
            // Shows the last known byte count at once, instead of zero, until the next progress
            // event arrives.
            downloadProgressBar.setProgress((int) downloadedBytes);

            FileDownloadManager.getInstance().downloadToDefault(fileUrl);
        } else if (view == retryUploadButton) {
            // Retry from the failed panel restarts the same URL but does not set the bar's
            // progress.
            fileStateManager.updateFileStatusById(FileState.FILE_DOWNLOADING.toString(), this.fileUrl);
            showFileState(downloadingLayout, fileName, fileSizeText);
            downloadProgressBar.setMax((int) fileSize);

            FileDownloadManager.getInstance().downloadToDefault(fileUrl);
        }
    }

    /**
     * The parameters hide the fields of the same names; here fileSize is the already formatted
     * text.
     */
    void showFileState(View view, String fileName, String fileSize) {
        mainFileLayout.setVisibility(View.VISIBLE);
        // Exactly one of the four state panels is shown: the one passed in.
        downloadingLayout.setVisibility(view.getId() == R.id.ll_file_downloading ? View.VISIBLE : View.GONE);
        uploadFailedLayout.setVisibility(view.getId() == R.id.ll_file_upload_failed ? View.VISIBLE : View.GONE);
        noDownloadLayout.setVisibility(view.getId() == R.id.ll_file_no_download ? View.VISIBLE : View.GONE);
        downloadCancelLayout.setVisibility(view.getId() == R.id.ll_file_download_cancel ? View.VISIBLE : View.GONE);

        // Takes the text after the last dot, e.g. "report.pdf" gives "pdf". With no dot,
        // lastIndexOf is -1, so the whole name is used and gets the default icon. The match is
        // case-sensitive, so "PDF" also gets the default.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

        int iconType = -1;
        // Two steps: the extension maps to a code, then the code maps to a drawable. doc/docx,
        // ppt/pptx and xls/xlsx share icons, and any other suffix keeps -1 and falls to the
        // default.
        switch (suffix) {
            case "pdf":
                iconType = 0;
                break;
            case "docx":
                iconType = 1;
                break;
            case "doc":
                iconType = 2;
                break;
            case "pptx":
                iconType = 3;
                break;
            case "ppt":
                iconType = 4;
                break;
            case "xlsx":
                iconType = 5;
                break;
            case "xls":
                iconType = 6;
                break;
            case "zip":
                iconType = 7;
                break;
        }

        switch (iconType) {
            case 0:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_pdf);
                break;
            case 1:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_word);
                break;
            case 2:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_word);
                break;
            case 3:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_ppt);
                break;
            case 4:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_ppt);
                break;
            case 5:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_xlsx);
                break;
            case 6:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_xlsx);
                break;
            case 7:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_zip);
                break;
            default:
                fileTypeIcon.setBackgroundResource(R.drawable.msg_file_default);
                break;
        }

        fileTitleView.setText(fileName);
        fileSizeView.setText(fileSize);
    }

    @Override
    public int[] getAutoEventIds() {
        // Only this event id is listed, and onEvent ignores any other id and a null payload.
        return new int[]{EventCenter.FILE_DOWNLOAD_STATE};
    }

    @Override
    public void onEvent(int what, Object... data) {
        if (what == EventCenter.FILE_DOWNLOAD_STATE && data != null) {
            onDownloadEvent(data);
        }
    }

    void onDownloadEvent(Object[] data) {
        // Payload: data[0] is the int state, data[1] is the URL, and for states 0 and 2 data[2] is
        // the long byte count.
        int STATE = (int) data[0];
        String url = (String) data[1];

        switch (STATE) {
            case 0:
                long ratio = (long) data[2];

                // Progress events for other URLs are ignored.
                if (fileUrl.equals(url)) {
                    downloadedBytes = ratio;

                    downloadProgressBar.setProgress((int) ratio);
                    cancelProgressBar.setProgress((int) ratio);

                    showProgress(downloadProgressText, getString(R.string.str_downloading), fileSizeText, ratio);
                    showProgress(cancelProgressText, getString(R.string.str_downloaded), fileSizeText, ratio);
                }
                break;

            case 1:
                if (fileUrl.equals(url)) {
                    // The path is FILES_DIR plus the URL's last segment; e.g. "a/b/report.pdf"
                    // gives "report.pdf".
                    String filePath = FileUtils2.FILES_DIR + url.substring(url.lastIndexOf("/") + 1);

                    Intent i = new Intent();
                    i.putExtra("filePath", filePath);
                    // The caller gets the path in "filePath" with RESULT_OK; this only arrives
                    // when the screen was started for a result.
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;

            case 2:
                // This local hides the field, so a failure does not change the remembered
                // progress.
                long downloadedBytes = (long) data[2];
                showFileState(uploadFailedLayout, fileName, fileSizeText);
                showProgress(uploadFailedText, getString(R.string.tip_download_fail), fileSizeText, downloadedBytes);
                uploadFailedProgressBar.setMax((int) this.fileSize);
                uploadFailedProgressBar.setProgress((int) downloadedBytes);
                break;

            default:
                break;
        }
    }

    void showProgress(TextView tv, String text, String totalSize, long downloadedBytes) {
        // Builds text as label + "(" + done + "/" + total + ")"; e.g. label "X", 1.2 MB of 3.4 MB
        // gives "X(1.2 MB/3.4 MB)".
        tv.setText(text + "(" + Formatter.formatFileSize(this, downloadedBytes) + "/" + totalSize + ")");
    }
}

/*
 * Shows a swipeable pager of chat images, one page per ImageBean, and keeps each page in step with
 * downloads. Beans come either from the caller's arguments or, when a message is set, from every
 * image message of the same group or contact loaded from the database. The nested pager adapter
 * shows GIFs in a zoomable drawee view and other images in a subsampling view, and it records each
 * page's views by original-image url. Events from EventCenter reach onEvent, which fills a tagged
 * web view with generated HTML, reloads a drawee view after a download, or forwards download
 * status to the adapter so the matching page can update its label or image.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.view.DraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.download.FileDownloadListener;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.client.common.file.task.FileDownloadTask;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.BaseViewPager;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.zoomable.ZoomableDraweeView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.message.Protocol;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageMessageDetailFragment extends BaseMessageDetailFragment implements ViewPager.OnPageChangeListener {

    /**
     * Parcelable description of one image page; fields prefixed img describe the full-size
     * original, the others describe the version that is normally displayed.
     */
    public static class ImageBean implements Parcelable {
        public String url;
        public String localFilePath;
        public String thumbnail;
        public int width;
        public int height;
        public int size;
        public String basePath;

        /**
         * 原图
         */
        public String imgUrl;
        /**
         * 原图大小
         */
        public int imgSize;
        /**
         * 原图宽度
         */
        public int imgWidth;
        /**
         * 原图高度
         */
        public int imgHeight;
        /**
         * msgobj <----> 1
         * path+filename <-----> 2
         */
        public int sourceType;

        /**
         * Returns null when the message carries no image entity; otherwise basePath is set to the
         * shared images directory whatever the entity holds.
         */
        public static ImageBean fromMessage(MessageObj msg) {
            ImageMessageEntity entity = msg.dialogMessageObj.imageMessageEntity;
            if (entity == null) {
                return null;
            }
            ImageBean imgBean = new ImageBean();
            imgBean.url = entity.url;
            imgBean.basePath = FileUtils2.imagesDir;
            imgBean.localFilePath = entity.localFilePath;
            imgBean.thumbnail = entity.thumbnail;
            imgBean.width = entity.width;
            imgBean.height = entity.height;
            imgBean.size = entity.size;
            imgBean.imgUrl = entity.imgUrl;
            imgBean.imgSize = entity.imgSize;
            imgBean.imgWidth = entity.imgWidth;
            imgBean.imgHeight = entity.imgHeight;
            imgBean.sourceType = 1;

            return imgBean;
        }

        /**
         * Describes an image file at basePath joined to the file name of fileUrl by plain
         * concatenation, so basePath must end with a separator. Only the bounds are decoded, so no
         * pixels are loaded to learn the width and height. If the file is absent, width, height
         * and size stay 0, and the img fields are never set here.
         */
        public static ImageBean fromFile(String basePath, String fileUrl) {
            ImageBean imgBean = new ImageBean();
            imgBean.url = fileUrl;
            imgBean.basePath = basePath;

            File file = new File(basePath + FileUtils2.getFileName(fileUrl));
            if (file.exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    imgBean.width = options.outWidth;
                    imgBean.height = options.outHeight;
                    imgBean.size = (int) file.length();

                } catch (Exception e) {
                    // -1 marks a file that exists but whose bounds or length could not be read,
                    // which keeps it distinct from the 0 of a missing file.
                    imgBean.size = -1;
                }
            }
            imgBean.sourceType = 2;
            return imgBean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the Parcel constructor field for field (sourceType after
         * size, basePath after sourceType), so both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.localFilePath);
            dest.writeString(this.thumbnail);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.size);
            dest.writeInt(this.sourceType);
            dest.writeString(this.basePath);
            dest.writeString(this.imgUrl);
            dest.writeInt(this.imgWidth);
            dest.writeInt(this.imgHeight);
            dest.writeInt(this.imgSize);
        }

        public ImageBean() {
        }

        protected ImageBean(Parcel in) {
            this.url = in.readString();
            this.localFilePath = in.readString();
            this.thumbnail = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.size = in.readInt();
            this.sourceType = in.readInt();
            this.basePath = in.readString();
            this.imgUrl = in.readString();
            this.imgWidth = in.readInt();
            this.imgHeight = in.readInt();
            this.imgSize = in.readInt();
        }

        public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
            @Override
            public ImageBean createFromParcel(Parcel source) {
                return new ImageBean(source);
            }

            @Override
            public ImageBean[] newArray(int size) {
                return new ImageBean[size];
            }
        };
    }

    /**
     * Builds one page per bean and keeps each page's views in maps keyed by the bean's imgUrl, so
     * that FILE_DOWNLOAD_STATUS events, which carry a file id, can find the page to update. Pages
     * whose bean has no imgUrl are never registered and so ignore download events. If two beans
     * share an imgUrl, the page created last owns the entry.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        private ImageBean[] items;
        private ImageTapListener tapListener;
        private ImageMessageDetailFragment fragment;

        private HashMap<String, TextView> textViews = new HashMap<>();
        private HashMap<String, SubsamplingScaleImageView> imageViews = new HashMap<>();
        private HashMap<String, BBWebCore> webViews = new HashMap<>();
        private HashMap<String, ZoomableDraweeView> draweeViews = new HashMap<>();
        private HashMap<String, ImageBean> beanMap = new HashMap<>();

        public ImagePagerAdapter(ImageMessageDetailFragment fragment, ImageBean[] items) {
            this.items = items;
            this.fragment = fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public void setTapListener(ImageTapListener tapListener) {
            this.tapListener = tapListener;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        /**
         * Inflates a page holding a web view, a zoomable drawee view, a subsampling image view and
         * an "original" label, binds the bean to them, and adds the root to the container as
         * instantiateItem requires.
         */
        public View createPage(final ViewGroup container, int position) {

            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            final View rootView = inflater.inflate(R.layout.item_img_msg_detail, container, false);
            final ImageBean bean = items[position];

            final BBWebCore webView = (BBWebCore) rootView.findViewById(R.id.web_view);
            final ZoomableDraweeView draweeView = (ZoomableDraweeView) rootView.findViewById(R.id.image_view);
            final SubsamplingScaleImageView image = (SubsamplingScaleImageView) rootView.findViewById(R.id.image);
            final TextView textView = (TextView) rootView.findViewById(R.id.tv_original);
            if (!TextUtils.isEmpty(bean.imgUrl)) {
                textViews.put(bean.imgUrl, textView);
                webViews.put(bean.imgUrl, webView);
                draweeViews.put(bean.imgUrl, draweeView);
                beanMap.put(bean.imgUrl, bean);
                imageViews.put(bean.imgUrl, image);
            }

            bindImage(draweeView, webView, image, bean, textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows 1% at once as feedback; real percentages arrive later through
                    // handleEvent case 10.
                    textView.setText("1%");
                    downloadImage(draweeView, webView, bean, textView);
                }
            });

            // 单击图片时通知监听器
            image.getParent().requestDisallowInterceptTouchEvent(false);
            // onSingleTapConfirmed fires only after the double-tap timeout passes with no second
            // tap, so a double tap used for zooming is not reported as a single tap.
            final GestureDetector detector = new GestureDetector(AppContextUtils.getAppContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (tapListener != null) {
                        tapListener.onSingleTap();
                    }
                    return false;
                }
            });
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });

            // The same root view is both added and returned, which is what lets isViewFromObject
            // match pages by identity.
            container.addView(rootView);

            return rootView;
        }

        /**
         * Arguments are the event code, the file id and, for progress, the bytes received as a
         * long. Events for ids with no registered page are dropped. Any code other than completion
         * (8) is also dropped when the download manager has no task for the id.
         */
        public void handleEvent(Object... args) {
            int eventCode = (int) args[0];
            final String fileId = (String) args[1];
            if (textViews.get(fileId) == null) {
                return;
            }
            final FileDownloadTask fileDownloadTask = FileDownloadManager.getInstance().getTask(fileId);

            if (eventCode != 8 && fileDownloadTask == null)
                return;

            // 8: 下载完成, 9: 下载失败, 10: 下载进度
            switch (eventCode) {
                // On completion the label is hidden and the page is bound again. If the original
                // file is now on disk with its expected imgSize, bindImage shows it in place of
                // the smaller version.
                case 8: {
                    AppContextUtils.post2(new Runnable() {
                        @Override
                        public void run() {
                            if (textViews.get(fileId) != null) {
                                textViews.get(fileId).setVisibility(View.GONE);
                            }
                            bindImage(draweeViews.get(fileId), webViews.get(fileId), imageViews.get(fileId), beanMap.get(fileId), textViews.get(fileId));
                        }
                    });
                }
                break;
                case 9: {
                    if (fileDownloadTask.getFileId().equals(fileId)) {
                        showDownloadFailed(textViews.get(fileId));
                    }
                }
                break;
                case 10: {
                    final long currentSize = (long) args[2];
                    AppContextUtils.post2(new Runnable() {
                        @Override
                        public void run() {
                            if (fileDownloadTask != null && TextUtils.equals(fileDownloadTask.getFileId(), fileId)) {
                                // Percentage of the task's total size; for example 512000 of
                                // 2048000 bytes gives 25. The division is done in double so that
                                // it does not truncate to 0 before scaling.
                                int progress = (int) (currentSize / (double) fileDownloadTask.getFileSize() * 100);
                                textViews.get(fileId).setText(progress + "%");
                            }
                        }
                    });
                }
                break;
            }
        }


        /**
         * Uses only the bean's imgUrl as the download id. The page then follows the download
         * through handleEvent, which looks the page up by that same url.
         */
        private void downloadImage(final ZoomableDraweeView draweeView, final BBWebCore webView, final ImageBean bean, final TextView textView) {

            FileDownloadManager.getInstance().downloadWithListener(bean.imgUrl, FileUtils2.imagesDir, new FileDownloadListener());
        }

        /**
         * Clicking is re-enabled so the user can tap the label again to retry the download.
         */
        private void showDownloadFailed(final TextView textView) {
            AppContextUtils.post2(new Runnable() {
                @Override
                public void run() {
                    textView.setText(R.string.tip_download_fail_try_again);
                    textView.setClickable(true);
                }
            });

        }

        /**
         * Unregisters the page's views, so events for its imgUrl no longer reach a page that has
         * left the pager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            ImageBean bean = items[position];
            if (!TextUtils.isEmpty(bean.imgUrl)) {
                textViews.remove(bean.imgUrl);
                webViews.remove(bean.imgUrl);
                draweeViews.remove(bean.imgUrl);
                beanMap.remove(bean.imgUrl);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is its root view, as returned by createPage.
            return view == object;
        }

        /**
         * 初始化WebView
         *
         * @param webView
         */
        private void setupWebView(final BBWebCore webView) {
            if (!fragment.isAdded()) {
                return;
            }
            webView.setHorizontalScrollBarEnabled(false);
            // With the cache off, each load of the generated HTML reads the image from disk rather
            // than from an earlier load.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // Exposes this adapter to page script as window.android; the HTML built in onEvent
            // calls window.android.imgclick() when the image is tapped.
            webView.addJavascriptInterface(this, "android");
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press is reported to the fragment's action listener as onPlay.
                    // Returning true consumes it, so the web view runs no default long-press
                    // handling.
                    if (fragment instanceof ImageMessageDetailFragment) {
                        BaseMessageDetailFragment.ActionListener listener = fragment.actionListener;
                        if (listener != null) {
                            listener.onPlay();
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Hides all three viewers, then shows exactly one. The web view is tagged with url so
         * onEvent can locate its page.
         */
        private void bindImage(final ZoomableDraweeView draweeView, final BBWebCore webView, final SubsamplingScaleImageView image, final ImageBean bean, TextView textView) {
            draweeView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            webView.setTag(bean.url);
            // The web view is configured on every bind, including rebinds after a download, even
            // though it stays hidden here.
            setupWebView(webView);

            // GIF detection looks only at the url suffix. Every other image goes to the
            // subsampling view, which decodes large images in tiles.
            final boolean isGif = bean.url.endsWith("gif");
            if (isGif) {
                // GIF图
                draweeView.setVisibility(View.VISIBLE);
                loadGif(draweeView, bean, textView);
            } else {
                image.setVisibility(View.VISIBLE);
                loadLargeImage(webView, image, bean, textView);
            }
        }

        /**
         * Picks the source in priority order: the local file path, then the thumbnail (both under
         * the message directory), then the full original from the images directory if it is
         * completely downloaded, else the displayed version through loadImage. The "original"
         * label, with the formatted size, appears only when an original is offered but not yet
         * fully on disk.
         */
        private void loadGif(ZoomableDraweeView draweeView, ImageBean bean, TextView textView) {
            if (!fragment.isAdded()) {
                return;
            }
            if (!TextUtils.isEmpty(bean.localFilePath)) {
                ImageUtils.loadDraweeImage(fragment.getActivity(), draweeView, FileUtils2.messageDir, bean.localFilePath, R.drawable.image_load_fail);
            } else if (!TextUtils.isEmpty(bean.thumbnail)) {
                ImageUtils.loadDraweeImage(fragment.getActivity(), draweeView, FileUtils2.messageDir, bean.thumbnail, R.drawable.image_load_fail);
            } else {
                if (needsOriginal(bean)) {
                    File file = new File(FileUtils2.imagesDir + FileUtils2.getFileName(bean.imgUrl));
                    // Comparing the file length with imgSize treats a partly written file as not
                    // downloaded; for example 300 KB on disk against an imgSize of 1 MB keeps the
                    // label showing.
                    if (file.exists() && file.length() == bean.imgSize) {
                        ImageUtils.loadDraweeImage(fragment.getActivity(), draweeView, FileUtils2.imagesDir, bean.imgUrl, R.drawable.image_load_fail);
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(String.format(AppContextUtils.getString2(R.string.original_image), FileUtils2.formatSize(bean.imgSize)));
                        loadImage(draweeView, bean);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    loadImage(draweeView, bean);
                }
            }

        }

        private void loadImage(final ZoomableDraweeView draweeView, final ImageBean bean) {
            final String url = bean.url;
            String fullFilePath = FileUtils2.imagesDir + FileUtils2.getFileName(url);

            if (bean.size != 0) {
                File file = new File(fullFilePath);
                if (file.length() == bean.size) {
                    ImageUtils.loadDraweeImageSized(fragment.getActivity(), draweeView, FileUtils2.imagesDir, FileUtils2.getFileName(url), R.drawable.image_load_fail, bean.width, bean.height);
                } else {
                    ImageUtils.loadDraweeImageSized(fragment.getActivity(), draweeView, "", "hoho://" + url, R.drawable.image_load_fail, bean.width, bean.height);
                }
            } else {

                // Both download clients are checked so that a second download of the same url is
                // not started while one is running; while a task exists, this method loads
                // nothing.
                if (FileUtils2.getFileClient().getFileTask(url) == null && FileDownloadManager.getInstance().getTask(url) == null) {
                    File cachedFile = new File(fullFilePath);
                    // With no expected size to compare against, any non-empty cached file is
                    // treated as complete.
                    if (cachedFile.length() != 0) {
                        ImageUtils.loadDraweeImageSized(fragment.getActivity(), draweeView, bean.basePath, FileUtils2.getFileName(url), R.drawable.image_load_fail, bean.width, bean.height);
                    } else {
                        FileUtils2.downloadFileWithListener(url, bean.basePath, new FileTaskListener() {
                            @Override
                            public void onSuccess(FileTask task) {
                                // Completion is broadcast so the fragment can reload the image
                                // view of the page whose web view is tagged with this url.
                                EventCenter.getInstance().post(EventCenter.IMAGE_DOWNLOADED, new Object[]{url});
                            }
                        });

                    }
                }
            }


        }

        private void loadLargeImage(BBWebCore webView, SubsamplingScaleImageView image, ImageBean bean, TextView textView) {
            if (!fragment.isAdded()) {
                return;
            }
            String uri;
            boolean isPic = true;

            if (!TextUtils.isEmpty(bean.localFilePath)) {
                uri = "file://" + bean.localFilePath;
            } else if (!TextUtils.isEmpty(bean.thumbnail)) {
                uri = "file://" + bean.thumbnail;
            } else {
                if (needsOriginal(bean)) {
                    File file = new File(FileUtils2.imagesDir + FileUtils2.getFileName(bean.imgUrl));
                    if (file.exists() && file.length() == bean.imgSize) {
                        textView.setVisibility(View.GONE);
                        uri = ImageUtils.getLocalImageUri(FileUtils2.imagesDir, FileUtils2.getFileName(bean.imgUrl));
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(String.format(AppContextUtils.getString2(R.string.original_image), FileUtils2.formatSize(bean.imgSize)));
                        uri = ImageUtils.getLocalImageUri(FileUtils2.imagesDir, FileUtils2.getFileName(bean.url));
                        // The uri is parsed back into a path so the file length can be checked. A
                        // missing file has length 0, so it fails the check whenever size is
                        // non-zero.
                        File cachedFile = new File(Uri.parse(uri).getPath());
                        if (cachedFile.length() != bean.size) {
                            isPic = false;
                        }
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    uri = ImageUtils.getLocalImageUri(FileUtils2.imagesDir, FileUtils2.getFileName(bean.url));
                    File cachedFile = new File(Uri.parse(uri).getPath());
                    if (cachedFile.length() != bean.size) {
                        isPic = false;
                    }
                }
            }
            if (isPic) {
                image.setImage(ImageSource.uri(uri));
            }
        }

        /**
         * Called from page script when the image inside the web view is tapped; the annotation is
         * what makes this method visible to JavaScript.
         */
        @JavascriptInterface
        public void imgclick() {
            if (fragment instanceof ImageMessageDetailFragment) {
                fragment.actionListener.onContentClick();
            }
        }

        /**
         * An original is offered only for a bean with no local file whose original url, size,
         * width and height are all known. Beans made by fromFile never set these fields, so they
         * never qualify.
         */
        private boolean needsOriginal(ImageBean bean) {
            return TextUtils.isEmpty(bean.localFilePath)
                    && bean.imgSize != 0
                    && bean.imgWidth != 0
                    && bean.imgHeight != 0
                    && !TextUtils.isEmpty(bean.imgUrl);
        }
    }

    /**
     * Notified of a confirmed single tap on a page's subsampling image view.
     */
    public interface ImageTapListener {
        void onSingleTap();
    }

    private ImageTapListener tapListener;

    /**
     * Bound in onViewChanged before loadImages runs.
     */
    BaseViewPager viewPager;

    ImageBean[] imageBeans;

    /**
     * Starting page from the arguments; used directly only when there is no message.
     */
    int position;
    /**
     * Chooses between building beans from the database and using the beans passed in arguments.
     */
    boolean hasMessage;

    private ArrayList<MessageObj> messages = new ArrayList<>();

    private ImagePagerAdapter pagerAdapter;

    /**
     * In message mode the bean array is rebuilt and the start page recomputed. Otherwise
     * imageBeans and position must already be set from arguments.
     */
    void loadImages() {
        if (hasMessage) {
            loadImageList();
        } else {
            showImageAt(position);
        }
    }

    /**
     * Collects every image message of the same conversation: a group when the entity has a group
     * id, otherwise the contact resolved from its figure ids. The opened message is found by
     * message id. If it is not in the stored list it is appended so it can still be shown; for
     * example, with 4 stored messages and no match, it becomes page 4 of 5.
     */
    void loadImageList() {
        messages.clear();

        ImageMessageEntity entity = message.dialogMessageObj.imageMessageEntity;
        if (entity.getGroupId() != null) {
            String groupId = entity.getGroupId();
            messages.addAll(new GroupMsgDBHandler().getGroupMessagesByType(groupId, Protocol.ContentType.IMAGE.getNumber()));
        } else {
            Contact contact = ContactManager.getInstance().getContact(entity.getFigureId(), entity.getLocalFigureId());
            messages.addAll(new MessageDBHandler().loadMessagesByType(contact.contactId, Protocol.ContentType.IMAGE.getNumber()));
        }

        //定位
        String messageID = message.dialogMessageObj.imageMessageEntity.getMessageID();

        // This local shadows the position field, which is left unchanged; the found index goes
        // straight to showImageAt.
        int position = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messageID.equals(messages.get(i).dialogMessageObj.imageMessageEntity.getMessageID())) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            messages.add(message);
            position = messages.size() - 1;
        }

        // Beans are built in message order, so page i matches messages[i], which onPageSelected
        // relies on.
        imageBeans = new ImageBean[messages.size()];
        for (int i = 0; i < imageBeans.length; i++) {
            imageBeans[i] = ImageBean.fromMessage(messages.get(i));
        }

        showImageAt(position);
    }

    /**
     * Creates a new adapter on each call and does nothing while the fragment is detached. The tap
     * listener is handed over here, so setTapListener has to be called before the pages are shown
     * for taps to reach it.
     */
    void showImageAt(int position2) {
        if (isAdded()) {
            pagerAdapter = new ImagePagerAdapter(this, imageBeans);
            pagerAdapter.setTapListener(tapListener);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position2);
            // The listener is added after setCurrentItem, so selecting the initial page does not
            // trigger onPageSelected.
            viewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * A null message switches the fragment to the beans supplied in arguments.
     */
    public void setMessage(MessageObj message) {
        this.message = message;
        hasMessage = (message != null);
    }

    public void setTapListener(ImageTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void onMessageChanged(MessageObj msg) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Marks the shown item through the database handler: the message itself in message mode, or
     * the bean otherwise. The page index is valid for messages because exactly one bean was built
     * per message.
     */
    @Override
    public void onPageSelected(int position) {
        if (hasMessage) {
            GroupMsgDBHandler.updateMessageState(messages.get(position), false);
        } else {
            GroupMsgDBHandler.updateImageState(imageBeans[position], false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The three event codes this fragment subscribes to; onEvent handles each one.
     */
    @Override
    public int[] getSecondaryEvents() {
        return new int[]{EventCenter.WEB_IMAGE_LOADED, EventCenter.IMAGE_DOWNLOADED, EventCenter.FILE_DOWNLOAD_STATUS};
    }

    @Override
    public void onEvent(int eventCode, Object... args) {
        if (!isAdded()) {
            return;
        }
        if (args == null) {
            return;
        }

        // args[0] is the url that bindImage set as the web view's tag, so the page's web view is
        // found by that tag.
        if (eventCode == EventCenter.WEB_IMAGE_LOADED) {
            final String key = (String) args[0];
            final View view = viewPager.findViewWithTag(key);

            if (view instanceof WebView) {
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView = (WebView) view;

                        String uri = ImageUtils.getLocalImageUri(FileUtils2.imagesDir, FileUtils2.getFileName(key));
                        String realPath = uri.substring(0, uri.lastIndexOf("/") + 1);

                        // The page script moves the image down to centre it when it is shorter
                        // than the screen, and reports taps through window.android.imgclick().
                        String htmlFile = "<!DOCTYPE html>\n" +
                                "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" " +
                                "content=\"width=device-width,user-scalable=yes\" />" +
                                "<title></title><style type=\"text/css\">*{margin: 0;padding: 0;}</style>" +
                                "</head><body><img id=\"pic\" src=\"url\" style=\"width: 100%;position: absolute;\"" +
                                " onclick=\"window.android.imgclick()\" /><script type=\"text/javascript\">" +
                                "window.onload = function() {var picImage = document.getElementById('pic');" +
                                "console.log(picImage.offsetHeight);var topHeight = (window.screen.height - " +
                                "picImage.offsetHeight) / 2;console.log(window.screen.height, picImage.offsetHeight);" +
                                "if(topHeight>0){picImage.style.top = topHeight + 'px';}};</script></body></html>";

                        // Fills the img src placeholder with the file uri; "url" appears nowhere
                        // else in the template.
                        htmlFile = htmlFile.replace("url", uri);

                        webView.loadDataWithBaseURL(realPath, htmlFile, "text/html", null, null);

                    }
                });
            }
        } else if (eventCode == EventCenter.IMAGE_DOWNLOADED) {
            // Carries the url that loadImage downloaded. With no break in the loop, the last bean
            // with that url supplies the directory.
            String fileId = (String) args[0];
            ImageBean imgBean = null;

            for (ImageBean bean : imageBeans) {
                if (bean.url.equals(fileId)) {
                    imgBean = bean;
                }
            }

            if (imgBean == null) {
                return;
            }
            final String key = fileId;
            final String dir = imgBean.basePath;
            AppContextUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only pages currently attached as pager children are scanned. Any page whose
                    // web view is tagged with the url gets its drawee view reloaded from the
                    // bean's basePath.
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        View page = viewPager.getChildAt(i);
                        View web = page.findViewById(R.id.web_view);
                        View view = page.findViewById(R.id.image_view);
                        if (web != null && key.equals(web.getTag()) && view instanceof DraweeView) {
                            ImageUtils.loadDraweeImage(activity, (DraweeView) view, dir,
                                    FileUtils2.getFileName(key), R.drawable.image_load_fail);
                        }
                    }

                }
            });
        } else if (eventCode == EventCenter.FILE_DOWNLOAD_STATUS) {
            // Download status is forwarded only once showImageAt has created an adapter.
            if (pagerAdapter != null) {
                pagerAdapter.handleEvent(args);
            }
        }
    }
}

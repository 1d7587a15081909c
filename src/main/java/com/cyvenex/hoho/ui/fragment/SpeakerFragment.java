/*
 * Shows one speak item as a page of a pager: a list of its group messages and a slide image that
 * switches between a full-size view and a faded thumbnail behind the list. Setup runs once the
 * views are bound, but loading of messages and the image waits until the page is both created and
 * visible, tracked by flags that onDestroyView resets. The image is found in a local directory or
 * downloaded, then decoded into a full bitmap and a thumbnail. A still tap on the list switches to
 * slide mode and a click on the image switches back, and each switch is also broadcast through
 * EventCenter, which onEvent applies here. Messages are read from GroupMsgDBHandler and go through
 * onMessagesLoaded, which filters them and diffs them into the adapter on the UI thread.
 */
package com.cyvenex.hoho.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.GroupMessageController;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.SpeakItemBean;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.adapter.GroupMessageAdapter;
import com.cyvenex.hoho.ui.fragment.group.listener.GroupTopicContract;
import com.cyvenex.hoho.ui.fragment.group.presenter.GroupMessagePresenter;
import com.cyvenex.hoho.ui.fragment.group.provider.GroupProviderFactory;
import com.cyvenex.hoho.ui.view.HHImageView;
import com.cyvenex.hoho.utils.BitmapUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.MessageDiffUtil;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 小组精彩发言
 */
public class SpeakerFragment extends BaseFragment implements GroupTopicContract.GroupTopicView {

    RecyclerView messageList;

    FrameLayout rootLayout;

    HHImageView pptImage;

    ImageView emptyImage;

    LinearLayout middleLayout;

    /**
     * Passed to the adapter and changed in place by onMessagesLoaded and addMessage rather than
     * reassigned.
     */
    List<MessageObj> messages = new LinkedList<>();

    public GroupMessageAdapter adapter;

    public String figureId;

    LocalGroupDTO groupDTO;

    /**
     * Used by loadPptPath to read the messages of this speak item.
     */
    GroupMsgDBHandler pptUrlBuilder;

    private SpeakItemBean speakItem;

    public SpeakerViewPagerFragment viewPagerFragment;

    GroupMessageAdapter.OnDareListener headerListener;
    GroupMessageAdapter.OnCreateTopicListener footerListener;
    GroupMessageAdapter.OnChoiceClickListener itemListener;
    GroupMessageController.LikeClickListener eventListener;
    GroupMessageAdapter.OnMessageActionListener touchListener;
    private GroupMessageAdapter.OnContentLongClickListener groupListener;
    private GroupMessageAdapter.OnHeadLongClickListener headerListenerExtra;

    private GroupTopicContract.LocalGroupCallback presenterView;
    /**
     * Position of the last ACTION_DOWN in the list, used on ACTION_UP to tell a tap from a drag
     * and on ACTION_MOVE for the scroll direction.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private int touchSlop = 8; // in pixels

    String pptPath = null;
    /**
     * Full-size slide shown in slide mode; pptThumbnail is the compressed copy shown faded in list
     * mode. Both are recycled in onDestroyView.
     */
    private Bitmap pptBitmap;
    private Bitmap pptThumbnail;
    /**
     * Set by showPptBitmap; taps and EVENT_PPT_MODE_CHANGED switch modes only while it is true.
     */
    private boolean imageReady = false;
    /**
     * loadIfVisible loads only when viewCreated and visibleToUser are both true and contentLoaded
     * is false, so content loads once per view lifetime in whichever order the two signals arrive.
     */
    private boolean viewCreated = false;
    private boolean contentLoaded = false;
    private boolean visibleToUser = false;

    /**
     * Arguments go in the bundle, but the pager fragment is kept only in a field; when that field
     * is null, initAfterViews does no setup at all.
     */
    public static SpeakerFragment_ newInstance(LocalGroupDTO groupDTO, String groupId, SpeakItemBean speakBean,
                                               SpeakerViewPagerFragment pagerFragment) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putSerializable("groupDTO", groupDTO);
        args.putParcelable("speakBean", speakBean);
        SpeakerFragment_ fragment = new SpeakerFragment_();
        fragment.viewPagerFragment = pagerFragment;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from SpeakerFragment_.onViewChanged once the views are bound; after building the list
     * it marks the view created and tries a load in case the page is already visible.
     */
    void initAfterViews() {
        if (viewPagerFragment != null) {
            readArguments();
            setupRecyclerView();
            viewCreated = true;
            loadIfVisible();
        }
    }

    /**
     * Visibility may be reported before or after the views exist; loadIfVisible covers both
     * orders.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        loadIfVisible();
    }

    /**
     * Messages load first, then the image, then refreshVisibility applies the pager's current
     * mode; contentLoaded blocks repeats until onDestroyView clears it.
     */
    private void loadIfVisible() {
        if (viewCreated && visibleToUser && !contentLoaded) {
            loadPptPath();
            setupPptImage();
            refreshVisibility();
            contentLoaded = true;
        }
    }

    /**
     * Clearing the flags lets a recreated view load again; both bitmaps are recycled before super,
     * and SpeakerFragment_ drops the view references after this returns.
     */
    @Override
    public void onDestroyView() {
        imageReady = false;
        viewCreated = false;
        contentLoaded = false;
        if (pptBitmap != null) {
            pptBitmap.recycle();
            pptBitmap = null;
        }
        if (pptThumbnail != null) {
            pptThumbnail.recycle();
            pptThumbnail = null;
        }
        System.gc();
        super.onDestroyView();
    }

    /**
     * A group missing from the arguments is looked up in GroupCache by id; when neither yields a
     * group, figureId comes from UserPrefs.
     */
    void readArguments() {
        Bundle args = getArguments();
        groupDTO = (LocalGroupDTO) args.getSerializable("groupDTO");
        String groupId = args.getString("groupId");
        speakItem = (SpeakItemBean) args.getParcelable("speakBean");
        if (groupDTO == null) {
            groupDTO = GroupCache.getInstance().getGroup(groupId);
        }
        figureId = groupDTO != null ? groupDTO.getFigureId() : UserPrefs.getFigureId();
        pptUrlBuilder = new GroupMsgDBHandler();
    }

    /**
     * Listeners are attached only if their setters ran before this point, since the setters just
     * store fields.
     */
    void setupRecyclerView() {
        //presenter
        setPresenter(new GroupMessagePresenter(GroupProviderFactory.create(context), this));
        //adapter
        adapter = new GroupMessageAdapter(messages, messageList, context,
                groupDTO != null ? groupDTO.getGroupId() : getArguments().getString("groupId"),
                figureId, eventListener, true, rootLayout);
        adapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.footer_chat_empty, null));
        adapter.setMessages(messages);
        if (groupListener != null) {
            adapter.setContentLongClickListener(groupListener);
        }
        if (headerListener != null) {
            adapter.setDareListener(headerListener);
        }
        if (itemListener != null) {
            adapter.setChoiceListener(itemListener);
        }
        if (headerListenerExtra != null) {
            adapter.setHeadLongClickListener(headerListenerExtra);
        }
        if (footerListener != null) {
            adapter.setTopicListener(footerListener);
        }
        if (touchListener != null) {
            adapter.setResendListener(touchListener);
        }
        //list
        messageList.setItemAnimator(null);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageList.setAdapter(adapter);
        // Only observes touches: onInterceptTouchEvent always returns false, so the list still
        // handles every event.
        messageList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every touch in the list first hides the pager's input panel.
                viewPagerFragment.hideInputPanel();
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Tells the pager a gesture started inside the list.
                        viewPagerFragment.viewPager.setInRecycleView(true);
                        touchDownX = e.getX();
                        touchDownY = e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap is an up within touchSlop of the down on both axes, with no item
                        // touch reported by the adapter and an image ready. Down at (100,200) and
                        // up at (105,195) differ by 5 on each axis, within 8, so it is a tap; up
                        // at (100,210) differs by 10 vertically and is not.
                        if (touchDownX <= e.getX() + touchSlop &&
                                touchDownX >= e.getX() - touchSlop &&
                                touchDownY <= e.getY() + touchSlop &&
                                touchDownY >= e.getY() - touchSlop
                                && !adapter.isTouched() && imageReady) {
                            EventCenter.getInstance().dispatchEvent(EventCenter.EVENT_PPT_MODE_CHANGED, true);
                            showPptMode();
                        }
                        // Cleared after every up so an item touch counts only for the current
                        // gesture.
                        adapter.setTouched(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // hand the gesture back to the pager once the list can't scroll any further
                        if (touchDownY != 0) {
                            // A touchDownY of 0 counts as no recorded down. A negative dy is a
                            // drag upward, released to the pager when the list cannot scroll
                            // further down or is empty; a positive dy is released when the list is
                            // at its top or empty.
                            float dy = e.getY() - touchDownY;
                            if (dy < 0) {
                                if (!(ViewCompat.canScrollVertically(messageList, 1) && messages != null && messages.size() != 0)) {
                                    viewPagerFragment.viewPager.setInRecycleView(false);
                                }
                            } else if (dy > 0 && (!ViewCompat.canScrollVertically(messageList, -1) || messages == null || messages.size() == 0)) {
                                viewPagerFragment.viewPager.setInRecycleView(false);
                            }
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Looks for the URL's file name in worldDir, then imagesDir, and decodes a local copy at once;
     * otherwise it downloads into imagesDir. An empty URL leaves imageReady false, so taps never
     * enter slide mode. The click listener is set in every case.
     */
    void setupPptImage() {
        String name = FileUtils2.getFileName(speakItem.getImgUrl());
        if (FileUtils2.getInstance().fileExists(FileUtils2.worldDir + name)) {
            pptPath = FileUtils2.worldDir + name;
        } else if (FileUtils2.getInstance().fileExists(FileUtils2.imagesDir + name)) {
            pptPath = FileUtils2.imagesDir + name;
        }
        if (pptPath != null && !TextUtils.isEmpty(speakItem.getImgUrl())) {
            showPptBitmap(pptPath);
        } else {
            String pptUrl = speakItem.getImgUrl();
            if (TextUtils.isEmpty(pptUrl)) {
                imageReady = false;
            } else {
                FileUtils2.downloadFileWithListener(pptUrl, FileUtils2.imagesDir, new FileTaskListener() {
                    @Override
                    public void onSuccess(FileTask task) {
                        super.onSuccess(task);
                        // pptPath is recorded below before the UI-thread check, so getPptPath
                        // reports the file even if the view goes away before decoding.
                        if (viewPagerFragment == null || pptImage == null) {
                            return;
                        }
                        pptPath = task.getFilePath();
                        final String path = task.getFilePath();
                        // Decoding and the visibility refresh are posted to the UI thread, where
                        // they are dropped if the view was destroyed meanwhile.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!viewCreated || pptImage == null) {
                                    return;
                                }
                                showPptBitmap(path);
                                refreshVisibility();
                            }
                        });
                    }

                    @Override
                    public void onFail(FileTask task) {
                        super.onFail(task);
                        // Failures are only logged; imageReady stays false and the page stays in
                        // list mode.
                        Logger2.error("speaker", "ppt down fail'");
                    }

                    @Override
                    public void onException(FileTask task, Throwable e) {
                        super.onException(task, e);
                        Logger2.error("speaker", "ppt down exception'");
                    }
                });
            }
        }
        // The image is clickable only in slide mode; a click broadcasts list mode and switches
        // this page back.
        pptImage.setHHOnClickListener(new HHImageView.ClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.getInstance().dispatchEvent(EventCenter.EVENT_PPT_MODE_CHANGED, false);
                showListMode();
            }
        });
    }

    /**
     * Exceptions from decoding are printed and swallowed; imageReady is set afterwards, and the
     * show methods check each bitmap for null before using it.
     */
    void showPptBitmap(String path) {
        try {
            pptBitmap = ImageUtils.decodeLargeBitmap(path);
            pptThumbnail = BitmapUtils.compressToThumb(pptBitmap, 40f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sized to the pager; EVENT_IMAGE_SIZE_CHANGED reapplies the pager's current size.
        pptImage.setViewSize(viewPagerFragment.pagerWidth, viewPagerFragment.pagerHeight);
        imageReady = true;
    }

    /**
     * Applies the mode stored on the pager so a page loaded later matches the others.
     */
    void refreshVisibility() {
        if (messageList == null || viewPagerFragment == null) {
            return;
        }
        if (viewPagerFragment.isTopicModeValue()) {
            showPptMode();
        } else {
            showListMode();
        }
    }

    /**
     * Marks the pager in topic mode, stops activity paging when the activity is
     * GroupChatActivity_, hides the list and middle layout and shows the full bitmap fully opaque.
     */
    private void showPptMode() {
        if (viewPagerFragment.viewPager == null) {
            return;
        }
        viewPagerFragment.setTopicMode(true);
        if (getActivity() instanceof GroupChatActivity_) {
            ((GroupChatActivity) getActivity()).setPagingEnabled(false);
        }
        viewPagerFragment.viewPager.setInRecycleView(false);
        messageList.setVisibility(View.GONE);
        pptImage.setClickable(true);
        middleLayout.setVisibility(View.GONE);
        if (pptBitmap != null && pptImage != null) {
            pptImage.setImageAlpha(255);
            pptImage.setImageBitmap(pptBitmap);
        }
    }

    /**
     * Reverses slide mode: the thumbnail is drawn at alpha 242 of 255 behind the list, and the
     * empty image shows when there are no messages.
     */
    private void showListMode() {
        viewPagerFragment.setTopicMode(false);
        if (pptThumbnail != null && pptImage != null) {
            pptImage.setImageAlpha(242);
            pptImage.setImageBitmap(pptThumbnail);
        }
        if (getActivity() instanceof GroupChatActivity_) {
            ((GroupChatActivity) getActivity()).setPagingEnabled(true);
        }
        messageList.setVisibility(View.VISIBLE);
        pptImage.setClickable(false);
        middleLayout.setVisibility(View.VISIBLE);
        if (messages != null && messages.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(GroupTopicContract.LocalGroupCallback presenter) {
        this.presenterView = presenter;
    }

    /**
     * Skipped when the activity is null or the views are gone. Notice messages are kept only if
     * their noticeContent is non-empty; all others are kept. Input [plain, notice "", notice "hi"]
     * becomes [plain, notice "hi"]. The old list is copied before clearing so the diff can
     * compare.
     */
    @Override
    public void onMessagesLoaded(final List<MessageObj> messages) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (emptyImage == null) {
                    return;
                }
                List<MessageObj> oldMessages = new ArrayList<>(SpeakerFragment.this.messages);
                SpeakerFragment.this.messages.clear();
                for (MessageObj messageObj : messages) {
                    if (messageObj.noticeMessageObj != null) {
                        if (!TextUtils.isEmpty(messageObj.noticeMessageObj.noticeContent)) {
                            SpeakerFragment.this.messages.add(messageObj);
                        }
                    } else {
                        SpeakerFragment.this.messages.add(messageObj);
                    }
                }
                MessageDiffUtil.dispatchDiff(adapter, SpeakerFragment.this.messages, oldMessages);
                adapter.requestScroll(false);
                // The empty image shows only in list mode with no messages left.
                if (!viewPagerFragment.isTopicModeValue() && SpeakerFragment.this.messages.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads this speak item's messages on the calling thread and passes them to onMessagesLoaded;
     * does nothing until a group and a presenter are set, and setupRecyclerView sets the
     * presenter.
     */
    public void loadPptPath() {
        if (groupDTO == null || presenterView == null) {
            return;
        }
        List<MessageObj> messages = pptUrlBuilder.getGroupMessagesBySpeakItem(
                groupDTO.getGroupId(), figureId, speakItem.getSpeakItemId());
        onMessagesLoaded(messages);
    }

    /**
     * Appends one message at the end; SpeakerFragment_ posts this to the UI thread. Needs the
     * views and adapter to exist.
     */
    public void addMessage(MessageObj newMessage) {
        emptyImage.setVisibility(View.GONE);
        messages.add(newMessage);
        adapter.notifyItemInserted(messages.size() - 1);
        adapter.requestScroll(false);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.requestRefresh();
        }
    }

    /**
     * Event ids returned for registration and handled in onEvent.
     */
    @Override
    public int[] getSecondaryEvents() {
        return new int[]{EventCenter.EVENT_PPT_MODE_CHANGED, EventCenter.EVENT_IMAGE_SIZE_CHANGED};
    }

    /**
     * Events are ignored once the views are gone; mode changes are ignored until an image is
     * ready, and a true first argument means slide mode.
     */
    @Override
    public void onEvent(int event, Object... args) {
        if (getActivity() == null || messageList == null || viewPagerFragment == null) return;
        if (event == EventCenter.EVENT_PPT_MODE_CHANGED && imageReady) {
            if ((boolean) args[0]) {
                showPptMode();
            } else {
                showListMode();
            }
        } else if (event == EventCenter.EVENT_IMAGE_SIZE_CHANGED) {
            if (pptImage != null) {
                pptImage.setViewSize(viewPagerFragment.pagerWidth, viewPagerFragment.pagerHeight);
            }
        }
    }

    /**
     * These setters only store the listener; it reaches the adapter only if set before
     * setupRecyclerView runs.
     */
    public void setGroupListener(GroupMessageAdapter.OnContentLongClickListener listener) {
        this.groupListener = listener;
    }

    public void setHeaderListenerExtra(GroupMessageAdapter.OnHeadLongClickListener listener) {
        this.headerListenerExtra = listener;
    }

    public void setHeaderListener(GroupMessageAdapter.OnDareListener listener) {
        this.headerListener = listener;
    }

    public void setFooterListener(GroupMessageAdapter.OnCreateTopicListener listener) {
        this.footerListener = listener;
    }

    public void setItemListener(GroupMessageAdapter.OnChoiceClickListener listener) {
        this.itemListener = listener;
    }

    public void setEventListener(GroupMessageController.LikeClickListener listener) {
        this.eventListener = listener;
    }

    public void setTouchListener(GroupMessageAdapter.OnMessageActionListener listener) {
        this.touchListener = listener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MessageObj> getMessages() {
        return messages;
    }

    /**
     * Needs speakItem, which readArguments sets.
     */
    public String getSpeakItemId() {
        return speakItem.getSpeakItemId();
    }

    public String getPptPath() {
        return pptPath;
    }
}

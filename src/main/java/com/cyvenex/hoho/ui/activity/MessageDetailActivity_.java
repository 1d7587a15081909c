/*
 * Adds to MessageDetailActivity the wiring the AndroidAnnotations runtime expects. It reads launch
 * extras into the base class's fields, binds layout views by id and attaches click handlers once a
 * content view is set. It also reroutes selected base methods onto the main thread or a background
 * executor. Creation follows a fixed order: this activity reads the extras and registers for
 * view-change events before the base onCreate runs, and only then is the layout inflated, which
 * fires onViewChanged and finally setupViews. The nested IntentBuilder writes the same extra keys
 * the reading step looks up, and it offers several alias methods for most keys.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.zoomable.ZoomableDraweeView;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.FeedsDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Launching this subclass rather than MessageDetailActivity is what puts the extra reading, view
 * binding and thread routing below in effect, so callers use intent(context) to build the start
 * intent.
 */
public final class MessageDetailActivity_
    extends MessageDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that onViewChanged is registered on during init_ and that every
     * setContentView overload fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the static registerOnViewChangedListener call
        // inside init_ land on onViewChangedNotifier_; the notifier that was current before is put
        // back once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate, so the fields already hold the extras by the time
        // the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChangedNotifier_ and therefore onViewChanged; until this call
        // every view field is still null.
        setContentView(R.layout.activity_message_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is onViewChangedNotifier_ only because
        // onCreate swapped it in first; calling init_ from anywhere else would register on a
        // different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This call reads the intent extras, whatever its name suggests, and it runs before
        // onAuthStarted so that call already sees the populated fields.
        setupTouchListeners();
        onAuthStarted();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the base call, so any later content replacement reruns
        // onViewChanged, rebinding every field and listener to the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MessageDetailActivity_ .IntentBuilder intent(Context context) {
        return createIntentBuilder(context);
    }

    public static MessageDetailActivity_ .IntentBuilder createIntentBuilder(Context context) {
        return new MessageDetailActivity_ .IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in the current content view; a layout without the id leaves the
        // field null, and a view of another class than the cast throws ClassCastException here.
        bodyLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        headerLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_top_bar));
        senderText = ((TextView) hasViews.findViewById(R.id.tv_senders));
        continuityButtonText = ((TextView) hasViews.findViewById(R.id.tv_setting));
        textLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_main_msg));
        textView = ((TextView) hasViews.findViewById(R.id.tv_main_msg));
        emoticonView = ((com.cyvenex.hoho.ui.view.zoomable.ZoomableDraweeView) hasViews.findViewById(R.id.iv_main_msg));
        mathLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_main_audio));
        timeText = ((TextView) hasViews.findViewById(R.id.tv_audio_length));
        playIcon = ((ImageView) hasViews.findViewById(R.id.iv_audio));
        webContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_main_web));
        webProgress = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        webView = ((BBWebCore) hasViews.findViewById(R.id.web_view_msg));
        bottomPanel = ((RelativeLayout) hasViews.findViewById(R.id.rl_bottom_bar));
        likeContainer = ((LinearLayout) hasViews.findViewById(R.id.ll_reply_list));
        actionListView = ((HorizontalListView) hasViews.findViewById(R.id.hlv_reply));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_action_bar));
        todoLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_todo_top));
        todoText = ((TextView) hasViews.findViewById(R.id.tv_top_todo_tofrom));
        todoAcceptButton = ((Button) hasViews.findViewById(R.id.btn_todo_finish));
        todoAssignButton = ((Button) hasViews.findViewById(R.id.btn_todo_cancel));
        todoStatusButton = ((Button) hasViews.findViewById(R.id.btn_todo_lose));
        touchImageView = ((ImageView) hasViews.findViewById(R.id.iv_add_reply));
        emptyLikeLayout = ((LinearLayout) hasViews.findViewById(R.id.no_praise));
        hintText = ((TextView) hasViews.findViewById(R.id.tv_voice_end_time));
        // divider is stored as a plain View with no cast, so the layout may use any view
        // type for this id.
        divider = hasViews.findViewById(R.id.voice_progress);
        audioProgress = ((ProgressBar) hasViews.findViewById(R.id.rl_voice_length));
        todoProgress = ((ProgressBar) hasViews.findViewById(R.id.pb_msg_detail));
        choiceLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_main_choice));
        choiceImage = ((SimpleDraweeView) hasViews.findViewById(R.id.iv_choice_image));
        choiceTitle = ((TextView) hasViews.findViewById(R.id.tv_choice_title));
        choiceActionButton = ((Button) hasViews.findViewById(R.id.btn_choice_dare));
        choiceOptions = ((LinearLayout) hasViews.findViewById(R.id.ll_choice_truth));
        shareImage = ((SimpleDraweeView) hasViews.findViewById(R.id.iv_wechat));
        detailContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_msg_detail));
        topicIcon = ((ImageView) hasViews.findViewById(R.id.iv_share));
        remoteControlLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_board_connect));
        remoteControlText = ((TextView) hasViews.findViewById(R.id.tv_k12_connect_board_name));
        // The back and video-player views need a listener but no field, so they are kept only as
        // locals.
        View view_tv_back = hasViews.findViewById(R.id.tv_back);
        View view_fl_video_player = hasViews.findViewById(R.id.fl_video_player);
        // Every listener is attached behind a null check, so a layout missing one of these ids
        // simply gets no handler instead of a NullPointerException.
        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            });
        }
        if (senderText!= null) {
            senderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmptyClick();
                }
            });
        }
        if (continuityButtonText!= null) {
            continuityButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLectureClick();
                }
            });
        }
        if (topicIcon!= null) {
            topicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessageOptions();
                }
            });
        }
        if (remoteControlLayout!= null) {
            remoteControlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRemoteControlClick();
                }
            });
        }
        if (playIcon!= null) {
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playVoiceMessage();
                }
            });
        }
        // textLayout, emoticonView, the video player and detailContainer all get the same pair: a
        // tap goes to onBodyClick with the tapped view, a long press goes to onDetailTap.
        if (textLayout!= null) {
            textLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBodyClick(view);
                }
            });
            textLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onDetailTap();
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click to onBodyClick when the finger lifts.
                    return true;
                }
            });
        }
        if (emoticonView!= null) {
            emoticonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBodyClick(view);
                }
            });
            emoticonView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onDetailTap();
                    return true;
                }
            });
        }
        // textView gets only a click handler; this method routes no long press from it to
        // onDetailTap.
        if (textView!= null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBodyClick(view);
                }
            });
        }
        if (view_fl_video_player!= null) {
            view_fl_video_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBodyClick(view);
                }
            });
            view_fl_video_player.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onDetailTap();
                    return true;
                }
            });
        }
        if (detailContainer!= null) {
            detailContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBodyClick(view);
                }
            });
            detailContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onDetailTap();
                    return true;
                }
            });
        }
        // A tap on the web container calls hideInput rather than onBodyClick.
        if (webContainer!= null) {
            webContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideInput();
                }
            });
        }
        if (likeContainer!= null) {
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleActionPanel();
                }
            });
        }
        if (touchImageView!= null) {
            touchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDetailMenu();
                }
            });
        }
        // setupViews runs last, after every field and listener above is in place, and it runs
        // again each time setContentView is called.
        setupViews();
    }

    // Copies the launch intent's extras into the activity's fields.
    private void setupTouchListeners() {
        // After setIntent has been called, getIntent returns that newer intent, so this reads the
        // latest extras.
        final Bundle extras_ = getIntent().getExtras();
        // With no extras at all, every field keeps whatever value it already holds.
        if (extras_!= null) {
            // Each key is copied only when present, so a missing key leaves the previous value;
            // for example, if the first intent carried groupId "g1" and a later one omits it,
            // groupId stays "g1".
            if (extras_.containsKey("message")) {
                // getSerializable returns whatever object was stored, so the cast throws
                // ClassCastException if another type was put under this key.
                message = ((MessageObj) extras_.getSerializable("message"));
            }
            if (extras_.containsKey("todoMsgContent")) {
                contentId = extras_.getString("todoMsgContent");
            }
            if (extras_.containsKey("todoType")) {
                contentText = extras_.getString("todoType");
            }
            if (extras_.containsKey("todoMsgContentType")) {
                contentTypeCode = extras_.getString("todoMsgContentType");
            }
            if (extras_.containsKey("creatorNickname")) {
                displayName = extras_.getString("creatorNickname");
            }
            if (extras_.containsKey("atFigureName")) {
                targetName = extras_.getString("atFigureName");
            }
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = extras_.getString("currentFigureId");
            }
            // contactsUserId goes into userId and contactsFigureId into contactUserId; the
            // IntentBuilder below has no method that writes contactsUserId.
            if (extras_.containsKey("contactsUserId")) {
                userId = extras_.getString("contactsUserId");
            }
            if (extras_.containsKey("contactsFigureId")) {
                contactUserId = extras_.getString("contactsFigureId");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("fromType")) {
                // containsKey checks only that the key exists; if the stored value is not an int,
                // Bundle.getInt returns 0 instead of throwing.
                chatType = extras_.getInt("fromType");
            }
            if (extras_.containsKey("feedsDTO")) {
                feedsDto = ((FeedsDTO) extras_.getSerializable("feedsDTO"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading right after super.setIntent keeps the fields in line with the replacing
        // intent; it does not call setupViews again.
        setupTouchListeners();
    }

    @Override
    void loadWebUrl(final String url) {
        // runTask posts the call to the main-thread handler with zero delay, so the base method
        // always runs on the main thread and, even when called from it, only after the current
        // call returns; the caller gets no completion signal.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.loadWebUrl(url);
            }
        }, 0L);
    }

    @Override
    void slideBars(final boolean hide) {
        // Same main-thread posting as loadWebUrl; the hide flag is captured as a final parameter
        // for the deferred call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.slideBars(hide);
            }
        }, 0L);
    }

    @Override
    void addReplyMessage(final MessageObj messageObj) {
        // The messageObj reference is captured, not copied, so changes made to it before the
        // posted task runs are what the base method sees.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.addReplyMessage(messageObj);
            }
        }, 0L);
    }

    @Override
    void refreshMessage(final MessageObj msg) {
        // Posted like the others, so several quick refreshMessage calls run one after another on
        // the main thread in the order they were made.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.refreshMessage(msg);
            }
        }, 0L);
    }

    @Override
    void refreshLikes() {
        // Main-thread posting with no arguments; a call from a worker thread returns before the
        // base refreshLikes has run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.refreshLikes();
            }
        }, 0L);
    }

    @Override
    void updateAudioProgress() {
        // Posted to the main thread like the other UI overrides, so progress updates reach views
        // only on that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.updateAudioProgress();
            }
        }, 0L);
    }

    @Override
    void updateLectureButton(final ContinuityDTO continuityDto, final String groupId) {
        // Both arguments are captured as finals and passed to the base method in the same order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.updateLectureButton(continuityDto, groupId);
            }
        }, 0L);
    }

    @Override
    void updateRemoteControl() {
        // Deferred to the main thread the same way as the overrides above.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageDetailActivity_.super.updateRemoteControl();
            }
        }, 0L);
    }

    @Override
    void markRead(final String msgId) {
        // Runs the base markRead on BackgroundExecutor's worker threads and returns at once; since
        // the base body runs off the main thread, view updates from it belong in the main-thread
        // overrides such as refreshMessage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.markRead(msgId);
                } catch (Throwable e) {
                    // Passing the Throwable to the default uncaught-exception handler reports it
                    // as an uncaught error on the worker thread instead of leaving it inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void shareContent(final String contentId, final int action) {
        // Same background pattern as markRead: the caller returns immediately and gets no result
        // or error back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.shareContent(contentId, action);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void withdrawMessage(final MessageObj messageObj) {
        // The message object is handed to the worker thread by reference, so it is shared with the
        // caller while the base method runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.withdrawMessage(messageObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addFavorite(final MessageObj messageObj) {
        // Background call with the same error reporting as markRead.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.addFavorite(messageObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void removeFavorite(final MessageObj messageObj) {
        // Background call with the same error reporting as markRead.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.removeFavorite(messageObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadShareThumb(final String url) {
        // Runs on a worker thread; a result meant for a view has to reach the main thread through
        // one of the posted overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.loadShareThumb(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadContinuity(final String continuityId, final String groupId) {
        // Both ids are captured as finals and passed unchanged to the base method on a worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.loadContinuity(continuityId, groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchTopicMessage(final String messageId, final String figureId) {
        // Both ids are captured as finals and passed unchanged to the base method on a worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.fetchTopicMessage(messageId, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void joinGroup(final String code) {
        // Background call; any failure goes to the default uncaught-exception handler rather than
        // back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.joinGroup(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void joinNetwork(final String code) {
        // Background call with the same error reporting as joinGroup.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MessageDetailActivity_.super.joinNetwork(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder: each setter stores one extra on the wrapped intent and returns the builder,
     * and a start method launches MessageDetailActivity_ from the given context.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            // The target class is this subclass, so a start built here goes through the onCreate
            // above.
            super(context, MessageDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in order: support fragment, then framework fragment, then an
            // Activity context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context) instanceof Activity) {
                        // ActivityCompat passes lastOptions on only where the platform supports
                        // launch options.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Any other context, such as an application context, gets a plain
                        // startActivity, so requestCode is dropped and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // PostActivityStarter wraps the same context so the caller can chain a transition
            // after the start.
            return new PostActivityStarter(context);
        }

        public MessageDetailActivity_ .IntentBuilder setMessage(MessageObj message) {
            // Key strings must match the ones read in setupTouchListeners exactly; renaming one
            // side alone makes the extra go unread.
            return super.extra("message", message);
        }

        public MessageDetailActivity_ .IntentBuilder setTodoMsgContent(String todoMsgContent) {
            return super.extra("todoMsgContent", todoMsgContent);
        }

        public MessageDetailActivity_ .IntentBuilder setTodoType(String todoType) {
            return super.extra("todoType", todoType);
        }

        public MessageDetailActivity_ .IntentBuilder setTodoMsgContentType(String todoMsgContentType) {
            return super.extra("todoMsgContentType", todoMsgContentType);
        }

        public MessageDetailActivity_ .IntentBuilder setCreatorNickname(String creatorNickname) {
            return super.extra("creatorNickname", creatorNickname);
        }

        public MessageDetailActivity_ .IntentBuilder setAtFigureName(String atFigureName) {
            return super.extra("atFigureName", atFigureName);
        }

        public MessageDetailActivity_ .IntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public MessageDetailActivity_ .IntentBuilder setContactsFigureId(String contactsFigureId) {
            return super.extra("contactsFigureId", contactsFigureId);
        }

        public MessageDetailActivity_ .IntentBuilder setGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public MessageDetailActivity_ .IntentBuilder setFromType(int fromType) {
            // Stored as an int, which matches the getInt read on the other side.
            return super.extra("fromType", fromType);
        }

        public MessageDetailActivity_ .IntentBuilder setFeedsDto(FeedsDTO feedsDto) {
            // The key is spelled "feedsDTO", with capital letters, which differs from the method
            // name.
            return super.extra("feedsDTO", feedsDto);
        }

        // Names the callers use for the setters above.
        // MessageAdapter keeps the current figure in peerId and the contact in selfId.
        public MessageDetailActivity_ .IntentBuilder peerId(String value) {
            // peerId writes currentFigureId; every alias for one key overwrites the same extra, so
            // peerId("a") followed by figureId("b") leaves "b".
            return setCurrentFigureId(value);
        }

        public MessageDetailActivity_ .IntentBuilder selfId(String value) {
            // selfId writes contactsFigureId, which the activity reads into contactUserId.
            return setContactsFigureId(value);
        }
        /**
         * messageObj, message and setMessageObj all write the "message" extra, so only the last
         * value given survives.
         */
        public MessageDetailActivity_ .IntentBuilder messageObj(MessageObj value) {
            return setMessage(value);
        }

        public MessageDetailActivity_ .IntentBuilder message(MessageObj value) {
            return setMessage(value);
        }

        public MessageDetailActivity_ .IntentBuilder setMessageObj(MessageObj value) {
            return setMessage(value);
        }

        /**
         * figureId, setFigureId, currentFigureId and localFigureId all write the currentFigureId
         * extra, the same as peerId.
         */
        public MessageDetailActivity_ .IntentBuilder figureId(String value) {
            return setCurrentFigureId(value);
        }

        public MessageDetailActivity_ .IntentBuilder setFigureId(String value) {
            return setCurrentFigureId(value);
        }

        public MessageDetailActivity_ .IntentBuilder currentFigureId(String value) {
            return setCurrentFigureId(value);
        }


        public MessageDetailActivity_ .IntentBuilder localFigureId(String value) {
            return setCurrentFigureId(value);
        }

        public MessageDetailActivity_ .IntentBuilder groupId(String value) {
            return setGroupId(value);
        }

        /**
         * Like selfId, this writes contactsFigureId, so it replaces any value selfId set.
         */
        public MessageDetailActivity_ .IntentBuilder contactFigureId(String value) {
            return setContactsFigureId(value);
        }


        /**
         * creatorNickname, nickName, nickname and senderName all write creatorNickname, which is
         * read into displayName.
         */
        public MessageDetailActivity_ .IntentBuilder creatorNickname(String value) {
            return setCreatorNickname(value);
        }

        public MessageDetailActivity_ .IntentBuilder nickName(String value) {
            return setCreatorNickname(value);
        }

        public MessageDetailActivity_ .IntentBuilder nickname(String value) {
            return setCreatorNickname(value);
        }

        public MessageDetailActivity_ .IntentBuilder senderName(String value) {
            return setCreatorNickname(value);
        }

        public MessageDetailActivity_ .IntentBuilder messageContentType(String value) {
            return setTodoMsgContentType(value);
        }

        public MessageDetailActivity_ .IntentBuilder contentType(String value) {
            return setTodoMsgContentType(value);
        }

        public MessageDetailActivity_ .IntentBuilder messageType(String value) {
            return setTodoMsgContentType(value);
        }

        public MessageDetailActivity_ .IntentBuilder setMessageContentType(String value) {
            return setTodoMsgContentType(value);
        }

        public MessageDetailActivity_ .IntentBuilder messageContent(String value) {
            return setTodoMsgContent(value);
        }

        public MessageDetailActivity_ .IntentBuilder content(String value) {
            return setTodoMsgContent(value);
        }

        public MessageDetailActivity_ .IntentBuilder text(String value) {
            return setTodoMsgContent(value);
        }

        public MessageDetailActivity_ .IntentBuilder setMessageContent(String value) {
            return setTodoMsgContent(value);
        }

        public MessageDetailActivity_ .IntentBuilder todoType(String value) {
            return setTodoType(value);
        }

        public MessageDetailActivity_ .IntentBuilder todoStatus(String value) {
            return setTodoType(value);
        }

        /**
         * atFigureNames, atFigures, replyText and setAtNames all write atFigureName, read into
         * targetName.
         */
        public MessageDetailActivity_ .IntentBuilder atFigureNames(String value) {
            return setAtFigureName(value);
        }

        public MessageDetailActivity_ .IntentBuilder atFigures(String value) {
            return setAtFigureName(value);
        }

        public MessageDetailActivity_ .IntentBuilder replyText(String value) {
            return setAtFigureName(value);
        }

        public MessageDetailActivity_ .IntentBuilder setAtNames(String value) {
            return setAtFigureName(value);
        }

        /**
         * referenceIndex and detailType both write the int fromType extra, read into chatType.
         */
        public MessageDetailActivity_ .IntentBuilder referenceIndex(int value) {
            return setFromType(value);
        }

        public MessageDetailActivity_ .IntentBuilder detailType(int value) {
            return setFromType(value);
        }

        /**
         * feeds writes the feedsDTO extra, read back into feedsDto.
         */
        public MessageDetailActivity_ .IntentBuilder feeds(FeedsDTO value) {
            return setFeedsDto(value);
        }

    }

}

/*
 * Extends TopicCreateActivity and connects the topic-editing screen to its layout, its launch
 * extras and its threads. On creation it copies the launch intent's extras into inherited fields
 * before the base onCreate runs. It then inflates activity_topic_create, which fires
 * onViewChanged; that method looks up every view, attaches the toolbar click handlers and finally
 * calls initViews. Most overridden methods either post the base implementation to the main thread
 * through UiThreadExecutor or run it on a BackgroundExecutor worker, which passes any throwable to
 * the default uncaught-exception handler. The nested builder puts extras on an Intent under the
 * same keys the extras reader consumes, and starts it from a context or a support fragment.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TopicItem;
import com.cyvenex.hoho.ui.view.HHScrollView;
import com.cyvenex.hoho.ui.view.PayMoneyView;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;

import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final, so the threading overrides below are the ones that run. The class is both the view source
 * (Activity's own findViewById satisfies HasViews) and the listener that receives the
 * layout-changed callback.
 */
public final class TopicCreateActivity_
        extends TopicCreateActivity
        implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance. It is the current notifier only during onCreate, so the
     * registration in injectAndReadExtras lands on it. Each setContentView overload then fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Launch entry point for any Context: chain the with… setters or their aliases, then start the
     * activity with or without a request code.
     */
    public static TopicCreateActivityBuilder builder(Context context) {
        return new TopicCreateActivityBuilder(context);
    }

    /**
     * Keeps the support fragment, so startForResult goes through that fragment and the result
     * comes back to the fragment rather than to its activity.
     */
    public static TopicCreateActivityBuilder builder(Fragment fragment) {
        return new TopicCreateActivityBuilder(fragment);
    }

    public static TopicCreateActivityBuilder intent(Context context) {
        return builder(context);
    }

    public static TopicCreateActivityBuilder fragmentBuilder(Fragment fragment) {
        return builder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier and keeps the previous one. The static registration in
        // injectAndReadExtras attaches to whichever notifier is current, so the swap has to happen
        // first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Extras are copied before super.onCreate, so base-class code run from onCreate already
        // sees figureId, entryMode, editingTopic and the other launch values.
        injectAndReadExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so listeners registered later by other components do
        // not end up on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, which fires onViewChanged.
        // View fields are therefore bound, and initViews runs, only after the base onCreate has
        // returned.
        setContentView(R.layout.activity_topic_create);
    }

    private void injectAndReadExtras(Bundle savedInstanceState) {
        // viewNotifier is current at this point, so this registration makes the later inflation
        // call onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the launch intent's extras into fields; the same method runs again from setIntent.
        setupListeners();
    }

    /**
     * Every setContentView variant calls super first and notifies afterwards, so onViewChanged
     * always searches an already inflated hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Each lookup returns null when the id is absent from the current layout. Each click handler
     * below is attached only when its view was found, so a layout without a button simply gets no
     * handler for it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.contentLayout = (RelativeLayout) hasViews.findViewById(R.id.ll_topic_create);
        this.topBar = (TopView) hasViews.findViewById(R.id.top_view);
        this.draftHintView = (TextView) hasViews.findViewById(R.id.tv_tip_draft);
        this.titleEditor = (EditText) hasViews.findViewById(R.id.et_topic_title);
        this.scrollView = (HHScrollView) hasViews.findViewById(R.id.sv_topic);
        this.itemList = (RecyclerView) hasViews.findViewById(R.id.lv_topic);
        this.rootLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_topic_create_bar);
        this.titleLabel = (TextView) hasViews.findViewById(R.id.btn_text);
        this.subtitleLabel = (TextView) hasViews.findViewById(R.id.btn_image);
        this.hintLabel = (TextView) hasViews.findViewById(R.id.btn_voice);
        this.summaryLabel = (TextView) hasViews.findViewById(R.id.btn_topic);
        this.countLabel = (TextView) hasViews.findViewById(R.id.btn_file);
        this.priceLabel = (TextView) hasViews.findViewById(R.id.btn_group);
        this.editTitleLabel = (TextView) hasViews.findViewById(R.id.btn_charge);
        this.detailLabel = (TextView) hasViews.findViewById(R.id.btn_pc);
        this.tipLabel = (TextView) hasViews.findViewById(R.id.btn_position);
        this.noteLabel = (TextView) hasViews.findViewById(R.id.tv_figure_name);
        this.payNumberLabel = (TextView) hasViews.findViewById(R.id.tv_index);
        this.payPanel = (RelativeLayout) hasViews.findViewById(R.id.rl_pay);
        this.payView = (PayMoneyView) hasViews.findViewById(R.id.pay_money);
        this.payButton = (Button) hasViews.findViewById(R.id.btn_finish);
        this.virtualKeyboard = (VirtualKeyboardView) hasViews.findViewById(R.id.virtual_keyboard_view);
        this.inputPanel = (RelativeLayout) hasViews.findViewById(R.id.rl_text);
        this.editNumberLabel = (TextView) hasViews.findViewById(R.id.tv_text_index);
        this.textEditor = (EditText) hasViews.findViewById(R.id.et_text_block);
        this.sendButton = (Button) hasViews.findViewById(R.id.btn_text_finish);
        this.anchorLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_topic_type);
        this.publicToggle = (ToggleButton) hasViews.findViewById(R.id.tb_allow_forward);
        this.publicDivider = hasViews.findViewById(R.id.divide);
        this.roleSettingItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_allow_forward);
        this.visibilityHint = (TextView) hasViews.findViewById(R.id.tv_topic_type_describe);
        // The red-envelope button is held only in a local, because it needs a click handler but
        // nothing else reads it.
        View view_redEnvelope = hasViews.findViewById(R.id.btn_red_envelop);
        // Each handler calls one base-class action. Android dispatches clicks on the main thread,
        // so these actions start there.
        if (titleLabel != null) {
            titleLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.startTextInput();
                }
            });
        }
        if (subtitleLabel != null) {
            subtitleLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.openPhotoSelector();
                }
            });
        }
        if (hintLabel != null) {
            hintLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.openVoiceRecorder();
                }
            });
        }
        if (summaryLabel != null) {
            summaryLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.openRecentTopics();
                }
            });
        }
        if (countLabel != null) {
            countLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.showFileSourceDialog();
                }
            });
        }
        if (priceLabel != null) {
            priceLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.openTopicGroupSelect();
                }
            });
        }
        if (detailLabel != null) {
            detailLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.openQrScan();
                }
            });
        }
        // The btn_red_envelop view triggers addChargeItem, while editTitleLabel (id btn_charge)
        // triggers confirmPayItem below.
        if (view_redEnvelope != null) {
            view_redEnvelope.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.addChargeItem();
                }
            });
        }
        if (editTitleLabel != null) {
            editTitleLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.confirmPayItem();
                }
            });
        }
        // payButton (btn_finish, in the pay panel) ends with finishTextEdit. sendButton
        // (btn_text_finish, in the text panel) ends with finishTextInput.
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.finishTextEdit();
                }
            });
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCreateActivity_.this.finishTextInput();
                }
            });
        }
        // Runs last, so it can rely on every field above being bound and every click handler being
        // attached.
        initViews();
    }

    /**
     * Posts the base implementation to the main thread through UiThreadExecutor with zero delay.
     * Callers on worker threads, such as the background overrides further down, can therefore
     * reach views, and the caller returns without waiting for the dialog.
     */
    @Override
    void showDeleteDraftDialog(final String draftId) {
        // The parameters are final so the Runnable can still read them after this method has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.showDeleteDraftDialog(draftId);
            }
        }, 0);

    }

    @Override
    void setButtonMargin(final int rightMargin, final int bottomMargin) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.setButtonMargin(rightMargin, bottomMargin);
            }
        }, 0);

    }

    @Override
    void confirmClearDraft(final TopicDTO theNewDraft) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.confirmClearDraft(theNewDraft);
            }
        }, 0);

    }

    /**
     * The list reference itself is handed over. Any change the caller makes to that list before
     * the posted task runs is visible to the base method.
     */
    @Override
    void applyLocalDraft(final List<TopicItem> draftItems) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.applyLocalDraft(draftItems);
            }
        }, 0);

    }

    @Override
    void refreshPublicState() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.refreshPublicState();
            }
        }, 0);

    }

    /**
     * The index is the value given at call time, but it is applied to the item list as it stands
     * when the posted task actually runs.
     */
    @Override
    void refreshItem(final int itemIndex) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.refreshItem(itemIndex);
            }
        }, 0);

    }

    @Override
    void refreshAllItems() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.refreshAllItems();
            }
        }, 0);

    }

    /**
     * Tasks posted to the main thread with equal delay run in the order they were posted. For
     * example, an addItem followed by refreshAllItems from the same thread is applied in that
     * order.
     */
    @Override
    void addItem(final TopicItem item) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.addItem(item);
            }
        }, 0);

    }

    @Override
    void sendTopicMessage(final TopicDTO sendTopic) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.sendTopicMessage(sendTopic);
            }
        }, 0);

    }

    @Override
    void applyExistingTopic() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.applyExistingTopic();
            }
        }, 0);

    }

    @Override
    void showTitleTips(final TopicDTO subjectTopic) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.showTitleTips(subjectTopic);
            }
        }, 0);

    }

    @Override
    void exitIfRequested() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.exitIfRequested();
            }
        }, 0);

    }

    /**
     * Takes an item together with its FileTask and applies the base handling on the main thread,
     * whichever thread reported the upload.
     */
    @Override
    void onItemUploaded(final TopicItem item, final FileTask task) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.onItemUploaded(item, task);
            }
        }, 0);

    }

    @Override
    void showDraftLoadedHint(final long time) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TopicCreateActivity_.super.showDraftLoadedHint(time);
            }
        }, 0);

    }

    /**
     * Runs the base download on a BackgroundExecutor worker and returns at once. Any view changes
     * it causes have to go through one of the main-thread overrides above.
     */
    @Override
    void downloadFileForItem(final String fileId, final TopicItem topicItem) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.downloadFileForItem(fileId, topicItem);
                } catch (Throwable e) {
                    // A throwable from the base method goes to the default uncaught-exception
                    // handler along with the worker thread, so the process-wide handler decides
                    // what happens to it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * title and figureId reach the base method unchanged; the fetch itself runs off the main
     * thread.
     */
    @Override
    void fetchLatestDraft(final String title, final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.fetchLatestDraft(title, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void createDraftTopic2(final String title) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.createDraftTopic2(title);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * All three identifiers are captured as final values, so later changes to the caller's
     * variables do not affect the queued task.
     */
    @Override
    void createDraftWithSubject(final String anotherFigureId, final String title, final String subjectId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.createDraftWithSubject(anotherFigureId, title, subjectId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * pcMode is forwarded as given. The base save runs on a worker thread, so this call returns
     * before the draft is stored.
     */
    @Override
    void saveDraft(final boolean pcMode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.saveDraft(pcMode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveDraftThen(final TopicDTO newDraft, final boolean pcMode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.saveDraftThen(newDraft, pcMode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Publishing happens off the main thread. This method returns immediately and reports nothing
     * to its caller directly.
     */
    @Override
    void publishTopic() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.publishTopic();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * msgType is passed through as an int alongside the message id and the new content.
     */
    @Override
    void updateTextMessage(final String messageId, final String content, final int msgType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.updateTextMessage(messageId, content, msgType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * mode is forwarded unchanged together with the item; the image work happens off the main
     * thread.
     */
    @Override
    void addImageItem(final TopicItem item, final int mode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.addImageItem(item, mode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadItemFile(final String filePath, final TopicItem item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.uploadItemFile(filePath, item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadOriginalImage(final String originalPath, final TopicItem item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.uploadOriginalImage(originalPath, item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The index is fixed when the call is made, but the base method reads it on the worker thread
     * when the task runs.
     */
    @Override
    void removeRedEnvelope(final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.removeRedEnvelope(index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void sendDraftMessage(final String draftId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.sendDraftMessage(draftId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void deleteDraftOnServer(final String draftId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.deleteDraftOnServer(draftId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Both draft identifiers are captured when this method is called and loaded in the background.
     */
    @Override
    void loadDraftById(final String draftGroupId, final String draftId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicCreateActivity_.super.loadDraftById(draftGroupId, draftId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Copies the launch extras into the activity's fields
    private void setupListeners() {
        // getExtras() returns null when the intent carries no extras, and then every field keeps
        // its current value. Each key is read only if present, so an absent key never resets a
        // field.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("currFigureID")) {
                this.figureId = extras.getString("currFigureID");
            }
            if (extras.containsKey("createType")) {
                // The key is read with getInt, matching withCreateType, which stores an int. A
                // value stored under this key with another type makes Bundle return 0.
                this.entryMode = extras.getInt("createType");
            }
            if (extras.containsKey("groupID")) {
                this.groupId = extras.getString("groupID");
            }
            if (extras.containsKey("groupType")) {
                this.spreadType = extras.getString("groupType");
            }
            if (extras.containsKey("groupName")) {
                this.groupName = extras.getString("groupName");
            }
            if (extras.containsKey("contactUserId")) {
                this.targetId = extras.getString("contactUserId");
            }
            if (extras.containsKey("contactFigureId")) {
                this.contactId = extras.getString("contactFigureId");
            }
            if (extras.containsKey("contactName")) {
                this.contactName = extras.getString("contactName");
            }
            // Serializable extras are cast straight to their types. withSubject, withMessageObj
            // and withTopicDTO store them with exactly these types.
            if (extras.containsKey("subjectDTO")) {
                this.subject = (SubjectDTO) extras.getSerializable("subjectDTO");
            }
            if (extras.containsKey("textMessage")) {
                this.initialText = extras.getString("textMessage");
            }
            if (extras.containsKey("messageObj")) {
                this.sourceMessage = (MessageObj) extras.getSerializable("messageObj");
            }
            if (extras.containsKey("mTopicDTO")) {
                this.editingTopic = (TopicDTO) extras.getSerializable("mTopicDTO");
            }
            if (extras.containsKey("replyMessageId")) {
                this.quotedMessageId = extras.getString("replyMessageId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras makes the fields follow the new intent. Keys missing from the new
        // intent leave the values from the earlier intent in place.
        setupListeners();
    }

    /**
     * Builds an Intent that targets TopicCreateActivity_ itself, so every launch gets this class's
     * view binding and threading.
     */
    public static class TopicCreateActivityBuilder
            extends ActivityIntentBuilder<TopicCreateActivityBuilder> {

        /**
         * Set only by the fragment constructor. When present, it takes priority in startForResult.
         */
        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public TopicCreateActivityBuilder(Context context) {
            super(context, TopicCreateActivity_.class);
        }

        /**
         * The context comes from fragment.getActivity(), so the fragment has to be attached to an
         * activity when the builder is created.
         */
        public TopicCreateActivityBuilder(Fragment fragment) {
            super(fragment.getActivity(), TopicCreateActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Picks the route in order: support fragment, then the other fragment field, then an
         * Activity context, and otherwise a plain context start.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for chaining further calls after the start, built on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Each with… setter stores one extra under the exact key that setupListeners reads.
         * Changing a key string on only one side leaves the matching field unset after launch.
         */
        public TopicCreateActivityBuilder withCurrFigureId(String value) {
            return super.extra("currFigureID", value);
        }

        public TopicCreateActivityBuilder withCreateType(int value) {
            return super.extra("createType", value);
        }

        public TopicCreateActivityBuilder withGroupId(String value) {
            return super.extra("groupID", value);
        }

        public TopicCreateActivityBuilder withGroupType(String value) {
            return super.extra("groupType", value);
        }

        public TopicCreateActivityBuilder withGroupName(String value) {
            return super.extra("groupName", value);
        }

        public TopicCreateActivityBuilder withContactUserId(String value) {
            return super.extra("contactUserId", value);
        }

        public TopicCreateActivityBuilder withContactFigureId(String value) {
            return super.extra("contactFigureId", value);
        }

        public TopicCreateActivityBuilder withContactName(String value) {
            return super.extra("contactName", value);
        }

        public TopicCreateActivityBuilder withSubject(SubjectDTO value) {
            return super.extra("subjectDTO", value);
        }

        public TopicCreateActivityBuilder withTextMessage(String value) {
            return super.extra("textMessage", value);
        }

        public TopicCreateActivityBuilder withMessageObj(MessageObj value) {
            return super.extra("messageObj", value);
        }

        /**
         * The key "mTopicDTO" does not follow the method name, but both this setter and
         * setupListeners use that same literal.
         */
        public TopicCreateActivityBuilder withTopicDTO(TopicDTO value) {
            return super.extra("mTopicDTO", value);
        }

        public TopicCreateActivityBuilder withReplyMessageId(String value) {
            return super.extra("replyMessageId", value);
        }

        // Names callers use for the extras above.
        public TopicCreateActivityBuilder figureId(String value) { return withCurrFigureId(value); }
        public TopicCreateActivityBuilder currentFigureId(String value) { return withCurrFigureId(value); }
        /**
         * createType and its seven other names all write the one createType extra, so when several
         * are called only the last value survives.
         */
        public TopicCreateActivityBuilder createType(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder fromType(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder from(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder mode(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder createMode(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder operateType(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder launchType(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder topicType(int value) { return withCreateType(value); }
        public TopicCreateActivityBuilder groupId(String value) { return withGroupId(value); }
        public TopicCreateActivityBuilder groupType(String value) { return withGroupType(value); }
        /**
         * visibility writes the groupType extra, so mixing it with groupType keeps whichever call
         * came last.
         */
        public TopicCreateActivityBuilder visibility(String value) { return withGroupType(value); }
        public TopicCreateActivityBuilder groupName(String value) { return withGroupName(value); }
        public TopicCreateActivityBuilder contactUserId(String value) { return withContactUserId(value); }
        public TopicCreateActivityBuilder contactFigureId(String value) { return withContactFigureId(value); }
        public TopicCreateActivityBuilder contactName(String value) { return withContactName(value); }
        public TopicCreateActivityBuilder subject(SubjectDTO value) { return withSubject(value); }
        /**
         * content writes the textMessage extra, which becomes initialText in the activity.
         */
        public TopicCreateActivityBuilder content(String value) { return withTextMessage(value); }
        public TopicCreateActivityBuilder messageObj(MessageObj value) { return withMessageObj(value); }
        public TopicCreateActivityBuilder message(MessageObj value) { return withMessageObj(value); }
        public TopicCreateActivityBuilder topic(TopicDTO value) { return withTopicDTO(value); }
        public TopicCreateActivityBuilder topicDTO(TopicDTO value) { return withTopicDTO(value); }
        /**
         * replyMsgId and referenceMsgId both set replyMessageId, which becomes quotedMessageId.
         */
        public TopicCreateActivityBuilder replyMsgId(String value) { return withReplyMessageId(value); }
        public TopicCreateActivityBuilder referenceMsgId(String value) { return withReplyMessageId(value); }

    }

}

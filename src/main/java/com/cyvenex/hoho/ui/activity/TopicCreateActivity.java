/*
 * Drives a screen for composing a topic: a title plus an ordered list of TopicItem rows (text,
 * images, audio, video, files, cards, charge and red-envelope rows), addressed to a group when
 * groupId is set and to a contact otherwise. initViews wires the views, binds topicItems to the
 * adapter and then, depending on entryMode, creates a server draft, restores the latest server or
 * local draft, or loads an existing topic. Child activities started with request codes 0 to 12
 * report back through onActivityResult, which turns each result into rows and starts uploads;
 * pending uploads are tracked in uploadingTaskIds. buildTopicDto flattens the rows into
 * draftTopic, which saveDraft, saveLocalDraft and publishTopic send to the server or to the local
 * draft table. On stop or back, the draft is saved or deleted unless launchingExternal or
 * draftDeleted says otherwise.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.database.TopicDao;
import com.cyvenex.hoho.database.TopicDraftDbHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.TopicItem;
import com.cyvenex.hoho.ui.activity.hohopay.RedEnvelopeActivity_;
import com.cyvenex.hoho.ui.adapter.TopicItemAdapter;
import com.cyvenex.hoho.ui.view.HHScrollView;
import com.cyvenex.hoho.ui.view.PayMoneyView;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.WrapContentLinearLayoutManager;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BasePopup;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.CssPickerPopup;
import com.cyvenex.hoho.ui.view.popup.TopicVoicePopup;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardListener;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.MaxLengthFilter;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.crop.BitmapCropper;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicItemDTO;
import hoho.appserv.common.service.facade.model.TopicUpdateResponse;
import hoho.message.Protocol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 话题编辑页面
 */
public class TopicCreateActivity extends BaseActivity implements TopicItemAdapter.ItemEventListener,
        CssPickerPopup.ValueListener, TopicVoicePopup.VoiceRecordCallback {

    /**
     * These view references are dereferenced from initViews onward without null checks, so all of
     * them must be bound before initViews is called.
     */
    TopView topBar;
    EditText titleEditor;
    HHScrollView scrollView;
    RecyclerView itemList;
    Button sendButton;
    RelativeLayout inputPanel;
    RelativeLayout payPanel;
    TextView editNumberLabel;
    EditText textEditor;
    VirtualKeyboardView virtualKeyboard;
    ToggleButton publicToggle;
    View publicDivider;
    SettingItemLayout roleSettingItem;
    TextView visibilityHint;
    RelativeLayout anchorLayout;
    TextView draftHintView;
    RelativeLayout contentLayout;
    TextView titleLabel;
    TextView subtitleLabel;
    TextView hintLabel;
    TextView summaryLabel;
    TextView countLabel;
    TextView priceLabel;
    TextView editTitleLabel;
    TextView detailLabel;
    TextView tipLabel;
    TextView noteLabel;
    TextView payNumberLabel;
    PayMoneyView payView;
    Button payButton;

    /**
     * Each upload listener adds its task ID in onStart and removes it on success, failure or
     * exception. While the set is non-empty, validateAndPublish refuses to publish and handleBack
     * asks before cancelling these tasks. Because it is a HashSet, a repeated start for the same
     * ID is stored only once.
     */
    Set<String>                uploadingTaskIds = new HashSet<String>();            //记录正在上传的文件的任务ID
    /**
     * This is the same list instance the adapter receives through setItems, so every change made
     * here must be followed by a matching notify call. Each item also carries its own index field,
     * which buildTopicDto renumbers from 0 and saveLocalDraft renumbers from 1.
     */
    private List<TopicItem>    topicItems = new LinkedList<TopicItem>();
    /**
     * -1 means the text panel appends a new row. Any other value is the row that finishTextInput
     * updates, or removes when its text is empty, before resetting this to -1.
     */
    private int                editingIndex = -1;                                   //编辑的text index
    /**
     * -1 means finishTextEdit appends the pay panel's item as a new row. onShareItem sets it to an
     * existing row, which is then only refreshed.
     */
    private int                pendingPayIndex = -1;

    /**
     * The topic shown in entryMode 3 and 4; applyExistingTopic copies its ID, author, visibility,
     * title and items. In entryMode 4, loadDraftById replaces it with the server copy when that
     * copy loads.
     */
    TopicDTO                   editingTopic;
    /**
     * initData switches on this to decide how the screen is filled (0 to 5; other values load
     * nothing). It also gates saving in onStop (values up to 2) and handleBack (values up to 4),
     * blocks red-envelope removal in onEditFile when it is 4, and decides the publish follow-up in
     * onPublishSuccess.
     */
    int                        entryMode;
    /**
     * When non-null, its subject text is prefixed to the title in buildTopicDto and
     * saveLocalDraft. In entryMode 2, createNewDraft reads it to request a subject-based draft.
     */
    SubjectDTO                 subject;
    /**
     * When set, applyExistingTopic takes the group ID or contact nickname from it. After an
     * entryMode 4 publish, onPublishSuccess rewrites this message's content instead of looking up
     * a message ID.
     */
    MessageObj                 sourceMessage;
    /**
     * When non-empty, sendTopicMessage marks the outgoing message as a quote that references this
     * ID.
     */
    String                     quotedMessageId;

    /**
     * For contact topics, this is part of draftKey together with figureId. Together with groupId,
     * it selects the rows that draftStore queries and deletes.
     */
    String                     contactId;
    String                     contactName;
    /**
     * Passed as the first argument of createTopicMessage, but only for contact topics.
     */
    String                     targetId;

    /**
     * initData treats a non-empty value as a group topic; the value then becomes draftKey by
     * itself.
     */
    String                     groupId;
    String                     groupName;
    /**
     * "PUBLIC" starts the topic with publicFlag "Y". Any other value, including the null that
     * initData replaces with "PRIVATE", starts it with "N".
     */
    String                     spreadType;
    /**
     * The identity the screen was opened with. The draft, publish and message calls keep passing
     * it even after requestCode 12 switches authorFigureId to another identity.
     */
    String                     figureId;
    /**
     * Becomes the text of the single row that initNewTopic creates in entryMode 5.
     */
    String                     initialText;

    private boolean            isGroupTopic;                                        //是群话题还是个人话题
    /**
     * Filled from the server's draft-creation or latest-draft response, or from a restored local
     * header row. buildTopicDto copies it into draftTopic only when it is non-null.
     */
    private String             topicId;                                             //草稿话题ID
    /**
     * Only "Y" and "N" are written here. refreshPublicState mirrors the value onto publicToggle,
     * and the toggle listener writes it back, so the two stay in step.
     */
    private String             publicFlag = "N";                                    //是否对群内成员或者对自己的朋友可见
    private String             authorFigureId = "";                                 //作者身份ID
    private String             defaultTitle;                                        //话题标题
    private String             authorName = "";                                     //作者昵称
    private String             authorAvatarUrl = "";                                //作者头像URL
    /**
     * For a group topic this is groupId; otherwise it is figureId, a dash and contactId, for
     * example "f1-c9". It is passed as the title argument of fetchLatestDraft and
     * createDraftTopic2.
     */
    private String             draftKey;                                            //草稿KEY
    /**
     * The DTO that buildTopicDto fills in place, creating it only when null. Server responses from
     * draft creation and saving replace it, and saveDraft and publishTopic send it.
     */
    private TopicDTO           draftTopic;                                          //草稿
    /**
     * Set lazily to the current time on the first build or local save, then reused as both the
     * create and the update time, so later saves keep the first timestamp.
     */
    private long               createTime;                                          //话题创建时间

    /**
     * Only the first keyboard-shown height is kept, so later height changes do not move the
     * floating button.
     */
    private int                keyboardHeight;                                      //键盘高度
    TopicItemAdapter itemAdapter;
    TopicVoicePopup popupMenu;
    String currentCardTitle;
    /**
     * These four indexes remember which row a child activity should replace when it returns:
     * request 4 for the group card, 5 for the topic card, 2 for the image or video, and 8 for the
     * file.
     */
    int pendingGroupIndex;
    int pendingTopicIndex;
    int pendingPhotoIndex;
    int pendingFileIndex;
    /**
     * Created in initData; every local draft read, insert and delete goes through this handler,
     * keyed by groupId and contactId.
     */
    TopicDraftDbHandler draftStore;

    /**
     * -1 makes sendVoice append a new audio row. Any other value is the row whose recording
     * sendVoice replaces, as set by onEditText.
     */
    int selectedIndex;
    /**
     * Becomes true once sendTopicMessage runs with a topic. After that, onStop and handleBack
     * delete the local drafts instead of saving them.
     */
    Boolean hasSaved;
    /**
     * Together with subjectItems, this is the baseline from createDraftWithSubject. isDraftChanged
     * compares the current draft against it.
     */
    private String subjectTitle;
    private List<TopicItem> subjectItems;
    RelativeLayout rootLayout;
    /**
     * True while a child screen covers this one, and also after handleBack starts leaving. In the
     * second case, exitIfRequested finishes the activity once the save callback arrives.
     */
    private boolean            launchingExternal;                                   //为true时onStop不保存草稿
    /**
     * Once true, onStop stops saving the draft.
     */
    private boolean            draftDeleted;                                        //标记是否已经删除草稿

    /**
     * The order matters. initRecyclerView must create itemAdapter before initData runs, because
     * initData can add rows and notify the adapter. The title filter caps the title at 50
     * characters and shows tip_topic_title_max.
     */
    void initViews(){
        setupTopBar();
        //text设置过滤器
        titleEditor.setFilters(new InputFilter[] { new MaxLengthFilter(this,50, R.string.tip_topic_title_max) });
        //设置响应监听
        setupListeners();
        //设置itemAdapter
        initRecyclerView();
        // 加载话题数据；
        initData();

    }

    private void setupListeners() {
        // When the keyboard opens, the floating send button is lifted to the first keyboard height
        // recorded plus 11dp. When the keyboard closes, it drops back to 11dp from the bottom and
        // right.
        KeyboardListener.register(this, new KeyboardListener.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                //获取键盘高度，动态设置按钮位置
                if (keyboardHeight == 0) {
                    keyboardHeight = height;
                }
                //动态设置浮标位置
                setButtonMargin(DeviceInfoUtil.dp2px(11), keyboardHeight + DeviceInfoUtil.dp2px(11));
            }

            @Override
            public void onKeyboardHidden(int height) {
                //设置浮标位置到默认位置
                setButtonMargin(DeviceInfoUtil.dp2px(11), DeviceInfoUtil.dp2px(11));
            }
        });
        publicToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Flipping the toggle rewrites publicFlag and re-renders the visibility section,
                // which includes the author row when the topic is public.
                publicFlag = isChecked ? "Y" : "N";
                refreshPublicState();
            }
        });
    }

    /**
     * The left area goes back through handleBack. The first right text is cleared and shows only a
     * settings icon that opens the menu. The second right text publishes.
     */
    private void setupTopBar() {
        topBar.setLeftImgResource(R.drawable.icon_back);
        topBar.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        topBar.setRightLayoutVisibility(View.VISIBLE);
        topBar.getRightTextView().setText("");
        Drawable setting = getResources().getDrawable(R.drawable.icon_setting);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its intrinsic size first.
        setting.setBounds(0, 0, setting.getIntrinsicWidth(), setting.getIntrinsicHeight());
        topBar.getRightTextView().setCompoundDrawables(setting, null, null, null);
        topBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        topBar.getRightTextView1().setVisibility(View.VISIBLE);
        topBar.getRightTextView1().setText(R.string.str_publish);
        topBar.getRightTextView1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndPublish();
            }
        });
    }

    /**
     * Nothing happens when ToastUtils.isFastClick(3000) reports a repeated tap. Otherwise the
     * checks run in order and stop at the first failure with a toast: pending uploads, empty
     * title, no rows, then an empty text row. A public topic then needs a confirmation that names
     * the author before publishDirectly runs.
     */
    private void validateAndPublish() {
        if (!ToastUtils.isFastClick(3000)) {
            KeyboardUtils.hideKeyboard(rootLayout);
            // The adapter is asked to save its templates before the checks, so the checks read the
            // rows as they are after that save.
            itemAdapter.saveAllTemplates();
            //判断是否有资源正在上传
            if (uploadingTaskIds.size() > 0) {
                Toast.makeText(context, R.string.tip_have_file_uploading, Toast.LENGTH_SHORT)
                        .show();
            }
            //判断标题是否为空
            else if(titleEditor.getText().toString().equals("")) {
                Toast.makeText(context, R.string.tip_input_title, Toast.LENGTH_SHORT)
                        .show();
            }
            //判断是否至少有一条内容
            else if(topicItems.size() == 0) {
                Toast.makeText(context, R.string.str_group_todo_create_hint, Toast.LENGTH_SHORT)
                        .show();
            }
            //判断是否文本有空的
            else if(hasEmptyTextItem()) {
                Toast.makeText(context, R.string.tip_text_cannot_null, Toast.LENGTH_SHORT)
                        .show();
            }
            //公开话题先确认再发布
            else if(publicFlag.equals("Y")) {
                new android.support.v7.app.AlertDialog.Builder(context).setTitle(getString(R.string.str_tip))
                        .setMessage(getString(R.string.str_topic_public_confirm, authorName))
                        .setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                publishDirectly();
                            }
                        }).show();
            }
            else {
                publishDirectly();
            }
        }
    }

    /**
     * The loading indicator shows at once, while building and publishing run one second later on a
     * Handler tied to the current thread's looper. Any edits in that window are included in the
     * build.
     */
    private void publishDirectly() {
        itemAdapter.saveAllTemplates();
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buildTopicDto();
                publishTopic();
            }
        }, 1000);
    }

    private void initData() {
        // An empty groupId makes this a contact topic, which changes draftKey, the publish message
        // target and the private hint text.
        isGroupTopic = TextUtils.isEmpty(groupId) ? false : true;
        draftKey = isGroupTopic ? groupId : figureId + "-" + contactId;
        draftStore = new TopicDraftDbHandler(this);
        hasSaved = false;
        // The author name and avatar come from the cached figure for figureId. Without a figureId
        // they keep their empty defaults until a draft or topic supplies them.
        if (!TextUtils.isEmpty(figureId)) {
            authorFigureId = figureId;
            FigureMode figure = ContactManager.getInstance()
                    .getFigureMode(authorFigureId);
            authorName = figure.getFigureName();
            authorAvatarUrl = figure.getAvatarUrl();
        }
        if (spreadType == null) {
            spreadType = "PRIVATE";
        }
        publicFlag = spreadType.equals("PUBLIC") ? "Y" : "N";
        // Modes 0 and 2 create a new server draft (2 with a subject). Mode 1 restores the latest
        // server or local draft, mode 3 shows editingTopic, and mode 5 starts a new topic with
        // initialText. Mode 4 reloads a group topic from the server before showing it.
        switch (entryMode) {
            case 0:
            case 2:
                createNewDraft();
                break;
            case 1:
                fetchLatestDraft(draftKey, figureId);
                break;
            case 3:
                applyExistingTopic();
                break;
            case 4:
                // The result code 4 is set up front, so the caller receives it if the screen
                // closes without a later setResult. A publish sets 3 and a PC-edit handoff sets 1.
                setResult(4);
                if(isGroupTopic){
                    loadDraftById(groupId, editingTopic.getTopicId());
                }else{
                    applyExistingTopic();
                }
                break;
            case 5:
                initNewTopic();
                break;
        }
    }

    public void showMoreMenu() {
        // Group topics get three options, with save-draft first; contact topics get only PC
        // editing and deletion. Because the arrays differ, the click handler matches on the label
        // text, not on the position.
        String[] values = null;
        if(!TextUtils.isEmpty(groupId)){
            values = new String[] { getString(R.string.str_save_draft), getString(R.string.go_edit_on_pc) ,getString(R.string.str_delete_draft)};
        }else{
            values = new String[] { getString(R.string.go_edit_on_pc),getString(R.string.str_delete_draft)};
        }
        final BottomMenuPopup popup = new BottomMenuPopup(this,
                values);
        ((BasePopup) popup).show(rootLayout);
        popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String value) {
                popup.dismiss();
                if (value.equals(getString(R.string.str_save_draft))) {
                    //保存草稿
                    buildTopicDto();
                    // pcMode false saves quietly and shows a toast. pcMode true in the next branch
                    // makes onDraftSaved open the QR scanner with request 11 after the save.
                    saveDraft(false);
                } else if (value.equals(getString(R.string.go_edit_on_pc))) {
                    buildTopicDto();
                    saveDraft(true);
                } else if(value.equals(getString(R.string.str_delete_draft))){
                    // Deletion is offered only once a draftTopic exists, which is after the server
                    // has created or returned one.
                    if(draftTopic != null){
                        showDeleteDraftDialog(draftTopic.getTopicId());
                    }
                }
            }
        });
    }
    void showDeleteDraftDialog(final String draftId){
        // Confirming sets draftDeleted before anything else, so the onStop triggered by leaving
        // does not save the draft again. The screen is left at once, while deleteDraftOnServer
        // runs its request and also leaves in its callbacks.
        new ConfirmDialog.Builder(this)
                .setTitle(getString(R.string.tip_delete_draft))
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        draftDeleted = true;
                        deleteDraftOnServer(draftId);
                        finishOrReturnToMain();
                    }
                }).create().show();
    }
    void setButtonMargin(int rightMargin, int bottomMargin) {
        // The left and top margins are forced to zero. Only the right and bottom offsets position
        // the button inside its RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendButton
                .getLayoutParams();
        layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
        sendButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            launchingExternal= false;

            if (intent == null || intent.getExtras() == null) {
                return;
            }
            // The photo selector returns either a single PhotoModel, which is handled as a video
            // and later cast to LocalVideoModel, or an ArrayList of photos.
            if (intent.getExtras().getSerializable("photoList") instanceof PhotoModel) {
                addVideoItem( (PhotoModel)intent.getExtras().getSerializable("photoList"),intent.getStringExtra("thumbUrl"));

            }else if (intent.getExtras().getSerializable("photoList") instanceof ArrayList) {
                boolean original = false;
                if (intent.hasExtra("picOriginal")) {
                    original = intent.getExtras().getBoolean("picOriginal");
                }
                ArrayList<PhotoModel> photoList = (ArrayList<PhotoModel>) intent.getExtras().getSerializable("photoList");
                if (photoList != null && photoList.size() > 0) {
                    // The selection is walked from its last entry to its first, and each image is
                    // appended as it is processed. A selection of a, b, c therefore becomes rows
                    // c, b, a. Entries with an empty original path are skipped.
                    for (int i = photoList.size() - 1; i >= 0; i--) {
                        String path = photoList.get(i).getOriginalPath();
                        if (path == null || path.equals("")) {
                            continue;
                        }
                        addImageItem(new TopicItem.Builder()
                                .contentType(2)
                                .imageUrl(path)
                                .imageOriginalUrl(original ? path : "")
                                .isUpload(false)
                                .build(), 0);
                    }
                }
            }
        }
        else if (requestCode == 2) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            // Request 2 replaces the row at pendingPhotoIndex. It comes back as a video from
            // onPlayVoice or as a single image path from onDeleteItem.
            if(intent.getExtras().getSerializable("photoList") instanceof PhotoModel) {

                PhotoModel photoModel = (PhotoModel)intent.getExtras().getSerializable("photoList");
                // A replacement video only replaces the current item when its file name differs
                // from the item's name.
                if(!TextUtils.equals(topicItems.get(pendingPhotoIndex).cardAuthorName,KeyboardUtils.getNameFromPath(photoModel.getOriginalPath()))){
                    addVideoItem( photoModel,intent.getStringExtra("thumbUrl"));
                    // addVideoItem appends the new video and starts its upload. The item is then
                    // moved into the pending slot, and its index is updated so that upload
                    // progress refreshes the correct row.
                    TopicItem newVideo = topicItems.remove(topicItems.size() - 1);
                    newVideo.index = pendingPhotoIndex;
                    topicItems.set(pendingPhotoIndex, newVideo);
                    refreshAllItems();
                }

            } else {
                String path = (String)intent.getExtras().getSerializable("photoName");
                if (path == null || path.equals("")) {
                    return;
                }
                // mode 1 tells addImageItem to overwrite the row at pendingPhotoIndex instead of
                // appending.
                addImageItem(new TopicItem.Builder()
                        .contentType(2)
                        .imageUrl(path)
                        .index(pendingPhotoIndex)
                        .isUpload(false)
                        .build(), 1);
            }
        }
        else if (requestCode == 1) {
            launchingExternal = false;
            if (resultCode == 0) {
                return;
            }
            FeedsDTO feedsDTO = (FeedsDTO)intent.getSerializableExtra("feedsDTO");

            // A feed without a topic ID becomes a web-page card (contentType 4) whose summary is
            // the source. A feed with a topic ID becomes a topic card (contentType 3), where
            // cardUrl holds the topic ID and the sign is stored as the author name.
            if(feedsDTO.getTopicId() == null) {
                addItem(new TopicItem.Builder()
                        .contentType(4)
                        .cardTitle(feedsDTO.getTitle())
                        .cardSummary(feedsDTO.getSource())
                        .cardImageUrl(feedsDTO.getImageUrl())
                        .cardUrl(feedsDTO.getContentUrl())
                        .cardSource(feedsDTO.getSource())
                        .build());
            } else {
                addItem(new TopicItem.Builder()
                        .contentType(3)
                        .cardTitle(feedsDTO.getTitle())
                        .cardSummary(feedsDTO.getBrief())
                        .cardImageUrl(feedsDTO.getImageUrl())
                        .cardUrl(feedsDTO.getTopicId())
                        .cardSource(feedsDTO.getSource())
                        .cardAuthorName(feedsDTO.getSign())
                        .cardAuthorFigureId(feedsDTO.getOriginFigureId())
                        .build());
            }
        }
        else if (requestCode == 3) {
            if (resultCode == 0) {
                return;
            }
            LocalGroupDTO group = (LocalGroupDTO)intent.getSerializableExtra("LocalGroupDTO");
            // A group without a description gets an empty summary rather than null. cardUrl holds
            // the group ID and textContent holds the user ID, which toTopicItemDTO later encodes
            // as a name card.
            String summary = TextUtils.isEmpty(group.getGroupDescription()) ? "" : group.getGroupDescription();
            addItem(new TopicItem.Builder()
                    .contentType(5)
                    .cardTitle(group.getGroupName())
                    .cardSummary(summary)
                    .cardImageUrl(group.getAvatarUrl())
                    .cardUrl(group.getGroupId())
                    .textContent(group.getUserID())
                    .cardUrl(group.getGroupId())
                    .build());
        }
        else if (requestCode == 4) {
            if (resultCode == 0) {
                return;
            }
            LocalGroupDTO group = (LocalGroupDTO)intent.getSerializableExtra("LocalGroupDTO");
            TopicItem item = new TopicItem.Builder()
                    .contentType(5)
                    .cardTitle(group.getGroupName())
                    .cardSummary("")
                    .cardImageUrl(group.getAvatarUrl())
                    .cardUrl(group.getGroupId())
                    .textContent(group.getUserID())
                    .cardUrl(group.getGroupId())
                    .build();
            // The chosen group overwrites the existing card in place. The new item's index field
            // is left unset, unlike the file and video replacement paths.
            topicItems.set(pendingGroupIndex, item);
            refreshItem(pendingGroupIndex);
        }
        else if (requestCode == 5) {
            if (resultCode == 0) {
                return;
            }
            String title = intent.getStringExtra("title");
            String summary = intent.getStringExtra("summary");
            // Only the title and summary of the existing topic card change. Its URL, which is the
            // topic ID, and its other fields stay as they were.
            topicItems.get(pendingTopicIndex).cardTitle = title;
            topicItems.get(pendingTopicIndex).cardSummary = summary;
            refreshItem(pendingTopicIndex);
        }
        else if (requestCode == 6) {
            launchingExternal = false;
            if (intent == null) {
                return;
            }
            RedEnvelopeDTO redEnvelopeDTO = (RedEnvelopeDTO)intent.getSerializableExtra("red_envelop_result");
            TopicItem item = new TopicItem.Builder()
                    .contentType(7)
                    .redEnvelopId(redEnvelopeDTO.getEnvelopeId())
                    .amountSize(Double.parseDouble(PriceFormatUtils.centsToYuanString(redEnvelopeDTO.getAmount())))
                    .redEnvelopCount(redEnvelopeDTO.getCount())
                    .build();
            addItem(item);
        }
        else if (requestCode == 7) {
            launchingExternal = false;
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                String filePath = FileUtils2.getPathFromUri(this, uri);
                File file = new File(filePath);
                // The limit is 100 * 1024 * 1024 = 104,857,600 bytes, and a file of exactly that
                // size is rejected. Accepted files are appended with their formatted size as the
                // summary and the raw byte count as imageSize, then uploaded.
                if (file.length() < 100 * 1024 * 1024) {
                    TopicItem fileItem = new TopicItem.Builder()
                            .contentType(8)
                            .imageUrl(filePath)
                            .cardTitle(FileUtils2.getFileName(filePath))
                            .cardSummary(Formatter.formatFileSize(this, file.length()))
                            .imageSize(String.valueOf(file.length()))
                            .isUpload(false)
                            .build();
                    topicItems.add(fileItem);
                    // The index is assigned after the add, so it equals the row's position, for
                    // example 3 when three rows already existed.
                    fileItem.index =topicItems.size()-1;
                    itemAdapter.notifyItemInserted(topicItems.size() - 1);
                    uploadItemFile(filePath, fileItem);
                } else {
                    showToast(getString(R.string.tip_file_too_large));
                }
            }
        }
        else if (requestCode == 8) {
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                TopicItem item = null;
                String filePath = FileUtils2.getPathFromUri(this, uri);
                File file = new File(filePath);
                if (file.length() < 100 * 1024 * 1024) {
                    item = new TopicItem.Builder()
                            .contentType(8)
                            .imageUrl(filePath)
                            .cardTitle(FileUtils2.getFileName(filePath))
                            .cardSummary(
                                    Formatter.formatFileSize(this, file.length()))
                            .imageSize(String.valueOf(file.length()))
                            .isUpload(false)
                            .build();
                    // This uses the same size limit as request 7, but the new file overwrites the
                    // row chosen in onEditItem, which keeps its position, and the upload starts at
                    // once.
                    topicItems.set(pendingFileIndex, item);
                    item.index = pendingFileIndex;
                    itemAdapter.notifyItemChanged(pendingFileIndex);
                    uploadItemFile(filePath, item);
                } else {
                    showToast(getString(R.string.tip_file_too_large));
                }
            }
        }
        else if (requestCode == 9) {
            launchingExternal = false;
            if (intent == null) {
                return;
            }
            // A QR scan from the PC returns either plain text, which becomes a text row, or an
            // already uploaded file. Such files are marked isUpload true because they need no
            // upload from this device.
            if (!TextUtils.isEmpty(intent.getStringExtra("text"))) {
                addItem(new TopicItem.Builder()
                        .contentType(1)
                        .textContent(intent.getStringExtra("text"))
                        .build());
            } else {
                String filePath = intent.getStringExtra("fileId");
                String fileName = intent.getStringExtra("fileName");
                String fileSize = intent.getStringExtra("fileSize");

                TopicItem item = null;
                // The extension is everything after the last dot, lowercased, so "Report.JPG"
                // gives "jpg". A path without a dot yields the whole path, because lastIndexOf
                // returns -1. The checks use contains, so any extension that includes one of these
                // words matches.
                String extension = filePath.substring(
                        filePath.lastIndexOf(".") + 1).toLowerCase();
                if (extension.contains("jpg") || extension.contains("jpeg")
                        || extension.contains("png") || extension.contains("bmp")
                        || extension.contains("gif") || extension.contains("webp")
                        || extension.contains("icon")) {
                    // 图片文件
                    item = new TopicItem.Builder()
                            .contentType(2)
                            .imageUrl(filePath)
                            .imageSize(ImageUtils.getImageSizeString(
                                    FileUtils2.IMAGE_DIR, FileUtils2.getFileName(filePath)))
                            .isUpload(true)
                            .build();
                } else if (extension.contains("amr") || extension.contains("mp3")
                        || extension.contains("wav") || extension.contains("ogg")) {
                    item = new TopicItem.Builder()
                            .contentType(9)
                            .imageUrl(filePath)
                            .cardTitle(FileUtils2.getInstance().getAudioDuration(FileUtils2.AUDIO_DIR + FileUtils2.getFileName(filePath)))
                            .cardSummary(fileName)
                            .isUpload(true)
                            .build();
                    // The audio row starts as not downloaded. downloadFileForItem fetches it into
                    // AUDIO_DIR, then reads the real duration and refreshes the rows.
                    item.isDownload = false;
                    downloadFileForItem(filePath, item);
                } else {
                    // 其他文件格式
                    item = new TopicItem.Builder()
                            .contentType(8)
                            .imageUrl(filePath)
                            .cardTitle(FileUtils2.getFileName(fileName))
                            .cardSummary(Formatter.formatFileSize(activity, Long.valueOf(fileSize)))
                            .imageSize(fileSize)
                            .isUpload(true)
                            .build();
                }
                addItem(item);
            }
        }
        else if (requestCode == 10) {
            if (intent == null) {
                return;
            }
            // The JSON holds the chosen value under "data", the row position under "item_index"
            // and the form element under "elem_index". The value is sent into that row's template
            // web view through faelem.postData.
            JSONObject json = JSON.parseObject(intent.getStringExtra("new_value"));
            String faId = json.getString("data");
            String itemIndex = json.getString("item_index");
            String elemIndex = json.getString("elem_index");
            // 转义引号、反斜杠和换行，避免破坏javascript字符串
            String escapedData = faId == null ? null : faId.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            View child = itemList.getLayoutManager().findViewByPosition(Integer.parseInt(itemIndex));
            BBWebCore webView = (BBWebCore)child.findViewById(R.id.item_template);
            webView.loadUrl("javascript:faelem.postData(" + elemIndex + ",\'" + escapedData + "\')");
        } else if (requestCode == 11) { // 完成草稿编辑,删除本地草稿缓存
            if (intent == null) {
                return;
            }
            String scanResult = intent.getStringExtra("scan_result");
            // Only a "success" scan result ends local editing. It removes the local drafts, marks
            // them deleted so onStop does not save, and returns result 1.
            if (scanResult != null && "success".equals(scanResult)) {
                draftStore.deleteTopicDrafts(groupId, contactId);
                draftDeleted = true;
                setResult(1);
                finish();
            }
        }else if(requestCode == 12){
            //切换发布身份
            if(intent != null){
                // The identity chosen in ChooseRoleActivity replaces the author ID, name and
                // avatar used by buildTopicDto and saveLocalDraft. figureId itself stays
                // unchanged.
                authorFigureId = intent.getStringExtra("current_figure_id");
                authorName = intent.getStringExtra("current_figure_name");
                authorAvatarUrl = intent.getStringExtra("current_figure_AVATAR");
                refreshPublicState();
            }
        }
    }

    void startTextInput(){
        // The number label previews the new row's position, for example "4." when three rows
        // exist. The editor starts empty, and editingIndex is expected to be -1 so the text is
        // appended.
        setTopButtonsVisible(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
        textEditor.setText("");
        editNumberLabel.setText(String.format(Locale.getDefault(),"%d.",topicItems.size() + 1));
        KeyboardUtils.showKeyboard(textEditor);
    }

    private void setTopButtonsVisible(int visibility) {
        // Both right-hand actions, settings and publish, are hidden while an input or pay panel is
        // open, and shown again when it closes.
        topBar.getRightTextView().setVisibility(visibility);
        topBar.getRightTextView1().setVisibility(visibility);
    }
    void openPhotoSelector(){
        // Setting this before launching keeps onStop from saving while the selector covers the
        // screen. onActivityResult clears it on request 0.
        launchingExternal = true;
        //启动图片选择器
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("TOPIC_PHOTO", "topic-image-select");
        this.startActivityForResult(intent, 0);
        slideInUp();

    }
    void openVoiceRecorder(){
        // Setting -1 makes the resulting sendVoice call append a new audio row. The scroll view
        // jumps to the bottom first, so the new row lands in view.
        selectedIndex = -1;
        //先滚动到最底部
        scrollView.fullScroll(View.FOCUS_DOWN);
        //打开录音浮标
        popupMenu = new TopicVoicePopup(this);
        popupMenu.setRecordCallback(this);
        popupMenu.showPopup(anchorLayout);
    }
    void openRecentTopics(){
        launchingExternal = true;
        // selectMode(true) asks the recent-topics list to return a FeedsDTO under request 1.
        RecentViewedTopicActivity_.intent(this).selectMode(true).startForResult(1);
    }
    void showFileSourceDialog() {
        // From the phone, the system content picker returns a Uri under request 7. From the PC, a
        // type-3 QR scan returns under request 9. If starting the chooser throws, the user gets a
        // no-file-manager toast.
        final BottomMenuPopup popup = new BottomMenuPopup((BaseActivity) activity,
                new String[] { getString(R.string.str_from_phone),getString(R.string.str_from_pc)});
        ((BasePopup) popup).show(rootLayout);
        popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String value) {
                popup.dismiss();
                if (value.equals(getString(R.string.str_from_phone))) {
                    launchingExternal = true;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(
                                Intent.createChooser(intent,
                                        getString(R.string.select_file_to_send)),
                                7);
                    } catch (Exception e) {
                        showToast(getString(R.string.str_no_file_manager));
                    }
                } else if (value.equals(getString(R.string.str_from_pc))) {
                    launchingExternal = true;
                    QrCodeScanActivity_.intent(activity).scanType(3).startForResult(9);
                }
            }
        });
    }
    void openTopicGroupSelect(){
        launchingExternal = true;
        // The group picker returns a LocalGroupDTO under request 3, which is added as a new name
        // card.
        TopicItemGroupActivity_.intent(this).figureId(figureId)
                .startForResult(3);
    }
    void openQrScan(){
        // This is the same type-3 scan as the PC option in showFileSourceDialog, with the result
        // handled under request 9.
        launchingExternal = true;
        QrCodeScanActivity_.intent(this).scanType(3).startForResult(9);
    }

    void addChargeItem() {
        // Only one red envelope per topic is allowed: any row that already has an envelope ID
        // stops the flow with a toast.
        for (TopicItem item : topicItems) {
            if (!TextUtils.isEmpty(item.redEnvelopId)) {
                ToastUtils.showToast(getString(R.string.str_red_is_set), this);
                return;
            }
        }
        launchingExternal = true;
        //获取红包入口
        RedEnvelopeActivity_.intent(this).topicId(topicId).figureId(figureId)
                .startForResult(6);
        slideInUp();
    }

    void confirmPayItem() {
        KeyboardUtils.hideKeyboard(editTitleLabel);
        // Only one charge row of type 1 or 2 is allowed. A new row starts as chargeType 1, which
        // toTopicItemDTO encodes as UNLOCK. The pay button is made unclickable until payView
        // enables it.
        for (TopicItem item : topicItems) {
            if (item.chargeType == 1 || item.chargeType == 2) {
                ToastUtils.showToast(
                        getString(R.string.str_charge_is_set), this);
                return;
            }
        }
        setTopButtonsVisible(View.GONE);
        TopicItem item = new TopicItem.Builder()
                .contentType(6)
                .chargeType(1)
                .build();
        payButton.setClickable(false);
        showPayItemPanel(item);
    }

    void finishTextEdit() {
        setTopButtonsVisible(View.VISIBLE);
        // The pay view returns the item it was bound to. With pendingPayIndex at -1 it is
        // appended; otherwise only that row is rebound, and nothing in the list is replaced.
        TopicItem item = payView.getData();
        payPanel.setVisibility(View.GONE);

        if (pendingPayIndex == -1) {
            addItem(item);
        } else {
            refreshItem(pendingPayIndex);
        }
    }


    void finishTextInput() {
        setTopButtonsVisible(View.VISIBLE);
        inputPanel.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(textEditor);
        // A new entry is appended only if it is non-empty. For an existing row, non-empty text
        // replaces the old text, while empty text deletes the row and rebinds the rows after it.
        // For example, with five rows and index 1 emptied, the range starting at 1 with count 3 is
        // refreshed.
        if (editingIndex == -1) {
            if (!TextUtils.isEmpty(textEditor.getText().toString())) {
                addItem(new TopicItem.Builder()
                        .contentType(1)
                        .textContent(textEditor.getText().toString())
                        .build());
            }
        } else {
            if (!TextUtils.isEmpty(textEditor.getText().toString())) {
                topicItems.get(editingIndex).textContent = textEditor.getText().toString();
                refreshItem(editingIndex);
            } else {
                topicItems.remove(editingIndex);
                itemAdapter.notifyItemRemoved(editingIndex);
                itemAdapter.notifyItemRangeChanged(editingIndex, topicItems.size()- editingIndex);
            }
            editingIndex = -1;
        }
    }
    @Override
    public void onCopyItem(int index) {
        // Despite the callback name, this opens the text editor on an existing row. The label
        // shows the position and any style, for example "2.h1". The cursor is placed at the end of
        // the text.
        setTopButtonsVisible(View.GONE);
        editingIndex = index;
        textEditor.setText(topicItems.get(index).textContent);
        if (TextUtils.isEmpty(topicItems.get(index).textCss)) {
            editNumberLabel.setText(String.format(Locale.getDefault(),"%d.",index + 1));
        } else {
            editNumberLabel.setText(String.format(Locale.getDefault(),"%d.%s",index + 1, topicItems.get(index).textCss));
        }

        inputPanel.setVisibility(View.VISIBLE);
        textEditor.setSelection(textEditor.length());
        KeyboardUtils.showKeyboard(textEditor);
    }

    @Override
    public void onDeleteItem(int index) {
        //替换图片
        pendingPhotoIndex = index;
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("SINGLE_PHOTO", "single-select");
        this.startActivityForResult(intent, 2);
    }

    @Override
    public void onPlayVoice(int index) {

        // Adding TOPIC_PHOTO lets the selector return a video PhotoModel. onActivityResult only
        // swaps it in when the new file name differs from the row's stored name.
        pendingPhotoIndex = index;
        //替换视频
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("TOPIC_PHOTO", "topic-image-select");
        intent.putExtra("SINGLE_PHOTO", "single-select");
        this.startActivityForResult(intent, 2);
    }

    @Override
    public void onForwardItem(int index) {
        // The topic card editor opens prefilled with the row's title and summary, and request 5
        // writes the edited values back to this row.
        pendingTopicIndex = index;
        TopicItemTopicActivity_.intent(this)
                .title(topicItems.get(index).cardTitle)
                .summary(topicItems.get(index).cardSummary)
                .startForResult(5);
    }

    @Override
    public void onSaveItem(int index) {
        // The group picker under request 4 replaces this row's name card with the chosen group.
        pendingGroupIndex = index;
        TopicItemGroupActivity_.intent(this).figureId(figureId).startForResult(4);
    }

    @Override
    public void onShareItem(int index) {
        setTopButtonsVisible(View.GONE);
        // The existing charge row is bound to the pay panel. finishTextEdit then refreshes this
        // index instead of appending.
        pendingPayIndex = index;
        showPayItemPanel(topicItems.get(index));
    }

    @Override
    public void onEditItem(int index) {
        // Unlike request 7, this file pick under request 8 does not set launchingExternal, so
        // onStop may save the draft while the picker is open.
        pendingFileIndex = index;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent,
                            getString(R.string.select_file_to_send)),
                    8);
        } catch (Exception e) {
            showToast(getString(R.string.str_no_file_manager));
        }
    }

    @Override
    public void onEditText(int index) {
        // The voice popup re-records this row. sendVoice updates the stored row in place, and
        // currentCardTitle keeps the row's previous duration text.
        selectedIndex = index;
        currentCardTitle = topicItems.get(index).cardTitle;
        //打开录音浮标
        popupMenu = new TopicVoicePopup(this);
        popupMenu.setRecordCallback(this);
        popupMenu.showPopup(anchorLayout);

    }

    @Override
    public void onEditImage(final int index) {
        // The popup remembers the row index and hands it back, together with the chosen style,
        // through onValueChosen.
        CssPickerPopup menu = new CssPickerPopup(context,index);
        menu.show(anchorLayout);
        menu.setListener(this);
    }


    @Override
    public void onEditFile(final int index) {
        // In entryMode 4 an envelope cannot be removed. Otherwise removal needs confirmation,
        // after which removeRedEnvelope deletes it on the server before dropping the row.
        if(entryMode == 4 ){
            showToast(getString(R.string.tip_red_packet_cannot_delete));
        }else{
            new ConfirmDialog.Builder(this)
                    .setTitle(getString(R.string.str_del_red_envelop))
                    .setMessage(getString(R.string.str_del_red_envelop_tip))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            removeRedEnvelope(index);
                        }
                    })
                    .create().show();
        }
    }



    @Override
    protected void onStop() {
        // Audio playback stops whenever the screen leaves view. Draft handling is skipped while a
        // child activity is open or after deletion. In modes up to 2, an unsent draft is saved
        // after 200 ms and an already sent one has its local copies deleted.
        if(AudioPlayer.getInstance().isPlaying()){
            AudioPlayer.getInstance().stop();
        }
        if(!launchingExternal && !draftDeleted) {
            if(!hasSaved && entryMode <= 2) {
                itemAdapter.saveAllTemplates();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveDraftAndExit();
                    }
                }, 200);
            }else if(hasSaved && entryMode <= 2){
                draftStore.deleteTopicDrafts(groupId, contactId);
            }
        }
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        boolean exclusive = false;
        // While the pay panel is visible, any key press, not only back, hides it and is consumed.
        // Otherwise the default handling runs.
        if (payPanel.isShown()) {
            payPanel.setVisibility(View.GONE);
            exclusive = true;
        }
        if (!exclusive) {
            return super.onKeyDown(keyCode, event);
        }
        return exclusive;
    }

    @Override
    public void onValueChosen(int index, String value){
        // The picker's "无格式" entry means no style and is stored as an empty string, so
        // toTopicItemDTO adds no "<code,...>" prefix.
        topicItems.get(index).textCss = value.equals("无格式") ? "" : value;
        refreshItem(index);
    }

    @Override
    public void onBackPressed() {
        // Open text input is committed first, which may add, update or remove a row. Leaving then
        // goes through handleBack instead of the default back handling, so drafts are saved or
        // cleaned up.
        if (inputPanel.getVisibility() == View.VISIBLE) {
            finishTextInput();
        }
        handleBack();
    }

    @Override
    public void sendVoice(String filePath, String userID, int duration) {
        TopicItem item = null;
        // A new row gets an index equal to the list size before it is added, which is the position
        // it will occupy.
        if (selectedIndex == -1) {
            item = new TopicItem.Builder()
                    .contentType(9)
                    .cardTitle("0")
                    .isUpload(true)
                    .index(topicItems.size())
                    .build();

            addItem(item);
        }else{
            item = topicItems.get(selectedIndex);
        }
        // The duration is stored as text in cardTitle, and the local audio path is filePath
        // followed by userID. isUpload is reset so the row shows as uploading until onItemUploaded
        // runs.
        item.cardTitle = String.valueOf(duration);
        item.cardSummary = filePath + userID;
        item.isUpload = false;
        uploadItemFile(filePath + userID, item);
    }
    @Override
    public void startRecording(){
    }
    @Override
    public void setDurationText(String duration){
    }
    @Override
    public void stopRecording(){

    }


    /******************************* helper methods ***********************************************/

    private void initNewTopic() {
        // Mode 5 requests a server draft keyed by draftKey and does not wait for it. The title
        // becomes the author name, the created_on text and the formatted current time, and the
        // screen starts with one text row holding initialText.
        createDraftTopic2(draftKey);
        defaultTitle = authorName + getString(R.string.created_on) + DateUtils.formatTimestamp(System.currentTimeMillis());
        titleEditor.setText(defaultTitle);
        topicItems.add(new TopicItem.Builder()
                .contentType(1)
                .textContent(initialText)
                .build());
        refreshAllItems();
        refreshPublicState();
    }

    /**
     * 恢复服务器端草稿
     */
    private void restoreDraft(TopicDTO theNewDraft) {
        // A missing, ID-less or blank server draft goes straight to the local draft check. A real
        // server draft first asks whether to clear the local copy.
        if(theNewDraft == null || TextUtils.isEmpty(theNewDraft.getTopicId()) || theNewDraft.isBlank()){
            loadLocalDraft(theNewDraft);
        }else{
            confirmClearDraft(theNewDraft);
        }
    }

    /**
     * 弹出确认框，是否使用本地草稿
     */
    void confirmClearDraft(final TopicDTO theNewDraft) {
        // Keeping the draft merges the local and server copies in loadLocalDraft. Clearing it
        // deletes the local rows and creates a new server draft.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this)
                .setTitle(getString(R.string.str_clear_draft))
                .setNegativeButton(getString(R.string.str_keep_draft),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadLocalDraft(theNewDraft);
                            }
                        });
        builder.setPositiveButton(getString(R.string.str_clear),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        draftStore.deleteTopicDrafts(groupId, contactId);
                        createNewDraft();
                    }
                });
        builder.create().show();
    }

    /**
     * 二话不说先在服务器端建一个草稿
     */
    private  void createNewDraft() {
        refreshPublicState();
        // Mode 2 records the subject text as the baseline title for isDraftChanged and requests a
        // draft built from the subject. Every other caller gets a plain draft keyed by draftKey.
        if (entryMode == 2) {
            subjectTitle = subject.getSubject();
            createDraftWithSubject(figureId, draftKey,subject.getSubjectId());
        } else {
            createDraftTopic2(draftKey);
        }
    }

    /**
     * 检查本地草稿，更新时间是否比服务器端草稿更晚
     */
    private void loadLocalDraft(TopicDTO theNewDraft) {
        // The local rows are read first, with row 0 as the header. Without a server draft, a new
        // one is created only when no local rows exist either; otherwise the local rows are
        // applied as they are.
        List<TopicItem> oldDraft = draftStore.queryTopicDrafts(groupId, contactId);
        if(theNewDraft == null || TextUtils.isEmpty(theNewDraft.getTopicId())){
            //服务器端草稿不存在，本地也没有草稿时创建新草稿
            if(oldDraft.size() == 0){
                refreshPublicState();
                createNewDraft();
            }
        }else{
            //服务器端草稿更新，以服务器端草稿为准
            if(oldDraft.size() != 0 || !theNewDraft.isBlank()){
                // Without local rows the local time counts as 0, so any server draft wins. For
                // example, a local update time of 1000 against a server time of 2000 discards the
                // local rows.
                long oldTime = oldDraft.size() != 0 ? oldDraft.get(0).updateTime : 0;
                if(oldDraft.size() == 0 || theNewDraft.getUpdateTime() > oldTime){
                    // The server copy is newer, or there is no local copy. The local list is rebuilt as a header row built
                    // from the server DTO, followed by the server items.
                    oldDraft.clear();
                    oldDraft.add(new TopicItem.Builder()
                            .localFigureID(theNewDraft.getAuthorFigureId())
                            .localFigureName(theNewDraft.getAuthorNickName())
                            .textContent(theNewDraft.getTitle())
                            .visibility(theNewDraft.getAllowSpread().equals("Y") ? 1 : 0)
                            .topicId(theNewDraft.getTopicId())
                            .index(0)
                            .updateTime(theNewDraft.getUpdateTime())
                            .build());
                    oldDraft.addAll(convertToItems(theNewDraft));
                }else if(!theNewDraft.getTopicId().equals(oldDraft.get(0).topicId)){
                    //更新本地草稿ID
                    topicId = theNewDraft.getTopicId();
                    for (TopicItem item : oldDraft) {
                        item.topicId = topicId;
                    }
                }
            }
        }
        // This is reached in every branch. An empty list returns at once, for example after
        // createNewDraft was called because neither copy existed.
        applyLocalDraft(oldDraft);
    }

    /**
     * 恢复TopicItem列表，第一项是标题等草稿信息
     * @param draftItems
     */
    void applyLocalDraft(List<TopicItem> draftItems) {
        // Row 0 is the header that saveLocalDraft writes: title, author, visibility and topic ID.
        // The remaining rows are the content. The passed list is mutated by removing row 0.
        if(draftItems.size() == 0) return;
        defaultTitle = draftItems.get(0).textContent;
        titleEditor.setText(defaultTitle);
        authorFigureId = draftItems.get(0).localFigureID;
        authorName = draftItems.get(0).localFigureName;
        publicFlag = draftItems.get(0).visibility == 1 ? "Y" : "N";
        topicId = draftItems.get(0).topicId;
        // A header without a topic ID has no server draft yet, so one is requested. The call is
        // asynchronous and fills topicId later.
        if(TextUtils.isEmpty(topicId)) {
            createDraftTopic2(draftKey);
        }
        refreshPublicState();
        draftItems.remove(0);
        topicItems.clear();
        topicItems.addAll(draftItems);
        refreshAllItems();
        // The local copies are deleted once loaded. The draft then exists only in memory until the
        // next save writes it again.
        draftStore.deleteTopicDrafts(groupId, contactId);
    }

    void refreshPublicState() {
        // A public topic shows the author row, which opens ChooseRoleActivity under request 12,
        // and a hint naming the author. A private topic hides that row and names the group or
        // contact instead.
        if (publicFlag.equals("Y")) {
            publicToggle.setChecked(true);
            publicDivider.setVisibility(View.VISIBLE);
            roleSettingItem.setVisibility(View.VISIBLE);
            roleSettingItem.setLeftText(authorName);
            if (TextUtils.isEmpty(authorAvatarUrl)) {
                roleSettingItem.setLeftImage(getResources().getDrawable(R.drawable.default_avatar));
            } else {
                // The avatar is read from CACHE_DIR under the URL's file name. If that file is
                // missing, Drawable.createFromPath returns null and no image is drawn.
                roleSettingItem.setLeftImage(Drawable.createFromPath(new File(
                        FileUtils2.CACHE_DIR, FileUtils2.getFileName(authorAvatarUrl)).getAbsolutePath()));
            }
            roleSettingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseRoleActivity_
                            .intent(context)
                            .from("topic_create_activity")
                            .startForResult(12);
                    slideInUp();
                }
            });
            Drawable top = ContextCompat.getDrawable(this, R.drawable.topic_create_public);
            // setCompoundDrawables needs bounds, so they are set to the drawable's minimum size
            // whenever the resource resolves.
            if (top != null) {
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            }
            visibilityHint.setCompoundDrawables(top, null, null, null);
            visibilityHint.setText(getString(R.string.str_topic_public_detail, authorName));
        } else {
            publicToggle.setChecked(false);
            publicDivider.setVisibility(View.GONE);
            roleSettingItem.setVisibility(View.GONE);
            Drawable top = ContextCompat.getDrawable(this, R.drawable.topic_create_private);
            if (top != null) {
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            }
            visibilityHint.setCompoundDrawables(top, null, null, null);
            String tips = isGroupTopic ? getString(R.string.str_topic_private_detail, groupName) : getString(R.string.str_topic_private_detail_contact, contactName);
            visibilityHint.setText(tips);
        }
    }
    private boolean hasEmptyTextItem() {
        boolean hasEmptyGap = false;
        // The scan stops at the first text row (contentType 1) that is null or empty. Other row
        // types are not checked.
        for (int i = 0; i < topicItems.size(); i++) {
            if (topicItems.get(i).contentType == 1) {
                if (TextUtils.isEmpty(topicItems.get(i).textContent)) {
                    hasEmptyGap = true;
                    break;
                }
            }
        }
        return hasEmptyGap;
    }

    /**
     * 打开收费面板
     * @param item
     */
    private void showPayItemPanel(TopicItem item) {
        payPanel.setVisibility(View.VISIBLE);
        // The number shows the edited row's position, or the next free position for a new charge
        // row. For example, pendingPayIndex 2 shows "3.".
        payNumberLabel.setText(pendingPayIndex != -1 ? pendingPayIndex + 1 + "." : (topicItems.size() + 1 + "."));
        payView.setConfirmButton(payButton);
        payView.bindItem(item,virtualKeyboard);
    }
    /**
     * 初始化主体内容区
     */
    private void  initRecyclerView(){

        // The adapter shares topicItems and reports row actions back through the ItemEventListener
        // methods of this class.
        itemList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        itemAdapter = new TopicItemAdapter(this);
        itemAdapter.setItems(topicItems);
        itemList.setAdapter(itemAdapter);
        itemAdapter.setListener(this);
        ((SimpleItemAnimator)itemList.getItemAnimator()).setSupportsChangeAnimations(false);

    }


    void refreshItem(int itemIndex){
        itemAdapter.notifyItemChanged(itemIndex);
    }
    void refreshAllItems() {
        itemAdapter.notifyDataSetChanged();
    }
    void addItem(TopicItem item) {
        topicItems.add(item);
        itemAdapter.notifyItemInserted(topicItems.size() - 1);
    }
    void sendTopicMessage(TopicDTO sendTopic) {
        MessageObj msg;
        // A null topic does nothing. Otherwise the topic is marked as sent, so leaving no longer
        // saves a draft. A message is built for the group or the contact, delivered locally,
        // announced through EventCenter, and the screen closes.
        if (sendTopic != null) {
            hasSaved = true;
            if (isGroupTopic) {
                msg = MessageBuilder.getInstance()
                        .createTopicMessage(null,null,groupId,
                                figureId, sendTopic,null);
                LocalGroupDTO group = GroupCache.getInstance().getCachedGroup(groupId);
                // On a group with its stage on, when the user has privilege, the message is tied
                // to the latest speak item of the dialog named groupId, an underscore and the
                // stage time, for example "g1_42".
                if (StageSpeakHelper.getInstance().isStageOn(group) && GroupUtils.getInstance().hasPrivilege(groupId)) {
                    String dialogId = groupId + "_" + group.getStageTime();
                    SpeakItemDao speakItemDao = new SpeakItemDao();
                    String speakId = speakItemDao.getLatestSpeakItemId(dialogId, System.currentTimeMillis());
                    msg.dialogMessageObj.topicMessageEntity.setSpeakItemId(speakId);
                }
            } else {
                msg = MessageBuilder.getInstance().createTopicMessage(targetId,contactId,null,figureId, sendTopic,null);
            }
            if (!TextUtils.isEmpty(quotedMessageId)) {
                msg.dialogMessageObj.messageEntity().setQuote(true);
                msg.dialogMessageObj.messageEntity().setReferencedMessageId(quotedMessageId);
            }
            new MessageEventHandler().onMessageReceived(msg);
            EventCenter.getInstance().post(EventCenter.TOPIC_MESSAGE_SENT,
                    new Object[]{msg});
            finish();
        }
    }

    private void onPublishSuccess() {
        // In entryMode 4, the local topic record is updated. The existing message is re-encoded
        // with the new title, summary and URL and then updated, or it is looked up through
        // sendDraftMessage when there is no source message. The result code becomes 3.
        if (entryMode == 4) {
            TopicDao topicDao = new TopicDao();
            topicDao.updateTopic(draftTopic);
            if (sourceMessage != null) {
                String messageContent = MessageContentHelper.getInstance().encodeTopic(
                        draftTopic.getUrl(), draftTopic.getTitle(), draftTopic.getSummary(),
                        draftTopic.getImgUrl(), draftTopic.getTopicId(), draftTopic.getAllowSpread(),
                        draftTopic.getAuthorFigureId(), sourceMessage.dialogMessageObj.topicMessageEntity.sourceId,
                        sourceMessage.dialogMessageObj.topicMessageEntity.uniqueId, draftTopic.getHasEnvelope());
                updateTextMessage(sourceMessage.getMsgId()
                        , messageContent
                        , Protocol.ContentType.TOPIC.ordinal());
            } else {
                sendDraftMessage(topicId);
            }
            setResult(3);
            finish();
        } else {
            sendDraftMessage(topicId);
        }
    }


    /**
     * 从所有TotipItem来构建草稿TotipDto
     */
    private  void buildTopicDto() {
        // The adapter's summary is cut to its first 200 characters. The first text row is used as
        // the summary only when the adapter gives none.
        String sb = itemAdapter.getSummary();
        if(draftTopic == null) {
            draftTopic = new TopicDTO();
        }
        draftTopic.setSummary(sb != null && sb.length() > 200 ? sb.substring(0, 200) : sb);
        draftTopic.setHasEnvelope("false");
        List<TopicItemDTO> topicTemplates = new ArrayList<TopicItemDTO>();
        topicTemplates.clear();
        // Rows of contentType 0 are removed from the live list, walking backwards so that removing
        // one does not shift the indexes still to be visited.
        for (int i = topicItems.size() - 1; i >= 0; i--) {
            if (topicItems.get(i).contentType == 0) {
                topicItems.remove(i);
            }
        }
        //摘要只显示首个文本，首个图片，都记录起来
        boolean noImageSummary = true;
        boolean noTextSummary = true;
        //记录解锁收费项的位置，之后的图片不做摘要
        int firstPayIndex = 10000;
        for (int i = 0; i < topicItems.size(); i++) {
            // Every row is renumbered to its list position before it is converted, so the DTO
            // indexes run from 0 with no gaps.
            topicItems.get(i).index = i;
            topicTemplates.add(toTopicItemDTO(topicItems.get(i)));
            if (topicItems.get(i).contentType == 6 && topicItems.get(i).chargeType == 1) {
                firstPayIndex = i;
            }
            if (topicItems.get(i).contentType == 1 && noTextSummary) {
                String textContent = topicItems.get(i).textContent ;
                //摘要没人填充
                if (TextUtils.isEmpty(draftTopic.getSummary()) && textContent != null) {
                    draftTopic.setSummary(topicItems.get(i).textContent.length() > 200 ? topicItems
                            .get(i).textContent.substring(0, 200) : topicItems
                            .get(i).textContent);
                }
                // This flag is cleared at the first text row even when that row's text was not
                // needed, so later text rows never supply the summary.
                noTextSummary = false;
            }
            if (topicItems.get(i).contentType == 2 && noImageSummary && i < firstPayIndex) {
                draftTopic.setImgUrl(topicItems.get(i).imageUrl);
                noImageSummary = false;
            }
            // Any red-envelope row turns the flag to "true". The flag was reset to "false" at the
            // start of each build.
            if (topicItems.get(i).contentType == 7) {
                draftTopic.setHasEnvelope("true");
            }
        }
        if (TextUtils.isEmpty(draftTopic.getSummary())) {
            // With no summary from the adapter or any text row, the summary becomes the str_items
            // text filled with the row count.
            draftTopic.setSummary(String.format(getString(R.string.str_items), topicTemplates.size() + ""));
        }
        if(topicId != null) {
            draftTopic.setTopicId(topicId);
        }
        // The URL is cleared on each build. publishTopic copies the server's URL back into
        // draftTopic after a successful publish.
        draftTopic.setUrl(null);
        draftTopic.setTopicItemList(topicTemplates);
        if (subject != null) {
            draftTopic.setTitle(subject.getSubject() + titleEditor.getText().toString());
        } else {
            draftTopic.setTitle(titleEditor.getText().toString());
        }
        draftTopic.setAuthorFigureId(authorFigureId);
        draftTopic.setAuthorNickName(authorName);
        if (isGroupTopic) {
            draftTopic.setGroupId(groupId);
        }
        draftTopic.setAllowSpread(publicFlag);
        draftTopic.setStatus("ACTIVE");
        if (createTime == 0) {
            createTime = System.currentTimeMillis();
        }
        draftTopic.setCreateTime(createTime);
        // Create and update time are the same first-build timestamp.
        draftTopic.setUpdateTime(createTime);
        itemAdapter.requestSummaries();
    }

    private TopicItemDTO toTopicItemDTO(TopicItem topicItem) {
        // Row contentTypes are mapped to Protocol.ContentType ordinals, stored as strings, each
        // with its own content encoding. An unmapped type leaves both strings empty.
        TopicItemDTO item = new TopicItemDTO();
        item.setIndex(topicItem.index);
        String type = "";
        String content = "";
        switch (topicItem.contentType) {
            case 1:
                type = String.valueOf(Protocol.ContentType.TEXT.ordinal());
                String rawText = topicItem.textContent;
                if (!TextUtils.isEmpty(topicItem.textCss)) {
                    // A styled text gets a "<code,style>" prefix before encoding. For example,
                    // style "h1" and text "Hi" give "<code,h1>Hi", which convertToItems later
                    // splits back into style and text. The result is encoded as UTF-8 Base64
                    // without line wraps.
                    rawText = String.format("<code,%s>%s", topicItem.textCss, rawText);
                }
                try {
                    content = Base64.encodeToString(rawText.getBytes("UTF8"), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 9:
                type = String.valueOf(Protocol.ContentType.AUDIO.ordinal());
                String localAudioUrl = AudioPlayer.getAudioPath(topicItem.cardSummary);
                content = MessageContentHelper.getInstance().encodeAudio(topicItem.cardSummary,
                        topicItem.imageUrl, (int) topicItem.fileSize, Integer.valueOf(topicItem.cardTitle), localAudioUrl);
                break;

            case 2:
                type = String.valueOf(Protocol.ContentType.IMAGE.ordinal());
                int width = 0, height = 0, sourceWidth = 0, sourceHeight = 0;
                // The size is re-read from the compressed file in IMAGE_DIR on every build. Sizes
                // are "width_height" strings, so "720_1280" gives width 720 and height 1280. A
                // size that is absent stays 0.
                topicItem.imageSize = ImageUtils.getImageSizeString(
                        FileUtils2.IMAGE_DIR, FileUtils2.getFileName(topicItem.imageUrl));
                if (!TextUtils.isEmpty(topicItem.imageSize)) {
                    width = Integer.valueOf(topicItem.imageSize.split("_")[0]);
                    height = Integer.valueOf(topicItem.imageSize.split("_")[1]);
                }
                if (!TextUtils.isEmpty(topicItem.imageOriginalSize)) {
                    sourceWidth = Integer.valueOf(topicItem.imageOriginalSize
                            .split("_")[0]);
                    sourceHeight = Integer.valueOf(topicItem.imageOriginalSize
                            .split("_")[1]);
                }
                content = MessageContentHelper.getInstance().encodeImageWithImgSize("", topicItem.imageUrl,
                        TextUtils.isEmpty(topicItem.imageOriginalUrl) ? "" : topicItem.imageOriginalUrl,
                        (int) topicItem.fileSize, width, height, (int) topicItem.imageOriginalFileSize,
                        sourceWidth, sourceHeight);
                MessageContentHelper.getInstance().decodeImage(content);
                break;
            case 4:
                type = String.valueOf(Protocol.ContentType.WEB_PAGE.ordinal());
                content = MessageContentHelper.getInstance().encodeWebPage(
                        topicItem.cardUrl, topicItem.cardTitle,
                        topicItem.cardSummary, topicItem.cardImageUrl,
                        topicItem.cardSource, "", false);
                break;
            case 3:
                type = String.valueOf(Protocol.ContentType.TOPIC.ordinal());
                content = MessageContentHelper.getInstance().encodeTopic(
                        "", topicItem.cardTitle, topicItem.cardSummary,
                        topicItem.cardImageUrl, topicItem.cardUrl, "Y",
                        "", topicItem.cardSource, "", "");
                break;
            case 5:
                type = String.valueOf(Protocol.ContentType.NAMECARD.ordinal());
                content = MessageContentHelper.getInstance()
                        .encodeNameCard(topicItem.textContent, "",
                                topicItem.cardUrl, topicItem.cardImageUrl, topicItem.cardTitle, topicItem.cardSummary);
                break;
            case 6:
                type = String.valueOf(Protocol.ContentType.CHARGE.ordinal());
                // chargeType 1 encodes as UNLOCK and every other value as REWARD. The stored yuan
                // amount is converted back to cents.
                content = MessageContentHelper.getInstance().encodeCharge(
                        topicItem.chargeType == 1 ? Protocol.ChargeType.UNLOCK
                                : Protocol.ChargeType.REWARD,
                        PriceFormatUtils.yuanToCents(topicItem.amountSize));
                break;
            case 7:
                type = String.valueOf(Protocol.ContentType.REDPACKET.ordinal());
                content = MessageContentHelper.getInstance()
                        .encodeRedPacket(topicItem.redEnvelopId,
                                topicItem.redEnvelopCount, PriceFormatUtils.yuanToCents(topicItem.amountSize));
                break;
            case 11:
                type = String.valueOf(Protocol.ContentType.VIDEO.ordinal());
                content = MessageContentHelper.getInstance().encodeVideo(
                        topicItem.cardAuthorName,topicItem.videoUrl, topicItem.imageUrl,topicItem.duration,
                        (int) topicItem.fileSize,0,0);
                break;
            case 10:
                // A form row is passed through exactly as the server delivered it.
                type = String.valueOf(Protocol.ContentType.FORM.ordinal());
                content = topicItem.textContent;
                break;
            case 8:
                type = String.valueOf(Protocol.ContentType.FILE.ordinal());
                // imageSize must be a decimal byte count, because Integer.valueOf parses it. Files
                // added through the pickers stay under 100 MB, which fits in an int.
                content = MessageContentHelper.getInstance().encodeFile(topicItem.cardTitle,topicItem.imageUrl, Integer.valueOf(topicItem.imageSize),"","");
                break;
        }
        item.setContentType(type);
        item.setMessageContent(content);
        return item;
    }

    private void handleBack() {
        // With uploads pending, confirming cancels those tasks and leaves without saving.
        // Otherwise launchingExternal is set, so onStop does not start a second save and
        // exitIfRequested finishes the activity when the save callback arrives.
        if (uploadingTaskIds.size() > 0) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                    context);
            builder.setTitle(getString(R.string.str_tip));
            builder.setMessage(R.string.tip_quit_file_uploading);
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FileUtils2.getFileClient()
                                    .remove(uploadingTaskIds);
                            ((BaseActivity) context).finishOrReturnToMain();
                        }
                    });
            builder.show();
        } else {
            launchingExternal = true;
            // Modes up to 4 save an unsent draft after 200 ms and leave from the save callback. A
            // draft that was already sent has its local rows deleted. Modes above 4 simply leave.
            if (!hasSaved && entryMode <= 4){
                itemAdapter.saveAllTemplates();
                new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            saveDraftAndExit();
                        }
                    }, 200);
            }else if(hasSaved && entryMode <= 4){
                draftStore.deleteTopicDrafts(groupId, contactId);
                finishOrReturnToMain();
            }else{
                finishOrReturnToMain();
            }
        }
    }

    /**
     * 如果草稿为空，则删除服务器端草稿，否则保存草稿
     */
    private void  saveDraftAndExit() {
        // The draft is rebuilt first. If it is empty or unchanged, the server draft is deleted,
        // which also leaves the screen. Otherwise it is saved on the server and in the local
        // table.
        buildTopicDto();
        if(isDraftEmpty(draftTopic)){
            deleteDraftOnServer(draftTopic.getTopicId());
        }else{
            saveDraft(false);
            saveLocalDraft();
        }
    }

    /**
     * 判断草稿是否为空，如果为空应该调用删除草稿接口
     * @param newDraft
     * @return
     */
    private boolean isDraftEmpty(TopicDTO newDraft) {
        // A title equal to the bare subject text counts as no title. The draft is empty when it
        // has neither a title nor rows, or when isDraftChanged reports no change.
        boolean titleIsSubject = subject != null && TextUtils.equals(subject.getSubject(),newDraft.getTitle());
        boolean noTitle = TextUtils.isEmpty(newDraft.getTitle()) || titleIsSubject;
        boolean noItems = newDraft.getTopicItemList() == null || newDraft.getTopicItemList().size() == 0;
        return noTitle && noItems || !isDraftChanged(newDraft);
    }

    private  boolean  isDraftChanged(TopicDTO newDraft) {
        boolean changed = false;
        // The draft counts as changed when, against the subject baseline, a title was entered or
        // differs from the baseline title, when no subject rows were recorded, or when the current
        // item list does not contain all of them.
        if(TextUtils.isEmpty(subjectTitle)){
            if(!TextUtils.isEmpty(newDraft.getTitle()) || subjectItems == null || subjectItems.size() == 0
                    || !newDraft.getTopicItemList().containsAll(subjectItems)){
                changed = true;
            }
        }else if(TextUtils.isEmpty(newDraft.getTitle())){
            if(subjectItems == null || subjectItems.size() == 0
                    || !newDraft.getTopicItemList().containsAll(subjectItems)){
                changed = true;
            }
        }else if(!subjectTitle.equals(newDraft.getTitle()) || subjectItems == null || subjectItems.size() == 0
                || !newDraft.getTopicItemList().containsAll(subjectItems)){
            changed = true;
        }
        return changed;
    }

    /**
     * 保存本地草稿（本地数据库存）
     */
    private void saveLocalDraft(){
        if(createTime == 0) {
            createTime = System.currentTimeMillis();
        }
        // All local rows for this group or contact are replaced. A header row at index 0 holds the
        // title, author, visibility, topic ID and timestamp, and each content row is renumbered
        // from 1. For example, three rows become indexes 1, 2 and 3.
        draftStore.deleteTopicDrafts(groupId,contactId);
        TopicItem item = new TopicItem.Builder()
                .localFigureID(authorFigureId)
                .localFigureName(authorName)
                .textContent(subject == null ? titleEditor.getText().toString() :subject.getSubject() + titleEditor.getText().toString())
                .visibility(publicFlag.equals("Y") ? 1 : 0)
                .topicId(topicId)
                .index(0)
                .updateTime(createTime)
                .build();
        if(isGroupTopic) {
            item.localGroupID = groupId;
        } else {
            item.contactsID = contactId;
        }
        draftStore.insertTopicDraft(item);
        if(topicItems.size() > 0) {
            for(int i = 0; i < topicItems.size(); i++) {
                // This writes to the live rows, so their index fields stay shifted by one until
                // the next buildTopicDto renumbers them.
                topicItems.get(i).index = i + 1;
                if(isGroupTopic) {
                    topicItems.get(i).localGroupID = groupId;
                } else {
                    topicItems.get(i).contactsID = contactId;
                }
                topicItems.get(i).localFigureID = authorFigureId;
                topicItems.get(i).localFigureName= authorName;
            }
            draftStore.insertTopicDrafts(topicItems);
        }
    }


    void applyExistingTopic() {
        // When a source message is present, it decides whether this is a group or contact topic
        // and supplies the group name or the contact's nickname. The topic's rows are appended to
        // whatever topicItems already holds.
        topicId = editingTopic.getTopicId();
        draftTopic = editingTopic;
        authorFigureId = editingTopic.getAuthorFigureId();
        authorName = editingTopic.getAuthorNickName();
        publicFlag = editingTopic.getAllowSpread();
        if (sourceMessage != null) {
            groupId = sourceMessage.dialogMessageObj.topicMessageEntity.getGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                isGroupTopic = true;
            }
            if (isGroupTopic) {
                groupName = GroupCache.getInstance().getGroupName2(groupId);
            } else {
                contactName = sourceMessage.dialogMessageObj.topicMessageEntity.getNickName();
            }
        } else {
            groupName = isGroupTopic ? GroupCache.getInstance().getGroupName2(groupId) : "";
            contactName = TextUtils.isEmpty(contactName) ? "" : contactName;
        }
        refreshPublicState();
        titleEditor.setText(editingTopic.getTitle());
        topicItems.addAll(convertToItems(editingTopic));
        refreshAllItems();
    }
    private List<TopicItem> convertToItems(TopicDTO theTopic) {
        List<TopicItem> items = new ArrayList<>();
        // Each server item is decoded by its type string into a TopicItem with the matching
        // contentType. Unmatched types and web pages that fail to decode are dropped, so the
        // result can hold fewer rows than the DTO.
        List<TopicItemDTO> topicTemplates = theTopic.getTopicItemList();
        if (topicTemplates != null) {
            for (TopicItemDTO template : topicTemplates) {
                String type = template.getContentType();
                TopicItem.Builder mTopicItem = new TopicItem.Builder()
                        .index(template.getIndex())
                        .topicId(template.getTopicId())
                        ;
                        switch (type) {
                            case "0": // 消息内容是普通文本
                                String textContent = MessageContentHelper.getInstance().decodeText(template.getMessageContent());
                                int start = textContent.indexOf("<code,");
                                String css = "";
                                if (start != -1) {
                                    int end = textContent.indexOf(">");
                                    // start + 6 skips "<code,". For example,
                                    // "<code,h1>Hi" yields css "h1" and text "Hi". The end index
                                    // comes from the first '>' anywhere in the text.
                                    css = textContent.substring(start + 6, end);
                                    textContent = textContent.substring(end + 1);
                                }
                                TopicItem textItem = mTopicItem.contentType(1)
                                        .textContent(textContent)
                                        .textCss(css)
                                        .build();

                                items.add(textItem);
                                break;
                            case "2": // 消息内容是一张图片
                                Protocol.Image image = MessageContentHelper.getInstance().decodeImage(template.getMessageContent());
                                TopicItem imageItem = mTopicItem.contentType(2)
                                        .imageUrl(image.getUrl())
                                        .fileSize(image.getSize())
                                        .imageSize(image.getWidth() + "_" + image.getHeight())
                                        .imageOriginalUrl(image.getImgUrl())
                                        .imageOriginalFileSize(image.getImgSize())
                                        .imageOriginalSize(image.getImgWidth() + "_" + image.getImgHeight())
                                        .isUpload(true)
                                        .build();

                                items.add(imageItem);
                                break;
                            case "3": // 音频
                                Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(template.getMessageContent());
                                TopicItem audioItem = mTopicItem.contentType(9)
                                        .cardTitle(String.valueOf(audio.getDuration()))
                                        .cardSummary(audio.getName())
                                        .imageUrl(audio.getUrl())
                                        .isUpload(true)
                                        .build();

                                items.add(audioItem);
                                break;
                            case "17": // 消息内容是表单
                                TopicItem formItem = mTopicItem.contentType(10)
                                        .textContent(template.getMessageContent())
                                        .build();
                                items.add(formItem);
                                break;
                            case "7":
                                Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(template.getMessageContent());
                                if(webPage != null){
                                    TopicItem webPageItem = mTopicItem.contentType(4)
                                            .cardTitle(webPage.getTitle())
                                            .cardSummary(webPage.getSummary())
                                            .cardImageUrl(webPage.getImgUrl())
                                            .cardUrl(webPage.getUrl())
                                            .cardSource(webPage.getSourceId())
                                            .build();
                                    items.add(webPageItem);
                                }
                                break;
                            case "10": // 消息内容是一个话题
                                Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(template.getMessageContent());

                                TopicItem topicItem = mTopicItem.contentType(3)
                                        .cardTitle(topic.getTitle())
                                        .cardSummary(topic.getSummary())
                                        .cardImageUrl(topic.getImgUrl())
                                        .cardUrl(topic.getTopicId())
                                        .cardSource(topic.getSourceId())
                                        .build();
                                items.add(topicItem);
                                break;
                            case "6": // 消息内容是名片
                                Protocol.NameCard nameCard = MessageContentHelper.getInstance().decodeNameCard(template.getMessageContent());
                                TopicItem nameCardItem = mTopicItem.contentType(5)
                                        .cardTitle(nameCard.getTitle())
                                        .cardSummary(nameCard.getSummary())
                                        .cardImageUrl(nameCard.getImgUrl())
                                        .cardUrl(nameCard.getGroupId())
                                        .textContent(nameCard.getUserId())
                                        .build();
                                items.add(nameCardItem);
                                break;
                            case "13": // 消息内容是一个收费
                                Protocol.Charge charge = MessageContentHelper.getInstance().decodeCharge(template.getMessageContent());
                                // Amounts arrive in cents and are stored in yuan. For example,
                                // 1250 becomes 12.5.
                                TopicItem chargeItem = mTopicItem.contentType(6)
                                        .chargeType(charge.getTypeValue())
                                        .amountSize(charge.getAmount()*1.0/100)
                                        .build();
                                items.add(chargeItem);
                                break;
                            case "14": // 消息内容是一个红包
                                Protocol.RedPacket redPacket = MessageContentHelper.getInstance().decodeRedPacket(template.getMessageContent()) ;
                                TopicItem redPacketItem = mTopicItem.contentType(7)
                                        .redEnvelopId(redPacket.getRedPacketId())
                                        .redEnvelopCount(redPacket.getCount())
                                        .amountSize(redPacket.getTotalAmount() * 1.0 / 100)
                                        .build();
                                items.add(redPacketItem);
                                break;
                            case "5": // 消息内容是一个文件
                                Protocol.File file = MessageContentHelper.getInstance().decodeFile(template.getMessageContent());
                                // A file row keeps its name as cardTitle, its formatted size as
                                // cardSummary and its raw byte count as imageSize, which is the
                                // layout that toTopicItemDTO expects.
                                TopicItem.Builder topicItemFile = mTopicItem
                                        .contentType(8)
                                        .cardSummary(Formatter.formatFileSize(this, file.getSize()))
                                        .imageUrl(file.getUrl())
                                        .imageSize(String.valueOf(file.getSize()))
                                        .cardTitle(file.getName())
                                        .isUpload(true);
                                items.add(topicItemFile.build());
                                break;
                        }
            }
        }
        return items;
    }

    void downloadFileForItem (final String fileId, final TopicItem topicItem){
        // Once the download finishes, the duration is read from the local copy in AUDIO_DIR and
        // the row is marked downloaded. All rows are refreshed, because the listener does not know
        // the row's position.
        FileTaskListener listener = new FileTaskListener(){
            @Override
            public void onSuccess(FileTask task) {
                super.onSuccess(task);
                topicItem.cardTitle = FileUtils2.getInstance().getAudioDuration(FileUtils2.AUDIO_DIR + FileUtils2.getFileName(fileId));
                topicItem.isDownload = true;
                refreshAllItems();
            }
        };
        FileUtils2.downloadFileWithListener(fileId, FileUtils2.AUDIO_DIR, listener);
    }
    void fetchLatestDraft (final String title,final String figureId){
          // The title parameter receives draftKey. topicId is taken from the response before it is
          // checked. A missing draft or an ID-less draft creates a new one, and a real draft goes
          // through restoreDraft. A failure shows the error and falls back to the local draft
          // check.
          SyncApi.getInstance().getLatestDraft(title, figureId, this, new SyncApi.CallBack() {
              @Override
              public void success(Object response) {
                  handleResult((TopicDTO) response);
              }

              public void handleResult(TopicDTO theNewDraft) {
                  if(theNewDraft == null){
                      createNewDraft();
                  }else{
                      topicId = theNewDraft.getTopicId();
                      if (TextUtils.isEmpty(topicId)) {
                          createNewDraft();
                      }else{
                          //草稿存在服务器
                          restoreDraft(theNewDraft);
                      }
                  }
              }

              @Override
              public void failed(String errorMsg, int requestCode) {
                  //获取最新草稿失败
                  showToast(errorMsg);
                  restoreDraft(null);
              }
          });

    }

    void createDraftTopic2(final String title){
        // On success, the server's DTO becomes draftTopic and supplies topicId. On failure the
        // screen closes, since there is no draft to save into.
        SyncApi.getInstance().createDraftTopic(figureId,title,groupId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                handleResult((TopicDTO) response);
            }
            public void handleResult(TopicDTO response) {
                  draftTopic = response;
                  topicId = response.getTopicId();
            }
            @Override
            public void failed(String errorMsg, int requestCode) {
                showToast(getString(R.string.tip_topic_init_fail));
                finish();
            }
        });
    }

    void createDraftWithSubject(final String anotherFigureId, final  String title,final String subjectId){
         // The subject's template items are appended as form rows (contentType 10). When any
         // exist, the draft title becomes the baseline title, topicItems becomes the baseline item
         // list, and the subject's title tip is shown.
         SyncApi.getInstance().createDraftTopicWithSubject(anotherFigureId, title, subjectId, groupId, this, new SyncApi.CallBack() {
             @Override
             public void success(Object response) {
                 handleResult((TopicDTO) response);
             }

             @Override
             public void failed(String errorMsg, int requestCode) {
                 showToast(getString(R.string.tip_topic_init_fail));
                 finish();
             }

             public void handleResult(TopicDTO response) {
                 topicId = response.getTopicId();
                 draftTopic = response;
                 List<TopicItemDTO> defaultTemplates = response.getTopicItemList();
                 if (defaultTemplates.size() > 0) {
                     for (TopicItemDTO template : defaultTemplates) {
                         topicItems.add(new TopicItem.Builder()
                                 .contentType(10)
                                 .topicId(template.getTopicId())
                                 .localFigureID(authorFigureId)
                                 .updateTime(response.getUpdateTime())
                                 .localGroupID(groupId)
                                 .textContent(template.getMessageContent())
                                 .index(template.getIndex())
                                 .build());
                     }
                     if (!TextUtils.isEmpty(draftTopic.getTitle())) {
                         subjectTitle = draftTopic.getTitle();
                     }
                     // This stores a reference to topicItems itself, not a copy, so edits made
                     // later to the list are visible through subjectItems.
                     subjectItems = topicItems;
                     showTitleTips(draftTopic);
                 }
                 refreshAllItems();
             }
         });
    }

    void showTitleTips(TopicDTO subjectTopic) {
        // When the draft has a title tip, the title field is cleared and shows the tip as a hint.
        if (!TextUtils.isEmpty(subjectTopic.getTitleTips())) {
            titleEditor.setText("");
            titleEditor.setHint(subjectTopic.getTitleTips());
        }
    }

    void saveDraft(final boolean pcMode){
        SyncApi.getInstance().updateDraft(draftTopic, this, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                handleResult((TopicUpdateResponse)response);
            }
            public void  handleResult (TopicUpdateResponse response) {
                // An "UNDERVERSION" reply means the server holds a newer version. Its dversion and
                // version are copied onto the local draft, which is resent once through
                // saveDraftThen. Any other reply replaces draftTopic with the server's copy.
                if(!TextUtils.isEmpty(response.getMessage()) && "UNDERVERSION".equals(response.getMessage())) {
                    draftTopic.setDversion(response.getTopicDTO().getDversion());
                    draftTopic.setVersion(response.getTopicDTO().getVersion());
                    saveDraftThen(draftTopic,pcMode);
                }else {
                    draftTopic = response.getTopicDTO();
                    onDraftSaved(pcMode);
                }
            }
            @Override
            public void failed(String errorMsg, int requestCode) {
                showToastRes(R.string.tip_draft_save_fail);
                exitIfRequested();
            }
        });

    }

    void saveDraftThen(TopicDTO newDraft, final boolean pcMode) {
        // This is a single retry. A success is treated as saved without checking the reply, and a
        // failure shows the save error and leaves if leaving was requested.
        SyncApi.getInstance().updateDraft(newDraft, this, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                handleResult((TopicUpdateResponse) response);
            }
            public void handleResult(TopicUpdateResponse response) {
                onDraftSaved(pcMode);
            }

            @Override
            public void failed(String errorMsg, int requestCode) {
                showToastRes(R.string.tip_draft_save_fail);
                exitIfRequested();
            }
        });
    }

    private void onDraftSaved(boolean pcMode) {
        // PC mode opens the type-6 QR scanner with the draft's identifiers, and its result comes
        // back under request 11. Otherwise a toast confirms a non-empty save, the draft-updated
        // event fires, and the screen closes if leaving was requested.
        if (pcMode) {
            QrCodeScanActivity_.intent(activity).scanType(6)
                    .groupId(groupId).contactId(contactId).figureId(figureId).topicId(topicId).startForResult(11);
        } else {
            if(!TextUtils.isEmpty(draftTopic.getTitle()) || (draftTopic.getTopicItemList() != null && draftTopic.getTopicItemList().size() > 0)) {
                showToast(getString(R.string.tip_draft_saved));
            }
            EventCenter.getInstance().post(EventCenter.TOPIC_DRAFT_UPDATED);
            exitIfRequested();
        }
    }

    void exitIfRequested() {
        // This flag is also set while a child screen is open, so a save that completes during that
        // time closes this screen as well.
        if (launchingExternal) {
            finish();
        }
    }
    void publishTopic(){
         // On success, the draft-updated event fires, the server URL is stored, and the follow-up
         // in onPublishSuccess runs before the loading indicator hides. A failure only shows a
         // toast.
         SyncApi.getInstance().publish(draftTopic, this, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                handleResult((TopicUpdateResponse)response);
            }
            public void handleResult(TopicUpdateResponse response)  {
                EventCenter.getInstance().post(EventCenter.TOPIC_DRAFT_UPDATED);
                draftTopic.setUrl(response.getTopicDTO().getUrl());
                onPublishSuccess();
                hideLoading();
             }
            @Override
            public void failed(String errorMsg, int requestCode) {
                showToast(getString(R.string.tip_topic_publish_fail));
                hideLoading();
            }
        });
    }
    void updateTextMessage(final String messageId,final String content,int msgType){
         // Both the reply and any failure of this update are ignored.
         SyncApi.getInstance().updateMessageContent(messageId, msgType,content, context , new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                handleResult((Boolean)response);
            }

             public void handleResult(Boolean response) {

            }
            @Override
            public void failed(String errorMsg, int requestCode) {

            }
        });
    }

    /**
     * 压缩图片后加入列表(mode为0)或替换选中的图片，然后上传
     */
    void addImageItem(final TopicItem item, final int mode) {
        // The image is decoded with bounds 720 by 1280 and rotated to its stored orientation. It
        // is saved in IMAGE_DIR under its base name with .gif kept and every other type given
        // .webp, so "/a/IMG_1.jpg" becomes "IMG_1.webp". GIFs are copied unchanged, non-WebP
        // images are re-encoded, and WebP images are written only if absent.
        if (item != null) {
            String imageUrl = item.imageUrl;
            File file = new File(imageUrl);
            if (file.exists()) {
                Bitmap bitmap = BitmapCropper.rotateBitmap(BitmapCropper.getOrientation(file),
                        ImageUtils.decodeBitmap(imageUrl, 720, 1280));
                String fileName = new StringBuilder()
                        .append(imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf(".")))
                        .append(imageUrl.endsWith(".gif") ? ".gif" : ".webp").toString();
                File targetFile = new File(FileUtils2.IMAGE_DIR + fileName);
                if (fileName.endsWith(".gif")) {
                    if (!FileUtils2.getInstance().fileExists(FileUtils2.IMAGE_DIR + fileName)) {
                        FileUtils2.getInstance().copyFile(imageUrl, FileUtils2.IMAGE_DIR + fileName);
                    }
                } else if (!imageUrl.endsWith(".webp")) {
                    BitmapSaver.getInstance(context).save(bitmap, targetFile);
                } else if (!FileUtils2.getInstance().fileExists(FileUtils2.IMAGE_DIR + fileName)) {
                    ImageUtils.saveBitmap(bitmap, FileUtils2.IMAGE_DIR, fileName);
                }
                // fileSize starts as the decoded bitmap's in-memory byte count. The upload
                // listener then replaces it with the task's file size.
                item.imageSize = bitmap.getWidth() + "_" + bitmap.getHeight();
                item.imageUrl = FileUtils2.IMAGE_DIR + fileName;
                item.fileSize = bitmap.getByteCount();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The list is changed inside runOnUiThread. Called from the UI thread, as
                // onActivityResult is, this runs immediately, so the rows keep the order in which
                // they were added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == 0) {
                            topicItems.add(item);
                            item.index = topicItems.size() - 1;
                            itemAdapter.notifyItemInserted(item.index);
                        } else {
                            topicItems.set(pendingPhotoIndex, item);
                            refreshItem(pendingPhotoIndex);
                        }
                    }
                });
                uploadItemFile(item.imageUrl, item);
            }
        }
    }

    void uploadItemFile(String filePath, final TopicItem item) {
        // Progress and the start size are applied only when there is no original to upload,
        // because uploadOriginalImage reports those values for the full-size file. A success
        // updates the row and then starts the original upload when one is set.
        FileUtils2.uploadFile(filePath, new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                super.onSuccess(task);
                uploadingTaskIds.remove(task.getId());
                Logger2.info("TopicCreate", "file upload end " + task.getId());
                item.fileSize = task.getFileSize();
                onItemUploaded(item, task);
                if (!TextUtils.isEmpty(item.imageOriginalUrl)) {
                    uploadOriginalImage(item.imageOriginalUrl, item);
                }
            }

            @Override
            public void onFail(FileTask task) {
                uploadingTaskIds.remove(task.getId());
                super.onFail(task);
            }

            @Override
            public void onException(FileTask task, Throwable e) {
                uploadingTaskIds.remove(task.getId());
                super.onException(task, e);
            }

            @Override
            public void onProgress(FileTask task) {
                super.onProgress(task);
                if (TextUtils.isEmpty(item.imageOriginalUrl)) {
                    item.completeSize = task.getFilePosition();
                    refreshItem(item.index);
                }
            }

            @Override
            public void onStart(FileTask task) {
                uploadingTaskIds.add(task.getId());
                Logger2.info("TopicCreate", "file upload start " + task.getId());
                super.onStart(task);
                if (TextUtils.isEmpty(item.imageOriginalUrl)) {
                    item.fileSize = task.getFileSize();
                }
            }
        });
    }

    /**
     * 上传原图，完成后恢复压缩图的大小
     */
    void uploadOriginalImage(final String originalPath, final TopicItem item) {
        // onStart overwrites fileSize with the original file's size, so the compressed size is
        // kept here and restored on success. The row is marked uploaded only after the original is
        // uploaded, and the original's ID, byte count and pixel size are stored.
        final long compressedSize = item.fileSize;
        FileUtils2.uploadFile(originalPath, new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                super.onSuccess(task);
                uploadingTaskIds.remove(task.getId());
                Logger2.info("TopicCreate", "file upload end " + task.getId());
                item.isUpload = true;
                item.fileSize = compressedSize;
                item.imageOriginalUrl = task.getFileId();
                item.imageOriginalFileSize = new File(originalPath).length();
                int[] size = ImageUtils.getImageSize(originalPath);
                item.imageOriginalSize = size[0] + "_" + size[1];
                refreshItem(item.index);
            }

            @Override
            public void onFail(FileTask task) {
                uploadingTaskIds.remove(task.getId());
                super.onFail(task);
            }

            @Override
            public void onException(FileTask task, Throwable e) {
                uploadingTaskIds.remove(task.getId());
                super.onException(task, e);
            }

            @Override
            public void onProgress(FileTask task) {
                super.onProgress(task);
                item.completeSize = task.getFilePosition();
                refreshItem(item.index);
            }

            @Override
            public void onStart(FileTask task) {
                uploadingTaskIds.add(task.getId());
                item.fileSize = task.getFileSize();
                Logger2.info("TopicCreate", "file upload start " + task.getId());
                super.onStart(task);
            }
        });
    }

    void onItemUploaded(TopicItem item, FileTask task) {
        // For a video, the local file is copied into VIDEO_DIR under the server file name and then
        // deleted, and videoUrl becomes the server file ID. Other rows store the server file ID in
        // imageUrl.
        if (item.contentType == 11) {
            FileUtils2.getInstance().copyFile(item.videoUrl, FileUtils2.VIDEO_DIR + KeyboardUtils.getNameFromPath(task.getFileId()));
            new File(item.videoUrl).delete();
            item.videoUrl = task.getFileId();
            item.isUpload = true;
            refreshItem(item.index);
        } else {
            boolean renamed;
            if (item.contentType == 2) {
                // An image file is renamed to the server file name in IMAGE_DIR and copied to
                // CACHE_DIR. The row is marked uploaded only when the rename succeeded and no
                // original upload is pending.
                renamed = new File(item.imageUrl).renameTo(new File(FileUtils2.IMAGE_DIR + FileUtils2.getFileName(task.getFileId())));
                FileUtils2.getInstance().copyFile(FileUtils2.IMAGE_DIR + FileUtils2.getFileName(task.getFileId()),
                        FileUtils2.CACHE_DIR + FileUtils2.getFileName(task.getFileId()));
            } else {
                renamed = true;
            }
            item.imageUrl = task.getFileId();
            if (TextUtils.isEmpty(item.imageOriginalUrl) && renamed) {
                item.isUpload = true;
                refreshItem(item.index);
            }
        }
    }

    void removeRedEnvelope(final int index) {
        showLoading();
        // The envelope is removed on the server first. The row is dropped only after success, and
        // the rows that follow are rebound because their positions shift.
        SyncApi.getInstance().removeRedEnvelopeInTopic(topicId, topicItems.get(index).redEnvelopId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                handleResult((Boolean) response);
            }

            public void handleResult(Boolean response) {
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        topicItems.remove(index);
                        itemAdapter.notifyItemRemoved(index);
                        itemAdapter.notifyItemRangeChanged(index, topicItems.size() - index);
                    }
                });
            }

            @Override
            public void failed(String errorMsg, int requestCode) {
                hideLoading();
                showToastRes(R.string.delete_fail);
            }
        });
    }

    void sendDraftMessage(String draftId) {
        // If the server knows a message for this draft, its content is re-encoded with the
        // published topic and the screen closes. With no message ID, or if the lookup fails, a new
        // topic message is sent instead.
        SyncApi.getInstance().getMessageId(draftId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                handleResult((String) response);
            }

            public void handleResult(String messageId) {
                if (!TextUtils.isEmpty(messageId)) {
                    updateTextMessage(messageId,
                            MessageContentHelper.getInstance().encodeTopic(draftTopic.getUrl(), draftTopic.getTitle(),
                                    draftTopic.getSummary(), draftTopic.getImgUrl(), draftTopic.getTopicId(),
                                    draftTopic.getAllowSpread(), draftTopic.getAuthorFigureId(), "", "",
                                    draftTopic.getHasEnvelope()), Protocol.ContentType.TOPIC.ordinal());
                    finishOrReturnToMain();
                } else {
                    sendTopicMessage(draftTopic);
                }
            }

            @Override
            public void failed(String errorMsg, int requestCode) {
                sendTopicMessage(draftTopic);
            }
        });
    }

    void deleteDraftOnServer(String draftId) {
        // With no draft ID there is nothing to delete, so the screen only closes. A server delete
        // closes it whether the request succeeds or fails.
        if (TextUtils.isEmpty(draftId)) {
            finishOrReturnToMain();
        } else {
            SyncApi.getInstance().deleteDraft(draftId, activity, new SyncApi.CallBack() {
                @Override
                public void success(Object response) {
                    handleResult((Boolean) response);
                }

                public void handleResult(Boolean response) {
                    draftDeleted = true;
                    finishOrReturnToMain();
                }

                @Override
                public void failed(String errorMsg, int requestCode) {
                    finishOrReturnToMain();
                }
            });
        }
    }

    void loadDraftById(String draftGroupId, String draftId) {
        // An empty draft ID does nothing, which leaves the screen empty. If the fetch fails,
        // editingTopic is shown as it was passed in.
        if (!TextUtils.isEmpty(draftId)) {
            SyncApi.getInstance().getDraftById(draftGroupId, draftId, activity, new SyncApi.CallBack() {
                @Override
                public void success(Object response) {
                    handleResult((TopicDTO) response);
                }

                public void handleResult(TopicDTO draft) {
                    editingTopic = draft;
                    showDraftLoadedHint(draft.getUpdateTime());
                    applyExistingTopic();
                }

                @Override
                public void failed(String errorMsg, int requestCode) {
                    applyExistingTopic();
                }
            });
        }
    }

    /**
     * 显示草稿加载时间，3秒后隐藏
     */
    void showDraftLoadedHint(long time) {
        // The hint shows the draft's update time and hides itself again after 3000 ms.
        draftHintView.setVisibility(View.VISIBLE);
        draftHintView.setText(String.format(getString(R.string.tip_draft_loaded), DateUtils.formatDateTime(time)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                draftHintView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    void addVideoItem(PhotoModel selectedItem,String thumbUrl) {
        // MediaPlayer is prepared only to read the duration, which is in milliseconds and is
        // stored in whole seconds; for example, 95400 ms becomes 95. The player is released right
        // away. The size comes from casting the selection to LocalVideoModel.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(selectedItem.getOriginalPath());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        int duration = player.getDuration();
        player.release();
        TopicItem videoItem = new TopicItem.Builder()
                .contentType(11)
                .cardAuthorName(KeyboardUtils.getNameFromPath(selectedItem.getOriginalPath()))
                .videoUrl(selectedItem.getOriginalPath())
                .duration(duration/1000)
                .imageUrl(thumbUrl)
                .fileSize(((LocalVideoModel)selectedItem).getSize())
                .isUpload(false)
                .build();
        // The row is appended and numbered before its upload starts, so progress callbacks refresh
        // the correct position.
        topicItems.add(videoItem);
        videoItem.index =topicItems.size()-1;
        itemAdapter.notifyItemInserted(topicItems.size() - 1);
        uploadItemFile(videoItem.videoUrl, videoItem);
    }

}

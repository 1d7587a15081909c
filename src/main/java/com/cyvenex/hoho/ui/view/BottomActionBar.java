/*
 * A chat input bar that combines a text box, a send button and five panel icons (picture, voice,
 * emoticon, card, paint), and passes the user's input to whichever host screen installs its
 * callbacks. Construction runs bindViews, initMenus and initFragments in that order, and the host
 * must call bindListeners afterwards before the input can take focus or the icons respond to
 * clicks. Each icon click first checks GroupUtils for whether the chat may send that content type,
 * then hides the keyboard, highlights the icon and shows a reusable fragment in the menu
 * container, or in the paint panel for drawing. Results come back through the fragment listener
 * interfaces this class implements and go out to InputCallback, ImageCallback or VoiceCallback.
 * When the public messageHolder is non-null the bar is in reply mode, which changes how several
 * panels are wired and blocks some card choices.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.SelectNameCardActivity_;
import com.cyvenex.hoho.ui.activity.TodoCreateActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.vote.CreateVoteActivity_;
import com.cyvenex.hoho.ui.adapter.EmoticonAdapter;
import com.cyvenex.hoho.ui.fragment.ChatBaseFragment;
import com.cyvenex.hoho.ui.fragment.ChatBaseFragment_;
import com.cyvenex.hoho.ui.fragment.ChatChoiceFragment;
import com.cyvenex.hoho.ui.fragment.ChatChoiceFragment_;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment_;
import com.cyvenex.hoho.ui.fragment.ChatPictureFragment;
import com.cyvenex.hoho.ui.fragment.ChatPictureFragment_;
import com.cyvenex.hoho.ui.fragment.ChatVerseSelectFragment;
import com.cyvenex.hoho.ui.fragment.ChatVerseSelectFragment_;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment_;
import com.cyvenex.hoho.ui.fragment.MainCardSelectFragment;
import com.cyvenex.hoho.ui.fragment.MainCardSelectFragment_;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.EmoticonEditPopup;
import com.cyvenex.hoho.ui.view.popup.EmoticonPopup;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.ToastUtils;

import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own icons and as the listener for the emoticon, choice,
 * paint, voice and card-select fragments, so every panel event comes back into this one object.
 */
public class BottomActionBar extends FrameLayout implements View.OnClickListener,
        ChatBaseFragment.OnPanelListener, ChatChoiceFragment.OnChoiceListener,
        ChatPaintFragment.PaintStateListener, ChatVoiceFragment.VoiceRecordListener, MainCardSelectFragment.CardSelectListener {
    RelativeLayout bottomBar;
    Button chatPviButton;
    Button sendButton;
    PasteEditText mainInput;
    public LinearLayout bottomMenu;
    ImageView voiceIcon;
    ImageView faceIcon;
    ImageView paintIcon;
    ImageView picIcon;
    ImageView cardIcon;
    public LinearLayout menuContainer;
    /**
     * Built in initMenus; while it is showing, text edits are copied into it instead of toggling
     * the send button.
     */
    public EmoticonEditPopup mediaPicker;

    private Context context;
    FragmentManager fragmentManager;
    String figureId;
    /**
     * Only the group constructor assigns group and groupId; in a one-to-one bar both stay null, so
     * initFragments leaves out the groupID argument.
     */
    String groupId;
    LocalGroupDTO group;
    String chatName;
    /**
     * Only the one-to-one constructor assigns contactFigureId and peerFigureId; they go to
     * MessageBuilder when picked images are sent.
     */
    String contactFigureId;
    String peerFigureId;

    /**
     * Set true by the "question" choice and false by "back".
     */
    private boolean inQuestionMode = false;

    /**
     * Each panel fragment is created once in initFragments and reused; the show helpers add or
     * replace it the first time and only show it after that.
     */
    private ChatBaseFragment_ emoticonFragment;
    private ChatPictureFragment_ pictureFragment;
    public ChatPaintFragment_ paintFragment;
    private ChatVoiceFragment_ voiceFragment;
    private ChatChoiceFragment_ choiceFragment;
    private ChatVerseSelectFragment_ verseFragment;
    private MainCardSelectFragment_ cardFragment;

    /**
     * Read without a null check in onClick, so setCallback must run before any icon or the send
     * button is clicked.
     */
    InputCallback inputCallback;
    private ImageCallback imageCallback;
    private VoiceCallback voiceCallback;

    /**
     * bindViews must run first because initMenus and initFragments use mainInput, and callers
     * assign the chat fields before calling this because initFragments copies them into fragment
     * arguments.
     */
    public void setup() {
        bindViews();
        initMenus();
        initFragments();
    }

    /**
     * This constructor and the attribute-set one leave the group, ids and fragmentManager unset;
     * only the two chat-specific constructors assign them.
     */
    public BottomActionBar(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public BottomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    /**
     * Group-chat form; group must be non-null because its id is read at once.
     */
    public BottomActionBar(Context context, LocalGroupDTO group, String chatName, String figureId, FragmentManager fragmentManager) {
        super(context);
        this.context = context;
        this.group = group;
        this.groupId = group.getGroupId();
        this.chatName = chatName;
        this.figureId = figureId;
        this.fragmentManager = fragmentManager;
        setup();
    }

    /**
     * One-to-one form; group stays null, and any code that dereferences it needs the group
     * constructor.
     */
    public BottomActionBar(Context context, String contactFigureId, String peerFigureId, String figureId, String chatName, FragmentManager fragmentManager) {
        super(context);
        this.context = context;
        this.contactFigureId = contactFigureId;
        this.peerFigureId = peerFigureId;
        this.figureId = figureId;
        this.chatName = chatName;
        this.fragmentManager = fragmentManager;
        setup();
    }

    /**
     * Set by the host; while non-null the voice, paint and picture panels report to it, and the
     * anchor and nameCard choices show a tip instead of acting.
     */
    public MessageExtras messageHolder;

    public void setCallback(InputCallback cb) {
        this.inputCallback = cb;
    }

    /**
     * Inflating with this as the root attaches the layout to the bar, so wrapper is the bar itself
     * and every lookup searches the inflated children.
     */
    private void bindViews() {
        View wrapper = View.inflate(context, R.layout.include_main_inputbox_view, this);
        bottomBar = (RelativeLayout) wrapper.findViewById(R.id.rl_bottom);
        chatPviButton = (Button) wrapper.findViewById(R.id.iv_chat_pvi);
        sendButton = (Button) wrapper.findViewById(R.id.btn_send);
        mainInput = (PasteEditText) wrapper.findViewById(R.id.et_sendmessage);
        bottomMenu = (LinearLayout) wrapper.findViewById(R.id.ll_bottom_menu);
        voiceIcon = (ImageView) wrapper.findViewById(R.id.iv_voice_icon);
        faceIcon = (ImageView) wrapper.findViewById(R.id.iv_face_icon);
        paintIcon = (ImageView) wrapper.findViewById(R.id.iv_paint_icon);
        picIcon = (ImageView) wrapper.findViewById(R.id.iv_pic_icon);
        cardIcon = (ImageView) wrapper.findViewById(R.id.iv_card_icon);
        menuContainer = (LinearLayout) wrapper.findViewById(R.id.ll_menu_container);

        // Focus stays off until bindListeners, so the input cannot claim focus or raise the
        // keyboard during construction.
        mainInput.setFocusable(false);
        mainInput.setFocusableInTouchMode(false);
    }

    /**
     * Turns focus back on and requests it, then wires the send button and all five icons to
     * onClick.
     */
    public void bindListeners() {
        mainInput.setFocusableInTouchMode(true);
        mainInput.setFocusable(true);
        mainInput.requestFocus();

        sendButton.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        paintIcon.setOnClickListener(this);
        picIcon.setOnClickListener(this);
        cardIcon.setOnClickListener(this);

        // A touch on the input passes -1 to setIconHighlight, which matches no case and so leaves
        // every icon unchecked, hides the panel and shows the keyboard 100 ms later from a posted
        // runnable; returning false lets the EditText still handle the touch itself.
        mainInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setIconHighlight(-1);
                menuContainer.setVisibility(GONE);
                mainInput.requestFocus();
                mainInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                }, 100);
                return false;
            }
        });

        mainInput.addTextChangedListener(new TextWatcher() {

            int start = 0;
            int count = 0;
            int selectionEnd = 0;
            String previousText;
            String editedText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // While the media picker is open, the whole current text is mirrored into it on
                // every change and the send button is left as it is.
                if (mediaPicker.isShowing()) {
                    mediaPicker.setEmoticonText(mainInput.getText().toString());
                } else {
                    // Otherwise the send button follows the text: typing "a" into an empty box
                    // shows it, and deleting back to "" hides it.
                    if (!TextUtils.isEmpty(s)) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Stores where the change begins, how many characters it replaces and the
                // selection end from before the edit; previousText is captured only when the
                // change starts after position 0.
                this.start = start;
                this.count = count;
                this.selectionEnd = mainInput.getSelectionEnd();
                if (start != 0) {
                    previousText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editedText = s.toString();
            }
        });
    }


    /**
     * The picker's send action reads messageHolder at send time, so a reply set after construction
     * still applies; after sending it clears the input, which hides the send button through the
     * watcher.
     */
    void initMenus() {
        mediaPicker = new EmoticonEditPopup(context, new EmoticonEditPopup.EmoticonSendListener() {
            @Override
            public void onSend(List<PhotoModel> images) {
                MessageBuilder.getInstance().sendImages(false, peerFigureId, contactFigureId, null, figureId, context, images, 1, messageHolder);
                mainInput.setText("");
            }
        });

        new EmoticonPopup(context, new EmoticonPopup.EmoticonListener() {
        });
    }

    public void showKeyboard() {
        KeyboardUtils.showSoftInput(mainInput);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(mainInput);
    }

    /**
     * One Bundle instance holds the chat name and figure id and is given to the picture, card and
     * choice fragments; contactFigureID is added only for one-to-one bars and groupID only for
     * group bars, since empty values are skipped.
     */
    void initFragments() {
        Bundle bundle = new Bundle();

        bundle.putString("toChatName", chatName);
        bundle.putString("currentFigureID", figureId);

        if (!TextUtils.isEmpty(contactFigureId)) {
            bundle.putString("contactFigureID", contactFigureId);
        }
        if (!TextUtils.isEmpty(groupId)) {
            bundle.putString("groupID", groupId);
        }

        pictureFragment = new ChatPictureFragment_();
        pictureFragment.setArguments(bundle);

        paintFragment = new ChatPaintFragment_();
        // The paint, voice, emoticon and verse fragments get no arguments.
        voiceFragment = new ChatVoiceFragment_();
        cardFragment = new MainCardSelectFragment_();
        cardFragment.setArguments(bundle);
        cardFragment.setListener(this);
        choiceFragment = new ChatChoiceFragment_();
        choiceFragment.setArguments(bundle);
        choiceFragment.setListener(this);

        emoticonFragment = new ChatBaseFragment_();

        verseFragment = new ChatVerseSelectFragment_();

        // A picked verse replaces the input text; cancelling clears the input and switches the
        // emoticon panel's image-text fragment back in place of the verse list.
        verseFragment.setVerseSelectListener(new ChatVerseSelectFragment.VerseSelectListener() {
            @Override
            public void onVerseSelected(String content) {
                mainInput.setText(content);
            }

            @Override
            public void onCancel() {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                mainInput.setText("");
                transaction.show(emoticonFragment.imageTextFragment).hide(verseFragment).commit();
            }
        });
    }

    /**
     * Every icon is reset to unchecked first and then at most one is checked: 0 picture, 1 voice,
     * 2 emoticon, 3 card, 4 paint; any other value, such as -1, leaves all five unchecked.
     */
    public void setIconHighlight(final int type) {
        picIcon.setImageResource(R.drawable.icon_chat_image_unchecked);
        voiceIcon.setImageResource(R.drawable.icon_chat_audio_unchecked);
        faceIcon.setImageResource(R.drawable.icon_chat_emoticon_unchecked);
        cardIcon.setImageResource(R.drawable.icon_chat_card_unchecked);
        paintIcon.setImageResource(R.drawable.icon_chat_paint_unchecked);
        switch (type) {
            case 0:
                picIcon.setImageResource(R.drawable.icon_chat_image_checked);
                break;
            case 1:
                voiceIcon.setImageResource(R.drawable.icon_chat_audio_checked);
                break;
            case 2:
                faceIcon.setImageResource(R.drawable.icon_chat_emoticon_checked);
                break;
            case 3:
                cardIcon.setImageResource(R.drawable.icon_chat_card_checked);
                break;
            case 4:
                paintIcon.setImageResource(R.drawable.icon_chat_paint_checked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each icon branch follows the same order: permission check for its content type, clear
        // focus, hide the keyboard, highlight, then show its panel; when the check fails the click
        // does nothing.
        switch (view.getId()) {
            case R.id.ll_unRead:
                inputCallback.onUnreadClicked();
                break;
            case R.id.btn_send:// 点击发送按钮(发文字和表情)
                // The text is trimmed before it is handed on, so "  hi " goes out as "hi", and
                // whitespace-only input, which still shows the send button, goes out as an empty
                // string.
                inputCallback.onSendText(mainInput.getText().toString().trim());
                mainInput.setText("");
                KeyboardUtils.hideSoftInput(mainInput);
                break;
            case R.id.iv_voice_icon:// 发送语音
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.AUDIO)) {
                    mainInput.clearFocus();
                    KeyboardUtils.hideSoftInput(mainInput);
                    setIconHighlight(1);

                    // In reply mode the voice fragment gets both messageHolder and this bar
                    // through the two-argument setter; in every case it then gets this bar through
                    // the one-argument setter, after the panel is shown.
                    if (messageHolder != null) {
                        voiceFragment.setRecordListener(messageHolder, this);
                    }

                    showMenuFragment(voiceFragment);
                    voiceFragment.setRecordListener(this);
                }
                break;
            case R.id.iv_face_icon:// 点击笑脸图标
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.EMOTICON)) {
                    mainInput.clearFocus();
                    KeyboardUtils.hideSoftInput(mainInput);
                    setIconHighlight(2);
                    showMenuFragment(emoticonFragment);
                    // The emoticon fragment is given the fragment manager, this bar as its panel
                    // listener and the input box every time the panel opens, after the show
                    // transaction has been committed.
                    emoticonFragment.init(fragmentManager, this);
                    emoticonFragment.setInputEditText(mainInput);
                    inputCallback.onPanelOpened();
                }
                break;
            case R.id.iv_paint_icon:// 发送涂鸦
                // Drawing uses the IMAGE permission, the same one as the picture panel.
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.IMAGE)) {
                    mainInput.clearFocus();
                    KeyboardUtils.hideSoftInput(mainInput);
                    setIconHighlight(4);
                    // The dismiss callback and the result listener are installed only in reply
                    // mode; the result listener passes the saved drawing's path straight to
                    // imageCallback.
                    if (messageHolder != null) {
                        paintFragment.setDismissCallback(messageHolder);
                    }
                    paintFragment.setStateListener(this);
                    if (messageHolder != null) {
                        paintFragment.setResultListener(new ChatPaintFragment.PaintResultListener() {
                            @Override
                            public void onPaintSaved(String filePath, ChatPaintFragment fragment) {
                                imageCallback.onPaintSent(filePath, fragment);
                            }

                            // Closing hides the paint fragment through the activity's own support
                            // fragment manager, so context must be a FragmentActivity here.
                            @Override
                            public void onPaintClosed(ChatPaintFragment fragment) {
                                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim)
                                        .hide(fragment).commit();
                            }
                        });
                    }

                    // Unlike the other panels, drawing opens through showFragment into the paint
                    // panel container rather than the menu container.
                    showFragment(paintFragment);
                }
                break;
            case R.id.iv_pic_icon:// 发送图片
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.IMAGE)) {
                    mainInput.clearFocus();
                    KeyboardUtils.hideSoftInput(mainInput);
                    setIconHighlight(0);
                    showMenuFragment(pictureFragment);
                    // The picture fragment gets messageHolder as its media callback in reply mode,
                    // and a listener that forwards sent messages only when imageCallback is also
                    // set.
                    if (messageHolder != null) {
                        pictureFragment.setMediaCallback(messageHolder);
                        if (imageCallback != null) {
                            pictureFragment.setMessageListener(new ChatPictureFragment.MessageListener() {
                                @Override
                                public void onMessageSent(MessageObj obj) {
                                    imageCallback.onImageSent(obj);
                                }
                            });
                        }
                    }

                    inputCallback.onPanelOpened();
                }
                break;
            case R.id.iv_card_icon:
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.TOPIC)) {
                    mainInput.clearFocus();
                    KeyboardUtils.hideSoftInput(mainInput);
                    setIconHighlight(3);
                    showMenuFragment(cardFragment);
                    inputCallback.onPanelOpened();
                }
                break;
        }
    }

    /**
     * Enter and exit animations are set first; the first call adds the fragment to the paint panel
     * and later calls only show it.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim);
        if (fragment.isAdded()) {
            transaction.show(fragment).commit();
        } else {
            transaction.add(R.id.paint_panel_id, fragment);
            transaction.commit();
        }
    }

    /**
     * The container becomes visible from a runnable posted 100 ms later, while the transaction
     * commits now; the first time, replace swaps out whatever fragment is in the container, and
     * later an already-added fragment is only shown, with nothing hidden in the same transaction.
     */
    private void showMenuFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        menuContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuContainer.setVisibility(VISIBLE);
            }
        }, 100);
        if (fragment.isAdded()) {
            transaction.show(fragment).commit();
        } else {
            transaction.replace(R.id.ll_menu_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onVoiceReady(String uri, String filePath, int duration, int length) {
        // Voice results are dropped when no voice callback has been set.
        if (voiceCallback != null) {
            voiceCallback.onVoiceSent(uri, filePath, duration, length);
        }
    }

    @Override
    public void onRecordEnd() {
        // Restores the bar and icon row and sets the panel back to 235 dp, converted to pixels.
        bottomBar.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        params.height = DeviceInfoUtil.dp2px(235.0F);
        menuContainer.setLayoutParams(params);
    }

    @Override
    public void onRecordStart() {
        // While recording, the bar and icon row are hidden and the panel is raised from 235 dp to
        // 312 dp, so the recorder has the extra height.
        bottomBar.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        params.height = DeviceInfoUtil.dp2px(312.0F);
        menuContainer.setLayoutParams(params);
    }

    @Override
    public void onChoiceSelected(String type) {
        // The type strings come from the card and choice fragments; an unknown type matches no
        // case and is ignored.
        switch (type) {
            case "vote":
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.VOTE)) {
                    // Allowed only with the VOTE permission; the result returns to the host under
                    // request code 11.
                    CreateVoteActivity_.intentBuilder(context)
                            .groupId(groupId)
                            .groupName(group.getGroupName())
                            .figureId(figureId)
                            .startForResult(11);
                }
                break;
            case "todo":
                // Not permission-gated; it reads group.getGroupType() directly, so this path
                // expects a group bar.
                TodoCreateActivity_.builder(context).groupId(groupId)
                        .groupType(group.getGroupType()).figureId(figureId).start();
                break;
            case "anchor":
                if (messageHolder != null) {
                    ToastUtils.showShortToastRes(context, R.string.tip_reply_with_lecture);
                }
                break;
            case "file":
                // The popup lists two labels, and the selected label is matched back by comparing
                // it with the same string resources.
                final String[] items = {context.getString(R.string.str_from_phone), context.getString(R.string.str_from_pc)};

                final BottomMenuPopup menu = new BottomMenuPopup((BaseActivity) context, items);
                menu.show(getRootView());

                menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                    @Override
                    public void onItemSelected(View view, int position, String item) {
                        menu.dismiss();
                        if (item.equals(context.getString(R.string.str_from_phone))) {
                            // Asks for any openable content of any MIME type through a chooser,
                            // with request code 6; if starting it throws, for example when nothing
                            // can handle the intent, a toast is shown.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            try {
                                ((BaseActivity) context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.select_file_to_send)),
                                        6);
                            } catch (Exception ex) {
                                ToastUtils.showShortToastRes(context, R.string.str_no_file_manager);
                            }
                        } else if (item.equals(context.getString(R.string.str_from_pc))) {
                            // Both this branch and the "fromPc" choice open the QR scanner with
                            // bizType 2 for the current figure and group.
                            QrCodeScanActivity_.intentBuilder(context).bizType(2).figureId(figureId)
                                    .groupId(groupId).start();
                        }
                    }
                });
                break;
            case "nameCard":
                if (messageHolder != null) {
                    ToastUtils.showShortToastRes(context, R.string.tip_reply_with_namecard);
                } else {
                    // Outside reply mode, picking a name card returns to the host under request
                    // code 9.
                    SelectNameCardActivity_.builder(context)
                            .figureId(figureId)
                            .startForResult(9);
                }
                break;
            case "question":// 讨论
                inQuestionMode = true;
                mainInput.clearFocus();
                KeyboardUtils.hideSoftInput(mainInput);
                setIconHighlight(3);

                // Shows the choice panel with a slide-in enter animation; the first time it
                // replaces the container content and commits allowing state loss.
                if (choiceFragment.isAdded()) { // 如果fragment已经加载过
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.push_bottom_in, 0).show(choiceFragment).commit();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.ll_menu_container, choiceFragment).setCustomAnimations(R.anim.push_bottom_in, 0).commitAllowingStateLoss();
                }
                break;
            case "fromPc":
                QrCodeScanActivity_.intentBuilder(context).bizType(2).figureId(figureId)
                        .groupId(groupId).start();
                break;
            case "back":
                inQuestionMode = false;
                mainInput.clearFocus();
                KeyboardUtils.hideSoftInput(mainInput);
                setIconHighlight(3);

                // The "back" choice reverses the question step by showing the card panel again
                // with a slide-out exit animation.
                if (cardFragment.isAdded()) { // 如果fragment已经加载过
                    fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.push_bottom_out).show(cardFragment).commit();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.ll_menu_container, cardFragment).setCustomAnimations(0, R.anim.push_bottom_out).commitAllowingStateLoss();
                }
                break;
            case "dare":
                // "dare" loads index 1 and "truth" index 0 of the question_type array, and the
                // chosen string is sent to the server as the choice type.
                loadChoice(getResources().getStringArray(R.array.question_type)[1]);
                break;
            case "truth":
                loadChoice(getResources().getStringArray(R.array.question_type)[0]);
                break;
            case "topic":
                // The topic request is submitted to the cached thread pool, so the network call
                // starts off the calling thread.
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        loadTopicSubjects(groupId, group.getFigureId());
                    }
                });
                break;
        }
    }

    /**
     * The figureId parameter is the group's figure id, used only for the request; the failure path
     * launches topic creation with the bar's own figureId through BottomActionBar.this.
     */
    void loadTopicSubjects(String groupId, String figureId) {
        SyncApi.getInstance().getValidSubjectList(groupId, figureId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // The result is cast to a raw List and treated as SubjectDTO items.
                onSubjectsLoaded((List) obj);
            }

            public void onSubjectsLoaded(List<SubjectDTO> subjects) {
                showTopicChoices(subjects);
            }

            @Override
            public void failed(String obj, int code) {
                // On failure the bar goes straight to topic creation (operateType 0); replyMsgId
                // is the replied message's id in reply mode and "" otherwise.
                TopicCreateActivity_.builder(context).figureId(BottomActionBar.this.figureId).operateType(0)
                        .groupId(group.getGroupId()).groupType(group.getGroupType()).groupName(group.getGroupName()).replyMsgId(messageHolder != null && messageHolder.getReplyMessage() != null ? messageHolder.getReplyMessage().getMsgId() : "").start();
            }
        });
    }

    /**
     * The first entry is always the "create topic" label, followed by each non-empty subject; with
     * 7 subjects there are 8 entries, more than 7, so the list height is set to 1150.
     */
    void showTopicChoices(final List<SubjectDTO> subjects) {
        if (subjects != null && subjects.size() > 0) {
            List<String> items = new ArrayList<>();
            items.add(context.getString(R.string.str_create_topic));
            for (SubjectDTO topic : subjects) {
                String subject = topic.getSubject();
                if (!TextUtils.isEmpty(subject)) {
                    items.add(subject);
                }
            }
            String[] selectList = items.toArray(new String[items.size()]);
            final BottomMenuPopup menu = new BottomMenuPopup((BaseActivity) context, selectList);
            if(items.size() > 7){
                menu.setListHeight(1150);
            }
            menu.show(getRootView());

            menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View v, int pos, String content) {
                    menu.dismiss();
                    // Picking the label opens a new topic (operateType 0); any other pick opens
                    // the first subject whose text matches (operateType 2), so with duplicate
                    // subject texts the earliest one wins.
                    if (TextUtils.equals(context.getString(R.string.str_create_topic), content)) { //点击创建
                        TopicCreateActivity_.builder(context).figureId(figureId).operateType(0)
                                .groupId(group.getGroupId()).groupType(group.getGroupType()).groupName(group.getGroupName()).replyMsgId(messageHolder != null && messageHolder.getReplyMessage() != null ? messageHolder.getReplyMessage().getMsgId() : "").start();
                        return;
                    }
                    //点击发起创建主题
                    for (SubjectDTO dto : subjects) {
                        if (dto.getSubject() != null && TextUtils.equals(dto.getSubject(), content)) {
                            TopicCreateActivity_.builder(context).figureId(figureId).operateType(2)
                                    .groupId(group.getGroupId()).groupType(group.getGroupType()).groupName(group.getGroupName())
                                    .subject(dto)
                                    .replyMsgId(messageHolder != null && messageHolder.getReplyMessage() != null ? messageHolder.getReplyMessage().getMsgId() : "").start();
                            break;
                        }
                    }
                }
            });
        } else {
            // A null or empty subject list skips the menu and opens topic creation directly.
            TopicCreateActivity_.builder(context).figureId(figureId).operateType(0)
                    .groupId(groupId).groupType(group.getGroupType()).groupName(group.getGroupName()).replyMsgId(messageHolder != null && messageHolder.getReplyMessage() != null ? messageHolder.getReplyMessage().getMsgId() : "").start();
        }
    }

    /**
     * On success the returned choice is built into a group message and passed to a new
     * MessageEventHandler as if it had been received; on failure the server's message is shown as
     * a toast on the UI thread.
     */
    void loadChoice(String type) {
        SyncApi.getInstance().getChoice(type, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                ChoiceDTO choice = (ChoiceDTO) obj;
                sendChoice(choice);
            }

            public void sendChoice(ChoiceDTO answer) {
                MessageObj choice = MessageBuilder.getInstance().createChoiceMessage(null, null,
                        groupId, figureId, answer, null);
                MessageEventHandler handler = new MessageEventHandler();
                handler.onMessageReceived(choice);
            }

            @Override
            public void failed(String obj, int code) {
                ToastUtils.showShortToastOnUiThread(context, obj);
            }
        });
    }

    @Override
    public void onImageTextClicked(ViewPager pager, EmoticonAdapter emoticonAdapter, int position) {

    }

    @Override
    public void onTabSwitching() {

    }

    /**
     * These getters expose the input and icon views so the host can change them directly.
     */
    public PasteEditText getEtMainInput() {
        return mainInput;
    }

    public ImageView getIvVoiceIcon() {
        return voiceIcon;
    }

    public ImageView getIvCardIcon() {
        return cardIcon;
    }

    public ImageView getIvFaceIcon() {
        return faceIcon;
    }

    public ImageView getIvPaintIcon() {
        return paintIcon;
    }

    public ImageView getIvPicIcon() {
        return picIcon;
    }

    /**
     * Used by the picture panel, and in reply mode by the paint panel, to report sent images and
     * saved drawings.
     */
    public void setReplyImgCallback(ImageCallback callback) {
        this.imageCallback = callback;
    }

    public void setReplyVoiceCallback(VoiceCallback callback) {
        this.voiceCallback = callback;
    }

    /**
     * onImageSent carries a message the picture panel has already built, while onPaintSent carries
     * only a saved file path and the paint fragment that produced it.
     */
    public interface ImageCallback {
        void onImageSent(MessageObj obj);

        void onPaintSent(String filePath, ChatPaintFragment fragment);
    }

    public interface VoiceCallback {
        void onVoiceSent(String uri, String filePath, int duration, int length);
    }

    /**
     * onPanelOpened fires after the emoticon, picture and card panels open, but not after voice or
     * paint.
     */
    public interface InputCallback {
        void onSendText(String content);

        void onUnreadClicked();

        void onPanelOpened();
    }
}

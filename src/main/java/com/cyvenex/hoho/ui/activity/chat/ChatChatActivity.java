/*
 * Runs the screen for a one-to-one conversation between the user's figure (ChatId) and one contact
 * (fromContactId), keyed everywhere by the string fromContactId + ChatId. The list shown is
 * msgObjs, filled from the ChatCache conversation, passed through MessageListProcessor and shared
 * by reference with MessageAdapter, so every clear or addAll changes what the adapter draws.
 * Outgoing messages are built by MessageBuilder and handed to the ChatMessageHandler in
 * msgOperator, while EventCenter events either rebuild msgObjs from the cache or patch single
 * entries in place. Bottom panels are fragments swapped into one container, and the static
 * MessageHandler carries their results, such as a finished drawing or formula, back to the
 * activity. Older history is paged from SyncApi on pull-to-refresh, and gaps marked by notice
 * items are filled on demand. initViews expects the contact fields to be set and the views bound
 * before it runs.
 */
package com.cyvenex.hoho.ui.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ChatSession;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.LikeHelper;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageConverter;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.ChatMsgController;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.database.MomentDialogueDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.loadermanager.MessageDialogueLoader;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.LectureCreateActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.MessageEditActivity_;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.SelectNameCardActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.TodoCreateActivity_;
import com.cyvenex.hoho.ui.activity.TodoPTPActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.ui.activity.math.MathWriteActivity_;
import com.cyvenex.hoho.ui.activity.search.SearchActivity_;
import com.cyvenex.hoho.ui.activity.topic.TopicVersionHistoryActivity_;
import com.cyvenex.hoho.ui.adapter.EmoticonAdapter;
import com.cyvenex.hoho.ui.adapter.MessageAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.fragment.ChatBaseFragment;
import com.cyvenex.hoho.ui.fragment.ChatBaseFragment_;
import com.cyvenex.hoho.ui.fragment.ChatChoiceFragment;
import com.cyvenex.hoho.ui.fragment.ChatChoiceFragment_;
import com.cyvenex.hoho.ui.fragment.ChatImageTextFragment;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment_;
import com.cyvenex.hoho.ui.fragment.ChatPictureFragment_;
import com.cyvenex.hoho.ui.fragment.ChatVerseSelectFragment;
import com.cyvenex.hoho.ui.fragment.ChatVerseSelectFragment_;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment_;
import com.cyvenex.hoho.ui.fragment.MainCardSelectFragment;
import com.cyvenex.hoho.ui.fragment.MainCardSelectFragment_;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.WrapContentLinearLayoutManager;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.dialog.ForwardDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.EmoticonEditPopup;
import com.cyvenex.hoho.ui.view.popup.MessageMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.refresh.NormalRefreshViewHolder;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.ActivityTracker;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.MentionManager;
import com.cyvenex.hoho.utils.PrivateModeUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.hoho.utils.message.MessageListProcessor;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.HistoryMessageRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.message.Protocol;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public class ChatChatActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
		ChatMsgController.LikeListener, MessageBuilder.MessageCreatedListener, MessageAdapter.DareListener,
		MessageAdapter.ChoiceClickListener, MessageAdapter.LongClickListener, MessageAdapter.LoadMoreListener,
		MessageAdapter.MessageActionListener, MessageAdapter.NoticeClickListener, ChatBaseFragment.OnPanelListener,
		ChatChoiceFragment.OnChoiceListener, ChatImageTextFragment.OnEmoticonClickListener, ChatVoiceFragment.VoiceRecordListener,
		MainCardSelectFragment.CardSelectListener, TransmitMenuPopup.TransmitMenuListener, MessageMenuPopup.MessageMenuListener {

	/**
	 * Minimum gap in milliseconds between two "network available" broadcasts that may hide the
	 * offline banner, measured against the time stored under "DATE_CHAT".
	 */
	private static final Long NETWORK_TIP_INTERVAL = 800L;//0.8s

	ImageView btn_set_mode_namecard;
	RecyclerView mlistView;
	PasteEditText mEditTextContent;
	LinearLayout tv_add_uncontacts_tip;
	BGARefreshLayout mPullRefreshLayout;
	TextView notice;
	TextView online_tv;
	String fromHeader;
	String FromContactName;
	/**
	 * Contact's figure id; together with ChatId it forms the conversation key used for ChatCache
	 * lookups, read marking and dialog lookups.
	 */
	public String fromContactId;
	public String fromContactUserId;
	/**
	 * The user's own figure id in this chat; it is sent as figureId to child screens and as the
	 * "to" figure in history queries.
	 */
	public String ChatId;
	/**
	 * Relation string given to msgOperator (as "" when null) and to the adapter.
	 */
	public String contactRelation;
	/**
	 * When set and present in the loaded list, initViews scrolls the list to this message.
	 */
	public MessageObj initPendingMsg;
	/**
	 * Instance of MessageHandler, created in initContactState; it also serves delayed UI posts and
	 * receives panel results from the paint and picture fragments.
	 */
	public Handler handler;
	/**
	 * Reply target for the next outgoing message; each send path passes it to MessageBuilder and
	 * then calls reset, and a fresh instance is made whenever a message is referenced.
	 */
	public MessageExtras replyExtras;
	public MessageAdapter adapter;
	public EmoticonEditPopup popup;
	public MessageDao messageDao;
	public MessageDBHandler dbHandler;
	ContactDao contactDao;
	ChatSession imageText;
	Contact fromContact;
	TopView topView;
	/**
	 * Message whose long-press menu is open; onEmoticonSelected reads it to apply a like.
	 */
	private MessageObj longClickMessageObj;
	private ChatVoiceFragment_ voiceFragment_;
	private ChatBaseFragment_ baseFragment_;
	private ChatPaintFragment_ paintFragment_;
	private ChatPictureFragment_ pictureFragment_;
	private MainCardSelectFragment_ cardSelectFragment_;
	private ChatChoiceFragment_ choiceFragment_;
	private ChatVerseSelectFragment_ verseSelectFragment_;
	private MessageDialogueLoader chatLoader;
	private MessageMenuPopup menuPopup;
	private ChatMessageHandler msgOperator;
	private TransmitMenuPopup transmitMenuPopup;
	/**
	 * Filled by showForwardSelector from the news or topic entity of the message being forwarded.
	 */
	private String webUrl;
	private String webTitle;
	private String webSumary;
	private FileMessageDao fileDao;
	private HohoJumpUtil hoHoJumpUtil;
	View bottomLayout;
	RelativeLayout rootLayout;
	RelativeLayout inputLayout;
	RelativeLayout mContentExtraOptions;
	Button sendOut;
	LinearLayout mEditTextChatParent;
	LinearLayout chatContent;
	View mNetParent;
	RelativeLayout online_status1;
	Button btn_private;
	View privateLine;
	TextView userName;
	RelativeLayout replyLayout;
	TextView content;
	ImageView cancel;
	RelativeLayout attachmentLayout;
	ImageView iv_set_mode;
	ImageView btn_set_mode_face;
	ImageView btn_set_mode_paint;
	ImageView btn_set_mode_add;
	/**
	 * Read-only mode: initPanels hides the input area and the detail button when true.
	 */
	public boolean isOpenedFromOtherApp = false;
	/**
	 * Turns false once an older-history request returns nothing, after which pull-to-refresh only
	 * ends the spinner.
	 */
	private boolean hasMoreMessage = true;
	public boolean isContentChanged = false;
	public boolean stateIsChanged = true;
	/**
	 * Chooses what the card button shows: choiceFragment_ when true, cardSelectFragment_
	 * otherwise; the "question" and "back" choices flip it.
	 */
	private boolean isReplyMode = false;
	/**
	 * Same list object the adapter displays; positions in it are also the notice indices passed to
	 * the history loaders.
	 */
	private List<MessageObj> msgObjs = new ArrayList<MessageObj>();
	/**
	 * Id of the last message reported through onCreated; onEvent skips a received event with this
	 * id because onCreated already inserted it.
	 */
	private String lastSentMsgId = "";

	/**
	 * Shows the offline banner on the custom "none" action and hides it on "available", throttled
	 * as below.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.hh.network.available".equals(intent.getAction())) {
				// The hide happens only when at least 800 ms passed since the stored time, which
				// is then refreshed; with broadcasts at 1000 and 1500 ms, the second sees 500 <
				// 800 and does nothing. Showing the banner is never throttled.
				if (System.currentTimeMillis()
						- KeyboardUtils.getLong("DATE_CHAT", 0L) >= NETWORK_TIP_INTERVAL) {
					KeyboardUtils.putLong("DATE_CHAT",
							Long.valueOf(System.currentTimeMillis()));
					if (null != mNetParent) {
						mNetParent.setVisibility(View.GONE);
					}
				}
			} else if ("com.hh.network.none".equals(intent.getAction()) && null != mNetParent) {
				mNetParent.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Order matters: initContactState creates handler, the DAOs and fromContact, which
	 * initFragments (handler for the picture fragment) and initMessageList (build-contact notice)
	 * depend on.
	 */
	void initViews() {
		// Marks the conversation read locally and on the server as soon as it opens; onBackPressed
		// does the same on leaving.
		clearUnread(ChatId, fromContactId);
		initTopBar();
		initContactState();
		initFragments();
		initInputListeners();
		initMessageList();
		initPanels();
		initRefreshLayout();

		// Linear search by message id; the first match is scheduled as the scroll target and a
		// missing id leaves the default bottom scroll.
		if (initPendingMsg != null && msgObjs.size() > 0) {
			for (int i = 0; i < msgObjs.size(); i++) {
				if (TextUtils.equals(msgObjs.get(i).getMsgId(), initPendingMsg.getMsgId())) {
					adapter.scheduleScrollTo(i);
					break;
				}
			}
		}
	}

	private void initRefreshLayout() {
		mPullRefreshLayout.setDelegate(this);
		mPullRefreshLayout.setRefreshViewHolder(new NormalRefreshViewHolder(this, true));
	}

	private void initTopBar() {
		// Falls back to the generic "message" title when no contact name was passed.
		topView.setAppTitle(FromContactName == null ? getString(R.string.str_message) : FromContactName);
		topView.setLeftImgResource(R.drawable.icon_back);
		topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		topView.setRightImgResource(R.drawable.persondetail);
		topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any child returning result code 7 makes onActivityResult close this screen with
				// RESULT_OK, whatever the request code.
				ChatDetailActivity_.intent(ChatChatActivity.this).figureId(ChatId)
						.contactFigureId(fromContactId).contactUserId(fromContactUserId).startForResult(100);
			}
		});
		online_status1.setVisibility(View.GONE);
	}

	private void initContactState() {
		hoHoJumpUtil = new HohoJumpUtil(activity);
		// Initial banner state comes from a direct connectivity check, since the receiver only
		// reacts to later changes.
		mNetParent.setVisibility(DeviceInfoUtil.isNetAvailable(context) ? View.GONE : View.VISIBLE);

		// Registers this screen as the MessageBuilder listener, so messages built for sending
		// arrive through onCreated.
		MessageBuilder.getInstance().setCreatedListener(this);
		fromContact = ContactManager.getInstance().getContact(fromContactId, ChatId);

		// The avatar from the contact record is used only when none was passed in.
		if (TextUtils.isEmpty(fromHeader) && fromContact != null && fromContact.getAvatar() != null) {
			fromHeader = fromContact.getAvatar();
		}

		// The handler is told the contact is known when the record exists and its type is not
		// UMKNOWN; the same test decides the build-contact notice in addBuildContactNotice.
		msgOperator = new ChatMessageHandler(fromContact != null && fromContact.contactsType != LocalContactsType.UMKNOWN);
		msgOperator.setRelationType(contactRelation == null ? "" : contactRelation);
		fileDao = new FileMessageDao(context);
		messageDao = new MessageDao(this);
		dbHandler = new MessageDBHandler(this);
		contactDao = new ContactDao(this);

		handler = new MessageHandler(this);

		new MentionManager.Builder().build().release();

		ActivityTracker.track(this);

		// show the "build contact" tip only for contacts whose relation is not initialized yet
		if (fromContact != null && fromContact.contactsType != null
				&& fromContact.contactsType.ordinal() >= LocalContactsType.UMKNOWN.ordinal()
				&& fromContact.relationInit != null && fromContact.relationInit.equals("NO")) {
			// Uninitialized relations show the tip bar and a hint asking to build the contact;
			// otherwise the normal send hint is used.
			tv_add_uncontacts_tip.setVisibility(View.VISIBLE);
			mEditTextContent.setHint(getString(R.string.tip_build_contact));
		} else {
			tv_add_uncontacts_tip.setVisibility(View.GONE);
			mEditTextContent.setHint(getString(R.string.tip_send));
		}

		//register network status receiver
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("com.hh.network.available");
		networkFilter.addAction("com.hh.network.none");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(networkReceiver, networkFilter);

		// Marks this contact as the session on screen; onDestroy resets it to "".
		HHApplication.currentSessionId = fromContactId;

		// Loader reloaded when MessageHandler receives what 1.
		chatLoader = new MessageDialogueLoader(context, fromContactId, 1L);
	}

	private void initFragments() {
		// One Bundle instance is given to several fragments; the "isChatChat" flag is put after
		// the base and picture fragments received it.
		Bundle args = new Bundle();
		args.putString("contactName", FromContactName);
		args.putString("contactFigureID", fromContactId);
		args.putString("currentFigureID", ChatId);
		args.putString("contactUserID", fromContactUserId);
		voiceFragment_ = new ChatVoiceFragment_();
		paintFragment_ = new ChatPaintFragment_();
		baseFragment_ = new ChatBaseFragment_();
		baseFragment_.setArguments(args);
		pictureFragment_ = new ChatPictureFragment_();
		// The picture fragment gets the activity handler so it can post results back.
		pictureFragment_.setHandler(handler);
		pictureFragment_.setArguments(args);
		args.putBoolean("isChatChat", true);
		cardSelectFragment_ = new MainCardSelectFragment_();
		cardSelectFragment_.setArguments(args);
		cardSelectFragment_.setListener(this);
		choiceFragment_ = new ChatChoiceFragment_();
		choiceFragment_.setArguments(args);
		choiceFragment_.setListener(this);
		verseSelectFragment_ = new ChatVerseSelectFragment_();
		// Selected verse replaces the input text; cancel closes the emoticon popup, clears the
		// input and swaps the emoticon grid back in.
		verseSelectFragment_.setVerseSelectListener(new ChatVerseSelectFragment.VerseSelectListener() {
			@Override
			public void onVerseSelected(String verse) {
				mEditTextContent.setText(verse);
			}

			@Override
			public void onCancel() {
				popup.dismiss();
				mEditTextContent.setText("");
				getSupportFragmentManager().beginTransaction().hide(verseSelectFragment_)
						.show(baseFragment_.imageTextFragment).commit();
			}
		});
	}

	private void initMessageList() {
		// Conversation key is contact figure id followed by own figure id.
		imageText = ChatCache.getInstance().getConversation(fromContactId + ChatId);
		msgObjs.clear();
		msgObjs.addAll(imageText.getMessages());

		// The processor runs on every rebuild of the list, here and in reloadMessages and
		// refreshMessages.
		new MessageListProcessor().process(msgObjs);

		// Runs after processing so the notice stays first.
		addBuildContactNotice();

		adapter = new MessageAdapter(msgObjs, mlistView, context, fromContactId, ChatId, this, rootLayout);
		adapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.footer_chat_empty, null));
		adapter.setRelationType(contactRelation);
		adapter.setMessages(msgObjs);
		adapter.setLongClickListener(this);
		adapter.setNoticeListener(this);
		adapter.setDareListener(this);
		adapter.setChoiceListener(this);
		adapter.setLoadMoreListener(this);
		adapter.setMessageActionListener(this);
		// No item animator, so the frequent full rebuilds do not animate each row.
		mlistView.setItemAnimator(null);
		mlistView.setLayoutManager(new WrapContentLinearLayoutManager(this));
		mlistView.setAdapter(adapter);
		// Starts at the newest message.
		adapter.scheduleScroll(false);

		// An empty conversation starts an older-history fetch at once, as if the user had pulled
		// down.
		if (msgObjs.size() == 0) {
			onBGARefreshLayoutBeginRefreshing(mPullRefreshLayout);
		} else {
			MessageObj lastMessage = msgObjs.get(msgObjs.size() - 1);
			// A trailing "ISOLATED_ANCHOR" notice means newer messages may be missing after it;
			// with size 5 and the anchor at index 4, loadLaterMessages gets the serve time of
			// index 3 and notice index 4.
			if (lastMessage != null && lastMessage.noticeMessageObj != null
					&& TextUtils.equals(lastMessage.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")
					&& msgObjs.size() > 1) {
				loadLaterMessages(msgObjs.get(msgObjs.size() - 2).getServeTime(), msgObjs.size() - 1);
			}
		}
	}

	/**
	 * Prepends an APPLY_CONTECTS notice when the contact record is missing or of type UMKNOWN.
	 */
	private void addBuildContactNotice() {
		if (fromContact == null || LocalContactsType.UMKNOWN.equals(fromContact.contactsType)) {
			String tip = getString(R.string.tip_contacts_build);
			NoticeMessageObj.Builder builder = new NoticeMessageObj.Builder();
			builder.noticeContent(tip);
			builder.noticeType(Protocol.NoticeType.APPLY_CONTECTS.toString());
			NoticeMessageObj noticeObj = builder.build();
			MessageObj noticeMessage = new MessageObj(new MessageObj.Builder().messageType(Protocol.MessageType.NOTICE_MSG)
					.noticeMessageObj(noticeObj));
			// && binds tighter than ||, so the notice is added when the list is empty, or when the
			// first item is a notice of another type; a first item that is an ordinary message (no
			// noticeMessageObj) gets no notice, and an existing APPLY_CONTECTS notice is not
			// duplicated.
			if (msgObjs.size() == 0 || msgObjs.get(0) != null
					&& msgObjs.get(0).noticeMessageObj != null
					&& !msgObjs.get(0).noticeMessageObj.noticeType.equals(Protocol.NoticeType.APPLY_CONTECTS.toString())) {
				msgObjs.add(0, noticeMessage);
			}
		}
	}

	void initPanels() {
		// Emoticon edit popup: on send, the chosen images go out with the current replyExtras, the
		// input is cleared, the verse fragment is swapped back to the emoticon grid and the list
		// is rebuilt.
		popup = new EmoticonEditPopup(context, new EmoticonEditPopup.EmoticonSendListener() {
			@Override
			public void onSend(List<PhotoModel> multiChooseImageFiles) {
				MessageBuilder.getInstance().sendImagesWithHandler(false, fromContactUserId, fromContactId, null, ChatId, context, multiChooseImageFiles, 1, replyExtras, msgOperator);
				mEditTextContent.setText("");
				getSupportFragmentManager().beginTransaction().hide(verseSelectFragment_)
						.show(baseFragment_.imageTextFragment).commit();
				refreshMessages();
			}
		});
		menuPopup = new MessageMenuPopup(this, this);
		transmitMenuPopup = new TransmitMenuPopup(context, 1, this);

		// Read-only mode hides input and the detail button; otherwise both are shown.
		if (isOpenedFromOtherApp) {
			topView.setRightLayoutVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			topView.setRightLayoutVisibility(View.VISIBLE);
		}
	}

	private void initInputListeners() {
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			String beforeText;
			String afterText;
			int start = 0;
			int count = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the emoticon popup is open the typed text is mirrored into it; otherwise
				// the send button appears only for non-empty text.
				if (popup.isShowing()) {
					popup.setEmoticonText(mEditTextContent.getText().toString());
				} else {
					sendOut.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.start = start;
				this.count = count;
				selectionEnd = mEditTextContent.getSelectionEnd();
				if (this.start != 0) {
					beforeText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				afterText = s.toString();
			}

		});
		// Touching the input collapses the bottom panel and clears tab highlights, then scrolls to
		// the bottom 200 ms later; returning false lets the field still take focus and open the
		// keyboard.
		mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setBottomTab(-1);
				chatContent.setVisibility(View.GONE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.scheduleScroll(false);
					}
				}, 200L);
				return false;
			}
		});

		// Any touch on the list closes the popup, the panel and the keyboard; returning false
		// keeps normal scrolling and item clicks.
		mlistView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				setBottomTab(-1);
				mEditTextContent.clearFocus();
				chatContent.setVisibility(View.GONE);
				KeyboardUtils.hideSoftKeyboard(mEditTextContent);
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		HHApplication.isInBackground = false;
		btn_private.setVisibility(View.VISIBLE);
		// Private-mode indicator is re-read on every resume, since the setting can change
		// elsewhere.
		setRefreshTipVisible(PrivateModeUtils.isPrivate(ChatId, fromContactId));
		// Full adapter refresh picks up changes made while the screen was hidden.
		adapter.scheduleDataRefresh();
	}

	@Override
	protected void onPause() {
		// Playback is stopped so audio does not continue behind another screen.
		AudioPlayer.getInstance().stop();
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the image loader memory cache before the session id reset and receiver
		// unregistration.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		HHApplication.currentSessionId = "";
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
		return super.onTouchEvent(event);
	}

	void audio() {
		// The voice panel opens only in onComplete; it receives the current replyExtras so a
		// recording can answer a referenced message. onStart shows the permission-denied message.
		requestAudio(new Callback() {
			@Override
			public void onComplete() {
				mEditTextContent.clearFocus();
				KeyboardUtils.hideSoftKeyboard(mEditTextContent);
				setBottomTab(1);
				voiceFragment_.setRecordListener(replyExtras, ChatChatActivity.this);
				showFragment(voiceFragment_);
				scrollToBottomDelayed();
			}

			@Override
			public void onStart() {
				super.onStart();
				showPermissionDenied();
			}
		});
	}

	/**
	 * The drawing panel is added to its own container above the rest, 100 ms after the keyboard is
	 * hidden, and gets the handler so it can post what 4, 5 or 32 back.
	 */
	void btn_set_mode_paint() {
		mEditTextContent.clearFocus();
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
		setBottomTab(4);
		if (replyExtras != null) {
			paintFragment_.setMessageItem(replyExtras);
		}
		paintFragment_.setMessageHandler(handler);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showPanelFragment(paintFragment_);
			}
		}, 100L);
	}

	/**
	 * Tab 2 shows the base fragment, then wires it to the fragment manager, this listener and the
	 * input field.
	 */
	void btn_set_mode_verse() {
		mEditTextContent.clearFocus();
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
		setBottomTab(2);
		showFragment(baseFragment_);
		baseFragment_.init(getSupportFragmentManager(), this);
		baseFragment_.setInputEditText(mEditTextContent);
		scrollToBottomDelayed();
	}

	/**
	 * Tab 0: picture panel; a pending reply target is handed over as its media callback.
	 */
	void btn_set_mode_add() {
		mEditTextContent.clearFocus();
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
		setBottomTab(0);
		showFragment(pictureFragment_);
		if (replyExtras != null) {
			pictureFragment_.setMediaCallback(replyExtras);
		}
		scrollToBottomDelayed();
	}

	/**
	 * Tab 3 shows the choice panel in reply mode and the card panel otherwise.
	 */
	void btn_set_mode_namecard() {
		mEditTextContent.clearFocus();
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
		setBottomTab(3);
		if (!isReplyMode) {
			showFragment(cardSelectFragment_);
		} else {
			showFragment(choiceFragment_);
		}
		scrollToBottomDelayed();
	}

	void send() {
		// Classification of the trimmed text: a URL becomes a web page message, more than 500
		// characters becomes a private topic draft (501 opens the topic screen, 500 is sent as
		// text), any other non-empty text is sent, and blank input does nothing.
		String s = mEditTextContent.getText().toString().trim();
		if (KeyboardUtils.isUrl(s)) {
			stateIsChanged = true;
			isContentChanged = true;
			sendWebPageMessage(KeyboardUtils.extractUrl(s));
		} else if (s.length() > 500) {
			// long texts are sent as a private topic
			TopicCreateActivity_.intent(context).figureId(ChatId).from(5).contactUserId(fromContactUserId)
					.contactFigureId(fromContactId).contactName(FromContactName).visibility("PRIVATE").content(s).start();
			mEditTextContent.setText("");
		} else if (s.length() > 0) {
			stateIsChanged = true;
			isContentChanged = true;
			sendTextMessage();
		}
	}

	public void showFragment(Fragment fragment) {
		// An added fragment is only shown; otherwise it replaces whatever occupies the menu
		// container, so only one menu panel lives there at a time. commitAllowingStateLoss lets
		// the commit run even after state was saved.
		if (fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_menu_container, fragment).commitAllowingStateLoss();
		}
	}

	public void hideFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim).hide(fragment).commitAllowingStateLoss();
	}

	/**
	 * Unlike showFragment this adds on top of the paint container instead of replacing, with slide
	 * animations.
	 */
	public void showPanelFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim);
		if (fragment.isAdded()) {
			fragmentTransaction.show(fragment).commitAllowingStateLoss();
		} else {
			fragmentTransaction.add(R.id.paint_panel_id, fragment).commitAllowingStateLoss();
		}
	}

	private void scrollToBottomDelayed() {
		// Waits 300 ms so the keyboard can close before the list scrolls to the bottom and the
		// panel area is made visible.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stateIsChanged = true;
				isContentChanged = true;
				adapter.scheduleScroll(false);
				chatContent.setVisibility(View.VISIBLE);
			}
		}, 300L);
	}

	/**
	 * Resets all five icons, then checks one: 0 image, 1 audio, 2 emoticon, 3 card, 4 paint; -1 or
	 * any other value leaves all unchecked.
	 */
	private void setBottomTab(int pos) {
		iv_set_mode.setImageResource(R.drawable.icon_chat_audio_unchecked);
		btn_set_mode_face.setImageResource(R.drawable.icon_chat_emoticon_unchecked);
		btn_set_mode_paint.setImageResource(R.drawable.icon_chat_paint_unchecked);
		btn_set_mode_add.setImageResource(R.drawable.icon_chat_image_unchecked);
		btn_set_mode_namecard.setImageResource(R.drawable.icon_chat_card_unchecked);

		switch (pos) {
			case 0:
				btn_set_mode_add.setImageResource(R.drawable.icon_chat_image_checked);
				break;
			case 1:
				iv_set_mode.setImageResource(R.drawable.icon_chat_audio_checked);
				break;
			case 2:
				btn_set_mode_face.setImageResource(R.drawable.icon_chat_emoticon_checked);
				break;
			case 3:
				btn_set_mode_namecard.setImageResource(R.drawable.icon_chat_card_checked);
				break;
			case 4:
				btn_set_mode_paint.setImageResource(R.drawable.icon_chat_paint_checked);
				break;
			default:
				break;
		}
	}

	@Override
	public void onNoticeClick(MessageObj msgObj) {
		// A missing fromContact shows the failure toast. A notice click opens the same conversation again
		// in read-only mode.
		Contact contact = fromContact == null ? null : ContactManager.getInstance().findContact(fromContact.contactId);
		// Opened as a new screen in read-only mode, which hides input and the detail button.
		if (contact != null) {
			ChatChatActivity_.intent(context).fromContactId(contact.contactFigureId).ChatId(contact.figureId)
					.fromHeader(contact.getAvatar()).FromContactName(contact.username).fromContactUserId(contact.contactUserId)
					.contactRelation(contact.getRelationShip()).isOpenedFromOtherApp(true).start();
		} else {
			showToast(getString(R.string.show_history_message_fail));
		}
	}

	@Override
	public void onCreated(MessageObj imageMessageObj) {
		Log.d("ChatChatActivity", "imageMessageObj:" + imageMessageObj.getMsgId());
		// Recorded so the MESSAGE_RECEIVED echo of this message does not trigger a full list
		// rebuild.
		lastSentMsgId = imageMessageObj.getMsgId();
		// The list is appended on the calling thread while the adapter notification and scroll are
		// posted to the UI thread.
		msgObjs.add(imageMessageObj);
		AppContextUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyItemInserted(msgObjs.size() - 1);
				adapter.scheduleScroll(false);
			}
		});
	}

	@Override
	public void onVoiceReady(String filePath, String fileName, int duration, int size) {
		sendMessageWithSize(filePath, fileName, duration, size);
	}

	void sendMessageWithSize(String filePath, String fileName, int duration, int size) {
		try {
			// Builds the audio message with the recording path and current reply target; the send
			// itself is posted to the UI thread. Any exception is printed and nothing is sent.
			final MessageObj audioMessageObj = MessageBuilder.getInstance().
					createAudioMessage(fromContactUserId, fromContactId, null, ChatId,
							filePath, fileName, "", duration, size, replyExtras);

			AppContextUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendMessageObj(audioMessageObj);
				}
			});

			if (null != replyExtras) {
				replyExtras.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRecordStart() {
		// While recording the text input is hidden and the panel grows to 338 dp; onRecordEnd
		// restores both and shrinks it to 260 dp.
		inputLayout.setVisibility(View.GONE);
		mEditTextChatParent.setVisibility(View.GONE);

		ViewGroup.LayoutParams layoutParams = chatContent.getLayoutParams();
		layoutParams.height = DeviceInfoUtil.dp2px(338.0F);
		chatContent.setLayoutParams(layoutParams);
	}

	@Override
	public void onRecordEnd() {
		inputLayout.setVisibility(View.VISIBLE);
		mEditTextChatParent.setVisibility(View.VISIBLE);

		ViewGroup.LayoutParams layoutParams = chatContent.getLayoutParams();
		layoutParams.height = DeviceInfoUtil.dp2px(260.0F);
		chatContent.setLayoutParams(layoutParams);
	}

	public void sendTextMessage() {
		// Re-reads and trims the input itself, so send only decides whether this runs.
		MessageObj textMessageObj = MessageBuilder.getInstance().
				createTextMessage(fromContactUserId, fromContactId, null, ChatId,
						mEditTextContent.getText().toString().trim(), replyExtras);
		sendMessageObj(textMessageObj);
		mEditTextContent.setText("");
		if (null != replyExtras) {
			replyExtras.reset();
		}
		// Mention selections are cleared after each send so they do not carry into the next
		// message.
		if (MentionManager.members != null && MentionManager.members.size() != 0) {
			MentionManager.members.clear();
		}
	}

	private void sendWebPageMessage(String url) {
		// Only the URL is filled in; title, image and summary are empty and source and unique ids
		// null.
		MessageObj webMessageObj = MessageBuilder.getInstance().createNewsMessage(fromContactUserId, fromContactId,
				null, ChatId, "", "", "", url, null, null, replyExtras);
		Logger2.debug("WEB_PAGE", "\u53d1\u9001\u7f51\u9875");
		sendMessageObj(webMessageObj);
		mEditTextContent.setText("");
		if (null != replyExtras) {
			replyExtras.reset();
		}
		if (MentionManager.members != null && MentionManager.members.size() != 0) {
			MentionManager.members.clear();
		}
	}

	private void sendContactCard(Contact contact) {
		// Sends the picked contact as a card into this conversation; a missing avatar becomes ""
		// and no reply target is attached.
		MessageObj idCardMessageObj = MessageBuilder.getInstance().
				createIdCardMessage(fromContactUserId, fromContactId, null, ChatId,
						contact.contactUserId, contact.contactFigureId, null,
						contact.username,
						TextUtils.isEmpty(contact.getAvatar()) ? "" : contact.getAvatar(),
						contact.getUIName(), null, null);
		sendMessageObj(idCardMessageObj);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 7 takes precedence over every request code and closes this screen too.
		if (resultCode == 7) {
			setResult(RESULT_OK);
			onBackPressed();
		} else {
			switch (requestCode) {
				// Request codes 1 to 3 and 5 to 7 all carry a picked file uri to send; 6 is the
				// file chooser opened from the "file" choice.
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
					if (data != null) {
						sendFileFromIntent(data);
					}
					break;
				case 4:
					// Photo picked from the emoticon grid: the verse fragment is added once under
					// tag "verseSelect" (or just shown), then the edit popup opens with the photo.
					if ((null != data) && (null != data.getExtras())) {
						String url = (String) data.getExtras().getSerializable("photoName");
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						if (getSupportFragmentManager().findFragmentByTag("verseSelect") == null) {
							transaction.hide(baseFragment_.imageTextFragment)
									.add(R.id.face_layout, verseSelectFragment_, "verseSelect").show(verseSelectFragment_).commit();
						} else {
							transaction.hide(baseFragment_.imageTextFragment).show(verseSelectFragment_).commit();
						}
						popup.showEditPopup(url, mEditTextContent);
					}
					break;
				case 8:
					adapter.scheduleDataRefresh();
					break;
				case 9:
					if (data != null) {
						// Picked card is confirmed before sending; the dialog title uses the
						// current contact's name.
						Contact contact = (Contact) data.getSerializableExtra("contacts_selected");
						confirmSendToContact(fromContact.username, contact);
					}
					break;
				case 10:
					if (data != null) {
						Bundle bundle = data.getExtras();
						// The QR screen returns 1 for a group target, handled through
						// onGroupSelected with action "GROUP", or 2 for a contact target.
						if (resultCode == 1) {
							String receiverId = bundle.getString("groupId");
							MessageObj messageObj = (MessageObj) bundle.getSerializable("messageObj");
							onGroupSelected("GROUP", GroupCache.getInstance().getGroup(receiverId), messageObj);
							break;
						}
						if (resultCode == 2) {
							forwardToContact((Contact) bundle.getSerializable("contact"),
									(MessageObj) bundle.getSerializable("messageObj"));
						}
					}
					break;
				// Image edited from the menu: the list is refreshed only when a photo name came
				// back.
				case 11:
					if ((null != data) && (null != data.getExtras())
							&& !TextUtils.isEmpty((String) data.getExtras().getSerializable("photoName"))) {
						adapter.scheduleDataRefresh();
					}
					break;
				default:
					break;
			}
		}
	}

	private void forwardToContact(Contact contact, MessageObj messageObj) {
		// A separate handler per target, flagged known when the target contact is not UMKNOWN, so
		// forwarding does not go through this chat's msgOperator.
		ChatMessageHandler forwardHandler = new ChatMessageHandler(contact != null && contact.contactsType != LocalContactsType.UMKNOWN);
		if (contact != null) {
			// The target contact's own figure id is used as the sender figure of the copy.
			String figureId = contact.figureId;
			MessageBuilder messageBuilder = MessageBuilder.getInstance();
			MessageObj msgObj;
			// Rebuilds the message for the target by content type with no reply target, then
			// copies forward ids; GOODS and types not listed leave msgObj null.
			switch (messageObj.dialogMessageObj.contentType) {
				case TEXT:
					TextMessageEntity textMessageEntity = messageObj.dialogMessageObj.textMessageEntity;
					String message = textMessageEntity.contentValue;
					msgObj = messageBuilder.createTextMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							message, null);
					copyForwardInfo(textMessageEntity, msgObj);
					break;
				case FORMULA:
					MathMessageEntity mathMessageEntity = messageObj.dialogMessageObj.mathMessageEntity;
					msgObj = messageBuilder.createFormulaMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							mathMessageEntity.latex, mathMessageEntity.serializeData, null);
					copyForwardInfo(mathMessageEntity, msgObj);
					break;
				case WEB_PAGE:
					NewsMessageEntity newsMessageEntity = messageObj.dialogMessageObj.newsMessageEntity;
					msgObj = messageBuilder.createNewsMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							newsMessageEntity.title, newsMessageEntity.imgUrl, newsMessageEntity.summary, newsMessageEntity.url,
							newsMessageEntity.sourceId, newsMessageEntity.uniqueId, null);
					copyForwardInfo(newsMessageEntity, msgObj);
					break;
				case TOPIC:
					TopicMessageEntity topicMessageEntity = messageObj.dialogMessageObj.topicMessageEntity;
					msgObj = messageBuilder.createTopicMessageFromEntity(contact.contactUserId, contact.contactFigureId, null, figureId,
							topicMessageEntity, null);
					copyForwardInfo(topicMessageEntity, msgObj);
					break;
				case EMOTICON:
					EmoticonMessageEntity emoticonMessageEntity = messageObj.dialogMessageObj.emoticonMessageEntity;
					msgObj = messageBuilder.createEmoticonMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							emoticonMessageEntity.localFilePath, emoticonMessageEntity.name, emoticonMessageEntity.width, emoticonMessageEntity.height, emoticonMessageEntity.size, null);
					copyForwardInfo(emoticonMessageEntity, msgObj);
					break;
				case AUDIO:
					AudioMessageEntity audioMessageEntity = messageObj.dialogMessageObj.audioMessageEntity;
					// Forwarded audio has no local path and uses the remote url instead.
					msgObj = messageBuilder.createAudioMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							"", audioMessageEntity.name, audioMessageEntity.url, audioMessageEntity.duration, audioMessageEntity.size, null);
					copyForwardInfo(audioMessageEntity, msgObj);
					break;
				case IMAGE:
					ImageMessageEntity imageMessageEntity = messageObj.dialogMessageObj.imageMessageEntity;
					msgObj = messageBuilder.createImageMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							imageMessageEntity.thumbnail, imageMessageEntity.localFilePath, imageMessageEntity.name, imageMessageEntity.url, imageMessageEntity.width,
							imageMessageEntity.height, imageMessageEntity.size,
							imageMessageEntity.imgUrl, imageMessageEntity.imgWidth, imageMessageEntity.imgHeight, imageMessageEntity.imgSize, null);
					copyForwardInfo(imageMessageEntity, msgObj);
					break;
				case GOODS:
					msgObj = null;
					break;
				case CHOICE:
					ChoiceMessageEntity choiceMessageEntity = messageObj.dialogMessageObj.choiceMessageEntity;
					msgObj = MessageBuilder.getInstance().createChoiceMessageFromEntity(contact.contactUserId, contact.contactFigureId, null, figureId,
							choiceMessageEntity, null);
					copyForwardInfo(choiceMessageEntity, msgObj);
					break;
				case FILE:
					FileMessageEntity fileMessageEntity = messageObj.dialogMessageObj.fileMessageEntity;
					msgObj = MessageBuilder.getInstance().createFileMessage(contact.contactUserId, contact.contactFigureId,
							null, figureId, fileMessageEntity.name, fileMessageEntity.size, fileMessageEntity.localPath,
							fileMessageEntity.url, fileMessageEntity.fileStatus, null);
					copyForwardInfo(fileMessageEntity, msgObj);
					break;
				case CONTINUITY:
					msgObj = MessageBuilder.getInstance().createContinuityMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							messageObj.dialogMessageObj.continuityMessageEntity.allowForward,
							messageObj.dialogMessageObj.continuityMessageEntity.speakers,
							messageObj.dialogMessageObj.continuityMessageEntity.title,
							messageObj.dialogMessageObj.continuityMessageEntity.imgUrl,
							messageObj.dialogMessageObj.continuityMessageEntity.continuityId,
							messageObj.dialogMessageObj.continuityMessageEntity.authorFigureId,
							messageObj.dialogMessageObj.continuityMessageEntity.expectTime,
							messageObj.dialogMessageObj.continuityMessageEntity.duration, null);
					copyForwardInfo(messageObj.dialogMessageObj.continuityMessageEntity, msgObj);
					break;
				default:
					msgObj = null;
					break;
			}
			// The toast is shown right after hand-off, not after delivery.
			forwardHandler.onMessageReceived(msgObj);
			showToastRes(R.string.str_sent);
		}
	}

	public void taskDBDialogueQuery() {
		// Cache update runs on the calling thread; the database read mark runs on a new cached
		// pool.
		ChatCache.getInstance().updateConversation(fromContactId + ChatId);
		Executors.newCachedThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				messageDao.markChatRead(fromContactId + ChatId);
			}
		});
	}

	/**
	 * Rebuilds msgObjs from the cache and asks for a full adapter refresh; does nothing when the
	 * conversation is missing.
	 */
	public void reloadMessages() {
		imageText = ChatCache.getInstance().getConversation(fromContactId + ChatId);
		if (imageText != null) {
			msgObjs.clear();
			msgObjs.addAll(imageText.getMessages());

			new MessageListProcessor().process(msgObjs);

			addBuildContactNotice();
			adapter.scheduleDataRefresh();
		}
	}

	/**
	 * Same rebuild as reloadMessages but ends with a scroll request instead of a data refresh.
	 */
	public void refreshMessages() {
		imageText = ChatCache.getInstance().getConversation(fromContactId + ChatId);
		msgObjs.clear();
		msgObjs.addAll(imageText.getMessages());

		new MessageListProcessor().process(msgObjs);

		addBuildContactNotice();
		adapter.scheduleScroll(true);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		// load messages older than the first one shown, or older than now if the list is empty
		if (msgObjs != null && hasMoreMessage) {
			long then = System.currentTimeMillis();
			// Anchor time is the first entry's message time, or its notice time for a notice, or
			// now when the list is empty or the first entry has neither.
			if (msgObjs.size() > 0) {
				if (msgObjs.get(0).dialogMessageObj != null) {
					then = msgObjs.get(0).dialogMessageObj.messageEntity().getTime();
				} else if (msgObjs.get(0).noticeMessageObj != null) {
					then = msgObjs.get(0).noticeMessageObj.time;
				}
			}
			// Notice position 0 marks a pull-to-refresh request in the history handlers.
			queryHistoryMessageFromCache(then, 0);
		} else {
			finishRefreshing();
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// Returning false disables loading more at the bottom.
		return false;
	}

	void finishRefreshing() {
		// The spinner ends 500 ms later.
		mPullRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshLayout.endRefreshing();
			}
		}, 500L);
	}

	@Override
	public int[] getAutoEventIds() {
		// Events this screen receives through onEvent; each handled branch below matches one of
		// these ids.
		return new int[]{EventCenter.MESSAGE_RECEIVED, EventCenter.LIKE_UPDATED, EventCenter.TODO_CANCELED,
				EventCenter.TODO_FINISHED, EventCenter.FILE_TRANSFER, EventCenter.MESSAGE_CHANGED,
				EventCenter.MESSAGE_UPDATED, EventCenter.CHAT_REFRESH, EventCenter.MESSAGE_DELETED, EventCenter.LOCAL_MESSAGE, EventCenter.CHAT_MESSAGE_UPDATED};
	}

	@Override
	public void onEvent(int eventType, Object... p) {
		if (eventType == EventCenter.MESSAGE_RECEIVED || eventType == EventCenter.LOCAL_MESSAGE || eventType == EventCenter.CHAT_MESSAGE_UPDATED) {
			MessageObj imsg = (MessageObj) p[0];
			// Ignores null, the echo of the last message sent here, and MESSAGE_INTERACTION
			// notices; anything else rebuilds the list and asks the adapter to sync contacts.
			if (imsg != null && !lastSentMsgId.equals(imsg.getMsgId())
					&& (Protocol.MessageType.NOTICE_MSG != imsg.messageType
					|| !Protocol.NoticeType.MESSAGE_INTERACTION.name().equals(imsg.noticeMessageObj.noticeType))) {
				refreshMessages();

				if (adapter != null) {
					adapter.requestContactSync();
				}
			}
		} else if (eventType == EventCenter.CHAT_REFRESH) {
			reloadMessages();
		} else if (eventType == EventCenter.MESSAGE_DELETED) {
			// p[0] is the deleted message id.
			if (p[0] != null) {
				adapter.scheduleRemove((String) p[0]);
			}
		} else if (eventType == EventCenter.LIKE_UPDATED) {
			// p[0] is the new like list, p[1] the liked message id; the list is re-posted as
			// LIKE_LIST_UPDATED and the first message with that id gets it, with only its row
			// redrawn.
			List userLs = (List) p[0];
			String referencedMid = (String) p[1];
			if (userLs.size() >= 0) {
				EventCenter.getInstance().post(EventCenter.LIKE_LIST_UPDATED, new Object[]{userLs});
				for (MessageObj msgObj : msgObjs) {
					if (msgObj.getMsgId().equals(referencedMid)) {
						msgObj.dialogMessageObj.messageEntity().likeList = userLs;
						adapter.scheduleItemChanged(msgObjs.indexOf(msgObj));
						break;
					}
				}
			}
		} else if (eventType == EventCenter.TODO_CANCELED) {
			String fromFigureId = (String) p[0];
			String toFigureId = (String) p[1];
			String todoID = (String) p[2];
			if (toFigureId.equals(fromContactId) || fromFigureId.equals(fromContactId)) {
				for (MessageObj msgObj : msgObjs) {
					if (msgObj.dialogMessageObj != null && msgObj.dialogMessageObj.todoMessageEntity != null
							&& msgObj.dialogMessageObj.todoMessageEntity.todoID.equals(todoID)) {
						msgObj.dialogMessageObj.todoMessageEntity.status = "CANCEL";
						break;
					}
				}
			}
		} else if (eventType == EventCenter.TODO_FINISHED) {
			String fromFigureId = (String) p[0];
			String todoID = (String) p[1];
			if (fromFigureId.equals(fromContactId)) {
				for (MessageObj msgObj : msgObjs) {
					if (msgObj.dialogMessageObj != null && msgObj.dialogMessageObj.todoMessageEntity != null && msgObj.dialogMessageObj.todoMessageEntity.todoID.equals(todoID)) {
						msgObj.dialogMessageObj.todoMessageEntity.status = "FINISH";
						break;
					}
				}
			}
		} else if (eventType == EventCenter.FILE_TRANSFER) {
			// p[0] is the transfer state (4 progress, 5 finished, 6 failed) and p[1] a path that
			// is either a remote url or a message id, so each case tries the url lookup first and
			// falls back to the id.
			int fileState = (Integer) p[0];
			String path = (String) p[1];
			int index;
			switch (fileState) {
				case 4: {
					// progress
					long progress = (Long) p[2];
					index = findIndexByUrl(path);
					if (index == -1) {
						index = findIndexByMessageId(path);
					}
					if (index != -1) {
						if (msgObjs.get(index).dialogMessageObj.fileMessageEntity != null) {
							FileMessageEntity f = msgObjs.get(index).dialogMessageObj.fileMessageEntity;
							// Direction is inferred from the current status: values up to
							// FILE_UPLOAD_OK count as upload, anything above as download.
							if (FileState.fileState(f.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
								f.completedSize = progress;
								f.fileStatus = FileState.FILE_UPLOADING.toString();
							} else {
								f.completedSize = progress;
								f.fileStatus = FileState.FILE_DOWNLOADING.toString();
							}
							adapter.scheduleItemChanged(index);
						}
						if (msgObjs.get(index).dialogMessageObj.videoMessageEntity != null) {
							msgObjs.get(index).dialogMessageObj.videoMessageEntity.completedSize = progress;
							adapter.scheduleItemChanged(index);
						}
					}
					break;
				}
				case 5: {
					// finished
					index = findIndexByUrl(path);
					if (index == -1) {
						index = findIndexByMessageId(path);
					}
					if (index != -1) {
						if (msgObjs.get(index).dialogMessageObj.imageMessageEntity != null) {
							// Local image path is rebuilt from the last path segment;
							// ".../x/photo.png" becomes messageDir + "photo.png".
							msgObjs.get(index).dialogMessageObj.imageMessageEntity.localFilePath = FileUtils2.messageDir + path.substring(path.lastIndexOf("/") + 1);
						} else if (msgObjs.get(index).dialogMessageObj.emoticonMessageEntity != null) {
							// emoticons need no update
						} else if (msgObjs.get(index).dialogMessageObj.fileMessageEntity != null) {
							FileMessageEntity f = msgObjs.get(index).dialogMessageObj.fileMessageEntity;
							// Upload completion is also written to the file table; download
							// completion sets the local path under filesDir from the last path
							// segment.
							if (FileState.fileState(f.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
								f.fileStatus = FileState.FILE_UPLOAD_OK.toString();
								fileDao.updateStatus(FileState.FILE_UPLOAD_OK.toString(), path);
							} else {
								f.fileStatus = FileState.FILE_DOWNLOAD_OK.toString();
								f.localPath = FileUtils2.filesDir + path.substring(path.lastIndexOf("/") + 1);
							}
						} else if (msgObjs.get(index).dialogMessageObj.videoMessageEntity != null) {
							VideoMessageEntity f = msgObjs.get(index).dialogMessageObj.videoMessageEntity;
							// First completion with no url stores the path as url; otherwise, with
							// no local path yet, the file name under videosDir becomes the local
							// path and is persisted.
							if (TextUtils.isEmpty(f.url)) {
								f.url = path;
							} else if (TextUtils.isEmpty(f.localPath)) {
								f.localPath = FileUtils2.videosDir + FileUtils2.getFileName(path);
								fileDao.updateLocalPath(f.localPath, path);
							}
						}
						adapter.scheduleItemChanged(index);
					}
					break;
				}
				case 6: {
					// failed
					index = findIndexByUrl(path);
					// p[2] holds the bytes completed before the failure; upload failures are also
					// written to the file table.
					long completedSize = (Long) p[2];
					if (index == -1) {
						index = findIndexByMessageId(path);
					}
					if (index != -1) {
						if (msgObjs.get(index).dialogMessageObj.fileMessageEntity != null) {
							FileMessageEntity f = msgObjs.get(index).dialogMessageObj.fileMessageEntity;
							if (FileState.fileState(f.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
								f.fileStatus = FileState.FILE_UPLOAD_FAIL.toString();
								fileDao.updateStatus(FileState.FILE_UPLOAD_FAIL.toString(), path);
								f.completedSize = completedSize;
							} else {
								f.fileStatus = FileState.FILE_DOWNLOAD_FAIL.toString();
								f.completedSize = completedSize;
							}
						}
						adapter.scheduleItemChanged(index);
					}
					break;
				}
				default:
					break;
			}
		} else if (eventType == EventCenter.MESSAGE_CHANGED) {
			refreshMessages();
		} else if (eventType == EventCenter.MESSAGE_UPDATED) {
			MessageObj receivedImText = (MessageObj) p[0];
			// Stored in the cache first so the rebuild that follows contains it.
			ChatCache.getInstance().addMessage(receivedImText);
			refreshMessages();
		}
	}

	@Override
	public void onImageTextClicked(ViewPager vpEmoticon, EmoticonAdapter emoticonAdapter, int position) {
		// The first cell of the first page opens a single-photo picker (request 4); any other cell
		// opens the edit popup for that emoticon over the verse fragment.
		if (vpEmoticon.getCurrentItem() == 0 && position == 0) {
			Intent intent = new Intent(this, PhotoSelectorActivity.class);
			intent.putExtra("SINGLE_PHOTO", "single-select");
			startActivityForResult(intent, 4);
		} else {
			String emoticon = emoticonAdapter.getItem(position);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (getSupportFragmentManager().findFragmentByTag("verseSelect") == null) {
				transaction.hide(baseFragment_.imageTextFragment)
						.add(R.id.face_layout, verseSelectFragment_, "verseSelect").show(verseSelectFragment_).commit();
			} else {
				transaction.hide(baseFragment_.imageTextFragment).show(verseSelectFragment_).commit();
			}
			popup.showEditPopup(emoticon, mEditTextContent);
		}
	}

	@Override
	public void onTabSwitching() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onMessageLongClick(MessageObj messageObj) {
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
		longClickMessageObj = messageObj;
		menuPopup.showMenu(longClickMessageObj);
		menuPopup.show(rootLayout);
	}

	@Override
	public void onEmoticonSelected(String s) {
		// Notice items have no dialog part and cannot be liked.
		if (longClickMessageObj != null && longClickMessageObj.dialogMessageObj != null) {
			MessageInteractionDao dao = new MessageInteractionDao(this);
			LikeHelper.getInstance().likeMessage(this, s,
					longClickMessageObj.dialogMessageObj, dao);
		}
	}

	@Override
	public void onMenuItemSelected(int itemId, final MessageObj msgObj) {
		// Item ids come from MessageMenuPopup; several ids share handlers and some open other
		// screens.
		switch (itemId) {
			case 1: {
				FileMessageEntity f = msgObj.dialogMessageObj.fileMessageEntity;
				// Forwarding a file is refused while its status is below FILE_UPLOAD_OK.
				if (f != null && FileState.fileState(f.fileStatus).getValue() < FileState.FILE_UPLOAD_OK.getValue()) {
					showToast(getString(R.string.tip_upload_not_finish));
					break;
				}
				showForwardSelector(msgObj);
				break;
			}
			case 2:
				referenceMessage(msgObj);
				break;
			case 3:
				copyMessage(msgObj);
				break;
			case 4:
				SearchActivity_.intent(activity).message(msgObj).contact(fromContact).start();
				break;
			case 5:
				openTodoDetail(msgObj);
				break;
			case 6:
				QrCodeScanActivity_.intent(this).type(1).message(msgObj).figureId(ChatId).startForResult(10);
				break;
			case 7:
				addToFavorite(msgObj);
				break;
			case 8:
				removeFromFavorite(msgObj);
				break;
			case 9:
			// Save as image: web pages and topics only get a toast; other types are decoded or
			// rendered on a pool thread and saved under cameraDir as "hoho_" plus current millis
			// plus ".png".
			case 13:
				if (!msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)
						&& !msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
					ThreadPools.getCachedPool().submit(new Runnable() {
						@Override
						public void run() {
							String fileName = "hoho_" + System.currentTimeMillis() + ".png";
							Bitmap bitmapToSave;
							if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
								ImageMessageEntity imageMessageEntity = msgObj.dialogMessageObj.imageMessageEntity;
								// Without a local path the file is looked up in imagesDir by the
								// file name of the url.
								bitmapToSave = BitmapFactory.decodeFile(TextUtils.isEmpty(imageMessageEntity.localFilePath)
										? FileUtils2.imagesDir + FileUtils2.getFileName(imageMessageEntity.url) : imageMessageEntity.localFilePath);
							} else if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)) {
								EmoticonMessageEntity emoticonMessageEntity = msgObj.dialogMessageObj.emoticonMessageEntity;
								bitmapToSave = BitmapFactory.decodeFile(TextUtils.isEmpty(emoticonMessageEntity.localFilePath)
										? FileUtils2.imagesDir + FileUtils2.getFileName(emoticonMessageEntity.url) : emoticonMessageEntity.localFilePath);
							} else if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
								bitmapToSave = MathRenderer.renderLatex(msgObj.dialogMessageObj.mathMessageEntity.latex);
							} else if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)) {
								bitmapToSave = ImageUtils.createLongTextImage(msgObj.dialogMessageObj.textMessageEntity.contentValue);
							} else {
								bitmapToSave = null;
							}

							if (bitmapToSave != null) {
								boolean isSucceed = ImageUtils.saveBitmapToFile(bitmapToSave, fileName, FileUtils2.cameraDir);
								showToast(isSucceed ? String.format(getString(R.string.image_save_to), FileUtils2.cameraDir + fileName) : getString(R.string.save_fail));
								// Bitmap is recycled after saving; types without an image source
								// save nothing but still post IMAGE_SAVED after the one second
								// pause.
								bitmapToSave.recycle();
							}

							try {
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								Logger2.errorWithStack(tag, "error : ", e);
							}
							EventCenter.getInstance().post(EventCenter.IMAGE_SAVED);
						}
					});
					break;
				}
				showToastRes(R.string.cannot_save_before_opened);
				break;
			case 11:
				// QR scan of an image uses type 7 and the same local path fallback as saving.
				if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
					String localPath = TextUtils.isEmpty(msgObj.dialogMessageObj.imageMessageEntity.localFilePath)
							? FileUtils2.imagesDir + FileUtils2.getFileName(msgObj.dialogMessageObj.imageMessageEntity.url)
							: msgObj.dialogMessageObj.imageMessageEntity.localFilePath;
					QrCodeScanActivity_.intent(activity).type(7).imagePath(localPath).start();
				}
				break;
			case 12: {
				VideoMessageEntity videoMessageEntity = msgObj.dialogMessageObj.videoMessageEntity;
				String localPath;
				// The video is copied to filesDir only when the resolved local file exists;
				// otherwise nothing happens.
				if (TextUtils.isEmpty(videoMessageEntity.localPath)) {
					localPath = FileUtils2.videosDir + FileUtils2.getFileName(videoMessageEntity.url);
				} else {
					localPath = videoMessageEntity.localPath;
				}
				if (FileUtils2.getInstance().fileExists(localPath)) {
					saveVideoToGallery(localPath, FileUtils2.filesDir + "hoho_" + System.currentTimeMillis() + ".mp4");
				}
				break;
			}
			case 15:
				MessageDetailActivity_.intent(context).message(msgObj).extra("voiceToText", true).contactFigureId(fromContactId).figureId(ChatId).start();
				break;
			case 16:
				copyMessage(msgObj);
				break;
			case 17: {
				// Web pages and topics open their spread url; continuity content fetches a share
				// url and opens it (mode 2); other types do nothing.
				if (!msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)
						&& !msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
					if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
						shareMessage(msgObj.dialogMessageObj.continuityMessageEntity.continuityId, 2);
					}
					break;
				}
				String exposeUrl = msgObj.getSpreadUrl();
				if (!TextUtils.isEmpty(exposeUrl)) {
					FileUtils.openUrl(this, exposeUrl);
				}
				break;
			}
			case 18:
				EventCenter.getInstance().post(EventCenter.TODO_REPLY, Integer.valueOf(0), buildTodoRequest(msgObj));
				break;
			case 19:
				EventCenter.getInstance().post(EventCenter.TODO_REPLY, Integer.valueOf(1), buildTodoRequest(msgObj));
				break;
			case 21: {
				// Editing dispatch: text and audio open the text editor; image opens the photo
				// picker with request 11; topic fetches the topic first; continuity opens lecture
				// creation; formula opens the math writer.
				if (!msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)
						&& !msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO)) {
					if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
						Intent intent = new Intent(context, PhotoSelectorActivity.class);
						intent.putExtra("SINGLE_PHOTO", "single-select");
						Bundle bundle = new Bundle();
						bundle.putSerializable("messageObj", msgObj);
						intent.putExtras(bundle);
						startActivityForResult(intent, 11);
						slideInUp();
						break;
					}
					if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
						openTopicCreate(msgObj);
						break;
					}
					if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
						LectureCreateActivity_.intent(this).figureId(ChatId).message(msgObj).type(1).start();
						break;
					}
					if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
						MathWriteActivity_.intent(this).message(msgObj).start();
					}
					break;
				}
				MessageEditActivity_.intent(activity).message(msgObj).start();
				break;
			}
			case 22:
				// Topics need confirmation before withdrawal; other messages are withdrawn at
				// once.
				if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
					confirmDeleteTopic(msgObj);
					break;
				}
				withdrawMessage(msgObj);
				break;
			case 24:
				SendToActivity_.intent(this).type(SendToActivity.TYPE_CONTACTS).message(msgObj).start();
				break;
			case 26:
				K12BoardHelper.sendMessageToBoard(this, msgObj);
				break;
			case 27:
				// Version history opens only for topic messages with a non-empty topic id.
				if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
					String id = msgObj.dialogMessageObj.topicMessageEntity.topicId;
					if (!TextUtils.isEmpty(id)) {
						TopicVersionHistoryActivity_.intent(this).figureId(ChatId).topicId(id).start();
					}
				}
				break;
			default:
				break;
		}
	}

	private void confirmDeleteTopic(final MessageObj msgObj) {
		// Withdrawal runs only after the positive button; cancel just closes the dialog.
		new ConfirmDialog.Builder(activity).setMessage(getString(R.string.tip_delete_topic)).
				setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				withdrawMessage(msgObj);
			}
		}).create().show();
	}

	/**
	 * Fetches the share url of a content; mode 1 copies it, mode 2 opens it.
	 */
	void shareMessage(String contextId, final int mode) {
		// The share url arrives as the result string; an empty url or a mode other than 1 or 2
		// does nothing, and both actions are posted to the UI thread.
		SyncApi.getInstance().share(contextId, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleShareUrl((String) result);
			}

			public void handleShareUrl(final String url) {
				if (!TextUtils.isEmpty(url)) {
					if (mode == 1) {
						AppContextUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								KeyboardUtils.copyToClipboard(activity, url);
							}
						});
					} else if (mode == 2) {
						AppContextUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								startActivity(intent);
							}
						});
					}
				}
			}

			@Override
			public void failed(String message, int errorCode) {
				showToast(message);
			}
		});
	}

	void addToFavorite(final MessageObj msgObj) {
		String msgId = msgObj.getMsgId();
		String context_ = null;
		String type = null;
		// Context and type are sent as null; on true the in-memory flag and the stored IS_FAVORITE
		// flag become "1".
		SyncApi.getInstance().add(ChatId, msgId, context_, type, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleFavoriteResult((Boolean) result);
			}

			public void handleFavoriteResult(Boolean result) {
				if (result) {
					showToastRes(R.string.tip_add_to_favorite_success);
					msgObj.dialogMessageObj.messageEntity().setIsFavorite("1");
					new MessageDao(context).setMessageFlag("IS_FAVORITE", "1", msgObj.getMsgId());
				} else {
					showToastRes(R.string.tip_add_to_favorite_fail);
				}
			}

			@Override
			public void failed(String message, int errorCode) {
				showToast(message);
			}
		});
	}

	void removeFromFavorite(final MessageObj msgObj) {
		String msgId = msgObj.getMsgId();
		// On true both flags become "0"; no toast is shown for success or a false result.
		SyncApi.getInstance().removeFavoriteMessage(msgId, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleUnfavoriteResult((Boolean) result);
			}

			public void handleUnfavoriteResult(Boolean result) {
				if (result) {
					msgObj.dialogMessageObj.messageEntity().setIsFavorite("0");
					new MessageDao(context).setMessageFlag("IS_FAVORITE", "0", msgObj.getMsgId());
				}
			}

			@Override
			public void failed(String message, int errorCode) {
				showToast(message);
			}
		});
	}

	void saveVideoToGallery(String filePath, String currentPath) {
		// Toast reports the target path or a save failure depending on the copy result.
		showToast(FileUtils2.getInstance().copyFile(filePath, currentPath)
				? String.format(getString(R.string.video_save_to), currentPath) : getString(R.string.save_fail));
	}

	void openTopicCreate(final MessageObj msgObj) {
		// Topic details are fetched before opening the topic editor (from 4); failure is ignored
		// silently.
		SyncApi.getInstance().get(msgObj.dialogMessageObj.topicMessageEntity.topicId, context, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleTopicDetail((TopicDTO) result);
			}

			public void handleTopicDetail(TopicDTO topicDTO) {
				TopicCreateActivity_.intent(context).figureId(ChatId).topic(topicDTO).message(msgObj).from(4).start();
			}

			@Override
			public void failed(String message, int errorCode) {
			}
		});
	}

	void withdrawMessage(MessageObj msgObj) {
		final String msgId = msgObj.getMsgId();
		// messages that never reached the server are only removed locally
		if (msgObj.getMsgStatus() != MessageState.MSG_STATUS_OK.getValue()
				&& msgObj.getMsgStatus() != MessageState.MSG_STATUS_SENDING.getValue()) {
			// Messages not in OK or SENDING state are removed from the adapter, the database and
			// the cache without a server call.
			adapter.scheduleRemove(msgId);
			removeMessageFromCache(msgId);
		} else {
			// Server withdrawal; on success the adapter and ChatCache drop the message, on false
			// or failure a toast is shown.
			SyncApi.getInstance().withdraw(msgId, activity, new SyncApi.CallBack() {
				@Override
				public void success(Object result) {
					handleWithdrawResult((Boolean) result);
				}

				public void handleWithdrawResult(Boolean result) {
					if (result) {
						adapter.scheduleRemove(msgId);
						ChatCache.getInstance().removeMessage(msgId);
					} else {
						showToast(getString(R.string.tip_delete_message_fail));
					}
				}

				@Override
				public void failed(String message, int errorCode) {
					showToast(getString(R.string.tip_delete_message_fail));
				}
			});
		}
	}

	private void copyMessage(MessageObj msgObj) {
		// Text copies its content; web pages and topics copy the spread url; continuity fetches
		// its share url and copies it; other types do nothing.
		if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)) {
			KeyboardUtils.copyToClipboard(activity, msgObj.dialogMessageObj.textMessageEntity.contentValue);
		} else if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)
				|| msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
			KeyboardUtils.copyToClipboard(activity, msgObj.getSpreadUrl());
		} else if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
			shareMessage(msgObj.dialogMessageObj.continuityMessageEntity.continuityId, 1);
		}
	}

	private TodoRequest buildTodoRequest(MessageObj msgObj) {
		TodoMessageEntity todoMessageEntity = msgObj.dialogMessageObj.todoMessageEntity;
		TodoRequest todoRequest = new TodoRequest();
		todoRequest.setTodoId(todoMessageEntity.todoID);
		todoRequest.setGroupId(todoMessageEntity.getGroupId());
		todoRequest.setFigureId(todoMessageEntity.getLocalFigureId());
		todoRequest.setMessageId(todoMessageEntity.getReferencedMessageId());
		Set<String> set = new HashSet<String>();
		set.add(String.format(getString(R.string.todo_finished), todoMessageEntity.text));
		todoRequest.setSubjects(set);
		todoRequest.setOtherFigureId(todoMessageEntity.getFigureId());
		return todoRequest;
	}

	@Override
	public void onLike(String action, MessageObj msgObj) {
		// Quick actions from the message row; "favorite" toggles depending on whether the flag is
		// "1", and "plus" opens the full menu.
		switch (action) {
			case "reference":
				referenceMessage(msgObj);
				break;
			case "forward":
				if (msgObj.dialogMessageObj.fileMessageEntity != null && FileState.fileState(msgObj.dialogMessageObj.fileMessageEntity.fileStatus).getValue() < FileState.FILE_UPLOAD_OK.getValue()) {
					showToast(getString(R.string.tip_upload_not_finish));
				} else {
					showForwardSelector(msgObj);
				}
				break;
			case "favorite":
				if ("1".equals(msgObj.dialogMessageObj.messageEntity().getIsFavorite())) {
					removeFromFavorite(msgObj);
				} else {
					addToFavorite(msgObj);
				}
				break;
			case "plus":
				onMessageLongClick(msgObj);
				break;
			default:
				break;
		}
	}

	private void openTodoDetail(MessageObj msgObj) {
		TodoPTPActivity_.intent(this).avatar(fromHeader).contactFigureId(fromContactId).contactName(FromContactName)
				.figureId(ChatId).message(msgObj).start();
	}

	void referenceMessage(MessageObj msgObj) {
		// A fresh reply helper bound to the reply bar views replaces any earlier one, then the
		// keyboard opens for typing the reply.
		replyExtras = new MessageExtras(context, replyLayout, content, cancel, attachmentLayout);
		replyExtras.showReply(msgObj);
		showKeyboard();
	}

	void showKeyboard() {
		KeyboardUtils.showSoftKeyboard(mEditTextContent);
	}

	void hideKeyboard() {
		KeyboardUtils.hideSoftKeyboard(mEditTextContent);
	}

	private void showForwardSelector(MessageObj msgObj) {
		// Media, file, choice, continuity and formula messages use forward mode 1; name cards use
		// 11 when they carry a card group id and 5 otherwise; all remaining types go through mode
		// 3 after the web fields are filled.
		if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CHOICE) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FILE) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO) ||
				msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
			transmitMenuPopup.setMode(1);
			transmitMenuPopup.bindMessage(msgObj);
			transmitMenuPopup.show(rootLayout);
		} else if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.NAMECARD)) {
			if (TextUtils.isEmpty(msgObj.dialogMessageObj.idCardMessageEntity.cardGroupId)) {
				transmitMenuPopup.setMode(5);
			} else {
				transmitMenuPopup.setMode(11);
			}
			transmitMenuPopup.bindMessage(msgObj);
			transmitMenuPopup.show(rootLayout);
		} else {
			if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
				webUrl = msgObj.dialogMessageObj.newsMessageEntity.url;
				webTitle = msgObj.dialogMessageObj.newsMessageEntity.title;
				webSumary = msgObj.dialogMessageObj.newsMessageEntity.summary;
			} else {
				webUrl = msgObj.dialogMessageObj.topicMessageEntity.url;
				webTitle = msgObj.dialogMessageObj.topicMessageEntity.title;
				webSumary = msgObj.dialogMessageObj.topicMessageEntity.summary;
			}
			transmitMenuPopup.setMode(3);
			transmitMenuPopup.bindMessage(msgObj);
			transmitMenuPopup.show(rootLayout);
		}
	}

	void toggleMute() {
		// Toggles private mode for known contacts only, updating the indicator, card button
		// clickability, the local setting and the stored session with value 30.
		String contactId = fromContactId + ChatId;
		Contact contact = ContactManager.getInstance().getContactByDialog(contactId);
		if (contact != null && contact.contactsType != LocalContactsType.UMKNOWN) {
			if (PrivateModeUtils.isPrivate(ChatId, fromContactId)) {
				setRefreshTipVisible(false);
				btn_set_mode_namecard.setClickable(true);
				PrivateModeUtils.setPrivate(ChatId, fromContactId, false);
				contactDao.updatePrivateSession(fromContactId, contactId, ChatId, false, 30);
			} else {
				setRefreshTipVisible(true);
				btn_set_mode_namecard.setClickable(false);
				PrivateModeUtils.setPrivate(ChatId, fromContactId, true);
				contactDao.updatePrivateSession(fromContactId, contactId, ChatId, true, 30);
			}
		}
	}

	void setRefreshTipVisible(boolean visible) {
		// Private mode draws a 3 px highlighted divider and the private icon; normal mode a 1 px
		// divider.
		ViewGroup.LayoutParams layoutParams = privateLine.getLayoutParams();
		if (visible) {
			privateLine.setBackgroundResource(R.color.line_chat_bg);
			layoutParams.height = 3;
			btn_private.setBackgroundResource(R.drawable.chat_30s);
		} else {
			privateLine.setBackgroundResource(R.color.c_divider);
			layoutParams.height = 1;
			btn_private.setBackgroundResource(R.drawable.chat_pri_icon);
		}
		privateLine.setLayoutParams(layoutParams);
	}

	public void sendMessageObj(MessageObj msgObj) {
		// Common send path; after sending the build-contact tip is hidden and the normal hint
		// restored.
		msgOperator.handleChildGroupMessage(msgObj);
		tv_add_uncontacts_tip.setVisibility(View.GONE);
		mEditTextContent.setHint(getString(R.string.tip_send));
	}

	private void sendTextAndRef(String latex, String serializeData) {
		// Formula from the drawing panel is sent with the current reply target, which is reset
		// afterwards.
		MessageObj messageObj = MessageBuilder.getInstance().createFormulaMessage(
				fromContactUserId, fromContactId, null, ChatId, latex, serializeData, replyExtras);
		sendMessageObj(messageObj);
		if (null != replyExtras) {
			replyExtras.reset();
		}
	}

	@Override
	public void onChoiceSelected(String action) {
		// Actions from the card and choice panels.
		switch (action) {
			case "topic":
				TopicCreateActivity_.intent(context).figureId(ChatId).from(1).contactUserId(fromContactUserId)
						.contactFigureId(fromContactId).contactName(FromContactName).visibility("PRIVATE").start();
				break;
			case "nameCard":
				// A name card cannot be sent as a reply.
				if (replyExtras != null) {
					showToastRes(R.string.tip_reply_with_namecard);
					break;
				}
				SelectNameCardActivity_.builder(this).figureId(ChatId).startForResult(9);
				break;
			case "todo":
				TodoCreateActivity_.intent(this).avatar(fromHeader).contactUserId(fromContactUserId).contactFigureId(fromContactId).contactName(FromContactName).figureId(ChatId).start();
				break;
			case "file": {
				// File source menu: phone opens a chooser with request 6 (a missing file manager
				// gives a toast), PC opens a QR scan of type 2.
				String[] menuItems = {getString(R.string.str_from_phone), getString(R.string.str_from_pc)};
				final BottomMenuPopup menu = new BottomMenuPopup((BaseActivity) activity, menuItems);
				menu.show(rootLayout);
				menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
					@Override
					public void onItemSelected(View view, int position, String title) {
						menu.dismiss();
						if (title.equals(getString(R.string.str_from_phone))) {
							Intent intent = new Intent("android.intent.action.GET_CONTENT");
							intent.setType("*/*");
							intent.addCategory("android.intent.category.OPENABLE");
							try {
								startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_to_send)), 6);
							} catch (Exception e) {
								showToast(getString(R.string.str_no_file_manager));
							}
						} else if (title.equals(getString(R.string.str_from_pc))) {
							QrCodeScanActivity_.intent(activity).type(2).figureId(ChatId)
									.contactFigureId(fromContactId).start();
						}
					}
				});
				break;
			}
			case "question":
				// "question" and "back" switch the menu container between the choice and card
				// panels with slide animations, keeping isReplyMode in step.
				isReplyMode = true;
				mEditTextContent.clearFocus();
				KeyboardUtils.hideSoftKeyboard(mEditTextContent);
				setBottomTab(3);
				if (choiceFragment_.isAdded()) {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_bottom_in, 0).show(choiceFragment_).commit();
				} else {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_bottom_in, 0).replace(R.id.ll_menu_container, choiceFragment_).commit();
				}
				scrollToBottomDelayed();
				break;
			case "back":
				isReplyMode = false;
				mEditTextContent.clearFocus();
				KeyboardUtils.hideSoftKeyboard(mEditTextContent);
				setBottomTab(3);
				if (cardSelectFragment_.isAdded()) {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.push_bottom_out).show(cardSelectFragment_).commit();
				} else {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.push_bottom_out).replace(R.id.ll_menu_container, cardSelectFragment_).commit();
				}
				scrollToBottomDelayed();
				break;
			case "dare":
				// Dare uses item 1 of the question type array, truth item 0.
				sendChoiceRequest(getResources().getStringArray(R.array.question_type)[1]);
				break;
			case "truth":
				sendChoiceRequest(getResources().getStringArray(R.array.question_type)[0]);
				break;
			case "fromPc":
				QrCodeScanActivity_.intent(this).type(2).figureId(ChatId).contactFigureId(fromContactId).start();
				break;
			default:
				break;
		}
	}

	void sendChoiceRequest(String type) {
		// The fetched choice is sent through msgOperator directly, without a reply target.
		SyncApi.getInstance().getChoice(type, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleChoiceResult((ChoiceDTO) result);
			}

			public void handleChoiceResult(ChoiceDTO choiceDTO) {
				MessageObj msgObj = MessageBuilder.getInstance().
						createChoiceMessage(fromContactUserId, fromContactId, null, ChatId, choiceDTO, null);
				msgOperator.onMessageReceived(msgObj);
			}

			@Override
			public void failed(String message, int errorCode) {
				showToast(message);
			}
		});
	}

	@Override
	public void onGroupSelected(String action, LocalGroupDTO group, MessageObj messageObj) {
		// Ordinary and seldom actions open the send-to picker; any other action forwards straight
		// to the group.
		if (action.equals(SendToActivity.TYPE_ORDINARY) || action.equals(SendToActivity.TYPE_SELDOM)) {
			SendToActivity_.intent(this).type(action).message(messageObj).start();
		} else {
			MessageActions.forwardMessage(group, messageObj, msgOperator, true);
		}
	}

	private void copyForwardInfo(MessageEntity msgObject, MessageObj target) {
		// Forward chain: the copy points to its source and keeps the earliest origin; forwarding A
		// as B, then B as C, gives C forwarded id B and origin A.
		target.dialogMessageObj.messageEntity().setForwardedMessageId(msgObject.getMessageID());
		target.dialogMessageObj.messageEntity().setOriginMessageIdForwarded(
				TextUtils.isEmpty(msgObject.getOriginMessageIdForwarded()) ? msgObject.getMessageID() : msgObject.getOriginMessageIdForwarded());
	}

	private void confirmSendToContact(String figureName, final Contact contact) {
		new ForwardDialog.Builder(this).
				setTitle(getString(R.string.str_send_to) + " " + figureName).
				setContactName(contact.username).
				setFileId(contact.getAvatar()).
				setMode("0").
				setFigureId(contact.contactFigureId).
				setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).
				setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendContactCard(contact);
					}
				}).
				create().show(false);
	}

	void onTipButtonClick(View view) {
		switch (view.getId()) {
			case R.id.tv_ignore_apply: {
				// Dims the window while the menu is open.
				setWindowAlpha(0.7F);
				final BottomMenuPopup menu = new BottomMenuPopup(this, new String[]{getString(R.string.str_add_black_and_remove_conversation)});
				menu.show(rootLayout);
				menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
					@Override
					public void onItemSelected(View view, int position, String title) {
						menu.dismiss();
						if (title.equals(getString(R.string.str_add_black_and_remove_conversation))) {
							try {
								// Deletes the stored dialogue, tells listeners, requests
								// blacklisting and leaves; any exception is reported and shown as
								// a data error toast.
								new MomentDialogueDao(ChatChatActivity.this).deleteByContactId(fromContact.contactId);
								EventCenter.getInstance().post(EventCenter.CONVERSATION_REMOVED);
								addToBlacklist();
								finishOrReturnToMain();
							} catch (Exception e) {
								Logger2.reportException(tag, e);
								showToast(getString(R.string.tip_data_exception));
							}
						}
					}
				});
				break;
			}
			case R.id.tv_switch_figure_contact:
				// Opens role selection for this contact, marking this screen as both source and
				// target.
				ChooseRoleActivity_.intent(this).from("chat_chat_activity").target("chat_chat_activity").contact(fromContact).start();
				break;
			default:
				break;
		}
	}

	void queryHistoryMessageFromCache(long earlerThanTime, final int noticePosition) {
		// Asks SyncApi for messages between the contact and own figure earlier than the given
		// time; noticePosition 0 means pull-to-refresh, anything else is the index of a gap notice
		// in msgObjs.
		HistoryMessageRequest query = new HistoryMessageRequest();
		query.setFromFigureId(fromContactId);
		query.setToFigureId(ChatId);
		query.setTime(earlerThanTime);

		SyncApi.getInstance().getHistoryMessage(query, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleHistoryResult((List<MessageDTO>) result);
			}

			public void handleHistoryResult(List<MessageDTO> list) {
				handleHistoryMessages(list, noticePosition);
			}

			@Override
			public void failed(String message, int errorCode) {
				// On failure the pull path just ends the spinner; the notice path rewrites the
				// notice to the "has unloaded messages" text, stores it and reloads.
				if (noticePosition == 0) {
					finishRefreshing();
				} else if (msgObjs.get(noticePosition).noticeMessageObj != null) {
					msgObjs.get(noticePosition).noticeMessageObj.noticeContent = getString(R.string.tip_has_unloaded_message);
					ChatCache.getInstance().addMessage(msgObjs.get(noticePosition));
					reloadMessages();
				}
				showToast(message);
			}
		});
	}

	private void handleHistoryMessages(List<MessageDTO> msgDTOs, int noticePosition) {
		// Non-empty pull result: converted messages are cached and saved except private ones, then
		// prepended to the list.
		if (msgDTOs.size() > 0) {
			if (noticePosition == 0) {
				finishRefreshing();
				List<MessageObj> result = new LinkedList<MessageObj>();
				for (MessageDTO dto : msgDTOs) {
					MessageObj msgObj = MessageConverter.getInstance().convert(dto, ChatId);
					if (!msgObj.isPrivate()) {
						result.add(msgObj);
						ChatCache.getInstance().addMessage(msgObj);
					}
				}
				dbHandler.saveMessages(result);
				prependMessages(result);
			} else {
				// Gap fill: results older than the message before the notice are skipped, and a
				// copy of that message is dropped.
				MessageObj latestMessage = msgObjs.get(noticePosition - 1);
				if (latestMessage == null || latestMessage.dialogMessageObj == null) {
					return;
				}
				List<MessageObj> list = new LinkedList<MessageObj>();
				List<MessageObj> skippedList = new LinkedList<MessageObj>();

				for (MessageDTO dto : msgDTOs) {
					MessageObj c = MessageConverter.getInstance().convert(dto, ChatId);
					if (c.getServeTime() < latestMessage.getServeTime()) {
						skippedList.add(c);
					} else if (!TextUtils.equals(c.getMsgId(), latestMessage.getMsgId())) {
						list.add(c);
						ChatCache.getInstance().addMessage(c);
					}
				}
				dbHandler.saveMessages(list);
				// Passes the index one past the notice; with the notice at 3, handleEmptyHistory
				// reads index 3 again.
				handleEmptyHistory(noticePosition + 1, list, skippedList);
			}
		} else {
			if (noticePosition == 0) {
				// An empty pull result means no older history, so later pulls only end the
				// spinner.
				hasMoreMessage = false;
				finishRefreshing();
			}
			// At position 0 nothing is removed, since the first item is not a gap notice.
			if (noticePosition != 0 && noticePosition < msgObjs.size()) {
				removeMessageFromCache(msgObjs.get(noticePosition).getMsgId());
			}
			reloadMessages();
		}
	}

	void prependMessages(List<MessageObj> result) {
		// Inserted at the front of the shared list and announced as a range starting at 0.
		msgObjs.addAll(0, result);
		if (adapter != null) {
			adapter.notifyItemRangeInserted(0, result.size());
		}
	}

	void handleEmptyHistory(int noticePosition, List<MessageObj> list, List<MessageObj> skippedList) {
		// The notice is removed when anything was skipped or nothing new arrived; otherwise it
		// stays with the "has unloaded messages" text.
		if (skippedList.size() > 0 || list.size() == 0) {
			removeMessageFromCache(msgObjs.get(noticePosition - 1).getMsgId());
		} else {
			if (msgObjs.get(noticePosition - 1).noticeMessageObj != null) {
				msgObjs.get(noticePosition - 1).noticeMessageObj.noticeContent = getString(R.string.tip_has_unloaded_message);
				ChatCache.getInstance().addMessage(msgObjs.get(noticePosition - 1));
			}
		}
		reloadMessages();
	}

	private void removeMessageFromCache(String messageId) {
		// Removes from database and cache only; the adapter follows on the next reloadMessages.
		dbHandler.deleteMessage(messageId);
		ChatCache.getInstance().removeMessage(messageId);
	}

	void addToBlacklist() {
		// Only a successful server call moves the contact to the local blacklist; failure shows
		// the server message.
		SyncApi.getInstance().moveIntoBlacklist(ChatId, fromContact.contactUserId, fromContact.contactFigureId, context, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				ContactManager.getInstance().moveToBlacklist(fromContact.contactId);
			}

			@Override
			public void failed(String message, int errorCode) {
				showToast(getString(R.string.tip_add_black_fail) + message);
			}
		});
	}

	@Override
	public void onDare(MessageObj msgObj) {
		ChoiceMessageEntity choiceMessageEntity = msgObj.dialogMessageObj.choiceMessageEntity;
		// Reply-type choices: TEXT opens the reply bar; IMAGE, AUDIO and PAINT set the reply
		// target without showing the bar and click the matching panel button; the remaining types
		// act on the first item.
		switch (choiceMessageEntity.returnType) {
			case "TEXT":
				referenceMessage(msgObj);
				break;
			case "IMAGE":
				replyExtras = new MessageExtras(context, replyLayout, content, cancel, attachmentLayout);
				replyExtras.setReplyMessage(msgObj);
				btn_set_mode_add.performClick();
				break;
			case "AUDIO":
				replyExtras = new MessageExtras(context, replyLayout, content, cancel, attachmentLayout);
				replyExtras.setReplyMessage(msgObj);
				iv_set_mode.performClick();
				break;
			case "PAINT":
				replyExtras = new MessageExtras(context, replyLayout, content, cancel, attachmentLayout);
				replyExtras.setReplyMessage(msgObj);
				btn_set_mode_paint.performClick();
				break;
			case "connectBoard": {
				LocalChoiceItem contentValue = choiceMessageEntity.items.get(0);
				if (contentValue.getJumpToItem() != null) {
					hoHoJumpUtil.handleUri(Uri.parse(contentValue.getJumpToItem().getUrl()));
				}
				break;
			}
			case "JOIN_NETWORK":
				joinNetworkByInvite2(choiceMessageEntity.items.get(0).getToken());
				break;
			case "JOIN_GROUP":
				joinGroupByInvite2(choiceMessageEntity.items.get(0).getToken());
				break;
			default:
				break;
		}
	}

	@Override
	public void onChoiceClick(MessageObj msgObj, int pos) {
		ChoiceMessageEntity choiceMessageEntity = msgObj.dialogMessageObj.choiceMessageEntity;
		// A text option is sent at once as a reply to the choice message and the reply target
		// reset; jump options are only logged.
		if (choiceMessageEntity.items.get(pos).getContentType() == Protocol.ContentType.TEXT) {
			String replyContent = choiceMessageEntity.items.get(pos).getTextItem();
			replyExtras = new MessageExtras(context, replyLayout, content, cancel, attachmentLayout);
			replyExtras.setReplyMessage(msgObj);
			sendMessageObj(MessageBuilder.getInstance().createTextMessage(
					fromContactUserId, fromContactId, null, ChatId, replyContent, replyExtras));
			replyExtras.reset();
		} else if (choiceMessageEntity.items.get(pos).getContentType() == Protocol.ContentType.JUMPTO) {
			LocalChoiceItem.JumpTo jumpToItem = choiceMessageEntity.items.get(pos).getJumpToItem();
			Logger2.debug("choice", "jumpTo text" + jumpToItem.getText() + " url " + jumpToItem.getUrl());
		}
	}

	@Override
	public void onDelete(MessageObj msgObj) {
		if (msgObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
			confirmDeleteTopic(msgObj);
		} else {
			withdrawMessage(msgObj);
		}
	}

	@Override
	public void onResend(MessageObj msgObj) {
		// Resend queues only when the network is available; otherwise nothing happens.
		if (DeviceInfoUtil.isNetAvailable(this)) {
			msgOperator.addToRepeatQueue(msgObj);
		}
	}

	@Override
	public void loadOlderMessage(long serverTime, int noticeIndex) {
		// Called by the adapter for a gap notice at noticeIndex.
		queryHistoryMessageFromCache(serverTime, noticeIndex);
	}

	@Override
	public void loadNewerMessage(long serverTime, int noticeIndex) {
		loadLaterMessages(serverTime, noticeIndex);
	}

	void loadLaterMessages(long serverTime, final int noticePosition) {
		// Requests messages newer than serverTime; failures are ignored.
		SyncApi.getInstance().getLaterMessage(ChatId, fromContactId, "", serverTime, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleLaterResult((List<MessageDTO>) result);
			}

			public void handleLaterResult(List<MessageDTO> list) {
				handleLaterMessages(list, noticePosition);
			}

			@Override
			public void failed(String message, int errorCode) {
			}
		});
	}

	private void handleLaterMessages(List<MessageDTO> list, int noticePosition) {
		if (list.size() > 0) {
			MessageObj noticeObj = msgObjs.get(noticePosition);
			List<MessageObj> result = new LinkedList<MessageObj>();
			List<MessageObj> skippedList = new LinkedList<MessageObj>();
			// With the notice last, everything except a copy of the message before it is kept.
			if (noticePosition == msgObjs.size() - 1) {
				MessageObj latestMessage = msgObjs.get(noticePosition - 1);
				for (MessageDTO dto : list) {
					MessageObj message = MessageConverter.getInstance().convert(dto, ChatId);
					if (!TextUtils.equals(message.getMsgId(), latestMessage.getMsgId())) {
						result.add(message);
						ChatCache.getInstance().addMessage(message);
					}
				}
			} else {
				MessageObj latestMessage = msgObjs.get(noticePosition - 1);
				MessageObj nextMessage = msgObjs.get(noticePosition + 1);
				if (nextMessage == null) {
					return;
				}
				for (MessageDTO dto : list) {
					MessageObj message = MessageConverter.getInstance().convert(dto, ChatId);
					// Between messages, only results no newer than the next message and equal to
					// neither neighbour are kept; with the next at 1000 and results at 900, 950
					// and 1200, 900 and 950 are kept and 1200 skipped.
					if (message.getServeTime() <= nextMessage.getServeTime()
							&& !TextUtils.equals(message.getMsgId(), latestMessage.getMsgId())
							&& !TextUtils.equals(message.getMsgId(), nextMessage.getMsgId())) {
						result.add(message);
						ChatCache.getInstance().addMessage(message);
					} else {
						skippedList.add(message);
					}
				}
			}
			dbHandler.saveMessages(result);

			// The notice takes the serve time of the last kept item (950 in that example),
			// persisted and cached.
			if (result.size() > 0) {
				MessageObj latestMessage = result.get(result.size() - 1);
				noticeObj.noticeMessageObj.time = latestMessage.getServeTime();
				messageDao.updateMessageDate(noticeObj.noticeMessageObj.clientMessageId, noticeObj.noticeMessageObj.time);
				ChatCache.getInstance().addMessage(noticeObj);
			}
			// The notice goes away when more than one item was skipped or none kept, and always
			// when the server returned nothing.
			if (skippedList.size() > 1 || result.size() == 0) {
				removeMessageFromCache(msgObjs.get(noticePosition).getMsgId());
			}
		} else {
			removeMessageFromCache(msgObjs.get(noticePosition).getMsgId());
		}
		reloadMessages();
	}

	private void sendFileFromIntent(Intent data) {
		Uri uri = data.getData();
		// Uri resolution may yield no path, in which case only a toast is shown.
		String path = FileUtils2.getPathFromUri(context, uri);
		if (TextUtils.isEmpty(path)) {
			showToast(getString(R.string.tip_file_not_exist));
		} else {
			File t = new File(path);
			sendMessageObj(MessageBuilder.getInstance().createFileMessage(fromContactUserId, fromContactId, null, ChatId,
					t.getName(), (int) t.length(), path, null, FileState.FILE_UPLOAD_OK.toString(), null));
		}
	}

	private int findIndexByUrl(String path) {
		// Scans from the newest item down to index 1, comparing the remote url of file, image,
		// emoticon and video messages.
		for (int i = msgObjs.size() - 1; i > 0; i--) {
			if (msgObjs.get(i).messageType == Protocol.MessageType.DIALOG_MSG) {
				if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
					if (msgObjs.get(i).dialogMessageObj.fileMessageEntity.url.equals(path)) {
						return i;
					}
				} else if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
					if (msgObjs.get(i).dialogMessageObj.imageMessageEntity.url.equals(path)) {
						return i;
					}
				} else if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)) {
					if (msgObjs.get(i).dialogMessageObj.emoticonMessageEntity.url.equals(path)) {
						return i;
					}
				} else if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
					if (path.equals(msgObjs.get(i).dialogMessageObj.videoMessageEntity.url)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	private int findIndexByMessageId(String path) {
		// Same scan as findIndexByUrl but compares each entity's message id.
		for (int i = msgObjs.size() - 1; i > 0; i--) {
			if (msgObjs.get(i).messageType == Protocol.MessageType.DIALOG_MSG) {
				if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
					if (msgObjs.get(i).dialogMessageObj.fileMessageEntity.getMessageID().equals(path)) {
						return i;
					}
				} else if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
					if (msgObjs.get(i).dialogMessageObj.imageMessageEntity.getMessageID().equals(path)) {
						return i;
					}
				} else if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)) {
					if (msgObjs.get(i).dialogMessageObj.emoticonMessageEntity.getMessageID().equals(path)) {
						return i;
					}
				} else if (msgObjs.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
					if (msgObjs.get(i).dialogMessageObj.videoMessageEntity.getMessageID().equals(path)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// Clears unread before finishing; super.onBackPressed is not called.
		clearUnread(ChatId, fromContactId);
		finish();
	}

	void clearUnread(String chatId, String fromContactId) {
		// Updates local caches, clears the dialog's unread flag and tells the server with an empty
		// group id; server callbacks ignore the outcome.
		taskDBDialogueQuery();
		DialogIdDTO dtoKey = new DialogIdDTO();
		dtoKey.setGroupId("");
		dtoKey.setFigureId(chatId);
		dtoKey.setOtherFigureId(fromContactId);
		DialogCache.getInstance().updateContact(dtoKey, false);
		SyncApi.getInstance().clearUnreadCount("", chatId, fromContactId, context, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
			}

			@Override
			public void failed(String message, int errorCode) {
			}
		});
	}

	void joinGroupByInvite2(String token) {
		// Loading is hidden on every outcome; a false result and a failure show the same toast.
		SyncApi.getInstance().joinGroupByInvite(token, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleJoinResult((Boolean) result);
			}

			public void handleJoinResult(Boolean done) {
				hideLoading();
				if (done) {
					showToastRes(R.string.join_success);
				} else {
					showToastRes(R.string.tip_join_fail);
				}
			}

			@Override
			public void failed(String message, int errorCode) {
				hideLoading();
				showToastRes(R.string.tip_join_fail);
			}
		});
	}

	void joinNetworkByInvite2(String token) {
		// Same handling as joinGroupByInvite2 for a network invite.
		SyncApi.getInstance().joinNetworkByInvite(token, activity, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				handleJoinResult((Boolean) result);
			}

			public void handleJoinResult(Boolean done) {
				hideLoading();
				if (done) {
					showToastRes(R.string.join_success);
				} else {
					showToastRes(R.string.tip_join_fail);
				}
			}

			@Override
			public void failed(String message, int errorCode) {
				hideLoading();
				showToastRes(R.string.tip_join_fail);
			}
		});
	}

	/**
	 * Static with a weak reference so delayed posts do not keep a finished screen; messages
	 * arriving after it is gone are dropped. Codes: 1 reload loader, 2 reload list, 3 set title, 4
	 * send drawing, 5 edit drawing as emoticon, 32 send formula.
	 */
	public static class MessageHandler extends Handler {
		WeakReference<ChatChatActivity> activityRef;

		MessageHandler(ChatChatActivity activity) {
			activityRef = new WeakReference<ChatChatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatChatActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case 1:
						activity.chatLoader.reload();
						break;
					case 2:
						activity.reloadMessages();
						break;
					case 3: {
						String title = (String) msg.obj;
						// An empty title restores the contact name, or the generic title when
						// none.
						if (!TextUtils.isEmpty(title)) {
							activity.topView.setAppTitle(title);
							break;
						}
						activity.topView.setAppTitle(activity.FromContactName == null ? activity.getString(R.string.str_message) : activity.FromContactName);
						break;
					}
					case 4: {
						// painting finished: send it as an image
						if (msg.obj != null) {
							// The panel may send its own instance, which then replaces the stored
							// reference before hiding.
							activity.paintFragment_ = (ChatPaintFragment_) msg.obj;
						}
						activity.hideFragment(activity.paintFragment_);
						String filePath = msg.getData().getString("filePath");
						List<PhotoModel> multiChooseImageFiles = new ArrayList<PhotoModel>();
						multiChooseImageFiles.add(new PhotoModel(filePath));
						// The single drawing is sent as an image with the current reply target,
						// then the reply bar is hidden.
						MessageBuilder.getInstance().sendImagesWithHandler(false, activity.fromContactUserId, activity.fromContactId, null, activity.ChatId, activity, multiChooseImageFiles, 0, activity.replyExtras, activity.msgOperator);
						activity.refreshMessages();
						if (null != activity.replyExtras) {
							activity.replyExtras.hide();
						}
						break;
					}
					case 5: {
						// painting finished: edit it as an emoticon
						if (msg.obj != null) {
							activity.paintFragment_ = (ChatPaintFragment_) msg.obj;
						}
						activity.hideFragment(activity.paintFragment_);
						String filePath = msg.getData().getString("filePath");
						// The drawing opens in the emoticon edit popup instead of being sent.
						activity.popup.showEditPopup(filePath, activity.mEditTextContent);
						break;
					}
					case 32: {
						// formula written
						activity.hideFragment(activity.paintFragment_);
						activity.setBottomTab(-1);
						Bundle bundle = msg.getData();
						if (bundle != null) {
							// Sends the formula only when the bundle exists; the drawing panel is
							// hidden and tabs cleared either way.
							activity.sendTextAndRef(bundle.getString("math"), bundle.getString("serializeData"));
						}
						break;
					}
					default:
						break;
				}
			}
		}
	}
}

/*
 * Shows one chat message full screen and lets the user react to it, reply, forward, share, save,
 * edit or withdraw it. setupViews first builds the chat context from the message entity (group or
 * one-to-one DAO and ChatMessageHandler) and resolves the sender name. showDetail then routes by
 * content type, either to inline views (text, emoticon, web page, choice) or to a detail fragment
 * placed in fl_msg_detail. The like items of the message feed two lists: visibleActions for the
 * strip under the content, and actionList, which goes to ReplyMessagePopup together with the
 * recursively loaded reply chain in messageList. Replies sent through the BottomActionBar carry
 * the shown message as their reply target and are appended to the popup by addReplyMessage.
 * EventCenter events for likes, message updates and group figure selection refresh this shared
 * state while the activity is alive.
 */
package com.cyvenex.hoho.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.tunion.sdk.ITUnionJumpService;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.telnenor.tunion.sdk.pages.TUnionJumpURLPage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.LikeHelper;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.interaction.MessageDispatcher;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNoReplyPermissionActivity_;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.ui.activity.math.MathWriteActivity_;
import com.cyvenex.hoho.ui.activity.search.SearchActivity_;
import com.cyvenex.hoho.ui.activity.topic.TopicVersionHistoryActivity_;
import com.cyvenex.hoho.ui.adapter.ExpressionAdapter2;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.AudioMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.AudioMessageDetailFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.BaseMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.FileMessageDetailFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.FormulaMessageDetailFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.LectureMessageDetailFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.TopicDetailPresenterImpl;
import com.cyvenex.hoho.ui.fragment.msgdetail.TopicMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.TopicMessageDetailFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.TopicPageLoader;
import com.cyvenex.hoho.ui.view.BottomActionBar;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.ui.view.popup.MessageMenuPopup;
import com.cyvenex.hoho.ui.view.popup.ReplyMessagePopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.ui.view.webview.WebBridgeClient;
import com.cyvenex.hoho.ui.view.webview.WebJsInterface;
import com.cyvenex.hoho.ui.view.zoomable.ZoomableDraweeView;
import com.cyvenex.hoho.ui.view.zoomable.ZoomableTapListener;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ListenerRegistry;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.WebViewImageSaver;
import com.cyvenex.hoho.utils.anim.SlideAnimator;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.hoho.utils.span.SpanTextView;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.message.Protocol;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Message detail display
 */
public class MessageDetailActivity extends BaseActivity implements JsInteraction.MenuCallBack,BaseMessageDetailFragment.TitleProvider ,
		BaseMessageDetailFragment.ActionListener , BaseMessageDetailFragment.ResultCallback<MessageObj>, BottomActionBar.InputCallback,
		TransmitMenuPopup.TransmitMenuListener, MessageMenuPopup.MessageMenuListener ,ReplyMessagePopup.ReplyListener ,
		FileChooserChromeClient.BBWebChromeListener,AudioPlayer.AudioPlayerListener{
	/**
	 * Layout views of the detail screen; likeContainer, touchImageView and webView also receive
	 * touchListener, and rootLayout hosts the BottomActionBar that setupBottomBar adds at runtime.
	 */
	RelativeLayout bodyLayout;
	RelativeLayout headerLayout;
	TextView senderText;
	TextView continuityButtonText;
	RelativeLayout textLayout;
	TextView textView;
	ZoomableDraweeView emoticonView;
	RelativeLayout mathLayout;
	TextView timeText;
	ImageView playIcon;
	RelativeLayout webContainer;
	ProgressBar webProgress;
	BBWebCore webView;
	RelativeLayout bottomPanel;
	LinearLayout likeContainer;
	HorizontalListView actionListView;
	RelativeLayout rootLayout;
	RelativeLayout todoLayout;
	TextView todoText;
	Button todoAcceptButton;
	Button todoAssignButton;
	Button todoStatusButton;
	ImageView touchImageView;
	LinearLayout emptyLikeLayout;
	TextView hintText;
	View divider;
	ProgressBar audioProgress;
	ProgressBar todoProgress;
	RelativeLayout choiceLayout;
	SimpleDraweeView choiceImage;
	TextView choiceTitle;
	Button choiceActionButton;
	LinearLayout choiceOptions;
	SimpleDraweeView shareImage;
	FrameLayout detailContainer;
	ImageView topicIcon;
	RelativeLayout remoteControlLayout;
	TextView remoteControlText;

	/**
	 * Calls the static WebView switch that makes WebViews draw the whole document instead of only
	 * the visible part; under the platform rules it only takes effect when called before any
	 * WebView is created, and it lets WebViewImageSaver capture a full page.
	 */
	void onAuthStarted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebView.enableSlowWholeDocumentDraw();
		}
	}

	/**
	 * Message being shown; it is replaced by onResult, refreshMessage and fetchTopicMessage, so
	 * handlers read the field instead of caching it.
	 */
	MessageObj message;
	String contentId;
	String contentText;
	String contentTypeCode;
	String displayName;
	String targetName;
	/**
	 * Figure the user acts as; it can be empty in group chats until GROUP_FIGURE_SELECTED supplies
	 * one, and setupTodo falls back to ContactManager's current figure.
	 */
	String currentFigureId;
	String userId;
	String contactUserId;
	String groupId;
	/**
	 * Compared only by isGroupChat, where the values 2 and 3 count as a group chat.
	 */
	int chatType;
	FeedsDTO feedsDto;
	LocalGroupDTO localGroup;
	Contact contact;

	/**
	 * Only one of the two DAOs is created by initChatContext, and later lookups pick the DAO by
	 * which one is non-null.
	 */
	GroupMsgDBHandler groupDao;
	MessageDBHandler contactDao;

	/**
	 * Reply chain of the message as filled by loadMessageChain, plus replies sent from this
	 * screen; it is handed to actionPopup together with actionList.
	 */
	private List<MessageObj> messageList = new ArrayList<>();
	private ReplyMessagePopup actionPopup;
	/**
	 * barShown tracks whether the header and bottom panel are slid in; canToggleBar is cleared for
	 * web page, topic, file and lecture content so taps there never slide the bars.
	 */
	private boolean barShown = true;
	private boolean canToggleBar = true;
	MessageObj referencedMessage;
	ChatMessageHandler sendHelper;
	String senderName;
	String referencedSenderName;
	/**
	 * Raw like entries of the message; entries of type "reference" carry a reply count in their
	 * time field, and the types "favorite", "forward" and "plus" are treated as actions rather
	 * than reactions.
	 */
	List<LikeItem> likeList = new ArrayList<>();
	private TransmitMenuPopup msgMenu;
	/**
	 * actionList feeds the reply popup; visibleActions feeds the horizontal strip under the
	 * content and holds at most five items.
	 */
	List<LikeItem> actionList = new ArrayList<>();
	List<LikeItem> visibleActions = new ArrayList<>();
	private Timer audioTimer;
	/**
	 * Set in onDestroy and cleared in onResume; addReplyMessage checks it so late send callbacks
	 * do not open the popup on a finished screen.
	 */
	private boolean destroyed;
	/**
	 * Reply count taken from the first "reference" like item; 0 means no replies, which together
	 * with an empty likeList makes toggleActionPanel open the plain detail menu.
	 */
	int referenceIndex;
	WebBridgeClient jsBridge;
	private FileChooserChromeClient webChromeClient;

	MessageObj replyMessage = null;
	IWXAPI wxApi;
	FileMessageDao wxHelper;
	private WeChatShare shareHelper;
	TopicMessageDetailFragment topicFragment;
	ContinuityDTO continuityDto;
	String localFigureId;
	/**
	 * Current detail fragment, if any; its concrete type decides what resumeAudio, the edit action
	 * and refreshMessage can do with it.
	 */
	private BaseMessageDetailFragment detailFragment;
	private LectureMessageDetailFragment_ lectureFragment;
	private FragmentManager fragmentManager;
	private MessageMenuPopup detailMenu;
	/**
	 * Y positions of the last touch down and up, compared by touchListener to detect an upward
	 * swipe.
	 */
	private int touchDownY;
	private int touchUpY;
	/**
	 * Share payload prepared by showActions and loadShareThumb and consumed by the share and copy
	 * actions in onMenuItemSelected and shareContent.
	 */
	private String shareUrl;
	private String shareTitle;
	private Bitmap shareThumb;
	private String shareSummary;
	private MessageMenuPopup topicMenu;
	private boolean audioPlaying = false;
	/**
	 * Set once the user reacts or replies here; onBackPressed then reopens the group chat so the
	 * new reply is visible there.
	 */
	private boolean replied;

	void setupViews() {
		setFullscreen();
		detailMenu = new MessageMenuPopup(this, this);
		initChatContext();
		updateSenderName();
		showDetail(message);
		updateLikeAdapter();
		refreshActions(false);
		setupTouchListeners();
		// Pads the root by the keyboard height so the bottom bar, which is aligned to the parent
		// bottom, stays above the soft keyboard, and removes the padding when it hides.
		ListenerRegistry.register(this, new ListenerRegistry.KeyboardListener() {
			@Override
			public void onKeyboardShown(int height) {
				rootLayout.setPadding(0, 0, 0, height);
			}

			@Override
			public void onKeyboardHidden(int height) {
				rootLayout.setPadding(0, 0, 0, 0);
			}
		});
		setupBottomBar();
		// Registers this activity with the AudioPlayer singleton so that onPlayCompleted resets
		// the play icon, progress bar and timer when playback ends.
		AudioPlayer.getInstance().setListener(this);
	}

	private void setupTouchListeners() {
		likeContainer.setOnTouchListener(touchListener);
		touchImageView.setOnTouchListener(touchListener);
		webView.setOnTouchListener(touchListener);
	}

	// a swipe up of more than 100px opens the action panel; inside the web page only once scrolled to the bottom
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the Y coordinate is kept; horizontal movement plays no part in the
					// swipe check.
					touchDownY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if(bottomPanel.getVisibility() == View.VISIBLE) {
						touchUpY = (int) event.getY();
						// An upward swipe gives downY − upY > 100, e.g. 900 → 700 gives 200. For
						// the web view, content height × scale − (view height + scrollY) is zero
						// only at the bottom: 2000 × 1.0 − (800 + 1200) = 0, but with scrollY 1000
						// it is 200 and the panel stays closed.
						if(touchDownY - touchUpY > 100 && (!(v instanceof WebView) || (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) == 0.0F))) {
							toggleActionPanel();
						}
					}
					break;
				default:
					break;
			}
			// Returning false leaves the event unconsumed, so the views keep their own scrolling,
			// clicks and long clicks.
			return false;
		}
	};

	/**
	 * Chooses group or one-to-one mode by whether the message entity has a group id: group mode
	 * loads the LocalGroupDTO and a ChatMessageHandler with false, one-to-one mode looks up the
	 * contact and passes true only for a known contact whose type is not UMKNOWN. It then resolves
	 * the referenced message through whichever DAO exists and derives referenceIndex from the like
	 * list.
	 */
	private void initChatContext() {
		// Creates the IWXAPI client and registers AppConfig.WECHAT_APP_ID with it; shareHelper
		// uses this client for the image and webpage shares in onMenuItemSelected and
		// shareContent.
		wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.WECHAT_APP_ID, false);
		wxApi.registerApp(AppConfig.WECHAT_APP_ID);
		shareHelper = new WeChatShare(activity, wxApi);
		shareThumb = null;
		wxHelper = new FileMessageDao(this);
		if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
			groupDao = new GroupMsgDBHandler();
			localGroup = new LocalGroupDao(this).getGroup(message.dialogMessageObj.messageEntity().getGroupId());
			sendHelper = new ChatMessageHandler(false);
		} else {
			contactDao = new MessageDBHandler(this);
			contact = ContactManager.getInstance().getContact(message.dialogMessageObj.messageEntity().getFigureId(), currentFigureId);
			userId = message.dialogMessageObj.messageEntity().getUserId();
			sendHelper = new ChatMessageHandler(contact != null && contact.contactsType != LocalContactsType.UMKNOWN);
		}
		if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getReferencedMessageId())) {
			if (groupDao != null) {
				referencedMessage = groupDao.getMessageByKey(message.dialogMessageObj.messageEntity().getReferencedMessageId());
			} else {
				referencedMessage = contactDao.loadMessage(message.dialogMessageObj.messageEntity().getReferencedMessageId());
			}
		}
		// Keeps the empty default list when the entity has no likes, so later size() calls and
		// loops never see null.
		if (message.dialogMessageObj.messageEntity().getLikeList() != null) {
			likeList = message.dialogMessageObj.messageEntity().getLikeList();
		}
		referenceIndex = 0;
		// Example: likes [smile, reference time=3, reference time=5] give referenceIndex 3,
		// because the loop stops at the first reference entry; with no reference entry it stays 0.
		for (int i = 0; i < likeList.size(); i++) {
			if (likeList.get(i).type.equals("reference")) {
				referenceIndex = (int) likeList.get(i).time;
				break;
			}
		}

		// Cached here because showLectureDetail and showTopicDetail use this field, and both can
		// only run after initChatContext.
		fragmentManager = getSupportFragmentManager();
	}
	/**
	 * Hides the inline text, web and math views and shows the fragment container; the file
	 * fragment is only built when the entity has a fileStatus, otherwise the container stays
	 * empty. commitAllowingStateLoss avoids the exception a plain commit throws after the activity
	 * state was saved.
	 */
	private void showFileDetail(MessageObj message) {
		webContainer.setVisibility(View.GONE);
		textLayout.setVisibility(View.GONE);
		mathLayout.setVisibility(View.GONE);
		detailContainer.setVisibility(View.VISIBLE);
		if (message.dialogMessageObj.fileMessageEntity != null && message.dialogMessageObj.fileMessageEntity.fileStatus != null) {
			detailFragment = FileMessageDetailFragment_.builder().withMessageObj(message).build();
			detailFragment.setTitleProvider((BaseMessageDetailFragment.TitleProvider) this);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_msg_detail, detailFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Repeats initChatContext's reference and like resolution for a message delivered by a
	 * fragment result. Unlike initChatContext it clears referencedMessage when the new message has
	 * no reference, and it keeps the previous likeList when the new entity carries none;
	 * referenceIndex is recomputed and falls back to 0.
	 */
	private void updateMessage(MessageObj retMessage) {
		message = retMessage;
		MessageEntity tmp = message.dialogMessageObj.messageEntity();
		if(!TextUtils.isEmpty(tmp.getReferencedMessageId())) {
			if (groupDao != null) {
				referencedMessage = groupDao.getMessageByKey(tmp.getReferencedMessageId());
			} else {
				referencedMessage = contactDao.loadMessage(tmp.getReferencedMessageId());
			}
		} else {
			referencedMessage = null;
		}
		if (tmp.getLikeList() != null) {
			likeList = tmp.getLikeList();
		}
		referenceIndex = 0;
		for (int i = 0; i < likeList.size(); i++) {
			if (likeList.get(i).type.equals("reference")) {
				referenceIndex = (int) likeList.get(i).time;
				break;
			}
		}
	}

	/**
	 * Resolves the header name in this order: the entity nickname; for an outgoing message
	 * (msgDirect 0) the user's own figure name; otherwise the contact found by figure key; then
	 * the group member nickname; finally displayName from the caller. Along the way it stores
	 * localFigureId, which setupTodo later uses as the requester in one-to-one chats.
	 */
	private void updateSenderName() {
		senderName = message.dialogMessageObj.messageEntity().getNickName();
		if (TextUtils.isEmpty(senderName)) {
			if (message.dialogMessageObj.messageEntity().getMsgDirect() == 0) {
				localFigureId = message.dialogMessageObj.messageEntity().getLocalFigureId();
				FigureMode figure = ContactManager.getInstance().getFigure(localFigureId);
				if (figure != null) {
					senderName = figure.getFigureName();
				}
			} else {
				// The contact key is the plain concatenation of the two ids, e.g. figureId "f1"
				// and localFigureId "L2" give "f1L2".
				String contactKey = message.dialogMessageObj.messageEntity().getFigureId() +
						message.dialogMessageObj.messageEntity().getLocalFigureId();
				Contact contact = ContactManager.getInstance().getContactByKey(contactKey);
				if (contact != null) {
					localFigureId = contact.contactFigureId;
					senderName = contact.username;
				}
			}
		}
		// Only tried when groupId is set; GroupCache is asked for the member by the message's
		// local figure id.
		if (TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(groupId)) {
			LocalGroupMemberDTO member = GroupCache.getInstance().getMember(groupId, message.dialogMessageObj.messageEntity().getLocalFigureId());
			if (member != null) {
				senderName = member.getNickName();
			}
		}
		if (TextUtils.isEmpty(senderName)) {
			senderName = displayName;
		}
		if (referencedMessage != null) {
			referencedSenderName = referencedMessage.dialogMessageObj.messageEntity().getNickName();
		} else {
			referencedSenderName = null;
		}
		//display sender
		senderText.setText(Html.fromHtml(buildReplyText(senderName, referencedSenderName)));

		if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)
				|| message.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)
				|| message.dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
			todoProgress.setVisibility(View.VISIBLE);
		} else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TODO)) {
			if (referencedMessage != null) {
				if (referencedMessage.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)
						|| referencedMessage.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)
						|| referencedMessage.dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
					todoProgress.setVisibility(View.VISIBLE);
				} else {
					todoProgress.setVisibility(View.GONE);
				}
			} else {
				todoProgress.setVisibility(View.GONE);
			}
		} else {
			todoProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the reply input bar for a group, a contact or neither, adds it to rootLayout at the
	 * bottom, hidden and on top of the other views. It becomes visible only when a reply starts,
	 * through menu action 2, onButtonClicked or a choice action button.
	 */
	private void setupBottomBar() {
		if (localGroup != null) {
			bottomBar = new BottomActionBar(context, localGroup, localGroup.getGroupName(), currentFigureId, getSupportFragmentManager());
		} else if (contact != null) {
			bottomBar = new BottomActionBar(context, contactUserId, contact.contactUserId,
					contact.username, currentFigureId, getSupportFragmentManager());
		} else {
			bottomBar = new BottomActionBar(this);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.bindListeners();
		rootLayout.addView(bottomBar, lp);
		bottomBar.setCallback(MessageDetailActivity.this);
		bottomBar.setVisibility(View.GONE);
		bottomBar.bringToFront();
		// Hooks the image, paint and voice send callbacks so those replies also end up in the
		// reply popup.
		bindReplyCallbacks(bottomBar);
	}

	BottomActionBar bottomBar;

	/**
	 * Returns HTML for the header: only the bold coloured sender when no referenced name exists,
	 * or "sender <str_reply> referenced" when both exist, and an empty string when the sender is
	 * empty. Names are escaped with htmlEncode so "A&B" becomes "A&amp;B" and cannot inject markup
	 * into Html.fromHtml.
	 */
	private String buildReplyText(String senderName, String referenceName) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(senderName) && TextUtils.isEmpty(referenceName)) {
			sb.append("<b><font color='#576b95'>").append(TextUtils.htmlEncode(senderName)).append("</font></b>");
		} else if (!TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(referenceName)) {
			sb.append("<b><font color='#576b95'>").append(TextUtils.htmlEncode(senderName)).append("</font></b>")
					.append(" ").append(getString(R.string.str_reply)).append(" ")
					.append("<b><font color='#576b95'>").append(TextUtils.htmlEncode(referenceName)).append("</font></b>");
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the reaction strip: a synthetic reference item first when referenceIndex is
	 * non-zero, then reactions in list order, skipping reference, favorite and plus. The size
	 * check runs after each add, so the strip ends with at most five items, e.g. a reference count
	 * plus four reactions.
	 */
	private void updateLikeAdapter() {
		visibleActions.clear();
		if (referenceIndex != 0) {
			visibleActions.add(new LikeItem.LikeItemBuilder().setSelected(false).setType("reference").setTime(referenceIndex).build());
		}
		for (LikeItem item : likeList) {
			if (item.type.equals("reference") || item.type.equals("favorite") || item.type.equals("plus")) {
				continue;
			}
			visibleActions.add(item);
			if (visibleActions.size() > 4) {
				break;
			}
		}

		// The empty hint follows likeList itself, not the filtered strip.
		if (likeList.size() == 0) {
			emptyLikeLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLikeLayout.setVisibility(View.GONE);
		}
		ExpressionAdapter2 adapter = new ExpressionAdapter2(context, 1, visibleActions);
		adapter.notifyDataSetChanged();
		actionListView.setAdapter(adapter);
	}

	/**
	 * With skipSetup false (initial setup) it recreates the transmit menu, makes sure the reply
	 * popup exists and reloads the reply chain; with true (from refreshLikes) it only rebuilds
	 * actionList and resends the existing messageList. actionList order is reference, favorite,
	 * forward, the remaining reactions in list order, and a plus item last.
	 */
	private void refreshActions(boolean skipSetup) {
		if (!skipSetup) {
			msgMenu = new TransmitMenuPopup(context, 1, this);
			if (actionPopup == null) {
				actionPopup = new ReplyMessagePopup(this);
			}
			actionPopup.setListener(this);
			actionPopup.setReferenceText(currentFigureId);
		}
		actionList.clear();
		LikeItem referenceItem = null;
		LikeItem favoriteItem = null;
		LikeItem forwardItem = null;
		LikeItem plusItem = null;
		List<LikeItem> emoticonItems = new ArrayList<>();
		for (LikeItem item : likeList) {
			switch (item.type) {
				case "reference":
					// Reference, favorite and forward entries with time 0 or less are dropped, so
					// a zero count never shows as an action.
					if (item.time > 0) {
						referenceItem = new LikeItem.LikeItemBuilder().setSelected(false).setType("reference").setTime(item.time).build();
					}
					break;
				case "favorite":
					if (item.time > 0) {
						favoriteItem = new LikeItem.LikeItemBuilder().setSelected(false).setType("favorite").setTime(item.time).build();
					}
					break;
				case "forward":
					if (item.time > 0) {
						forwardItem = new LikeItem.LikeItemBuilder().setSelected(false).setType("forward").setTime(item.time).build();
					}
					break;
				case "plus":
					plusItem = item;
					break;
				default:
					emoticonItems.add(item);
			}
		}
		if (referenceItem != null) {
			actionList.add(referenceItem);
		}
		if (favoriteItem != null) {
			actionList.add(favoriteItem);
		}
		if (forwardItem != null) {
			actionList.add(forwardItem);
		}
		actionList.addAll(emoticonItems);
		// Reuses an existing plus entry or adds a fresh one, so the popup has a plus item that
		// leads to onPlusClicked.
		if (plusItem != null) {
			actionList.add(plusItem);
		} else {
			actionList.add(new LikeItem.LikeItemBuilder().setSelected(false).setType("plus").build());
		}
		// Example: likeList [smile, favorite time=0, reference time=2] yields actionList
		// [reference(2), smile, plus].
		if (!skipSetup) {
			messageList.clear();
			loadMessageChain(message.getMsgId());
		}
		actionPopup.setItems(messageList, actionList);
		likeContainer.setClickable(true);
	}

	private void showDetail(final MessageObj message) {
		if (message.dialogMessageObj != null) {
			if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TODO)) {
				setupTodo(message);
			}
			if (todoLayout.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(0, DeviceInfoUtil.dp2px(150.0F), 0, 0);
				textLayout.setLayoutParams(params);
				webContainer.setLayoutParams(params);
			}
			showContent(message);
		}
	}

	private void setupTodo(MessageObj message) {
		String todoStatus = message.dialogMessageObj.todoMessageEntity.status;
		final String referenceFigureId;
		String replyMessageId = message.dialogMessageObj.todoMessageEntity.getReferencedMessageId();
		GroupMsgDBHandler dbHandler = new GroupMsgDBHandler(context);
		replyMessage = dbHandler.getMessageByKey(replyMessageId);
		final List<String> atFigureIds = message.dialogMessageObj.todoMessageEntity.getAtFigureIds();
		if (groupId != null) {
			referenceFigureId = message.dialogMessageObj.todoMessageEntity.getFigureId();
		} else {
			referenceFigureId = localFigureId;
		}

		if(TextUtils.isEmpty(currentFigureId)){
			currentFigureId = ContactManager.getInstance().getCurrentFigureId();
		}
		// For CANCEL and FINISH the status button shows for the requester or an addressee
		// (atFigureIds containing "0" or the current figure); for ASSIGN the requester gets both
		// assign and accept and an addressee gets accept only. Any other status hides all three
		// buttons.
		switch (todoStatus) {
			case "CANCEL":
				if (currentFigureId.equals(referenceFigureId)) {
					todoStatusButton.setVisibility(View.VISIBLE);
					todoStatusButton.setText(R.string.str_cancel_todo);
				} else if(atFigureIds != null && (atFigureIds.contains("0") || atFigureIds.contains(currentFigureId))) {
					todoStatusButton.setVisibility(View.VISIBLE);
					todoStatusButton.setText(R.string.str_cancel_todo);
				} else {
					todoStatusButton.setVisibility(View.GONE);
				}
				todoAssignButton.setVisibility(View.GONE);
				todoAcceptButton.setVisibility(View.GONE);
				break;
			case "FINISH":
				if (currentFigureId.equals(referenceFigureId)) {
					todoStatusButton.setVisibility(View.VISIBLE);
					todoStatusButton.setText(R.string.str_completed);
				} else if(atFigureIds != null && (atFigureIds.contains("0") || atFigureIds.contains(currentFigureId))) {
					todoStatusButton.setVisibility(View.VISIBLE);
					todoStatusButton.setText(R.string.str_completed);
				} else {
					todoStatusButton.setVisibility(View.GONE);
				}
				todoAssignButton.setVisibility(View.GONE);
				todoAcceptButton.setVisibility(View.GONE);
				break;
			case "ASSIGN":
				if (currentFigureId.equals(referenceFigureId)) {
					todoAssignButton.setVisibility(View.VISIBLE);
					todoAcceptButton.setVisibility(View.VISIBLE);
				} else if(atFigureIds != null && (atFigureIds.contains("0") || atFigureIds.contains(currentFigureId))) {
					todoAcceptButton.setVisibility(View.VISIBLE);
					todoAssignButton.setVisibility(View.GONE);
				} else {
					todoAcceptButton.setVisibility(View.GONE);
					todoAssignButton.setVisibility(View.GONE);
				}
				todoStatusButton.setVisibility(View.GONE);
				break;
			default:
				todoStatusButton.setVisibility(View.GONE);
				todoAssignButton.setVisibility(View.GONE);
				todoAcceptButton.setVisibility(View.GONE);
				break;
		}

		final TodoMessageEntity entity = message.dialogMessageObj.todoMessageEntity;
		final TodoRequest request = new TodoRequest();
		request.setTodoId(entity.todoID);
		request.setGroupId(entity.getGroupId());
		request.setFigureId(referenceFigureId);
		request.setMessageId(entity.getReferencedMessageId());
		Set<String> subject = new HashSet<>();
		subject.add(String.format(getString(R.string.todo_finished), entity.text));
		request.setSubjects(subject);
		request.setOtherFigureId(entity.getFigureId());
		todoAcceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCenter.getInstance().post(EventCenter.TODO_STATUS_CHANGED, 0, request);
				actionPopup.dismiss();
				finish();
			}
		});
		todoAssignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCenter.getInstance().post(EventCenter.TODO_STATUS_CHANGED, 1, request);
				actionPopup.dismiss();
				finish();
			}
		});
		FigureMode figureMode = ContactManager.getInstance().getCurrentFigure();
		String myFigureName;
		if(figureMode == null){
			myFigureName = "";
		}else{
			myFigureName = figureMode.getFigureName();
		}
		// displayName falls back to senderName and is replaced by the str_i string when it equals
		// the user's own figure name; the line then reads displayName + str_send_message_to +
		// targetName.
		if(displayName == null){
			displayName = senderName;
		}
		if(!TextUtils.isEmpty(myFigureName) && myFigureName.equals(displayName)){
			displayName = getString(R.string.str_i);
		}
		todoText.setText(new StringBuilder().append(displayName).append(getString(R.string.str_send_message_to)).append(targetName));
		todoLayout.setVisibility(View.VISIBLE);

		// When the referenced message is not in the local group database but the caller passed
		// encoded content, it is decoded and rebuilt locally: type codes "0", "2", "3" and "10"
		// build a text, image, audio or topic message, and any other code leaves replyMessage null
		// and no body is drawn.
		if(replyMessage == null && contentId != null ){
			switch (contentTypeCode){
				case "0":
					String rawJson = MessageContentHelper.getInstance().decodeText(contentId);
					replyMessage = MessageBuilder.getInstance().createTextMessage(null, null, groupId, currentFigureId,
							rawJson, null);
					break;
				case "2":
					Protocol.Image imageObj = MessageContentHelper.getInstance().decodeImage(contentId);
					replyMessage = MessageBuilder.getInstance().createImageMessage(null, null, groupId, currentFigureId,
							"", null, imageObj.getName(), imageObj.getUrl(), imageObj.getWidth(), imageObj.getHeight(), imageObj.getSize(),
							imageObj.getImgUrl(), imageObj.getImgWidth(), imageObj.getImgHeight(), imageObj.getImgSize(), null);
					break;
				case "3":
					Protocol.Audio audioObj = MessageContentHelper.getInstance().decodeAudio(contentId);
					replyMessage = MessageBuilder.getInstance().createAudioMessage(null, null, groupId, currentFigureId,
							null, audioObj.getName(), audioObj.getUrl(), audioObj.getDuration(), audioObj.getSize(), null);
					break;
				case "10":
					Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(contentId);
					TopicDTO topicDTO = new TopicDTO();
					topicDTO.setImgUrl(topic.getImgUrl());
					topicDTO.setAllowSpread(topic.getAllowSpread());
					topicDTO.setTopicId(topic.getTopicId());
					topicDTO.setAuthorFigureId(topic.getAuthorFigureId());
					topicDTO.setSummary(topic.getSummary());
					topicDTO.setTitle(topic.getTitle());
					topicDTO.setUrl(topic.getUrl());
					replyMessage = MessageBuilder.getInstance().createTopicMessage(null, null, groupId, currentFigureId,
							topicDTO, null);
					break;
				default:
					break;
			}
		}
		if(replyMessage != null){
			showContent(replyMessage);
		}
	}

	/**
	 * Dispatches by content type. Web page, topic, file and lecture content clear canToggleBar,
	 * and the first three also report the message as read. For choices, showChoiceDetail must run
	 * before setupChoice because setupChoice attaches listeners to the option views the first one
	 * creates.
	 */
	private void showContent(MessageObj message) {
		if(message.dialogMessageObj != null) {
			switch (message.dialogMessageObj.contentType) {
				case TEXT:
					showTextDetail(message);
					break;
				case AUDIO:
					showAudioDetail(message);
					break;
				case IMAGE:
					showImageDetail(message);
					break;
				case FORMULA:
					showFormulaDetail(message);
					break;
				case EMOTICON:
					showEmoticonDetail(message.dialogMessageObj.emoticonMessageEntity);
					break;
				case WEB_PAGE:
					canToggleBar = false;
					markRead(message.dialogMessageObj.newsMessageEntity.getMessageID());
					showWebPage(message);
					break;
				case TOPIC:
					canToggleBar = false;
					markRead(message.dialogMessageObj.topicMessageEntity.getMessageID());
					showTopicDetail(message);
					break;
				case FILE:
					canToggleBar = false;
					markRead(message.dialogMessageObj.fileMessageEntity.getMessageID());
					showFileDetail(message);
					break;
				case CHOICE:
					showChoiceDetail(message);
					setupChoice(message);
					break;
				case CONTINUITY:
					canToggleBar = false;
					showLectureDetail(message.dialogMessageObj.continuityMessageEntity);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * groupId is taken from the entity before loadContinuity starts, because the async result
	 * compares the lecture's group against it to decide whether the lecture button shows.
	 */
	private void showLectureDetail(ContinuityMessageEntity entity) {
		detailContainer.setVisibility(View.VISIBLE);
		groupId = entity.getGroupId();
		loadContinuity(entity.continuityId, entity.getGroupId());
		lectureFragment = LectureMessageDetailFragment_.newInstance(currentFigureId, groupId, entity.continuityId);
		fragmentManager.beginTransaction().replace(R.id.fl_msg_detail, lectureFragment).commit();
	}

	/**
	 * The voiceToText intent extra, false when absent, is passed on to the audio fragment.
	 */
	private void showAudioDetail(MessageObj message) {
		detailContainer.setVisibility(View.VISIBLE);
		groupId = message.dialogMessageObj.audioMessageEntity.getGroupId();
		boolean isVoiceToText = getIntent().getBooleanExtra("voiceToText", false);
		detailFragment = AudioMessageDetailFragment_.builder().setVoiceToText(isVoiceToText).setMessage(message).build();
		detailFragment.setTitleProvider((BaseMessageDetailFragment.TitleProvider) this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_msg_detail, detailFragment).commit();
	}

	/**
	 * For a "CHOICE" return type each option view gets a ChoiceClickListener with its index, which
	 * matches entity.items because showChoiceDetail adds one view per item in order. Other return
	 * types wire the single action button instead.
	 */
	private void setupChoice(MessageObj message) {
		final ChoiceMessageEntity choice = message.dialogMessageObj.choiceMessageEntity;
		if (choice.returnType.equals("CHOICE")) {
			for (int i = 0; i < choiceOptions.getChildCount(); i++) {
				choiceOptions.getChildAt(i).setOnClickListener(new ChoiceClickListener(message, i));
			}
		} else {
			choiceActionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action button closes the popup and opens the input bar with the shown
					// message as reply target before acting, so whatever is sent next becomes a
					// reply.
					actionPopup.dismiss();
					bottomBar.setVisibility(View.VISIBLE);
					MessageExtras settings = new MessageExtras();
					settings.setReplyMessage(MessageDetailActivity.this.message);
					bottomBar.messageHolder = settings;
					switch (choice.returnType) {
						case "TEXT":
							bottomBar.getEtMainInput().requestFocus();
							// The keyboard is opened in a posted task 100 ms later, so it runs
							// after the bar's visibility change and focus request have been
							// processed.
							bottomBar.postDelayed(new Runnable() {
								@Override
								public void run() {
									bottomBar.showKeyboard();
								}
							}, 100L);
							break;
						case "IMAGE":
							bottomBar.getIvPicIcon().performClick();
							break;
						case "AUDIO":
							bottomBar.getIvVoiceIcon().performClick();
							break;
						case "PAINT":
							bottomBar.getIvPaintIcon().performClick();
							break;
						// Opens the first item's jump URL through HohoJumpUtil, passing groupId
						// when one is known; nothing happens when there are no items or the item
						// has no jump target.
						case "connectBoard":
							if (choice.items != null && choice.items.size() != 0) {
								LocalChoiceItem item = choice.items.get(0);
								if (item.getJumpToItem() != null) {
									if (TextUtils.isEmpty(groupId)) {
										new HohoJumpUtil(activity).handleUri(Uri.parse(item.getJumpToItem().getUrl()));
									} else {
										new HohoJumpUtil(activity, groupId).handleUri(Uri.parse(item.getJumpToItem().getUrl()));
									}
								}
							}
							break;
						// Join actions use the first item's token as the invite code.
						case "JOIN_NETWORK":
							String token = choice.items.get(0).getToken();
							joinNetwork(token);
							break;
						case "JOIN_GROUP":
							token = choice.items.get(0).getToken();
							joinGroup(token);
							break;
						default:
							break;
					}
				}
			});
		}
	}

	@Override
	public String getFigureId() {
		return currentFigureId;
	}

	/**
	 * Returns the rendered header text without markup, e.g. the sender name or the "sender reply
	 * referenced" line.
	 */
	public String getTitleText() {
		return senderText.getText().toString();
	}

	/**
	 * Runs on the UI thread so the popup can be shown whichever thread invokes the menu callback;
	 * topicMenu is only created in showTopicDetail, so this relies on a topic being shown.
	 */
	@Override
	public void showTopicItemMenu(final MessageObj message) {
		AppContextUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				topicMenu.showLimitedMenu(message);
				topicMenu.show(likeContainer);
			}
		});
	}

	/**
	 * Fragment result: swaps in the new message and refreshes references, header and the reaction
	 * strip; the reply popup keeps its old lists because refreshActions is not called.
	 */
	@Override
	public void onResult(MessageObj result, boolean isAdded) {
		updateMessage(result);
		updateSenderName();
		updateLikeAdapter();
	}

	@Override
	public void onPlay() {
		onDetailTap();
	}

	@Override
	public void onContentClick() {
		onBodyClick(null);
	}

	/**
	 * Reports the message as read; the outcome is only logged and nothing on screen depends on it.
	 */
	void markRead(String msgId){
		SyncApi.getInstance().readMessage(msgId, this, new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean result) {
				Logger2.error(tag, "readMessage 上报成功");
			}

			@Override
			public void failed(String msg, int errorCode) {
				Logger2.error(tag, "readMessage 上报失败");
			}
		});
	}

	/**
	 * Shows the text inline with spans applied. The view must be a SpanTextView or the cast fails.
	 * A long click tags the view with R.id.long_click, opens the action panel and returns true so
	 * no click follows.
	 */
	private void showTextDetail(MessageObj message) {
		if (message.dialogMessageObj.textMessageEntity != null) {
			textLayout.setVisibility(View.VISIBLE);
			webContainer.setVisibility(View.GONE);
			emoticonView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			SpanTextView textView = (SpanTextView) this.textView;
			textView.setText(message.dialogMessageObj.textMessageEntity.contentValue, TextView.BufferType.SPANNABLE);
			textView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					v.setTag(R.id.long_click, true);
					toggleActionPanel();
					return true;
				}
			});
			MessageNotifyUtils.setupLinkClicks(textView, context, bodyLayout, null, null, false);
		}
	}

	/**
	 * Hosts the image in its fragment; a single tap behaves like a body tap, and the result
	 * callback and action listener route back to onResult, onPlay and onContentClick.
	 */
	private void showImageDetail(final MessageObj message) {
		if (message.dialogMessageObj.imageMessageEntity != null) {
			textLayout.setVisibility(View.GONE);
			webContainer.setVisibility(View.GONE);
			emoticonView.setVisibility(View.GONE);
			detailContainer.setVisibility(View.VISIBLE);
			detailFragment = ImageMessageDetailFragment_.builder().messageObj(message).build();
			((ImageMessageDetailFragment) detailFragment).setTapListener(new ImageMessageDetailFragment.ImageTapListener() {
				@Override
				public void onSingleTap() {
					hideInputOrToggle();
				}
			});
			detailFragment.setTitleProvider((BaseMessageDetailFragment.TitleProvider) this);
			detailFragment.setCallback((BaseMessageDetailFragment.ResultCallback) this);
			detailFragment.setActionListener((BaseMessageDetailFragment.ActionListener) this);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_msg_detail, detailFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Formula content is hosted by its fragment, which only gets the title provider.
	 */
	private void showFormulaDetail(final MessageObj message) {
		if (message.dialogMessageObj.mathMessageEntity != null) {
			textLayout.setVisibility(View.GONE);
			webContainer.setVisibility(View.GONE);
			detailContainer.setVisibility(View.VISIBLE);
			detailFragment = FormulaMessageDetailFragment_.builder().withMessageObj(message).build();
			detailFragment.setTitleProvider((BaseMessageDetailFragment.TitleProvider) this);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_msg_detail, detailFragment).commit();
		}
	}

	private void showEmoticonDetail(EmoticonMessageEntity emoti) {
		if (emoti != null) {
			textLayout.setVisibility(View.VISIBLE);
			webContainer.setVisibility(View.GONE);
			emoticonView.setVisibility(View.VISIBLE);
			emoticonView.resetZoom();
			emoticonView.setTapListener(new ZoomableTapListener(emoticonView) {
				@Override
				public void onTap() {
					onBodyClick(emoticonView);
				}
			});
			if (!TextUtils.isEmpty(emoti.localFilePath)) {
				ImageUtils.loadDraweeImage((Activity) context, emoticonView, FileUtils2.messageDir, emoti.localFilePath, R.drawable.image_load_fail);
			} else {
				ImageUtils.loadDraweeImage((Activity) context, emoticonView, "", "hoho://" + emoti.url, R.drawable.image_load_fail);
			}
		}
	}

	/**
	 * Locks orientation, shows the web container and, when the url is not empty, exposes
	 * WebJsInterface to the page under the name "android" before loading. Downloads are handed to
	 * another app through ACTION_VIEW instead of being stored here.
	 */
	private void showWebPage(MessageObj message) {
		lockSensorOrientation();
		Logger2.debug(tag, "进入webView");
		textLayout.setVisibility(View.GONE);
		webContainer.setVisibility(View.VISIBLE);
		String url = message.dialogMessageObj.newsMessageEntity.url;
		if (!TextUtils.isEmpty(url)) {
			webView.addJavascriptInterface(new WebJsInterface(this, webView), "android");
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition,
				                            String mimetype, long contentLength) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				}
			});
			loadWebUrl(KeyboardUtils.formatUrl(url));
		}
	}

	/**
	 * Locks orientation and builds the topic fragment. The JsInteraction is shared by the fragment
	 * and TopicDetailPresenterImpl and reports menu requests back through showTopicItemMenu. The
	 * topic icon only shows in group chats, and detailFragment points at the topic fragment so
	 * refreshMessage and the edit action can reach it.
	 */
	private void showTopicDetail(MessageObj message) {
		lockSensorOrientation();
		textLayout.setVisibility(View.GONE);
		webContainer.setVisibility(View.GONE);
		detailContainer.setVisibility(View.VISIBLE);
		if (isGroupChat()) {
			topicIcon.setVisibility(View.VISIBLE);
		}
		groupId = message.dialogMessageObj.topicMessageEntity.getGroupId();
		topicMenu = new MessageMenuPopup(this, this);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		topicFragment = TopicMessageDetailFragment_.createBuilder().setMessageObj(message).build();
		topicFragment.setTitleProvider((BaseMessageDetailFragment.TitleProvider) this);
		JsInteraction jsInteraction = new JsInteraction(this);
		jsInteraction.setMessageObj(message);
		jsInteraction.setMenuCallBack(this);
		topicFragment.setJsInteraction(jsInteraction);
		new TopicDetailPresenterImpl(topicFragment, new TopicPageLoader(),
				jsInteraction, message.dialogMessageObj.topicMessageEntity);
		transaction.replace(R.id.fl_msg_detail, topicFragment);
		transaction.commit();
		detailFragment = topicFragment;
	}

	/**
	 * Builds the choice card. For "CHOICE" it adds one padded TextView per item, with a 7 dp top
	 * margin from the second item on, and the text comes from the text item or the jump target's
	 * label. Other return types show one action button whose label follows the return type; an
	 * unknown type keeps the existing label.
	 */
	private void showChoiceDetail(MessageObj message) {
		detailContainer.setVisibility(View.GONE);
		textLayout.setVisibility(View.GONE);
		webContainer.setVisibility(View.GONE);
		if (message == null || message.dialogMessageObj == null || message.dialogMessageObj.choiceMessageEntity == null) {
			return;
		}
		choiceLayout.setVisibility(View.VISIBLE);
		ChoiceMessageEntity entity = message.dialogMessageObj.choiceMessageEntity;
		if (entity.returnType.equals("CHOICE")) {
			choiceActionButton.setVisibility(View.GONE);
			choiceOptions.setVisibility(View.VISIBLE);
			choiceTitle.setText(entity.titleDescription);
			if (entity.titleType == Protocol.ContentType.IMAGE) {
				choiceImage.setVisibility(View.VISIBLE);
				ImageUtils.loadDraweeImage((Activity)context, choiceImage, FileUtils2.messageDir, entity.imageTitle.getUrl(), R.drawable.default_image);
			} else if (entity.titleType == Protocol.ContentType.TEXT) {
				choiceImage.setVisibility(View.GONE);
			}
			// Old option views are removed first, so repeated calls do not stack options; with no
			// items the option list is hidden and setupChoice finds no children to wire.
			choiceOptions.removeAllViewsInLayout();
			if (entity.items == null || entity.items.size() == 0) {
				choiceOptions.setVisibility(View.GONE);
				return;
			}
			for (int i = 0; i < entity.items.size(); i++) {
				TextView itemView = new TextView(context);
				itemView.setPadding(DeviceInfoUtil.dp2px(10.0F), DeviceInfoUtil.dp2px(10.0F), DeviceInfoUtil.dp2px(10.0F), DeviceInfoUtil.dp2px(10.0F));
				itemView.setBackgroundResource(R.drawable.bg_tv_truth_item);
				itemView.setTextSize(15f);
				itemView.setTextColor(context.getResources().getColor(R.color.tip_black));
				if (entity.items.get(i).getContentType() == Protocol.ContentType.TEXT) {
					itemView.setText(entity.items.get(i).getTextItem());
				} else if (entity.items.get(i).getContentType() == Protocol.ContentType.JUMPTO) {
					itemView.setText(entity.items.get(i).getJumpToItem().getText());
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i > 0) {
					params.setMargins(0, DeviceInfoUtil.dp2px(7.0F), 0, 0);
				}
				choiceOptions.addView(itemView, params);
			}
		} else {
			choiceActionButton.setVisibility(View.VISIBLE);
			choiceOptions.setVisibility(View.GONE);
			choiceTitle.setText(entity.titleDescription);
			ImageUtils.loadDraweeImage((Activity) context, choiceImage, "", entity.imageTitle == null ? "" : entity.imageTitle.getUrl(), R.drawable.default_image);
			switch (entity.returnType) {
				case "IMAGE":
					choiceActionButton.setText(R.string.upload_picture);
					break;
				case "AUDIO":
					choiceActionButton.setText(R.string.send_audio);
					break;
				case "connectBoard":
					choiceActionButton.setText(R.string.str_connect);
					break;
				case "PAINT":
					choiceActionButton.setText(R.string.str_graffiti);
					break;
				case "TEXT":
					choiceActionButton.setText(R.string.str_answer);
					break;
				case "JOIN_NETWORK":
					choiceActionButton.setText(R.string.immediately_to_join);
					break;
				case "JOIN_GROUP":
					choiceActionButton.setText(R.string.immediately_to_join);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * URLs containing either of the two hard-coded trade domains go to loadTradeUrl. Any other URL
	 * gets FileChooserChromeClient (reporting progress back to this activity) and BBWebViewClient,
	 * cookies are synced before loading, and URLs on the HtmlServiceUtil domain list also get
	 * cookie headers.
	 */
	void loadWebUrl(String url) {
		if (!url.contains("taobao.com") && !url.contains("tmall.com")) {
			webChromeClient = new FileChooserChromeClient(this);
			webChromeClient.setListener(this);
			webView.setWebChromeClient(webChromeClient);
			webView.setWebViewClient(new BBWebViewClient(this, null));
			HtmlServiceUtil.syncCookies(url, this);
			if (HtmlServiceUtil.isInDomainList(url)) {
				webView.loadUrl(url, HtmlServiceUtil.getCookieHeaders());
			} else {
				webView.loadUrl(url);
			}
		} else {
			loadTradeUrl(url);
		}
	}

	/**
	 * Enables the app cache in the app-private "cache" directory, turns off password saving, and
	 * lets the TUnionSDK jump service show the page in webView; when the service is not available
	 * nothing is loaded.
	 */
	void loadTradeUrl(String url) {
		WebSettings settings = webView.getSettings();
		settings.setAppCacheMaxSize(8388608L);
		settings.setAppCachePath(webView.getContext().getDir("cache", 0).getPath());
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSavePassword(false);
		ITUnionJumpService service = TUnionSDK.getService(ITUnionJumpService.class);
		if (service != null) {
			TUnionJumpURLPage page = new TUnionJumpURLPage();
			page.setPageUrl(url);
			TUnionTradeShowParams params = new TUnionTradeShowParams();
			service.show(this, false, webView, jsBridge, page, params, "tbopen://m.sdk.com");
		}
	}

	void onBackClick() {
		onBackPressed();
	}

	void onEmptyClick() {
	}

	/**
	 * Only acts after showLectureDetail has created the lecture fragment.
	 */
	void onLectureClick() {
		if (lectureFragment != null) {
			lectureFragment.showActionMenu(message, localGroup);
		}
	}

	void showMessageOptions() {
		showActions(message);
	}

	void onRemoteControlClick() {
		K12BoardHelper.syncBoardConnection(this);
	}

	/**
	 * Toggles playback. The path is the local file when it exists, otherwise the voice cache dir
	 * plus the url's file name, with ".amr" added when that name has no dot, e.g. ".../abc123"
	 * becomes voiceCacheDir + "abc123.amr". Stopping cancels and clears audioTimer; a second start
	 * creates a new one.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void toggleAudioPlayback(AudioMessageEntity entity) {
		String path;
		if (FileUtils2.getInstance().fileExists(entity.localFilePath)) {
			path = entity.localFilePath;
		} else {
			path = FileUtils2.voiceCacheDir + FileUtils2.getFileName(entity.url);
			if (!path.contains(".")) {
				path += ".amr";
			}
		}
		audioProgress.setMax(entity.duration);
		if (!audioPlaying) {
			audioPlaying = true;
			playIcon.setBackground(null);
			playIcon.setBackground(getResources().getDrawable(R.drawable.msg_detail_stop));
			AudioPlayer.getInstance().play(this, path);
			startAudioTimer();
		} else {
			audioPlaying = false;
			playIcon.setBackground(null);
			playIcon.setBackground(getResources().getDrawable(R.drawable.msg_detail_play));
			AudioPlayer.getInstance().stop();
			audioTimer.cancel();
			audioTimer = null;
		}
	}

	/**
	 * Toggles playback and marks the message as played in MessageDao.
	 */
	void playVoiceMessage() {
		toggleAudioPlayback(message.dialogMessageObj.audioMessageEntity);
		if (localGroup != null) {
			new MessageDao(this).markPlayed(message.getMsgId());
		} else {
			new MessageDao(this).markPlayed(message.getMsgId());
		}
	}

	/**
	 * Repeated taps that isRapidRepeat reports are ignored.
	 */
	void onBodyClick(View view) {
		if (!isRapidRepeat()) {
			hideInputOrToggle();
		}
	}

	/**
	 * An open input bar takes priority: it is hidden, its icons reset, its text cleared and the
	 * keyboard closed. Only when the bar is already hidden and canToggleBar allows it do the
	 * header and bottom panel slide.
	 */
	void hideInputOrToggle() {
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			bottomBar.setIconHighlight(-1);
			bottomBar.getEtMainInput().clearFocus();
			bottomBar.getEtMainInput().setText("");
			bottomBar.menuContainer.setVisibility(View.GONE);
			bottomBar.hideKeyboard();
		} else if (canToggleBar) {
			if (barShown) {
				slideBars(true);
			} else {
				slideBars(false);
			}
		}
	}

	/**
	 * Animates over 300 ms. Hiding moves the header up by its height and the bottom panel down by
	 * its height; showing moves both back relative to their current translation, e.g. a header of
	 * height 120 goes 0 → −120 and then −120 → 0. barShown changes at once, not when the animation
	 * ends.
	 */
	void slideBars(boolean hide) {
		if (hide) {
			SlideAnimator.translateY(headerLayout, 300, headerLayout.getTranslationY(), -headerLayout.getHeight());
			SlideAnimator.translateY(bottomPanel, 300, bottomPanel.getTranslationY(), bottomPanel.getHeight());
			barShown = false;
		} else {
			SlideAnimator.translateY(headerLayout, 300, headerLayout.getTranslationY(),
					headerLayout.getTranslationY() + headerLayout.getHeight());
			SlideAnimator.translateY(bottomPanel, 300, bottomPanel.getTranslationY(),
					bottomPanel.getTranslationY() - bottomPanel.getHeight());
			barShown = true;
		}
	}

	void onDetailTap() {
		toggleActionPanel();
	}

	/**
	 * Same closing steps as the first branch of hideInputOrToggle, without the bar toggle.
	 */
	void hideInput() {
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			bottomBar.setIconHighlight(-1);
			bottomBar.getEtMainInput().clearFocus();
			bottomBar.getEtMainInput().setText("");
			bottomBar.menuContainer.setVisibility(View.GONE);
			bottomBar.hideKeyboard();
		}
	}

	/**
	 * With no likes and no reply count the detail menu opens at likeContainer. Otherwise the reply
	 * popup opens, and in group chats only after checkReplyPermission passes, which itself shows a
	 * toast or the no-permission screen when it fails.
	 */
	void toggleActionPanel() {
		if (likeList.size() <= 0 && referenceIndex == 0) {
			if (likeContainer != null) {
				detailMenu.showMenu(message);
				detailMenu.show(likeContainer);
			}
		} else if (isGroupChat()) {
			if (checkReplyPermission()) {
				actionPopup.show2(rootLayout);
			}
		} else {
			actionPopup.show2(rootLayout);
		}
	}

	// collects all replies to the message, recursively
	private void loadMessageChain(String msgId) {
		// Depth first: the direct replies are appended before their subtrees, e.g. A with replies
		// B and C, where B has reply D, gives [B, C, D]. With neither DAO nothing is added.
		List<MessageObj> list;
		if (groupDao != null) {
			list = groupDao.getReferMessages(msgId);
		} else if (contactDao != null) {
			list = contactDao.loadReferMessages(msgId);
		} else {
			list = null;
		}
		if (list != null && list.size() > 0) {
			messageList.addAll(list);
			for (int i = 0; i < list.size(); i++) {
				loadMessageChain(list.get(i).getMsgId());
			}
		}
	}

	/**
	 * Opens the same detail menu as the empty-like case, anchored at touchImageView.
	 */
	void showDetailMenu() {
		detailMenu.showMenu(message);
		detailMenu.show(touchImageView);
	}

	@Override
	public void onProgressChanged(int progress) {
		todoProgress.setProgress(progress);
	}

	@Override
	public void hideProgress() {
		todoProgress.setVisibility(View.GONE);
	}

	@Override
	public void onUrlLoaded(String url) {

	}

	/**
	 * After the normal back handling, a group chat in which a reply or reaction was made here
	 * reopens GroupChatActivity for the same group.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(isGroupChat()) {
			if (replied && localGroup != null) {
				GroupChatActivity_.intent(this).localGroup(localGroup).start();
			}
		}
	}

	/**
	 * Sends the chosen reaction through LikeHelper; in group chats the reply permission must pass
	 * first. The strip is not updated here but through the LIKES_UPDATED event.
	 */
	@Override
	public void onEmoticonSelected(String key) {
		if (message == null || message.dialogMessageObj == null) {
			return;
		}
		if (isGroupChat()) {
			if (!checkReplyPermission()) {
				return;
			}
		}
		MessageInteractionDao likeDao = new MessageInteractionDao(context);
		LikeHelper.getInstance().likeMessage(context, key, message.dialogMessageObj, likeDao);
		replied = true;
	}

	/**
	 * Handles actions picked in the transmit, detail and topic menus; each case acts on the given
	 * messageObj, which can differ from the shown message.
	 */
	@Override
	public void onMenuItemSelected(int action, final MessageObj messageObj) {
		switch (action) {
			case 1: {
				FileMessageEntity fileMessageEntity = messageObj.dialogMessageObj.fileMessageEntity;
				// Options are blocked while a file's status is below FILE_UPLOAD_OK, with a toast
				// instead.
				if (fileMessageEntity != null && FileState.fileState(fileMessageEntity.fileStatus).getValue() < FileState.FILE_UPLOAD_OK.getValue()) {
					showToast(getString(R.string.tip_upload_not_finish));
					break;
				}
				showActions(messageObj);
				break;
			}
			case 2: {
				// Since && binds before ||, this reads (group chat without reply permission) or (a
				// known group that disallows text); either case cancels the reply.
				if (isGroupChat() && !checkReplyPermission()
						|| localGroup != null && !GroupUtils.getInstance().canSendContentType(localGroup, Protocol.ContentType.TEXT)) {
					break;
				}
				MessageExtras settings = new MessageExtras();
				settings.setReplyMessage(message);
				bottomBar.messageHolder = settings;
				bottomBar.setVisibility(View.VISIBLE);
				bottomBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						bottomBar.showKeyboard();
					}
				}, 100L);
				break;
			}
			case 3:
				copyContent(messageObj);
				break;
			case 4:
				if (localGroup != null) {
					SearchActivity_.intent(activity).messageObj(messageObj).localGroup(localGroup).start();
					break;
				}
				SearchActivity_.intent(activity).messageObj(messageObj).contact(contact).start();
				break;
			case 6:
				// The scan screen is started with request code 10, whose result is handled in
				// onActivityResult as a forward to a group or a contact.
				QrCodeScanActivity_.intent(activity).type(1).messageObj(messageObj).figureId(currentFigureId).startForResult(10);
				break;
			case 7:
				addFavorite(messageObj);
				break;
			case 8:
				removeFavorite(messageObj);
				break;
			case 9:
			case 13:
				// Web pages and topics are saved by capturing their web view as .jpg; other types
				// fall through to rendering a bitmap.
				if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
					String imageName = "hoho_" + System.currentTimeMillis() + ".jpg";
					WebViewImageSaver.saveImage(this, webView, imageName, FileUtils2.cameraDir);
					break;
				}
				if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC) && topicFragment.getWebView() != null) {
					String imageName = "hoho_" + System.currentTimeMillis() + ".jpg";
					WebViewImageSaver.saveImage(this, topicFragment.getWebView(), imageName, FileUtils2.cameraDir);
					break;
				}
				// Runs on a background pool: image and emoticon bitmaps are decoded from the local
				// path, or from imagesDir plus the url's file name; formulas are rendered from
				// LaTeX and text is drawn to a bitmap. The PNG goes to cameraDir and the bitmap is
				// recycled. When no bitmap results, no file and no toast are produced, but
				// IMAGE_SAVED is still posted after the 1 s pause.
				ThreadPools.getCachedPool().submit(new Runnable() {
					@Override
					public void run() {
						String imageName = "hoho_" + System.currentTimeMillis() + ".png";
						Bitmap bmp;
						if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
							ImageMessageEntity imageMessageEntity =  messageObj.dialogMessageObj.imageMessageEntity;
							String path = TextUtils.isEmpty(imageMessageEntity.localFilePath) ? FileUtils2.imagesDir + FileUtils2.getFileName(imageMessageEntity.url) : imageMessageEntity.localFilePath;
							bmp = BitmapFactory.decodeFile(path);
						} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)) {
							EmoticonMessageEntity emoticonEntity = messageObj.dialogMessageObj.emoticonMessageEntity;
							String emoticonPath = TextUtils.isEmpty(emoticonEntity.localFilePath) ? FileUtils2.imagesDir + FileUtils2.getFileName(emoticonEntity.url) : emoticonEntity.localFilePath;
							bmp = BitmapFactory.decodeFile(emoticonPath);
						} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
							bmp = MathRenderer.renderLatex(messageObj.dialogMessageObj.mathMessageEntity.latex);
						} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)) {
							bmp = ImageUtils.textToBitmap(messageObj.dialogMessageObj.textMessageEntity.contentValue);
						} else {
							bmp = null;
						}
						if (bmp != null) {
							boolean result = ImageUtils.saveBitmap(bmp, imageName, FileUtils2.cameraDir);
							showToast(result ? String.format(getString(R.string.image_save_to),
									FileUtils2.cameraDir + imageName) : getString(R.string.save_fail));
							bmp.recycle();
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
			// Only images are scanned; the path is resolved like in the save action and passed
			// with type 7.
			case 11:
				if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
					ImageMessageEntity imageMessageEntity =  messageObj.dialogMessageObj.imageMessageEntity;
					String imagePath = TextUtils.isEmpty(imageMessageEntity.localFilePath) ? FileUtils2.imagesDir + FileUtils2.getFileName(imageMessageEntity.url) : imageMessageEntity.localFilePath;
					QrCodeScanActivity_.intent(activity).type(7).imagePath(imagePath).start();
				}
				break;
			case 15:
				resumeAudio();
				break;
			case 16:
				copyContent(messageObj);
				break;
			// Web pages and topics open their spread URL; lecture content first fetches a share
			// URL and opens it (shareContent action 2); other types do nothing.
			case 17:
				if (!messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)
						&& !messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
					if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
						shareContent(messageObj.dialogMessageObj.continuityMessageEntity.continuityId, 2);
					}
					break;
				}
				String spreadUrl = messageObj.getSpreadUrl();
				if (!TextUtils.isEmpty(spreadUrl)) {
					FileUtils.openUrl(this, spreadUrl);
				}
				break;
			case 20: {
				// Request code 15 brings the result back to onActivityResult, which opens the
				// returned file path in an external app.
				FileMessageEntity fileMessageEntity = messageObj.dialogMessageObj.fileMessageEntity;
				if (fileMessageEntity != null) {
					MessageActions.openAttachment(this, fileMessageEntity.name, fileMessageEntity.size, fileMessageEntity.url,
							fileMessageEntity.localPath, 15);
				}
				break;
			}
			case 21:
				// Text and audio are edited in MessageEditActivity. Images open the photo selector
				// in single-select mode with request code 14, topics go to the detail fragment
				// when it implements ReplyCallback, lectures open LectureCreateActivity in mode 1
				// and formulas open MathWriteActivity.
				if (!messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT) && !messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO)) {
					if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
						Intent intent = new Intent(context, PhotoSelectorActivity.class);
						intent.putExtra("SINGLE_PHOTO", "single-select");
						Bundle bundle = new Bundle();
						bundle.putSerializable("messageObj", messageObj);
						intent.putExtras(bundle);
						startActivityForResult(intent, 14);
					} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
						if(detailFragment instanceof ReplyCallback) {
							((ReplyCallback) detailFragment).onEditClicked(messageObj);
						}
					} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
						LectureCreateActivity_.intent(this).figureId(currentFigureId).localGroup(localGroup).messageObj(messageObj).mode(1).start();
					}  else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
						MathWriteActivity_.intent(this).messageObj(messageObj).start();
					}
				} else {
					MessageEditActivity_.intent(activity).messageObj(messageObj).start();
				}
				break;
			// Topics need confirmation first; other messages are withdrawn and the screen closes
			// right away, without waiting for the server answer.
			case 22:
				if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
					confirmDeleteTopic(messageObj);
				} else {
					withdrawMessage(messageObj);
					finish();
				}
				break;
			case 24:
				SendToActivity_.intent(this).type(SendToActivity.TYPE_CONTACTS).messageObj(messageObj).start();
				break;
			case 25:
				// Images are shared as a bitmap taken from the shareImage preview at the image's
				// size; lectures fetch a share URL first; everything else shares the URL, title,
				// summary and thumbnail that showActions prepared.
				if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
					ImageMessageEntity imageMessageEntity =  messageObj.dialogMessageObj.imageMessageEntity;
					shareThumb = ImageUtils.drawableToBitmap(shareImage.getDrawable(), imageMessageEntity.width, imageMessageEntity.height);
					shareHelper.shareImage(shareThumb);
				} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
					shareContent(messageObj.dialogMessageObj.continuityMessageEntity.continuityId, 0);
				} else {
					shareHelper.shareWebpage(shareUrl, shareTitle, shareSummary, shareThumb);
				}
				break;
			case 26:
				K12BoardHelper.sendMessageToBoard(this, messageObj);
				break;
			case 27:
				if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
					String topicId = messageObj.dialogMessageObj.topicMessageEntity.topicId;
					if (!TextUtils.isEmpty(topicId)) {
						TopicVersionHistoryActivity_.intent(this).figureId(currentFigureId).topicId(topicId).start();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Both buttons dismiss the dialog; only the positive one withdraws the topic and closes the
	 * screen.
	 */
	private void confirmDeleteTopic(final MessageObj messageObj) {
		new ConfirmDialog.Builder(activity).setMessage(getString(R.string.tip_delete_topic))
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				withdrawMessage(messageObj);
				finish();
			}
		}).create().show();
	}

	/**
	 * Asks the server for a share URL for contentId and ignores an empty answer. Action 0 shares
	 * it as a webpage from inside the callback, while actions 1 (copy) and 2 (open in a viewer)
	 * hop to the UI thread; on failure the server message is shown.
	 */
	void shareContent(String contentId, final int action) {
		SyncApi.getInstance().share(contentId, activity, new SyncApi.CallBack<String>() {
			@Override
			public void success(final String result) {
				if (!TextUtils.isEmpty(result)) {
					if (action == 0) {
						shareUrl = result;
						shareHelper.shareWebpage(shareUrl, shareTitle, shareSummary, shareThumb);
					} else if (action == 1) {
						AppContextUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								KeyboardUtils.copyToClipboard(activity, result);
							}
						});
					} else if (action == 2) {
						AppContextUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(result));
								startActivity(intent);
							}
						});
					}
				}
			}

			@Override
			public void failed(String msg, int errorCode) {
				showToast(msg);
			}
		});
	}

	/**
	 * On a true result MESSAGE_WITHDRAWN is posted, then MESSAGE_DELETED with the id; a false
	 * result or a failed call shows the delete-failed toast.
	 */
	void withdrawMessage(final MessageObj messageObj) {
		final String msgId = messageObj.getMsgId();
		SyncApi.getInstance().withdraw(msgId, activity, new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean result) {
				if (result) {
					EventCenter.getInstance().post(EventCenter.MESSAGE_WITHDRAWN);
					EventCenter.getInstance().post(EventCenter.MESSAGE_DELETED, msgId);
				} else {
					showToast(getString(R.string.tip_delete_message_fail));
				}
			}

			@Override
			public void failed(String msg, int errorCode) {
				showToast(getString(R.string.tip_delete_message_fail));
			}
		});
	}

	/**
	 * Text copies its content and web pages or topics copy their spread URL. Lecture content is
	 * copied later, after its share URL arrives; other types copy nothing.
	 */
	private void copyContent(MessageObj messageObj) {
		if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)) {
			KeyboardUtils.copyToClipboard(activity, messageObj.dialogMessageObj.textMessageEntity.contentValue);
		} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE) || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
			KeyboardUtils.copyToClipboard(activity, messageObj.getSpreadUrl());
		} else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
			shareContent(messageObj.dialogMessageObj.continuityMessageEntity.continuityId, 1);
		}
	}

	@Override
	public void onPanelOpened() {

	}

	/**
	 * Builds a text reply addressed to the current chat with the shown message as reply target,
	 * announces it with MESSAGE_SENT, sends it and appends it to the reply popup.
	 */
	@Override
	public void onSendText(String rawJson) {
		MessageExtras settings = new MessageExtras();
		settings.setReplyMessage(message);
		MessageObj messageObj = MessageBuilder.getInstance().createTextMessage(userId, contactUserId,
				localGroup == null ? null : localGroup.getGroupId(), currentFigureId, rawJson, settings);
		EventCenter.getInstance().post(EventCenter.MESSAGE_SENT, messageObj);
		if (contact != null) {
			sendHelper.onMessageReceived(messageObj);
		} else {
			sendHelper.onMessageReceived(messageObj);
		}
		addReplyMessage(messageObj);
	}

	/**
	 * Marks that a reply happened and, unless the activity is destroyed, opens the popup. With an
	 * existing chain the message is appended through the popup; with an empty one it seeds
	 * messageList and resets the popup items.
	 */
	void addReplyMessage(MessageObj messageObj) {
		replied = true;
		if (!destroyed) {
			actionPopup.show2(rootLayout);
			if (messageList.size() > 0) {
				actionPopup.addMessage(messageObj);
			} else {
				messageList.add(messageObj);
				actionPopup.setItems(messageList, actionList);
			}
		}
	}

	@Override
	public void onDismissed() {

	}

	/**
	 * A popup button closes the popup, opens the input bar with the shown message as reply target,
	 * and triggers the matching bar control only if the group allows that content type; otherwise
	 * the bar stays open with nothing triggered.
	 */
	@Override
	public void onButtonClicked(int btnId) {
		actionPopup.dismiss();
		bottomBar.setVisibility(View.VISIBLE);
		MessageExtras settings = new MessageExtras();
		settings.setReplyMessage(message);
		bottomBar.messageHolder = settings;
		switch (btnId) {
			case R.id.et_sendmessage:
				if (!GroupUtils.getInstance().canSendContentType(localGroup, Protocol.ContentType.TEXT)) {
					break;
				}
				bottomBar.getEtMainInput().requestFocus();
				bottomBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						bottomBar.showKeyboard();
					}
				}, 100L);
				break;
			case R.id.iv_voice_icon:
				if (!GroupUtils.getInstance().canSendContentType(localGroup, Protocol.ContentType.AUDIO)) {
					break;
				}
				bottomBar.getIvVoiceIcon().performClick();
				break;
			case R.id.iv_face_icon:
				if (!GroupUtils.getInstance().canSendContentType(localGroup, Protocol.ContentType.EMOTICON)) {
					break;
				}
				bottomBar.getIvFaceIcon().performClick();
				break;
			case R.id.iv_paint_icon:
				if (!GroupUtils.getInstance().canSendContentType(localGroup, Protocol.ContentType.IMAGE)) {
					break;
				}
				bottomBar.getIvPaintIcon().performClick();
				break;
			case R.id.iv_pic_icon:
				if (!GroupUtils.getInstance().canSendContentType(localGroup, Protocol.ContentType.IMAGE)) {
					break;
				}
				bottomBar.getIvPicIcon().performClick();
				break;
			case R.id.iv_card_icon:
				if (!GroupUtils.getInstance().canSendContentType(localGroup, Protocol.ContentType.TOPIC)) {
					break;
				}
				bottomBar.getIvCardIcon().performClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Image replies are appended as soon as they are built. A finished drawing hides the paint
	 * fragment, is sent as a single image reply, and is appended once MessageBuilder reports it
	 * sent. Voice replies are built with an empty url and the local file path, sent, and appended;
	 * any failure is only logged.
	 */
	private void bindReplyCallbacks(BottomActionBar actionBar) {
		actionBar.setReplyImgCallback(new BottomActionBar.ImageCallback() {
			@Override
			public void onImageSent(MessageObj obj) {
				if (obj != null) {
					addReplyMessage(obj);
				}
			}

			@Override
			public void onPaintSent(final String imagePath, ChatPaintFragment paintFragment) {
				if (imagePath != null) {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(
							R.anim.paint_in_anim, R.anim.paint_out_anim).hide(paintFragment).commit();
					List<PhotoModel> items = new ArrayList<>();
					items.add(new PhotoModel(imagePath));
					MessageExtras settings = new MessageExtras();
					settings.setReplyMessage(message);
					MessageBuilder.getInstance().sendImages(false, userId, contactUserId, localGroup == null ?
									null : localGroup.getGroupId(), currentFigureId, MessageDetailActivity.this,
							items, 0, settings);
					MessageBuilder.getInstance().setSendListener(new MessageBuilder.MessageSendListener() {
						@Override
						public void onSent(MessageObj obj) {
							if (obj != null) {
								addReplyMessage(obj);
							}
						}
					});
				}
			}
		});
		actionBar.setReplyVoiceCallback(new BottomActionBar.VoiceCallback() {
			@Override
			public void onVoiceSent(String filePath, String fileName, int playTime, int size) {
				try {
					MessageExtras settings = new MessageExtras();
					settings.setReplyMessage(message);
					MessageObj messageObj = MessageBuilder.getInstance().createAudioMessage(userId, contactUserId,
							localGroup == null ? null : localGroup.getGroupId(), currentFigureId,
							filePath, fileName, "", playTime, size, settings);
					if (contact != null) {
						sendHelper.onMessageReceived(messageObj);
					} else {
						sendHelper.onMessageReceived(messageObj);
					}
					addReplyMessage(messageObj);
				} catch (Exception e) {
					Logger2.errorWithStack(tag, "actionBar setReplyVoiceCallback Error!", e);
				}
			}
		});
	}

	/**
	 * The plus item swaps the reply popup for the full detail menu.
	 */
	@Override
	public void onPlusClicked() {
		actionPopup.dismiss();
		detailMenu.showMenu(message);
		detailMenu.show(likeContainer);
	}

	@Override
	public void onUnreadClicked() {
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Results go to the TUnionSDK login service before the local request codes are handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TUnionSDK.getService(ITUnionLoginService.class).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 6:
				// A picked file is sent as a file message in the FILE_UPLOADING state, with its
				// size cast to int and its name taken from the resolved path.
				Uri uri = data != null ? data.getData() : null;
				if (uri != null) {
					String path = FileUtils2.getPathFromUri(this, uri);
					File file = new File(path);
					MessageObj messageObj = MessageBuilder.getInstance().createFileMessage(null, null,
							groupId, currentFigureId, file.getName(), (int) file.length(), path, null,
							FileState.FILE_UPLOADING.toString(), null);
					sendHelper.onMessageReceived(messageObj);
					break;
				}
				// no file picked: falls through
			case FileChooserChromeClient.REQUEST_FILE_CHOOSER:
				if (webChromeClient != null) {
					webChromeClient.handleFileChooserResult(data, resultCode);
				}
				break;
			// Result of the scan started by action 6: code 1 forwards to the returned group
			// through onGroupSelected, code 2 to the returned contact.
			case 10:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (resultCode == 1) {
						String groupId = extras.getString("groupId");
						MessageObj forwardMessage = (MessageObj) extras.getSerializable("messageObj");
						onGroupSelected("GROUP", GroupCache.getInstance().getGroup(groupId), forwardMessage);
						break;
					}
					if (resultCode == 2) {
						forwardToContact((Contact) extras.getSerializable("contact"),
								(MessageObj) extras.getSerializable("messageObj"));
					}
				}
				break;
			case 15:
				if (data != null && data.getExtras() != null) {
					MessageActions.openWithExternalApp(this, (String) data.getExtras().getSerializable("filePath"));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a copy of the message for the contact by content type, sent from contact.figureId,
	 * links it to the source with markForwarded, and sends it with a ChatMessageHandler created
	 * for this contact's type rather than the shared sendHelper.
	 */
	private void forwardToContact(Contact contact, MessageObj messageObj) {
		if (contact != null) {
			MessageObj forwardedMessage = null;
			ChatMessageHandler sendHelper = new ChatMessageHandler
					(contact.contactsType != LocalContactsType.UMKNOWN);
			String figureId = contact.figureId;
			MessageBuilder messageBuilder = MessageBuilder.getInstance();
			switch (messageObj.dialogMessageObj.contentType) {
				case TEXT:
					TextMessageEntity text = messageObj.dialogMessageObj.textMessageEntity;
					String contentValue = text.contentValue;
					forwardedMessage = messageBuilder.createTextMessage(contact.contactUserId, contact.contactFigureId, null, figureId, contentValue, null);
					markForwarded(text, forwardedMessage);
					break;
				case AUDIO:
					AudioMessageEntity audio = messageObj.dialogMessageObj.audioMessageEntity;
					forwardedMessage = messageBuilder.createAudioMessage(contact.contactUserId, contact.contactFigureId, null, figureId, "", audio.name,
							audio.url, audio.duration, audio.size, null);
					markForwarded(audio, forwardedMessage);
					break;
				case IMAGE:
					ImageMessageEntity image =
							messageObj.dialogMessageObj.imageMessageEntity;
					forwardedMessage = messageBuilder.createImageMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							image.thumbnail, image.localFilePath, image.name, image.url, image.width, image.height, image.size,
							image.imgUrl, image.imgWidth, image.imgHeight, image.imgSize, null);
					markForwarded(image, forwardedMessage);
					break;
				case FORMULA:
					MathMessageEntity mathMessageEntity = messageObj.dialogMessageObj.mathMessageEntity;
					forwardedMessage = messageBuilder.createFormulaMessage(contact.contactUserId, contact.contactFigureId,
							null, figureId, mathMessageEntity.latex, mathMessageEntity.serializeData,
							null);
					markForwarded(mathMessageEntity, forwardedMessage);
					break;
				case EMOTICON:
					EmoticonMessageEntity emoticon = messageObj.dialogMessageObj.emoticonMessageEntity;
					forwardedMessage = messageBuilder.createEmoticonMessage(contact.contactUserId, contact.contactFigureId,
							null, figureId, emoticon.localFilePath, emoticon.name, emoticon.width,
							emoticon.height, emoticon.size, null);
					markForwarded(emoticon, forwardedMessage);
					break;
				case WEB_PAGE:
					NewsMessageEntity webpage = messageObj.dialogMessageObj.newsMessageEntity;
					forwardedMessage = messageBuilder.createNewsMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
							webpage.title, webpage.imgUrl, webpage.summary, webpage.url, webpage.sourceId,
							webpage.uniqueId, null);
					markForwarded(webpage, forwardedMessage);
					break;
				case TOPIC:
					TopicMessageEntity topic = messageObj.dialogMessageObj.topicMessageEntity;
					forwardedMessage = messageBuilder.createTopicMessageFromEntity(contact.contactUserId, contact.contactFigureId,
							null, figureId, topic, null);
					markForwarded(topic, forwardedMessage);
					break;
				case FILE:
					forwardedMessage = MessageBuilder.getInstance().createFileMessage(contact.contactUserId, contact.contactFigureId,
							null, figureId, messageObj.dialogMessageObj.fileMessageEntity.name,
							messageObj.dialogMessageObj.fileMessageEntity.size, messageObj.dialogMessageObj.fileMessageEntity.localPath,
							messageObj.dialogMessageObj.fileMessageEntity.url, messageObj.dialogMessageObj.fileMessageEntity.fileStatus, null);
					markForwarded(messageObj.dialogMessageObj.fileMessageEntity, forwardedMessage);
					break;
				case CHOICE:
					forwardedMessage = MessageBuilder.getInstance().createChoiceMessageFromEntity(contact.contactUserId, contact.contactFigureId, null, figureId,
							messageObj.dialogMessageObj.choiceMessageEntity, null);
					markForwarded(messageObj.dialogMessageObj.choiceMessageEntity, forwardedMessage);
					break;
				case GOODS:
					break;
				default:
					break;
			}
			sendHelper.onMessageReceived(forwardedMessage);
			showToastRes(R.string.str_sent);
		}
	}

	/**
	 * Refreshes the remote-control bar, since the board connection may have changed while the
	 * screen was in the background, and re-enables addReplyMessage.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateRemoteControl();
		destroyed = false;
	}

	/**
	 * Detaches and drops the JS bridge listener, destroys the web view, and marks the activity
	 * destroyed so late send callbacks skip the popup.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (jsBridge != null) {
			jsBridge.setListener(null);
			jsBridge = null;
		}
		if (webView != null) {
			webView.destroy();
		}
		destroyed = true;
	}

	@Override
	public int[] getAutoEventIds() {
		// onEvent only has branches for LIKES_UPDATED and MESSAGE_UPDATED from this list; the
		// other ids listed here reach onEvent without any effect.
		return new int[]{EventCenter.LIKES_UPDATED, EventCenter.TOPIC_UPDATED, EventCenter.MESSAGE_RECEIVED,
				EventCenter.MESSAGE_STATE_CHANGED, EventCenter.MESSAGE_UPDATED};
	}

	@Override
	public int[] getManualEventIds() {
		// Group figure selection and clearing are handled in onEvent.
		return new int[]{EventCenter.GROUP_FIGURE_SELECTED, EventCenter.GROUP_FIGURE_CLEARED};
	}

	/**
	 * LIKES_UPDATED carries (likes, messageId) and is applied only to this message with a
	 * non-empty list. MESSAGE_UPDATED re-renders the content. Figure selection in a group without
	 * a figure adopts the group's figure and refetches a topic message as that figure; clearing
	 * drops the group and the figure.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(final int eventId, Object... datas) {
		if (eventId == EventCenter.LIKES_UPDATED) {
			List<LikeItem> likes = (List<LikeItem>) datas[0];
			String messageId = (String) datas[1];
			if (message.getMsgId().equals(messageId) && likes.size() > 0) {
				likeList = likes;
				refreshLikes();
			}
		} else if (eventId == EventCenter.MESSAGE_UPDATED) {
			MessageObj refreshMessage = (MessageObj) datas[0];
			if (refreshMessage != null && refreshMessage.dialogMessageObj != null) {
				refreshMessage(refreshMessage);
			}
		} else if (eventId == EventCenter.GROUP_FIGURE_SELECTED) {
			if (isGroupChat() && TextUtils.isEmpty(currentFigureId)) {
				localGroup = (LocalGroupDTO) datas[0];
				currentFigureId = localGroup.getFigureId();
				if (actionPopup != null) {
					actionPopup.setReferenceText(currentFigureId);
				}
				if (message.dialogMessageObj.topicMessageEntity != null) {
					fetchTopicMessage(message.dialogMessageObj.topicMessageEntity.getMessageID(), currentFigureId);
				}
			}
		} else if (eventId == EventCenter.GROUP_FIGURE_CLEARED) {
			if (isGroupChat() && !TextUtils.isEmpty(currentFigureId)) {
				localGroup = null;
				currentFigureId = null;
			}
		}
	}

	/**
	 * Swaps in the updated message. Text, audio and image are rebuilt from scratch, topic and
	 * formula fragments are told about the change, and lectures reload; for other types only the
	 * field changes.
	 */
	void refreshMessage(MessageObj refreshMessage) {
		if (refreshMessage != null && refreshMessage.dialogMessageObj != null) {
			message = refreshMessage;
			if (refreshMessage.dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
				showTextDetail(refreshMessage);
			} else if (refreshMessage.dialogMessageObj.contentType == Protocol.ContentType.AUDIO) {
				showAudioDetail(refreshMessage);
			} else if (refreshMessage.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
				showImageDetail(refreshMessage);
			} else if (refreshMessage.dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
				detailFragment.onMessageChanged(refreshMessage);
			} else if (refreshMessage.dialogMessageObj.contentType == Protocol.ContentType.CONTINUITY) {
				lectureFragment.reload();
			}  else if (refreshMessage.dialogMessageObj.contentType == Protocol.ContentType.FORMULA) {
				detailFragment.onMessageChanged(refreshMessage);
			}
		}
	}

	/**
	 * Unlike initChatContext, referenceIndex keeps its old value when no reference entry exists.
	 * The strip and the actions are then rebuilt without reloading the chain, and the panel is
	 * opened through toggleActionPanel when the popup is not already showing.
	 */
	void refreshLikes() {
		if (likeList != null) {
			LikeItem item;
			for (int i = 0; i < likeList.size(); i++) {
				item = likeList.get(i);
				if (item != null && TextUtils.equals(item.type, "reference")) {
					referenceIndex = (int) likeList.get(i).time;
					break;
				}
			}
			updateLikeAdapter();
			refreshActions(true);
			if (actionPopup != null && !actionPopup.popupWindow.isShowing()) {
				toggleActionPanel();
			}
		}
	}

	/**
	 * Text, emoticon, audio, choice, file, formula and video open the transmit menu in mode 1
	 * without share data. Other types default to mode 3 and prepare the share fields: image uses
	 * mode 9 and lecture mode 10. A topic URL is BASE_URL + "spread/topic?tid=" + topicId, e.g.
	 * topicId "t9" gives BASE_URL + "spread/topic?tid=t9".
	 */
	private void showActions(final MessageObj message) {
		if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT) || message.dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON) ||
				message.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO) || message.dialogMessageObj.contentType.equals(Protocol.ContentType.CHOICE) ||
				message.dialogMessageObj.contentType.equals(Protocol.ContentType.FILE) || message.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA) ||
				message.dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
			msgMenu.setMode(1);
			msgMenu.bindMessage(message);
			msgMenu.show(bodyLayout);
			return;
		}
		msgMenu.setMode(3);
		if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
			shareUrl = message.dialogMessageObj.newsMessageEntity.url;
			shareTitle = message.dialogMessageObj.newsMessageEntity.title;
			shareSummary = message.dialogMessageObj.newsMessageEntity.summary;
			loadShareThumb(message.dialogMessageObj.newsMessageEntity.imgUrl);
		} else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
			shareUrl = AppConfig.BASE_URL + "spread/topic?tid=" +
					message.dialogMessageObj.topicMessageEntity.topicId;
			shareTitle = message.dialogMessageObj.topicMessageEntity.title;
			shareSummary = message.dialogMessageObj.topicMessageEntity.summary;
			ImageUtils.loadDraweeImage(activity, shareImage, FileUtils2.messageDir, message.dialogMessageObj.topicMessageEntity.imgUrl, R.drawable.webpage_default);
			loadShareThumb(message.dialogMessageObj.topicMessageEntity.imgUrl);
		} else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
			ImageMessageEntity imageEntity = message.dialogMessageObj.imageMessageEntity;
			if (!TextUtils.isEmpty(imageEntity.localFilePath)) {
				ImageUtils.loadDraweeImage(activity, shareImage, FileUtils2.messageDir, imageEntity.localFilePath, R.drawable.image_load_fail);
			} else {
				ImageUtils.loadDraweeImage(activity, shareImage, FileUtils2.messageDir, imageEntity.url, R.drawable.webpage_default);
			}
			msgMenu.setMode(9);
		} else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
			shareUrl = AppConfig.BASE_URL + "continuity/info?id=" +
					message.dialogMessageObj.continuityMessageEntity.continuityId;
			shareTitle = message.dialogMessageObj.continuityMessageEntity.title;
			shareSummary = message.dialogMessageObj.continuityMessageEntity.summary;
			ImageUtils.loadDraweeImage(activity, shareImage, FileUtils2.messageDir, message.dialogMessageObj.continuityMessageEntity.imgUrl, R.drawable.webpage_default);
			loadShareThumb(message.dialogMessageObj.continuityMessageEntity.imgUrl);
			msgMenu.setMode(10);
		}
		// A default thumbnail is used while no thumbnail exists; loadShareThumb may replace it
		// later from its background download, and a thumbnail from an earlier call stays in place.
		if (shareThumb == null) {
			shareThumb = BitmapFactory.decodeResource(getResources(), R.drawable.webpage_default);
		}
		msgMenu.bindMessage(message);
		msgMenu.show(bodyLayout);
	}

	/**
	 * Ordinary and seldom targets open SendToActivity. Topics are sent only when the target group
	 * allows topics: in a group chat where the target has no figure, the topic is rebuilt from the
	 * fragment's TopicDTO and the feed's source and origin ids (empty without feedsDto), and the
	 * call returns silently when that DTO is not loaded. Other types go to
	 * MessageActions.forwardMessage.
	 */
	@Override
	public void onGroupSelected(String option, LocalGroupDTO targetGroup, MessageObj message) {
		if (option.equals(SendToActivity.TYPE_ORDINARY) || option.equals(SendToActivity.TYPE_SELDOM)) {
			SendToActivity_.intent(this).type(option).messageObj(message).start();
			return;
		}

		if (message.dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
			if (GroupUtils.getInstance().canSendContentType(targetGroup, message.dialogMessageObj.contentType)) {
				MessageBuilder messageBuilder = MessageBuilder.getInstance();
				String groupId = targetGroup.getGroupId();
				String figureId = targetGroup.getFigureId();
				MessageObj messageObj;
				TopicMessageEntity topic;
				if (isGroupChat() && TextUtils.isEmpty(figureId)) {
					TopicDTO topicDTO = ((TopicMessageDetailFragment) detailFragment).getTopicDTO();
					String source = "";
					String builder = "";
					if (feedsDto != null) {
						source = feedsDto.getSource();
						builder = feedsDto.getOriginMessageIdForwarded();
					}
					if (topicDTO == null) {
						return;
					}
					topic = TopicMessageEntity.transform(topicDTO, source, builder);
					messageObj = messageBuilder.createTopicMessageFromEntity(null, null, groupId, targetGroup.getFigureId(), topic, null);
				} else {
					topic = message.dialogMessageObj.topicMessageEntity;
					messageObj = messageBuilder.createTopicMessageFromEntity(null, null, groupId, figureId, topic, null);
				}
				markForwarded(topic, messageObj);
				sendHelper.onMessageReceived(messageObj);
				showToastRes(R.string.str_sent);
			}
		} else {
			MessageActions.forwardMessage(targetGroup, message, sendHelper, true);
		}
	}

	/**
	 * Points the new message at its source and keeps the first origin across repeated forwards,
	 * e.g. forwarding B (id "b", origin "a") gives forwarded "b" and origin "a", while forwarding
	 * A (no origin) gives origin "a".
	 */
	private void markForwarded(MessageEntity entity, MessageObj messageObj) {
		messageObj.dialogMessageObj.messageEntity().setForwardedMessageId(entity.getMessageID());
		messageObj.dialogMessageObj.messageEntity().setOriginMessageIdForwarded(
				TextUtils.isEmpty(entity.getOriginMessageIdForwarded()) ? entity.getMessageID() :
						entity.getOriginMessageIdForwarded());
	}

	/**
	 * Resets the play state, the progress bar, the time label and the icon; the timer is cancelled
	 * but the field is not cleared.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onPlayCompleted() {
		audioPlaying = false;
		audioProgress.setProgress(0);
		timeText.setText(formatTime(0));
		if (audioTimer != null) {
			audioTimer.cancel();
		}
		if (playIcon != null) {
			playIcon.setBackground(getResources().getDrawable(R.drawable.msg_detail_play));
		}
	}

	/**
	 * Converts the player position to whole seconds, rounding up, e.g. 2500 ms → 3, 3000 ms → 3, 0
	 * ms → 0.
	 */
	void updateAudioProgress(){
		int millis = AudioPlayer.getInstance().getPosition();
		//如果有余数+1
		int period = millis % 1000 == 0 ? millis / 1000 : millis / 1000 + 1;
		audioProgress.setProgress(period);
		timeText.setText(formatTime(period));
	}

	/**
	 * Daemon timer that ticks every 500 ms from the start; ticks only update while audioPlaying is
	 * true, and the update is posted to the UI thread because TimerTask runs on the timer thread.
	 */
	private void startAudioTimer() {
		audioTimer = new Timer(true);
		audioTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (audioPlaying) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateAudioProgress();
						}
					});
				}
			}
		}, 0L, 500L);
	}

	/**
	 * Gives e.g. 7 → "0:07" and 42 → "0:42"; from 60 seconds on only the bare number is returned,
	 * e.g. 75 → "75".
	 */
	private String formatTime(int period) {
		return period < 10 ? "0:0" + period : period < 60 ? "0:" + period : "" + period;
	}

	/**
	 * Only works when the current detail fragment is the audio fragment.
	 */
	private void resumeAudio() {
		if (detailFragment instanceof AudioMessageDetailFragment) {
			((AudioMessageDetailFragment) detailFragment).togglePlayback(null);
		}
	}

	/**
	 * Sends the content type number as a string plus a summary. In a group chat without a figure
	 * the default figure is used. Only a true result sets IS_FAVORITE to "1" on both the in-memory
	 * entity and the database row.
	 */
	void addFavorite(final MessageObj messageObj) {
		final String msgId = messageObj.getMsgId();
		String type = String.valueOf(messageObj.dialogMessageObj.contentType.getNumber());
		String summary = MessageContentHelper.getInstance().buildSummary(messageObj);
		String figureId = currentFigureId;
		if (isGroupChat() && TextUtils.isEmpty(currentFigureId)) {
			figureId = ContactManager.getInstance().getDefaultFigureId();
		}
		SyncApi.getInstance().add(figureId, msgId, type, summary, activity, new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean result) {
				if (result) {
					showToastRes(R.string.tip_add_to_favorite_success);
					messageObj.dialogMessageObj.messageEntity().setIsFavorite("1");
					new MessageDao(context).setMessageFlag("IS_FAVORITE", "1", msgId);
				} else {
					showToastRes(R.string.tip_add_to_favorite_fail);
				}
			}

			@Override
			public void failed(String msg, int errorCode) {
				showToast(msg);
			}
		});
	}

	/**
	 * On a true result IS_FAVORITE becomes "0" in memory and in the database; a false result shows
	 * nothing, and a failed call shows the server message.
	 */
	void removeFavorite(final MessageObj messageObj) {
		final String msgId =messageObj.getMsgId();
		SyncApi.getInstance().removeFavoriteMessage(msgId, activity, new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean result) {
				if (result) {
					messageObj.dialogMessageObj.messageEntity().setIsFavorite("0");
					new MessageDao(context).setMessageFlag("IS_FAVORITE", "0",
							messageObj.dialogMessageObj.messageEntity().getMessageID());
				}
			}

			@Override
			public void failed(String msg, int errorCode) {
				showToast(msg);
			}
		});
	}

	/**
	 * An empty URL sets the default thumbnail right away. Otherwise the image is downloaded on a
	 * background pool and replaces shareThumb only when decoding succeeds, so a share made before
	 * the download finishes uses the previous thumbnail.
	 */
	void loadShareThumb(final String url){
		if(TextUtils.isEmpty(url)){
			shareThumb = BitmapFactory.decodeResource(getResources(), R.drawable.webpage_default);
		}else{
			ThreadPools.getCachedPool().submit(new Runnable() {
				@Override
				public void run() {
					try {
						URL bbUrl = new URL(url);
						Bitmap bmp = BitmapFactory.decodeStream(bbUrl.openStream());
						if (bmp != null) {
							shareThumb = bmp;
						}
					} catch (IOException e) {
						Logger2.error(tag, "setWxThumb fail," + e);
					}
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stores the lecture DTO and updates the lecture button when it arrives; failures leave the
	 * button as it is.
	 */
	void loadContinuity(String continuityId, final String groupId) {
		SyncApi.getInstance().getContinuityDTOById(continuityId, HHApplication.appContext, new SyncApi.CallBack<ContinuityDTO>() {
			@Override
			public void success(ContinuityDTO result) {
				continuityDto = result;
				updateLectureButton(result, groupId);
			}

			@Override
			public void failed(String msg, int errorCode) {
			}
		});
	}

	/**
	 * Hidden unless the lecture belongs to groupId. For a lecture with a non-zero end time the
	 * button shows for its creator or the group owner; otherwise speakers listed in the DTO see it
	 * as well.
	 */
	void updateLectureButton(ContinuityDTO continuityDto, String groupId) {
		if (continuityDto.getGroupId() == null || groupId == null || !continuityDto.getGroupId().equals(groupId)) {
			continuityButtonText.setVisibility(View.GONE);
			return;
		}
		if (continuityDto.getEndTime() != 0L) {
			if (TextUtils.equals(currentFigureId, this.continuityDto.getFigureId()) || TextUtils.equals(currentFigureId, localGroup.getOwnerFigureId())) {
				continuityButtonText.setVisibility(View.VISIBLE);
			} else {
				continuityButtonText.setVisibility(View.GONE);
			}
		} else {
			if (TextUtils.equals(currentFigureId, this.continuityDto.getFigureId()) || TextUtils.equals(currentFigureId, localGroup.getOwnerFigureId()) || continuityDto.getSpeakerIdList().contains(currentFigureId)) {
				continuityButtonText.setVisibility(View.VISIBLE);
			} else {
				continuityButtonText.setVisibility(View.GONE);
			}
		}
	}

	private boolean isGroupChat() {
		return chatType == 3 || chatType == 2;
	}

	/**
	 * Fails when the group is unavailable, opening the no-permission screen, or when the current
	 * figure is not ACTIVE, showing a toast with the figure's name (empty when unknown).
	 */
	private boolean checkReplyPermission() {
		boolean result = true;
		if (isGroupEnabled(groupId)) {
			if (!isFigureActive(currentFigureId)) {
				FigureMode figure = ContactManager.getInstance().getFigure(currentFigureId);
				showToast(String.format(getString(R.string.tip_figure_disabled),
						figure == null ? "" : figure.getFigureName()));
				result = false;
			}
		} else {
			openNoReplyPermission(groupId);
			result = false;
		}
		return result;
	}

	/**
	 * An empty group id counts as unavailable without asking GroupUtils.
	 */
	private boolean isGroupEnabled(String groupId) {
		return !TextUtils.isEmpty(groupId) && GroupUtils.getInstance().isGroupAvailable(groupId);
	}

	private boolean isFigureActive(String figureId) {
		FigureMode figure = ContactManager.getInstance().getFigure(figureId);
		return figure != null && figure.getFigureStatus() == FigureMode.Status.ACTIVE;
	}

	private void openNoReplyPermission(String groupId) {
		GroupNoReplyPermissionActivity_.intent(this).groupId(groupId).start();
	}

	/**
	 * Takes the first returned message, copies the current topic entity's likes onto it,
	 * dispatches it and broadcasts its likes, then makes it the shown message; a failed call
	 * changes nothing.
	 */
	void fetchTopicMessage(final String messageId, final String figureId) {
		SyncApi.getInstance().getMessageById(new String[]{messageId}, activity, new SyncApi.CallBack<List<MessageDTO>>() {
			@Override
			public void success(List<MessageDTO> result) {
				MessageObj messageObj = MessageContentHelper.getInstance().prepareMessageObj(result.get(0), figureId);
				messageObj.dialogMessageObj.messageEntity().setLikeList(message.dialogMessageObj.topicMessageEntity.likeList);
				MessageDispatcher.dispatchMessage(messageObj);
				MessageDispatcher.broadcastLikes(messageId, messageObj.dialogMessageObj.topicMessageEntity.getLikeList());
				message = messageObj;
			}
			@Override
			public void failed(String msg, int errorCode) {
			}
		});
	}

	/**
	 * The bar appears only for topics while a board is connected and the shortcut preference is
	 * "yes". Unparseable stored board info resets the connection flag and hides the bar; otherwise
	 * the label shows the escaped board and network names, or str_unnamed when a name is empty.
	 */
	void updateRemoteControl() {
		if (message.dialogMessageObj.contentType == Protocol.ContentType.TOPIC && UserPrefs.isBlackboardConnected() && TextUtils.equals(UserPrefs.getRemoteControlShortcut(), "yes")) {
			remoteControlLayout.setVisibility(View.VISIBLE);
			final BlackboardDTO blackboardDTO = (BlackboardDTO) GsonUtil.fromJson(UserPrefs.getBlackboardInfo(), BlackboardDTO.class);
			if (blackboardDTO == null) {
				UserPrefs.setBlackboardConnected(false);
				remoteControlLayout.setVisibility(View.GONE);
			} else {
				remoteControlText.setText(Html.fromHtml(new StringBuilder().append("<font color='#FFFFFF'>")
						.append(getString(R.string.str_remote_control)).append("-")
						.append(TextUtils.isEmpty(blackboardDTO.getName()) ? getString(R.string.str_unnamed) : TextUtils.htmlEncode(blackboardDTO.getName()))
						.append("</font><font color='#88ADA5'> ")
						.append(TextUtils.isEmpty(blackboardDTO.getNetworkName()) ? getString(R.string.str_unnamed) : TextUtils.htmlEncode(blackboardDTO.getNetworkName()))
						.append("</font>").toString()));
			}
		} else {
			remoteControlLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Both paths hide the loading indicator; success is reported only when the server answers
	 * true.
	 */
	void joinGroup(String code) {
		SyncApi.getInstance().joinGroupByInvite(code, activity, new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean result) {
				hideLoading();
				if (result) {
					showToastRes(R.string.join_success);
				} else {
					showToastRes(R.string.tip_join_fail);
				}
			}

			@Override
			public void failed(String msg, int errorCode) {
				hideLoading();
				showToastRes(R.string.tip_join_fail);
			}
		});
	}

	/**
	 * Same flow as joinGroup, using the network invite call.
	 */
	void joinNetwork(String code) {
		SyncApi.getInstance().joinNetworkByInvite(code, activity, new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean result) {
				hideLoading();
				if (result) {
					showToastRes(R.string.join_success);
				} else {
					showToastRes(R.string.tip_join_fail);
				}
			}

			@Override
			public void failed(String msg, int errorCode) {
				hideLoading();
				showToastRes(R.string.tip_join_fail);
			}
		});
	}

	/**
	 * Implemented by a detail fragment that wants the topic edit action from onMenuItemSelected.
	 */
	public interface ReplyCallback {

		void onEditClicked(MessageObj messageObj);
	}

	/**
	 * Listener for one option of a choice card; the entity is captured when the listener is built,
	 * and only text options act, sending the option text as a reply to the shown message and
	 * appending it to the popup.
	 */
	private class ChoiceClickListener implements View.OnClickListener {

		private int position;
		private ChoiceMessageEntity entity;

		ChoiceClickListener(MessageObj messageObj, int position) {
			this.position = position;
			this.entity = messageObj.dialogMessageObj.choiceMessageEntity;
		}

		@Override
		public void onClick(View v) {
			if (entity.items.get(position).getContentType() == Protocol.ContentType.TEXT) {
				String text = entity.items.get(position).getTextItem();
				MessageExtras settings = new MessageExtras();
				settings.setReplyMessage(message);
				MessageObj messageObj = MessageBuilder.getInstance().createTextMessage(userId, contactUserId,
						localGroup == null ? null : localGroup.getGroupId(), currentFigureId, text, settings);
				if (contact != null) {
					sendHelper.onMessageReceived(messageObj);
				} else {
					sendHelper.onMessageReceived(messageObj);
				}
				addReplyMessage(messageObj);
			}
		}
	}
}

/*
 * Receives content shared from other apps, which can be plain text, one image or several images.
 * It lets the user send that content to a recent contact, a group, a SendToActivity list or the
 * paired blackboard. onResume first checks for a stored login: with none it sends the user to the
 * start screen, and with no session it logs in again before calling initShare. initShare fills
 * both strips, reads the intent and registers for send events. The payload lands in webPageCard,
 * imageUris/photoModels or shareText, and refreshView, onItemClick and the share methods test them
 * in that order. Image sends finish asynchronously and are counted in onEvent through sentCount.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.ForwardRecentChat;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.WebPageCard;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.login.StartActivity_;
import com.cyvenex.hoho.ui.adapter.ForwardRecentChatAdapter;
import com.cyvenex.hoho.ui.adapter.MenuOptionAdapter;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.WebPageFetcher;
import com.cyvenex.mobile.common.account.AccountManager;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.cif.common.service.facade.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public class SystemShareActivity extends BaseActivity implements AdapterView.OnItemClickListener,
    WebPageFetcher.WebPageCallback {

  /**
   * Set by the page fetch callbacks when the shared text holds a URL. When non-null it takes
   * priority over images and text in every branch below.
   */
  private WebPageCard webPageCard;
  /**
   * Uris taken from EXTRA_STREAM. Only the first is previewed, but the list size feeds the count
   * label.
   */
  private ArrayList<Uri> imageUris;
  /**
   * One PhotoModel per entry of imageUris, in the same order. Its size is the number of send
   * results onEvent waits for.
   */
  private List<PhotoModel> photoModels;
  /**
   * Built only on the no-session path of onResume and handed to autoLogin.
   */
  private DeviceInfo deviceInfo;

  /**
   * Static handle to the latest instance, set in handleIntent.
   */
  public static SystemShareActivity instance;
  /**
   * These views are null until setContentView runs, after which SystemShareActivity_.onViewChanged
   * assigns them before calling onAuthStarted.
   */
  LinearLayout rootLayout;
  TopView topView;
  RelativeLayout webPageLayout;
  ImageView webPageImage;
  TextView webPageTitle;
  TextView webPageSummary;
  LinearLayout imageLayout;
  ImageView imageView;
  TextView imageCountText;
  RelativeLayout forwardRootLayout;
  TextView menuCancelText;
  HorizontalListView menuMessageList;
  HorizontalListView groupList;

  /**
   * Filled only when the blackboard is connected, so the menu strip can be empty.
   */
  private List<MessageMenuOption> menuOptions = new ArrayList<>();
  /**
   * Holds at most ten contacts, then all recent groups, then three catalog entries; see
   * loadRecentChats.
   */
  private List<ForwardRecentChat> recentChats = new ArrayList<>();
  /**
   * Counts image send results, successes and failures alike, and is compared with
   * photoModels.size().
   */
  private int sentCount = 0;
  /**
   * Holds the text shared without any URL; set only when no link was matched.
   */
  private String shareText;
  /**
   * Guards setupAdapters so a later onResume does not append the recent chats and menu options a
   * second time.
   */
  boolean adaptersReady = false;

  /**
   * Called once the views exist. It hides the content and shows loading until refreshView makes
   * the root visible again.
   */
  void onAuthStarted() {
    topView.setAppTitle(R.string.app_name);
    topView.setLeftText(R.string.cancel);
    topView.setRightLayoutVisibility(android.view.View.GONE);
    rootLayout.setVisibility(View.INVISIBLE);
    showLoading();
  }

  @Override
  protected void onResume() {
    super.onResume();
    UserStore store = new UserStore(this);
    // With no stored login users or no user id, the share content is dropped and the user is sent
    // to the start screen.
    if (store.getLoginUsers().size() == 0 || TextUtils.isEmpty(UserPrefs.getUserId())) {
      showToast(getString(R.string.tip_login_please));
      StartActivity_.intentBuilder(context).start();
      finish();
    } else if (TextUtils.isEmpty(AccountManager.getInstance().getSessionId())) {//还没登录
      // A stored account without a session rebuilds the device info with the saved device id and
      // logs in again before anything is shown.
      deviceInfo = KeyboardUtils.createDeviceInfo();
      String deviceId = UserPrefs.getDeviceId();
      deviceInfo.setDeviceId(deviceId);
      String figureId = UserPrefs.getFigureId();
      // With no saved figure id, the first stored figure is used, so getFigures must return at
      // least one entry for get(0) to succeed.
      if (TextUtils.isEmpty(figureId)) {
        FigureDao figureDao = new FigureDao(this);
        List<FigureMode> figureList = figureDao.getFigures(UserPrefs.getFigureId());
        figureId = FigureMode.figureModeToFigureDTO(figureList.get(0)).getFigureId();
      }
      ConnectionManager2.getInstance().setDeviceId(deviceId);
      login(figureId);
    } else {
      // A session is already present, so the content can be shown straight away.
      reloadCacheIfNeeded();
      initShare();
    }
  }

  /**
   * The subclass runs this on a background thread, and both callbacks move their UI work back to
   * the main thread.
   */
  void login(final String figureId) {
    // When offline, the spinner stops and an error toast is shown; the root stays invisible and
    // the activity stays open.
    if (!DeviceInfoUtil.isNetAvailable(context)) {
      hideLoading();
      showToastRes(R.string.net_failure);
    } else {
      SyncApi.getInstance().autoLogin(
          KeyboardUtils.buildLoginInfo(figureId, "", "000000"),
          deviceInfo, this, new SyncApi.CallBack<String>() {
            @Override
            public void failed(final String error, int code) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  hideLoading();
                  // An empty error falls back to the generic network message. In either case the
                  // share is abandoned by finishing.
                  if (TextUtils.isEmpty(error)) {
                    showToastRes(R.string.net_failure);
                  } else {
                    showToast(error);
                  }
                  finish();
                }
              });
            }

            @Override
            public void success(String s) {
              onLoginSuccess(s);
            }

            public void onLoginSuccess(String s) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // The cache reload is posted to the main thread before initShare, which is
                  // delayed 800 ms on the root view, so the reload is queued first.
                  reloadCacheIfNeeded();
                }
              });
              rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                  initShare();
                }
              }, 800);
            }
          });
    }

  }

  /**
   * Intent handling fills the previews before registering for EVENT_SEND_SUCCESS and
   * EVENT_SEND_STATE, which is what onEvent needs for image sends to complete.
   */
  void initShare() {
    handleIntentSetup();
    handleIntent();
    EventCenter.getInstance().register(this, EventCenter.EVENT_SEND_SUCCESS);
    EventCenter.getInstance().register(this, EventCenter.EVENT_SEND_STATE);
  }

  private void handleIntentSetup() {
    // White background and 11 dp item spacing for both strips. The cancel label is hidden because
    // back or the top bar closes this screen.
    forwardRootLayout.setBackgroundDrawable(getResources().
        getDrawable(R.color.white));
    menuMessageList.setDividerWidth(DeviceInfoUtil.dp2px(11.0F));
    groupList.setDividerWidth(DeviceInfoUtil.dp2px(11.0F));
    menuCancelText.setVisibility(View.GONE);
  }

  private void handleIntent() {
    if (!adaptersReady) {
      setupAdapters();
    }
    instance = this;
    Intent intent = getIntent();
    String action = intent.getAction();
    String type = intent.getType();

    if (Intent.ACTION_SEND.equals(action) && type != null) {
      if (TextUtils.equals(type, "text/plain")) {
        handleSharedText(intent);
      } else if (type.startsWith("image/")) {
        handleSharedImage(intent);
      }
    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
        && type != null) {
      if (type.startsWith("image/")) {
        handleSharedImages(intent);
      }
    }
  }

  /**
   * Takes the first URL match. With a match, the page card is fetched off the main thread; without
   * one, the whole text is kept as plain text.
   */
  private void handleSharedText(Intent intent) {
    final String shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
    if (!TextUtils.isEmpty(shareText)) {
      Logger2.error(tag, " shareText = " + shareText);
      String matchUrl = null;
      Matcher matcher = KeyboardUtils.getUrlMatcher(shareText);
      if (matcher.find()) {
        shareText.replaceAll(" ", "");
        matchUrl = matcher.group();
      }
      Logger2.error(tag, " matchUrl = " + matchUrl);
      if (!TextUtils.isEmpty(matchUrl)) {
        final String url = matchUrl;
        ThreadPools.getCachedPool().submit(new Runnable() {
          @Override
          public void run() {
            // The remaining text goes along with the URL. For example, "see this " followed by a
            // link passes the link and "see this ". Results return through onWebPageLoaded or
            // onWebPageRefreshed.
            WebPageFetcher.getInstance().fetch(url, shareText.replace(url, ""),
                SystemShareActivity.this);
          }
        });
      } else {//只分享文本
        this.shareText = shareText;
        refreshView();
      }
    }
  }

  private void handleSharedImage(Intent intent) {
    // A single image is wrapped in a one-element list so that both image paths share handleImages.
    // A missing stream shows nothing.
    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
    if (imageUri != null) {
      ArrayList<Uri> imageUris = new ArrayList<>();
      imageUris.add(imageUri);
      handleImages(imageUris);
    }
  }

  private void handleSharedImages(Intent intent) {
    ArrayList<Uri> imageUris = intent
        .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    // A null or empty list is ignored in the same way as a missing single stream.
    if (imageUris != null && imageUris.size() > 0) {
      handleImages(imageUris);
    }
  }

  /**
   * Fills both strips once: recent chats come from the caches and menu options from preferences.
   * This activity listens to both strips, and onItemClick tells them apart by view id.
   */
  private void setupAdapters() {
    adaptersReady = true;
    MenuOptionAdapter menuOptionAdapter = new MenuOptionAdapter(context);

    ForwardRecentChatAdapter forwardAdapter = new ForwardRecentChatAdapter(context);
    forwardAdapter.setUseSystemIcons(true);
    loadRecentChats();
    addMessageMenuOption();
    forwardAdapter.setItems(recentChats);
    groupList.setAdapter(forwardAdapter);
    menuOptionAdapter.notifyDataSetChanged();
    groupList.setOnItemClickListener(this);

    menuOptionAdapter.setOptions(menuOptions);
    menuMessageList.setAdapter(menuOptionAdapter);
    menuMessageList.setOnItemClickListener(this);
  }

  private void addMessageMenuOption() {
    if (UserPrefs.isBlackboardConnected()) {
      // 26: menu option that sends to the paired blackboard
      menuOptions.add(new MessageMenuOption(26));
    }
  }

  /**
   * For example, 12 cached contacts and 3 recent groups give 10 contacts, 3 groups and the three
   * catalog entries, 16 items in all.
   */
  private void loadRecentChats() {
    String myContacts = ContactManager.getInstance().getCurrentUserId();
    List<Contact> contacts = ChatCache.getInstance().getContacts();
    if (contacts != null && contacts.size() != 0) {
      for (Contact contact : contacts) {
        ForwardRecentChat recentChat = new ForwardRecentChat(contact, contact.username,
            contact.getAvatar());
        // Stops before the eleventh contact. Groups added after this have no cap.
        if (recentChats.size() == 10) {
          break;
        } else {
          recentChats.add(recentChat);
        }
      }
    }
    List<LocalGroupDTO> localGroupDTOList =
        GroupCache.getInstance().getRecentGroups(myContacts);
    if (localGroupDTOList != null && localGroupDTOList.size() != 0) {
      for (LocalGroupDTO localGroupDTO : localGroupDTOList) {
        ForwardRecentChat recentChat = new ForwardRecentChat(localGroupDTO,
            localGroupDTO.getGroupName(), localGroupDTO.getAvatarUrl());
        recentChats.add(recentChat);
      }
    }
    // Catalog entries carry only a title. onItemClick routes them to shareToRecentChat, which maps
    // that title to a SendToActivity type.
    ForwardRecentChat normalCatalog = new ForwardRecentChat(GroupCatalog.NORMARL.name());
    recentChats.add(normalCatalog);
    ForwardRecentChat ignoreCatalog = new ForwardRecentChat(GroupCatalog.IGNORE.name());
    recentChats.add(ignoreCatalog);
    ForwardRecentChat contactSection = new ForwardRecentChat("contact");
    recentChats.add(contactSection);
  }

  @Override
  public void onWebPageLoaded(WebPageCard webPageCard) {
    // A loaded card replaces any earlier one and shows the web preview.
    this.webPageCard = webPageCard;
    refreshView();
  }

  @Override
  public void onWebPageRefreshed(WebPageCard webPageCard) {
    // A null refresh keeps the card already loaded but still redraws, which also clears the
    // loading view.
    if (webPageCard != null) {
      this.webPageCard = webPageCard;
    }
    refreshView();
  }

  /**
   * Each Uri becomes a checked PhotoModel carrying its resolved file path, in the same order. The
   * Uri list drives the preview and the models drive sending.
   */
  private void handleImages(ArrayList<Uri> imageUris) {
    this.imageUris = imageUris;
    photoModels = new ArrayList<>();
    for (Uri uri : imageUris) {
      String filePath = ImageUtils.getFilePathFromUri(this, uri);
      PhotoModel photoModel = new PhotoModel();
      photoModel.setChecked(true);
      photoModel.setOriginalPath(filePath);
      photoModels.add(photoModel);
    }
    refreshView();
  }

  /**
   * Shows one preview, chosen in the order web card, images, text. The subclass runs this on the
   * main thread.
   */
  void refreshView() {
    hideLoading();
    rootLayout.setVisibility(View.VISIBLE);
    if (webPageCard != null) {//网页卡片
      webPageLayout.setVisibility(View.VISIBLE);
      // Without an image URL a placeholder drawable is shown.
      if (TextUtils.isEmpty(webPageCard.getImgUrl())) {
        webPageImage.setVisibility(View.VISIBLE);
        webPageImage.setImageResource(R.drawable.topic_no_image1);
      } else {
        ImageUtils.displayImage(webPageImage, webPageCard.getImgUrl());
      }
      webPageTitle.setText(webPageCard.getTitle());
      webPageSummary.setText(webPageCard.getSummary());
    } else if (imageUris != null) {//图片
      imageLayout.setVisibility(View.VISIBLE);
      // Only the first image is decoded for the preview, and the label gets the total, for example
      // 3 for three shared images.
      imageView.setImageBitmap(ImageUtils.decodeBitmapFromUri(imageUris.get(0)));
      imageCountText.setText(String.format(getString(R.string.str_select_photo_count), "" +
          imageUris.size()));
    } else if (!TextUtils.isEmpty(shareText)) {//文字
      // Plain text reuses the web page layout with the image hidden and an empty title.
      webPageLayout.setVisibility(View.VISIBLE);
      webPageImage.setVisibility(View.GONE);
      webPageTitle.setText("");
      webPageSummary.setText(shareText);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The menu strip acts only on the blackboard option; other option types do nothing.
    if (parent.getId() == R.id.hlv_menu_message) {
      MessageMenuOption menuOption = (MessageMenuOption) parent.getAdapter().getItem(position);
      if (menuOption.getType() == 26) {
        showLoadingWithText(getString(R.string.tip_sending));
        // The target board comes from the stored JSON, and its one device id forms the recipient
        // set. The payload checks follow the same order as refreshView.
        BlackboardDTO blackboardDTO = GsonUtil.fromJson(UserPrefs.getBlackboardInfo(),
            BlackboardDTO.class);
        Set<String> deviceIds = new HashSet<>();
        deviceIds.add(blackboardDTO.getDeviceId());
        if (webPageCard != null) {
          K12BoardHelper.shareWebPageToBoard(webPageCard, deviceIds, this);
        } else if (photoModels != null && photoModels.size() > 0) {
          K12BoardHelper.sharePhotosToBoard(photoModels, deviceIds, this);
        } else if (!TextUtils.isEmpty(shareText)) {
          K12BoardHelper.shareTextToBoard(shareText, deviceIds, this);
        }

      }
    } else if (parent.getId() == R.id.hlv_group) {
      // Group and contact entries are sent directly. Entries with neither are the catalog items.
      ForwardRecentChat recentChat = (ForwardRecentChat) parent.getAdapter().getItem(position);
      if (recentChat.getGroupDTO() != null) {
        shareToGroup(recentChat.getGroupDTO());
      } else if (recentChat.getContact() != null) {
        shareToContact(recentChat.getContact());
      } else {
        shareToRecentChat(recentChat);
      }
    }
  }

  /**
   * A web card or plain text is delivered as a locally received message and finishes at once.
   * Images finish through the send events in onEvent.
   */
  private void shareToGroup(LocalGroupDTO group) {
    if (webPageCard != null) {
      MessageObj obj = MessageBuilder.getInstance().createNewsMessage(null,
          null,
          group.getGroupId(),
          group.getFigureId(),
          webPageCard.getTitle(), webPageCard.getImgUrl(),
          webPageCard.getSummary(), webPageCard.getUrl(),
          webPageCard.getSourceId(), webPageCard.getUniqueId(), null);
      // The web card carries the group and figure ids with null user fields.
      MessageEventHandler handler = new MessageEventHandler();
      handler.onMessageReceived(obj);
      finishWithSuccess();
    } else if (photoModels != null && photoModels.size() > 0) {//分享图片
      showLoadingWithText(getString(R.string.tip_sending));
      // The loading view stays up until onEvent has counted one result per photo.
      MessageBuilder.getInstance().sendImages(false, null, null, group.getGroupId(),
          group.getFigureId(), context, photoModels, 0, null);
    } else if (!TextUtils.isEmpty(shareText)) {
      new MessageEventHandler().onMessageReceived(MessageBuilder.getInstance()
          .createTextMessage(null, null, group.getGroupId(), group.getFigureId(), shareText, null));
      finishWithSuccess();
    }

  }


  /**
   * Covers the same three payload cases as shareToGroup, but is addressed by the contact's user,
   * contact figure and figure ids. Web cards and text go through ChatMessageHandler and finish at
   * once, while images wait for send events.
   */
  private void shareToContact(Contact contact) {
    if (contact != null) {
      if (webPageCard != null) {
        MessageObj obj = MessageBuilder.getInstance().createNewsMessage(contact.contactUserId,
            contact.contactFigureId,
            null,
            contact.figureId, webPageCard.getTitle(),
            webPageCard.getImgUrl(), webPageCard.getSummary(),
            webPageCard.getUrl(), webPageCard.getSourceId(),
            webPageCard.getUniqueId(), null);
        ChatMessageHandler handler = new ChatMessageHandler(true);
        handler.handleChildGroupMessage(obj);
        finishWithSuccess();
      } else if (photoModels != null && photoModels.size() > 0) {//分享图片
        showLoadingWithText(getString(R.string.tip_sending));
        MessageBuilder.getInstance().sendImages(false, contact.contactUserId,
            contact.contactFigureId, null,
            contact.figureId, context, photoModels, 0, null);
      } else if (!TextUtils.isEmpty(shareText)) {
        new ChatMessageHandler(true).handleChildGroupMessage(MessageBuilder.getInstance().createTextMessage(
            contact.contactUserId, contact.contactFigureId, null, contact.figureId, shareText, null));
        finishWithSuccess();
      }
    }
  }


  /**
   * Only a web card is forwarded here, and images or plain text do nothing. The catalog title
   * picks the list: NORMARL maps to ordinary, IGNORE to seldom and "contact" to contacts. This
   * screen stays open.
   */
  private void shareToRecentChat(ForwardRecentChat recentChat) {
    //跳转到转发聊天列表页面
    if (webPageCard != null) {
      MessageObj obj = MessageBuilder.getInstance().createNewsMessage(null,
          null, null, null, webPageCard.getTitle(),
          webPageCard.getImgUrl(),
          webPageCard.getSummary(), webPageCard.getUrl(),
          webPageCard.getSourceId(), webPageCard.getUniqueId(), null);
      String type = null;
      if (recentChat.getItemTitle().equals(GroupCatalog.NORMARL.name())
          || recentChat.getItemTitle().equals(GroupCatalog.IGNORE.name())) {
        type = recentChat.getItemTitle().equals(GroupCatalog.NORMARL.name())
            ? SendToActivity.TYPE_ORDINARY
            : SendToActivity.TYPE_SELDOM;
      } else if (recentChat.getItemTitle().equals("contact")) {
        type = SendToActivity.TYPE_CONTACTS;
      }
      SendToActivity_.intentBuilder(this).type(type).messageObj(obj).start();
    }
  }


  /**
   * Web card and text sends finish on the first success. For images, each result is counted, so
   * with 3 photos the screen closes through finishWithSuccess on the third event, whichever mix of
   * successes and failures it was.
   */
  @Override
  public void onEvent(int what, Object... params) {
    if (what == EventCenter.EVENT_SEND_SUCCESS) {
      if (webPageCard != null || !TextUtils.isEmpty(shareText)) {
        hideLoading();
        finishWithSuccess();
      } else if (photoModels != null) {
        sentCount++;
        if (photoModels.size() == sentCount) {
          hideLoading();
          finishWithSuccess();
        }
      }
    } else if (what == EventCenter.EVENT_SEND_FAIL) {
      if (photoModels != null) {
        sentCount++;
        if (photoModels.size() == sentCount) {
          hideLoading();
          finishWithSuccess();
        }
      } else {
        // A failure without images shows the failed toast and closes.
        showToastRes(R.string.str_sent_fail);
        finish();
      }
    }
  }

  /**
   * Shows the sent toast and closes the share screen.
   */
  private void finishWithSuccess() {
    showToastRes(R.string.str_sent_ok);
    finish();
  }

  /**
   * Back closes at once, without asking and without sending.
   */
  @Override
  public void onBackPressed() {
    finish();
  }
}

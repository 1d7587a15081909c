/*
 * Shows one feed entry or topic in a full-screen WebView and lets the user share it, add it to
 * favourites, pay for it, grab its red envelope or delete it. There are two entry modes: a feed
 * item with no topic id loads its URL directly, while a feed item with a topic id or a bare
 * TopicDTO loads a local topic.html template. That template is filled by a javascript: call once
 * both the page load and the topic-order request have finished. JsInteraction is the bridge from
 * page script back to the pay and red-envelope callbacks, and payment results return through
 * EventCenter to refresh the topic.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnenor.tunion.sdk.ITUnionJumpService;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.telnenor.tunion.sdk.pages.TUnionJumpURLPage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.TopicDao;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TopicForHtml;
import com.cyvenex.hoho.ui.activity.balance.RedEnvelopGetActivity_;
import com.cyvenex.hoho.ui.activity.hohopay.PayActivity_;
import com.cyvenex.hoho.ui.activity.hohopay.RewardActivity_;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.ui.view.webview.TaobaoWebHelper;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicItemDTO;
import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.message.Protocol;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Receives pay and red-envelope requests from page script through JsInteraction, and menu choices
 * from TransmitMenuPopup, routing each to SyncApi calls or other activities.
 */
public class FeedsDetailActivity extends BaseActivity implements JsInteraction.GrabRedEnvelopeListener,
		JsInteraction.PayListener, TransmitMenuPopup.TransmitMenuListener {

	BBWebCore webView;

	RelativeLayout contentLayout;
	RelativeLayout menuAnchor;
	ImageView headerImage;
	ImageView moreButton;
	ImageView coverImage;

	/**
	 * Feed entry being shown; when null, the screen runs in topicDto mode and every feed-only
	 * branch is skipped.
	 */
	LocalFeedsDTO feedsItem;

	/**
	 * Topic passed in directly, used when feedsItem is null; it is also the topic that the delete
	 * menu acts on.
	 */
	TopicDTO topicDto;
	String myFigureId;
	/**
	 * Topic currently rendered, taken from topicDto or from the fetched topic; sharing, pay and
	 * red-envelope titles read it.
	 */
	TopicDTO currentTopic;
	Context activityContext;
	BaseActivity baseActivity;
	IWXAPI wxApi;
	private TransmitMenuPopup transmitMenu;
	private WeChatShare weChatShare;
	private Bitmap shareThumb;
	private String shareUrl;
	/**
	 * Figure id used for pay, grab and favourite calls; checkOwnFigure, onGrabRedEnvelope, goToPay
	 * and a role-chooser result can all overwrite it.
	 */
	private String currentFigureId;

	private TaobaoWebHelper webHelper;// 淘宝相关操作辅助类
	private JsInteraction jsInteraction;

	/**
	 * Image thumbnails keyed by the item's index in the topic; the TreeMap makes showImages visit
	 * them in ascending index order.
	 */
	Map<Integer, ImageMessageDetailFragment.ImageBean> imageBeans = new TreeMap<>();

	/**
	 * Audio items whose file is not yet in the voice cache, keyed by item index, so showAudios can
	 * fill them in after rendering.
	 */
	Map<Integer, Protocol.Audio> audioMap = new HashMap<>();
	/**
	 * Complete javascript: URL built by buildTopicHtml and run by tryRenderTopic.
	 */
	private String htmlScript;
	private FileChooserChromeClient chromeClient;
	/**
	 * Together with topicLoaded, this flag gates tryRenderTopic so the script runs only after the
	 * template page has loaded and the topic data is ready, whichever happens last.
	 */
	private boolean pageLoaded = false;
	private boolean topicLoaded = false;

	/**
	 * Red envelope waiting for a role choice; an empty value means the role-chooser result belongs
	 * to a pending payment instead.
	 */
	private String pendingRedEnvelopeId;
	private Protocol.Charge pendingCharge;

	private MessageEventHandler messageEventHandler;

	/**
	 * Entry point: creates the forward handler, reads the stored figure id, then builds the views
	 * before loadContent, because loadContent and later sharing use the transmit menu and WebView
	 * listeners set up there.
	 */
	void onAuthStarted() {

		messageEventHandler = new MessageEventHandler();

		currentFigureId = UserPrefs.getFigureId();
		activityContext = this;
		baseActivity = this;
		initViews();
		loadContent();
	}

	/**
	 * Sets up the transmit menu, switches the window to full screen and shows the content layout.
	 */
	private void initViews() {

		transmitMenu = new TransmitMenuPopup(activityContext,
				2, this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		contentLayout.setVisibility(View.VISIBLE);

		/*
         * add this for webview support downloading
         */
		webView.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				// WebView downloads are not saved here; the URL is handed to any app that handles
				// ACTION_VIEW, and the current page stays put.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	/**
	 * Chooses the mode. A feed item without a topic id loads its content URL, and that URL is also
	 * what gets shared. A feed item with a topic id loads the template, fetches the topic and
	 * shares a spread link. A bare topicDto hides the header, shows the more button only to the
	 * author and loads its order directly.
	 */
	private void loadContent() {
		if (feedsItem != null) {
			if (TextUtils.isEmpty(feedsItem.getTopicId())) {
				loadUrl(feedsItem.getContentUrl());
				shareUrl = feedsItem.getContentUrl();
			} else {
				// loadTopicPage must run before fetchTopic or loadTopicOrder, because the order
				// callback and buildTopicHtml use the jsInteraction that it creates.
				loadTopicPage();
				fetchTopic(feedsItem.getTopicId());
				// For example, topic id "42" gives WEB_HOST + "spread/topic?tid=42".
				shareUrl = AppConfig.WEB_HOST
						+ "spread/topic?tid=" + feedsItem.getTopicId();
			}
			setupShare();
		} else if (topicDto != null) {
			headerImage.setVisibility(View.GONE);
			moreButton
					.setVisibility((TextUtils.equals(myFigureId,
							topicDto.getAuthorFigureId())) ? View.VISIBLE
							: View.GONE);
			currentTopic = topicDto;
			loadTopicPage();
			loadTopicOrder(topicDto, false);

		}
	}

	/**
	 * Registers the WeChat API for this screen and prepares the thumbnail used by the WeChat share
	 * menu item. onDestroy unregisters it.
	 */
	void setupShare() {
		wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
		wxApi.registerApp(AppConfig.WX_APP_ID);
		weChatShare = new WeChatShare(this, wxApi);
		shareThumb = null;
		// For topics, the cover goes into coverImage and its bitmap is read back from the view's
		// drawable. For plain links, the image URL is decoded on a background thread, and an
		// IOException leaves shareThumb null.
		if (!TextUtils.isEmpty(feedsItem.getTopicId())) {
			ImageUtils.loadImage(this, coverImage, FileUtils2.worldDir,
					feedsItem.getImageUrl(), R.drawable.webpage_default);
			if (coverImage.getDrawable() != null) {
				shareThumb = ((BitmapDrawable) coverImage.getDrawable())
						.getBitmap();
			}
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						shareThumb = BitmapFactory.decodeStream(new URL(feedsItem.getImageUrl())
								.openStream());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	void closeActivity() {
		finish();
	}

	/**
	 * Offers one "delete" item; choosing it asks for confirmation before deleting topicDto.
	 */
	void showMoreMenu() {
		final BottomMenuPopup menu = new BottomMenuPopup(this,
				new String[]{getString(R.string.delete)});
		menu.show(moreButton);
		menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
			@Override
			public void onItemSelected(View view, int position, String item) {
				menu.dismiss();
				if (item.equals(getString(R.string.delete))) {
					confirmDeleteTopic(topicDto);
				}
			}
		});
	}

	/**
	 * Builds a chat message for the transmit menu. Topics, meaning feedsItem is null or has a
	 * topic id, become topic messages from currentTopic; plain links become news messages from
	 * feedsItem. If currentTopic is still null, no entity is built and no menu appears.
	 */
	void shareToChat() {
		MessageBuilder builder = MessageBuilder.getInstance();
		MessageObj messageObj;
		if (feedsItem == null || !TextUtils.isEmpty(feedsItem.getTopicId())) {
			TopicMessageEntity topicEntity = buildTopicMessageEntity(currentTopic);
			if (topicEntity != null) {
				messageObj = builder.createTopicMessageFromEntity(null, null,
						null, null, topicEntity, null);
				markForwarded(topicEntity, messageObj);
				showTransmitMenu(messageObj);
			}
		} else {

			NewsMessageEntity newsMessageEntity = buildNewsMessageEntity(feedsItem);
			messageObj = builder.createNewsMessage(null, null, null, null,
					newsMessageEntity.title,
					newsMessageEntity.imgUrl,
					newsMessageEntity.summary,
					newsMessageEntity.url,
					newsMessageEntity.sourceId,
					newsMessageEntity.uniqueId,
					null);
			markForwarded(newsMessageEntity, messageObj);
			showTransmitMenu(messageObj);
		}
	}

	private void showTransmitMenu(MessageObj messageObj) {
		transmitMenu.bindMessage(messageObj);
		// The menu's source line shows the host part of shareUrl formatted into
		// str_content_source.
		transmitMenu.setSourceText(String.format(
				getString(R.string.str_content_source),
				KeyboardUtils.getHost(shareUrl)));
		transmitMenu.show(menuAnchor);
	}

	/**
	 * Adds the message to the current figure's favourites. A true or false reply chooses the
	 * success or failure toast, and a failed call shows the server's message.
	 */
	void addToFavorites(String messageID) {
		SyncApi.getInstance().add(currentFigureId, messageID, null, null,
				baseActivity, new SyncApi.CallBack<Boolean>() {
					@Override
					public void success(Boolean aBoolean) {
						onFavoriteResult(aBoolean);
					}

					public void onFavoriteResult(Boolean success) {
						showToast(success ? getString(R.string.tip_add_to_favorite_success)
								: getString(R.string.tip_add_to_favorite_fail));
					}

					@Override
					public void failed(String resultMessage, int errCode) {
						showToast(resultMessage);
					}
				});
	}

	/**
	 * Returns null for a null topic. Otherwise it copies the topic fields and adds the source and
	 * content UUID from feedsItem. A missing post URL becomes "", and spreading is always marked
	 * allowed.
	 */
	private TopicMessageEntity buildTopicMessageEntity(TopicDTO topicDTO) {
		TopicMessageEntity topicMessageEntity = null;

		if (topicDTO != null) {
			String postUrl = TextUtils.isEmpty(topicDTO.getUrl()) ? "" : topicDTO.getUrl();

			topicMessageEntity = new TopicMessageEntity.Builder()
					.url(postUrl)
					.imgUrl(topicDTO.getImgUrl())
					.summary(topicDTO.getSummary())
					.title(topicDTO.getTitle())
					.topicId(topicDTO.getTopicId())
					.authorFigureId(topicDTO.getAuthorFigureId())
					.authorFigureName(topicDTO.getAuthorNickName())
					.allowSpread("Y")
					.topicCreateTime(topicDTO.getCreateTime())
					.topicUpdateTime(topicDTO.getUpdateTime())
					.sourceId(feedsItem.getSource())
					.uniqueId(feedsItem.getContentUUID())
					.build();
			topicMessageEntity.setOriginMessageIdForwarded(feedsItem.getOriginMessageIdForwarded());
		}

		return topicMessageEntity;
	}

	/**
	 * Copies title, image, brief, URL, source and UUID from the feed item, plus the id of the
	 * message it was originally forwarded from.
	 */
	private NewsMessageEntity buildNewsMessageEntity(LocalFeedsDTO localFeedsDTO) {
		NewsMessageEntity newsMessageEntity = new NewsMessageEntity.Builder()
				.url(localFeedsDTO.getContentUrl()).imgUrl(localFeedsDTO.getImageUrl())
				.summary(localFeedsDTO.getBrief()).title(localFeedsDTO.getTitle())
				.sourceId(localFeedsDTO.getSource())
				.uniqueId(localFeedsDTO.getContentUUID())
				.build();
		newsMessageEntity.setOriginMessageIdForwarded(localFeedsDTO.getOriginMessageIdForwarded());
		return newsMessageEntity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JavaScript is on only between onResume and onStop, so the page and its "android" bridge
		// run only while the screen is in the foreground.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		webView.getSettings().setJavaScriptEnabled(false);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Teardown order: stop playback, unregister WeChat, detach the web helper, destroy the
		// WebView, clear the menu anchor, then clear the static browser callback.
		if (AudioPlayer.getInstance().isPlaying()) {
			AudioPlayer.getInstance().stop();
		}

		if (wxApi != null) {
			wxApi.unregisterApp();
		}

		if(webHelper != null ){
			webHelper.setListener(null);
			webHelper = null;
		}
		if(webView != null)
			webView.destroy();
		if(null != menuAnchor)
			menuAnchor.removeAllViews();
		clearBrowserCallback();
	}

	/**
	 * A result of 10001 that carries data comes from the role chooser. It stores the chosen
	 * figure, then resumes the grab if an envelope id is pending, or the payment otherwise, and
	 * returns early. All other results go by request code: the file chooser result goes back to
	 * the chrome client, and unmatched codes go to the TUnion login service.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// a role was chosen
			if (resultCode == 10001) {
				currentFigureId = data.getStringExtra("current_figure_id");

				if (TextUtils.isEmpty(pendingRedEnvelopeId)) {
					payCharge();
				} else {
					grabRedEnvelope(currentFigureId, pendingRedEnvelopeId);
				}
				return;
			}
		}
		if (requestCode == 2) {
			if (resultCode == 3) {
				finish();
			}
		} else if (requestCode == FileChooserChromeClient.REQUEST_FILE_CHOOSER) {
			//  文件选择反馈
			if (null != chromeClient) {
				chromeClient.onActivityResult(data, resultCode);
			}
		}else{
			//阿里联盟登录后，回调接过
			TUnionSDK.getService(ITUnionLoginService.class).onActivityResult(
					requestCode, resultCode, data);
		}
	}

	/**
	 * Links the new message to its source: the forwarded id is the source message id, and the
	 * origin id keeps the earliest origin. For example, source "m1" with no origin gets origin
	 * "m1"; source "m1" with origin "m0" keeps "m0".
	 */
	private void markForwarded(MessageEntity messageEntity, MessageObj messageObj) {
		messageObj.dialogMessageObj.messageEntity().setForwardedMessageId(messageEntity.getMessageID());
		messageObj.dialogMessageObj.messageEntity().setOriginMessageIdForwarded(TextUtils.isEmpty(messageEntity.getOriginMessageIdForwarded())
				? messageEntity.getMessageID() : messageEntity.getOriginMessageIdForwarded());
	}

	/**
	 * fix webview memory leak
	 */
	public void clearBrowserCallback() {
		// Uses reflection to null the static sConfigCallback of android.webkit.BrowserFrame; any
		// exception, such as the class not existing, is swallowed, so the call then does nothing.
		try {
			Class frame = Class.forName("android.webkit.BrowserFrame");
			Field sConfigCallback = frame.getDeclaredField("sConfigCallback");
			if (sConfigCallback != null) {
				sConfigCallback.setAccessible(true);
				sConfigCallback.set(null, null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onGroupSelected(String type, LocalGroupDTO item, MessageObj messageObj) {
		// Ordinary and seldom targets open a SendToActivity picker; any other group type forwards
		// the message straight to that group.
		if (type.equals(SendToActivity.TYPE_ORDINARY) || type.equals(SendToActivity.TYPE_SELDOM)) {
			SendToActivity_.intent(this).type(type).messageObj(messageObj).start();
		} else {
			MessageActions.forwardMessage(item, messageObj, messageEventHandler, true);
		}
	}

	/**
	 * Menu types not listed here are ignored. Each listed action reads feedsItem, so these entries
	 * need a feed item.
	 */
	@Override
	public void onMenuItemSelected(int type, MessageObj messageObj) {
		switch (type) {
			case 7: // add to favorites
				addToFavorites(feedsItem.getMessageId());
				break;
			case 16: // copy link
				ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("text", feedsItem.getContentUrl()));
				Toast.makeText(this.context, getString(R.string.copy_link), Toast.LENGTH_SHORT).show();
				break;
			case 17: // open in browser
				if (feedsItem.getContentUrl() != null) {
					FileUtils.openUrl(this, feedsItem.getContentUrl());
				}
				break;
			case 24: // send to contacts
				SendToActivity_.intent(this)
						.type(SendToActivity.TYPE_CONTACTS)
						.messageObj(messageObj)
						.start();
				break;
			case 25: // share to WeChat
				weChatShare.shareWebpage(shareUrl, feedsItem.getTitle(), feedsItem.getBrief(), shareThumb);
				break;
		}
	}

	/**
	 * A null URL is ignored. URLs containing taobao.com or tmall.com anywhere, query string
	 * included, go through the TUnion jump service; all others load in the WebView with
	 * file-upload support.
	 */
	void loadUrl(String url) {
		if (url != null) {
			if (url.contains("taobao.com") || url.contains("tmall.com")) {
				openTaobaoPage(url);
			} else {
				chromeClient = new FileChooserChromeClient(this);
				webView.setWebChromeClient(chromeClient);//文件上传需要此
				webView.setWebViewClient(new BBWebViewClient(this,null));
				webView.loadUrl(url);
			}
		}
	}

	void openTaobaoPage(String url) {
		WebSettings webSettings = webView.getSettings();
		// App cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app-private "cache"
		// directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = webView.getContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setAppCacheEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
		webSettings.setSavePassword(false);
		// Passes the URL as a jump detail page with default trade-show params, so the SDK loads
		// the page into this WebView.
		ITUnionJumpService jumpService = TUnionSDK.getService(ITUnionJumpService.class);

		// 淘宝客详情页面
		TUnionJumpURLPage detailPage = new TUnionJumpURLPage();
		detailPage.setPageUrl(url);

		// 初始化参数
		TUnionTradeShowParams params = new TUnionTradeShowParams();


		jumpService.show(this, false, webView, webHelper, detailPage, params,"tbopen://m.sdk.com");
	}

	/**
	 * Loads the local topic.html template and installs the bridge and clients that rendering
	 * needs.
	 */
	private void loadTopicPage() {
		Logger2.info("Topic", "Topic");
		String url = "file://" + FileUtils2.topicConfigDir + "topic.html";
		jsInteraction = new JsInteraction(this);
		jsInteraction.setPayListener(this);
		jsInteraction.setGrabRedEnvelopeListener(this);
		chromeClient = new FileChooserChromeClient(this);
		// LOAD_NO_CACHE makes the template reload from disk each time instead of from the WebView
		// cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page script reaches JsInteraction as the global object "android"; that is how pay and
		// red-envelope taps call back into this activity.
		webView.addJavascriptInterface(jsInteraction, "android");
		webView.setWebChromeClient(chromeClient);//文件上传
		webView.setWebViewClient(new BBWebViewClient(this,null){
			@Override
			public void onPageFinished(WebView view, String url) {
				// The flag is set before tryRenderTopic runs, so the render happens here if the
				// topic order arrived first.
				pageLoaded = true;
				tryRenderTopic();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(url);
	}


	/**
	 * Fetches the topic by id, updates its stored author, reloads its order with needReport true,
	 * and refreshes the cover image and share thumbnail. A failure is ignored, so nothing renders.
	 */
	void fetchTopic(String topicId) {
		SyncApi.getInstance().get(topicId, context, new SyncApi.CallBack<TopicDTO>() {
			@Override
			public void success(TopicDTO topicDTO) {
				onTopicFetched(topicDTO);
			}

			public void onTopicFetched(TopicDTO result) {
				new TopicDao().updateAuthor(result);
				loadTopicOrder(result, true);
				ImageUtils.loadImage(baseActivity, coverImage, FileUtils2.worldDir, result.getImgUrl(), R.drawable.default_image);
				if (coverImage.getDrawable() != null) {
					shareThumb = ((BitmapDrawable) coverImage.getDrawable()).getBitmap();
				}
			}

			@Override
			public void failed(String resultMessage, int errCode) {

			}
		});
	}

	/**
	 * Fetches payment totals and payers for the topic, then builds the render script. If the call
	 * fails, topicLoaded stays false and the template stays empty.
	 */
	void loadTopicOrder(final TopicDTO topicDTO, final boolean needReport) {

		SyncApi.getInstance().getTopicOrder(topicDTO.getTopicId(), context, new SyncApi.CallBack<TopicOrderDTO>() {
			@Override
			public void success(TopicOrderDTO topicOrderDTO) {
				onOrderLoaded(topicOrderDTO);
			}

			public void onOrderLoaded(TopicOrderDTO result) {
				// currentTopic is replaced only when the order arrives, so pay, grab and share use
				// the topic that was actually rendered.
				currentTopic = topicDTO;
				htmlScript = buildTopicHtml(topicDTO, result, needReport);

				jsInteraction.setTopicDTO(currentTopic);
				jsInteraction.setCurrentFigureId(currentFigureId);
				topicLoaded = true;

				// Hands jsInteraction a separate map copy, so the next buildTopicHtml's
				// imageBeans.clear() does not empty the copy.
				Map<Integer, ImageMessageDetailFragment.ImageBean> imageBeanMap = new TreeMap<>();
				for (Map.Entry<Integer, ImageMessageDetailFragment.ImageBean> item : imageBeans.entrySet()) {
					imageBeanMap.put(item.getKey(), item.getValue());
				}

				jsInteraction.setImageListMap(imageBeanMap);
				tryRenderTopic();
			}

			@Override
			public void failed(String resultMessage, int errCode) {

			}
		});

	}

	/**
	 * Runs the script only once both flags are true, then loads image thumbnails and uncached
	 * audio into the rendered page. The flags are never reset, so a later order reload renders
	 * again at once.
	 */
	void tryRenderTopic() {
		if (pageLoaded && topicLoaded) {
			webView.loadUrl(htmlScript);
			showImages(imageBeans);
			showAudios(audioMap);
			Logger2.info("feedsDetail", "loadTopicFinished");
		}
	}

	/**
	 * Turns the topic into a TopicForHtml object and returns
	 * "javascript:window.elemCreatorInit(<json>);". As side effects it refills imageBeans, adds to
	 * audioMap and sets the charge and envelope on jsInteraction.
	 */
	private String buildTopicHtml(TopicDTO result, TopicOrderDTO order, boolean needReport) {
		StringBuilder jsMethodBuilder = new StringBuilder();
		TopicForHtml topicForHtml = new TopicForHtml();
		List<TopicForHtml.ItemArrBean> itemArrBeen = new ArrayList<>();
		// Thumbnails are rebuilt on every call so indices from an earlier render do not remain.
		imageBeans.clear();
		topicForHtml.setTitle(result.getTitle());
		topicForHtml.setRoleName(result.getAuthorNickName());
		// Editable is set only when needReport is true (the fetchTopic path), and is true when the
		// author is one of the user's own figures.
		if (needReport) {
			topicForHtml.setEditable(checkOwnFigure(result.getAuthorFigureId()) == 1);
		}
		topicForHtml.setTime(DateUtils.formatTime(result.getUpdateTime()));
		topicForHtml.setIsPublic(result.getAllowSpread().equals("Y"));
		topicForHtml.setFigureId(result.getAuthorFigureId());
		if (result.getTopicItemList().size() > 0) {

			for (int i = 0; i < result.getTopicItemList().size(); i++) {
				TopicItemDTO childItem = result.getTopicItemList().get(i);

				TopicForHtml.ItemArrBean itemArrBean = new TopicForHtml.ItemArrBean();
				TopicForHtml.ItemArrBean.DataBean dataBean = new TopicForHtml.ItemArrBean.DataBean();
				// Each item keeps its position i in the topic list as its index, even when earlier
				// items are skipped. For example, [text, unknown type, image] produces indices 0
				// and 2, and the image thumbnail key is 2. Types not listed here are left out.
				switch (childItem.getContentType()) {
					case "0":
						String text = MessageContentHelper.getInstance().decodeText(childItem.getMessageContent());
						itemArrBean.setIndex(i);
						itemArrBean.setType("text");
						dataBean.setCardType(0);
						dataBean.setContent(text);
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					case "2":
						Protocol.Image image = MessageContentHelper.getInstance().decodeImage(childItem.getMessageContent());
						ImageMessageDetailFragment.ImageBean imageBean = new ImageMessageDetailFragment.ImageBean();
						imageBean.basePath = FileUtils2.imagesDir;
						imageBean.url = image.getUrl();
						imageBean.size = image.getSize();
						imageBean.width = image.getWidth();
						imageBean.height = image.getHeight();
						imageBean.imgUrl = image.getImgUrl();
						imageBean.imgSize = image.getImgSize();
						imageBean.imgWidth = image.getImgWidth();
						imageBean.imgHeight = image.getImgHeight();
						imageBeans.put(i, imageBean);
						itemArrBean.setIndex(i);
						itemArrBean.setType("image");
						dataBean.setCardType(1);
						dataBean.setImagePath("");
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					case "7":
						Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(childItem.getMessageContent());
						// A web page that fails to decode is left out of the page entirely.
						if (webPage == null) {
							break;
						}
						itemArrBean.setIndex(i);
						itemArrBean.setType("newcard");
						dataBean.setTitle(webPage.getTitle());
						dataBean.setSummary(webPage.getSummary());
						dataBean.setImagePath(webPage.getImgUrl());
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					case "10":
						Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(childItem.getMessageContent());
						// Topic cards get their image through imageBeans and showImages, not
						// through imagePath; an empty image URL adds no thumbnail.
						if (!topic.getImgUrl().equals("")) {
							imageBeans.put(i, ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, topic.getImgUrl()));
						}
						itemArrBean.setIndex(i);
						itemArrBean.setType("topiccard");
						dataBean.setTitle(topic.getTitle());
						dataBean.setSummary(topic.getSummary());
						dataBean.setImagePath("");
						dataBean.setAuthorName("");
						dataBean.setIsPublic(topic.getAllowSpread().equals("Y"));
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					case "6":
						Protocol.NameCard nameCard = MessageContentHelper.getInstance().decodeNameCard(childItem.getMessageContent());
						if (!nameCard.getImgUrl().equals("")) {
							imageBeans.put(i, ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, nameCard.getImgUrl()));
						}
						itemArrBean.setIndex(i);
						itemArrBean.setType("namecard");
						dataBean.setTitle(nameCard.getTitle());
						dataBean.setSummary(nameCard.getSummary());
						dataBean.setImagePath("");
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					case "13":
						Protocol.Charge charge = MessageContentHelper.getInstance().decodeCharge(childItem.getMessageContent());
						itemArrBean.setIndex(i);
						itemArrBean.setType("charge");
						// Reward items show the order's total collected amount, while other charge
						// types show the charge's own price; the payer count always comes from the
						// order.
						dataBean.setAmount(charge.getType().equals(Protocol.ChargeType.REWARD) ? PriceFormatUtils.centsToYuanString(order.getTotalAmount()) : PriceFormatUtils.centsToYuanString(charge.getAmount()));
						dataBean.setPayNum(order.getUserNum() + "");
						dataBean.setChargeType(charge.getType().getNumber());
						dataBean.setIsAuthor(checkOwnFigure(result.getAuthorFigureId()));
						dataBean.setPaid(result.isPaid());
						List<TopicForHtml.ItemArrBean.DataBean.UsersBean> usersBeen = dataBean.getUsers(order.getUsers());
						dataBean.setUsers(usersBeen);
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						// jsInteraction keeps a single charge, so if several charge items exist
						// the last one handles pay taps.
						jsInteraction.setCharge(charge);
						break;
					case "14":
						Protocol.RedPacket redPacket = MessageContentHelper.getInstance().decodeRedPacket(childItem.getMessageContent());
						itemArrBean.setIndex(i);
						itemArrBean.setType("redPacket");
						dataBean.setIsAuthor(checkOwnFigure(result.getAuthorFigureId()));
						dataBean.setGet(result.isEnvelopeGotted());
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						// As with charges, only the last red packet's id is kept for grab taps.
						jsInteraction.setEnvelopeId(redPacket.getRedPacketId());
						break;
					case "5":
						Protocol.File file = MessageContentHelper.getInstance().decodeFile(childItem.getMessageContent());
						itemArrBean.setIndex(i);
						itemArrBean.setType("file");
						dataBean.setTitle(file.getName());
						dataBean.setFileSize(Formatter.formatFileSize(this, file.getSize()));
						dataBean.setFileType(FileUtils2.getInstance().getDocTypeName(file.getName()));
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					case "3":
						Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(childItem.getMessageContent());
						itemArrBean.setIndex(i);
						itemArrBean.setType("audio");
						dataBean.setDuration(audio.getDuration());

						// A cached voice file is given to the page by path. Otherwise the item
						// gets an empty path and is queued in audioMap for showAudios.
						if (!FileUtils2.getInstance().fileExists(FileUtils2.voiceCacheDir + audio.getName())) {
							audioMap.put(i, audio);
							dataBean.setAudioPath("");
						} else {
							dataBean.setAudioPath(FileUtils2.voiceCacheDir + audio.getName());
						}
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					case "17":
						// Form content goes to the page raw, without decoding.
						dataBean.setContent(childItem.getMessageContent());
						itemArrBean.setType("form");
						itemArrBean.setIndex(i);
						itemArrBean.setData(dataBean);
						itemArrBeen.add(itemArrBean);
						break;
					default:
						break;
				}
			}
		}
		topicForHtml.setItemArr(itemArrBeen);
		// The JSON travels inside a javascript: URL, so each "%" becomes "%25" to survive
		// percent-decoding; "50%" reaches the page as "50%".
		jsMethodBuilder.append("javascript:window.elemCreatorInit(").append(GsonUtil.toJson(topicForHtml).replace("%", "%25")).append(");");

		return jsMethodBuilder.toString();
	}

	/**
	 * Returns 1 if the id belongs to one of the user's own figures and 0 otherwise. On a match it
	 * also sets currentFigureId to that figure, so later pay and grab calls act as the author.
	 */
	private int checkOwnFigure(String id) {
		for (FigureMode item : ContactManager.getInstance().getFigures().values()) {
			if (item.getFigureId().equals(id)) {
				currentFigureId = item.getFigureId();
				return 1;
			}
		}
		return 0;
	}

	//显示图片消息缩略图
	void showImages(Map<Integer, ImageMessageDetailFragment.ImageBean> list) {
		// Asks ImageUtils to update each image element, using the item index as the element key.
		for (Map.Entry<Integer, ImageMessageDetailFragment.ImageBean> entry : list.entrySet()) {
			ImageUtils.updateWebImage((Activity) context, webView, FileUtils2.imagesDir, entry.getValue().url, entry.getKey() + "");
		}
	}

	//显示语音
	void showAudios(Map<Integer, Protocol.Audio> list) {
		// Loads each queued audio into the page, keyed by item index and passing its duration.
		for (Map.Entry<Integer, Protocol.Audio> entry : list.entrySet()) {
			ImageUtils.updateWebAudio((Activity) context, webView, FileUtils2.voiceCacheDir, entry.getValue().getImgUrl(), entry.getKey() + "", entry.getValue().getDuration());
		}
	}

	/**
	 * Called from page script. With a current figure it grabs at once; otherwise it opens the role
	 * chooser, and onActivityResult finishes the grab using the stored envelope id.
	 */
	@Override
	public void onGrabRedEnvelope(String envelopeId) {
		pendingRedEnvelopeId = envelopeId;
		FigureMode figureMode = ContactManager.getInstance().getCurrentFigure();
		if (figureMode != null) {
			currentFigureId = figureMode.getFigureId();
			grabRedEnvelope(currentFigureId, envelopeId);
		} else {
			ChooseRoleActivity_.intent(context)
					.fromPage("add_friends_activity").toPage("group_name_card_activity")
					.startForResult(10001);
			slideInUp();
		}
	}

	@Override
	public void goToPay(Protocol.Charge charge) {
		pendingCharge = charge;
		// Clearing the envelope id makes a later role-chooser result resume this payment and not
		// an earlier grab.
		pendingRedEnvelopeId = null;
		FigureMode figureMode = ContactManager.getInstance().getCurrentFigure();
		if (figureMode != null) {
			currentFigureId = figureMode.getFigureId();
			payCharge();
		} else {
			ChooseRoleActivity_.intent(context)
					.fromPage("add_friends_activity").toPage("group_name_card_activity")
					.startForResult(10001);
			slideInUp();
		}
	}

	/**
	 * A loading indicator stays up until either callback runs. On success it opens the result
	 * screen titled with the topic title in 《》, for example "Spring" becomes "《Spring》".
	 */
	void grabRedEnvelope(String figureId, String envelopeId) {
		showLoading();
		SyncApi.getInstance().grabRedEnvelope(figureId, envelopeId, context, new SyncApi.CallBack<RedEnvelopeDetailResponse>() {
			@Override
			public void success(RedEnvelopeDetailResponse redEnvelopeDetailResponse) {
				onGrabbed(redEnvelopeDetailResponse);
			}

			public void onGrabbed(RedEnvelopeDetailResponse envelopeDetailResponse) {
				hideLoading();
				RedEnvelopGetActivity_.intent(context).title("《" + currentTopic.getTitle() + "》").envelopeDetail(envelopeDetailResponse).start();
			}

			@Override
			public void failed(String resultMessage, int errCode) {
				hideLoading();
				ToastUtils.showToast(context.getString(R.string.tip_grab_fail), context);
			}
		});
	}

	/**
	 * Opens the unlock payment screen for UNLOCK charges and the reward screen for REWARD charges,
	 * both with the amount converted from cents. A reward is skipped when the topic's author is
	 * one of the user's own figures.
	 */
	private void payCharge() {
		double price = Double.valueOf(PriceFormatUtils.centsToYuanString(pendingCharge.getAmount()));
		if (pendingCharge != null) {
			if (pendingCharge.getType().equals(Protocol.ChargeType.UNLOCK)) {
				PayActivity_.intent(context).chargeType(Protocol.ChargeType.UNLOCK.getNumber()).amount(price)
						.topicId(currentTopic.getTopicId()).figureId(currentFigureId).start();
			} else if (pendingCharge.getType().equals(Protocol.ChargeType.REWARD)) {
				Collection<FigureMode> figures = ContactManager.getInstance().getFigures().values();
				boolean isSelf = false;
				Iterator<FigureMode> iterator = figures.iterator();
				while (iterator.hasNext()) {
					FigureMode figureMode = iterator.next();
					if (figureMode.getFigureId().equals(currentTopic.getAuthorFigureId())) {
						isSelf = true;
						break;
					}
				}

				// the author cannot reward their own topic
				if (!isSelf) {
					RewardActivity_.intent(context).amount(price)
							.topicId(currentTopic.getTopicId()).figureId(currentFigureId).start();
				}
			}
		}
	}

	/**
	 * Subscribes this screen to payment results only.
	 */
	@Override
	public int[] getAutoEventIds() {
		return new int[]{EventCenter.EVENT_PAY_RESULT};
	}

	@Override
	public void onEvent(int eventId, Object... args) {
		if (eventId == EventCenter.EVENT_PAY_RESULT) {
			// args[0] is the success flag and args[1] is the charge type number.
			boolean result = (boolean) args[0];
			int type = (int) args[1];
			// On success, the feed path refetches the whole topic and the topicDto path reloads
			// only its order. The tip then uses unlock texts for UNLOCK types and reward texts for
			// every other type.
			if (result && feedsItem != null) {
				fetchTopic(feedsItem.getTopicId());
			} else if (result) {
				loadTopicOrder(topicDto, false);
			}
			showStatusTip(result, type == Protocol.ChargeType.UNLOCK.getNumber() ? (result ? getString(R.string.str_unlock_success) : getString(R.string.str_unlock_fail)) : (result ? getString(R.string.str_reward_success) : getString(R.string.str_reward_fail)));
		}
	}

	/**
	 * Deletes only after the user presses OK; Cancel just closes the dialog.
	 */
	private void confirmDeleteTopic(final TopicDTO topic) {
		new ConfirmDialog.Builder(this)
				.setMessage(getString(R.string.tip_delete_draft))
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteTopicHistory(topic);
					}
				}).create()
				.show();
	}

	/**
	 * Deletes this topic version by id and version number. On success it shows a toast and closes
	 * the screen; on failure it only shows a toast. A null topic is ignored.
	 */
	void deleteTopicHistory(TopicDTO topic) {
		if (topic != null) {
			SyncApi.getInstance().deleteTopicHistory(topic.getTopicId(), topic.getVersion(), baseActivity, new SyncApi.CallBack<Boolean>() {
				@Override
				public void success(Boolean aBoolean) {
					onDeleted(aBoolean);
				}

				@Override
				public void failed(String resultMessage, int errCode) {
					showToast(getString(R.string.tip_history_version_delete_fail));
				}

				public void onDeleted(Boolean result) {
					showToast(getString(R.string.tip_history_version_delete_success));
					finish();
				}
			});
		}
	}
}

/*
 * Shows a list of topic items of mixed kinds in a RecyclerView and handles the per-item action
 * popup. bindItem picks one bind method by contentType, and that method shows one content section
 * of the shared holder layout and hides the others. Template items are WebViews that load a local
 * HTML page, receive the item's data through JavaScript, and are kept in webCores so they can all
 * be saved or asked for summaries later. Voice items play through the AudioPlayer singleton. Its
 * callbacks update the shared selectedItem, progress and playing fields, then redraw the affected
 * row on the UI thread. Popup actions either reorder or remove items here or are passed on to the
 * ItemEventListener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.JSTopicItemTemplate;
import com.cyvenex.hoho.model.TopicItem;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.viewholder.TopicItemHolder;
import com.cyvenex.hoho.ui.view.popup.TopicActionPopup;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TopicItemAdapter extends RecyclerView.Adapter<TopicItemHolder>
		implements TopicActionPopup.TopicActionListener, AudioPlayer.AudioPlayListener {


	private Activity activity;
	private List<TopicItem> items = new ArrayList<>();
	private TopicActionPopup menu;//弹出操作菜单
	private ItemEventListener listener;
	/**
	 * Local asset page loaded into every template WebView; its script is reached through the
	 * faelem object.
	 */
	private String templateUrl = "file:///android_asset/faelem.html";

	/**
	 * Voice item last started from this adapter. Only its row shows the play state and progress;
	 * it is compared by reference, not by equals.
	 */
	private TopicItem selectedItem;
	/**
	 * Latest fraction reported by the player, drawn on the selected voice row.
	 */
	private float progress;
	/**
	 * Chooses the icon level of the selected voice row: 1 while playing, 0 otherwise.
	 */
	private boolean playing = true;
	/**
	 * Template WebView that the next popup click will save before switching; it is replaced only
	 * when a template item is clicked.
	 */
	private BBWebCore activeWebCore;//当前正在编辑的模板
	/**
	 * Set once the first non-empty summary arrives, so later callbacks in the same request are
	 * ignored.
	 */
	private boolean summaryReady;//摘要已准备好
	private String summary;//文章摘要
	/**
	 * Template WebViews keyed by the item's index as a string; binding another item with the same
	 * index replaces the entry.
	 */
	private Map<String, BBWebCore> webCores = new Hashtable<String, BBWebCore>();

	public TopicItemAdapter(Activity activity) {
		this.activity = activity;
	}


	/**
	 * Keeps the caller's list itself, not a copy, and does not notify, so the caller must trigger
	 * a refresh.
	 */
	public void setItems(List<TopicItem> items) {
		this.items = items;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// Detaches the adapter from the player singleton so playback callbacks no longer reach it.
		AudioPlayer.getInstance().setPlayListener(null);
	}

	@Override
	public TopicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	public TopicItemHolder createItemHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.topic_item_layout, parent, false);
		return new TopicItemHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final TopicItemHolder holder, final int position) {
		bindItem(holder, position);
	}

	/**
	 * Besides filling the row, stores the position as the item view's tag and (re)installs the
	 * click listener that opens the action popup.
	 */
	public void bindItem(final TopicItemHolder holder, final int position) {
		final TopicItem item = items.get(position);
		switch (item.contentType) {
			case 0:
				bindEmptyItem(holder);
				break;
			case 1:
				bindTextItem(holder, item);
				break;
			case 2:
				bindImageItem(holder, item);
				break;
			case 3:
				bindArticleItem(holder, item);
				break;
			case 4:
				bindWebCardItem(holder, item);
				break;
			case 5:
				bindGroupItem(holder, item);
				break;
			case 6:
				bindPayItem(holder, item);
				break;
			case 7:
				bindRedEnvelopItem(holder, item);
				break;
			case 8:
				bindFileItem(holder, item);
				break;
			case 9:
				bindVoiceItem(holder, item);
				break;
			case 10:
				bindTemplateItem(holder, item, position);
				break;
			case 11:
				bindVideoItem(holder, item);
				break;
			default:
				// Unknown types leave the holder's visibilities as they were, so a recycled row
				// keeps whatever it last showed.
				break;
		}
		holder.itemView.setTag(position);

		// 图片、视频、文件未上传完成时不弹出操作菜单
		if ((item.contentType == 2 || item.contentType == 11 || item.contentType == 8) && !item.isUpload) {
			// Image, video and file items (types 2, 11, 8) get no popup until isUpload is true.
			holder.rlItemContent.setOnClickListener(null);
		} else {
			holder.rlItemContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new popup is built on each click. The adapter listens to it, so its
					// actions arrive at the onMove/onEdit/onDelete methods below.
					menu = new TopicActionPopup(activity, holder, item.contentType);
					menu.show(holder.rlItemContent);
					menu.setListener(TopicItemAdapter.this);
					//先保存上一个模板
					if (activeWebCore != null) {
						// Asks the previously edited template page to save before another item
						// takes focus.
						activeWebCore.loadUrl("javascript:faelem.inSaveNoEnd()");
					}
					if (item.contentType == 10) {
						// Only template clicks move the active core; clicks on other kinds keep
						// the old one, which is saved again on the next click.
						activeWebCore = holder.itemTemplate;
					}
				}
			});
		}
	}

	private void bindVoiceItem(final TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.VISIBLE);
		holder.itemCard.setVisibility(View.GONE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rlMainVoice.getLayoutParams();
		// cardTitle holds the duration in seconds: width grows linearly from 100dp by one extra
		// 100dp per minute, e.g. "30" gives 100 * (1 + 30/60) = 150dp. A non-numeric title throws
		// NumberFormatException.
		layoutParams.width = (int) (DeviceInfoUtil.dp2px(100) * (1 + (Integer.valueOf(item.cardTitle)) * 1.0 / 60));
		holder.rlMainVoice.setLayoutParams(layoutParams);
		// Shows the duration followed by a double quote as the seconds mark.
		holder.tvLength.setText(String.format(activity.getString(R.string.two_words), item.cardTitle, "\""));
		if (item.isUpload) {
			// The spinner hides only when the item is both uploaded and downloaded.
			holder.pbUploading.setVisibility(item.isDownload ? View.GONE : View.VISIBLE);
		} else {
			holder.pbUploading.setVisibility(View.VISIBLE);
		}
		// cardSummary is used as the audio source both for the waveform and, in onVoiceClick, as a
		// local file path.
		holder.waveView.setWaveform(AudioPlayer.getWaveform(item.cardSummary));
		// Only the selected row reflects playback; all others are reset to the idle icon and zero
		// progress so recycled holders show no stale state.
		if (item == selectedItem) {
			if (playing) {
				holder.ivVoice.setImageLevel(1);
			} else {
				holder.ivVoice.setImageLevel(0);
			}
			holder.waveView.setProgress(progress);
		} else {
			holder.ivVoice.setImageLevel(0);
			holder.waveView.setProgress(0);
		}
		holder.ivVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVoiceClick(v, holder, item);
			}
		});


	}

	/**
	 * Triggers the page-side save in each registered template; the call is fire-and-forget, with
	 * no result returned.
	 */
	public void saveAllTemplates() {
		if (webCores.size() > 0) {
			for (BBWebCore webCore : webCores.values()) {
				webCore.loadUrl("javascript:faelem.inSaveNoEnd()");
			}
		}
	}

	/**
	 * 请求所有的摘要信息
	 */
	public void requestSummaries() {
		summaryReady = false;
		summary = "";
		// evaluateJavascript exists only from KITKAT on, so on older devices or with no templates
		// the summary stays empty.
		if (webCores.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			for (BBWebCore webCore : webCores.values()) {
				// Calls run asynchronously on every template, and the first non-empty answer wins.
				// getSummary returns "" until that callback has run.
				webCore.evaluateJavascript("javascript:faelem.getSummary()", new ValueCallback() {
					@Override
					public void onReceiveValue(Object o) {
						handleSummary((String) o);
					}

					/**
					 * 处理模板信息
					 *
					 * @param text
					 */
					public void handleSummary(String text) {
						if (summaryReady || TextUtils.isEmpty(text)) return;

						// evaluateJavascript hands back the value JSON-encoded, so a string
						// arrives wrapped in quotes; dropping the first and last character turns
						// "\"abc\"" into abc.
						String content = text.substring(1, text.length() - 1);
						summary = content;
						summaryReady = true;
					}
				});
			}
		}
	}

	/**
	 * Result of the last requestSummaries call; it may still be "" if no callback has arrived yet.
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * webView加载编辑模板
	 *
	 * @param webCore
	 * @param item
	 */
	private void loadTemplate(final BBWebCore webCore, final String url, final TopicItem item, int position) {
		JSTopicItemTemplate jsBean = new JSTopicItemTemplate(activity, item, position);
		// Caching is turned off so each load reads the page afresh.
		webCore.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes the item and its position to page script under the name "android".
		webCore.addJavascriptInterface(jsBean, "android");
		webCore.setWebChromeClient(new FileChooserChromeClient(activity));
		webCore.setWebViewClient(new BBWebViewClient(activity, null) {
			@Override
			public void onPageFinished(WebView view, String webUrl) {
				super.onPageFinished(view, webUrl);
				// On KITKAT and older the callback waits 200 ms before injecting data; it blocks
				// the thread the WebView calls back on.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// textContent is pasted into the call as is, so it must already be a valid
				// JavaScript expression such as a JSON literal.
				webCore.loadUrl("javascript:faelem.loadData(" + item.textContent + ")");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops every navigation inside the template, keeping the WebView
				// on the asset page.
				return true;
			}
		});
		// Registration happens after the load starts; the data injection waits for onPageFinished.
		webCore.loadUrl(url);
		webCores.put(item.index + "", webCore);
	}

	private void bindTemplateItem(final TopicItemHolder holder, final TopicItem item, int position) {
		holder.itemIndex.setVisibility(View.GONE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.GONE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.VISIBLE);
		// Consuming the long click stops the WebView's default long-press handling.
		holder.itemTemplate.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		//通过模板填充数据
		loadTemplate(holder.itemTemplate, templateUrl, item, position);
	}

	private void onVoiceClick(View view, final TopicItemHolder holder, final TopicItem item) {
		// A second tap on the item already playing pauses it; this branch changes no adapter state
		// and does not refresh.
		if (AudioPlayer.getInstance().isPlaying() && item == selectedItem) {
			AudioPlayer.getInstance().pause();
		} else {
			AudioPlayer.getInstance().stop();
			String filePath;
			// Prefers the local file named by cardSummary, otherwise the cached download derived
			// from imageUrl's file name.
			if (FileUtils2.getInstance().fileExists(item.cardSummary)) {
				AudioPlayer.getInstance().play(view.getContext(), item.cardSummary);
			} else {
				filePath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(item.imageUrl);
				// The dot test looks at the whole path, directory included, before adding the
				// ".amr" default extension.
				if (!filePath.contains(".")) {
					filePath += ".amr";
				}
				AudioPlayer.getInstance().play(view.getContext(), filePath);
			}
			// Listener is set after play starts; selectedItem and playing are then updated and
			// every row is redrawn so the previously selected row resets.
			AudioPlayer.getInstance().setPlayListener(this);
			selectedItem = item;
			playing = true;
			notifyDataSetChanged();
		}


	}

	private void bindVideoItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.VISIBLE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.rlCardGroup.setVisibility(View.GONE);
		holder.rlCardWeb.setVisibility(View.GONE);
		holder.rlCardFile.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.VISIBLE);

		ImageUtils.loadImage(activity, holder.ivVideo, FileUtils2.cacheImageDir, item.imageUrl, R.drawable.default_image);
		if (!item.isUpload) {
			holder.cpvVideo.setVisibility(View.VISIBLE);
			// Sizes are cast to int for the progress view, which draws completeSize out of
			// fileSize while the upload is pending.
			holder.cpvVideo.setMax((int) item.fileSize);
			holder.cpvVideo.setProgress((int) item.completeSize);
		} else {
			holder.cpvVideo.setVisibility(View.GONE);
		}
	}

	private void bindFileItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.VISIBLE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.rlCardGroup.setVisibility(View.GONE);
		holder.rlCardWeb.setVisibility(View.GONE);
		holder.rlCardFile.setVisibility(View.VISIBLE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		// For files, cardTitle is the file name and also drives the icon.
		holder.fileTitle.setText(item.cardTitle);
		holder.fileText.setText(item.cardSummary);
		setFileIcon(item.cardTitle, holder.fileImage);
		if (!item.isUpload) {
			holder.cpvFile.setVisibility(View.VISIBLE);
			holder.cpvFile.setMax((int) item.fileSize);
			holder.cpvFile.setProgress((int) item.completeSize);
		} else {
			holder.cpvFile.setVisibility(View.GONE);
		}
	}

	private void setFileIcon(String fileName, ImageView imageView) {
		// Takes the text after the last dot, or the whole name when there is none (lastIndexOf
		// gives -1, so index 0). The match is case-sensitive: "report.DOCX" yields "DOCX" and gets
		// the default icon.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		int resId;
		switch (extension) {
			case "doc":
			case "docx":
				resId = R.drawable.msg_file_word;
				break;
			case "ppt":
			case "pptx":
				resId = R.drawable.msg_file_ppt;
				break;
			case "xls":
			case "xlsx":
				resId = R.drawable.msg_file_xlsx;
				break;
			case "rar":
			case "zip":
			case "7z":
				resId = R.drawable.msg_file_zip;
				break;
			case "pdf":
				resId = R.drawable.msg_file_pdf;
				break;
			default:
				resId = R.drawable.msg_file_default;
				break;
		}
		ImageUtils.setImageResourceSafe(activity, imageView, resId);
	}

	private void bindRedEnvelopItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.GONE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.VISIBLE);
		// Amount and count are turned into strings before being put into the localized detail
		// template.
		holder.tvRedEnvelopDetail.setText(String.format(activity.getString(R.string.red_envelop_detail), item.amountSize + "", item.redEnvelopCount + ""));
	}

	private void bindPayItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.GONE);
		holder.itemPay.setVisibility(View.VISIBLE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		holder.itemPay.setItem(item);
	}

	private void bindGroupItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.VISIBLE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.rlCardGroup.setVisibility(View.VISIBLE);
		holder.rlCardWeb.setVisibility(View.GONE);
		holder.rlCardFile.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		holder.groupTitle.setText(item.cardTitle);
		holder.groupText.setText(item.cardSummary);
		// The default picture is set first so a recycled row does not show the previous image
		// while the new one loads.
		holder.groupImage.setImageResource(R.drawable.webpage_default);
		ImageUtils.loadImageWithPlaceholder(activity, holder.groupImage, item.cardImageUrl, R.drawable.default_image);

	}

	private void bindWebCardItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.VISIBLE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		// Web cards hide the author and permission views that article cards show, since both share
		// the same card layout.
		holder.cardAuthor.setVisibility(View.GONE);
		holder.cardAllow.setVisibility(View.GONE);
		holder.rlCardWeb.setVisibility(View.VISIBLE);
		holder.rlCardGroup.setVisibility(View.GONE);
		holder.rlCardFile.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		holder.cardTitle.setText(item.cardTitle);
		holder.cardText.setText(item.cardSummary);
		// The default picture is reset first, as for group cards, before the asynchronous display
		// replaces it.
		holder.cardImage.setImageResource(R.drawable.webpage_default);
		ImageUtils.displayImage(holder.cardImage, item.cardImageUrl);

	}

	private void bindArticleItem(final TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.VISIBLE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.cardAuthor.setVisibility(View.VISIBLE);
		holder.cardAllow.setVisibility(View.VISIBLE);
		holder.rlCardWeb.setVisibility(View.VISIBLE);
		holder.rlCardGroup.setVisibility(View.GONE);
		holder.rlCardFile.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		holder.cardTitle.setText(item.cardTitle);
		holder.cardText.setText(item.cardSummary);
		holder.cardAuthor.setText(item.cardAuthorName);
		// Line counts are known only after layout, so the adjustment is posted. The title and text
		// share three lines: a 2-line title leaves 1 line of text, and a 3-line title hides the
		// text.
		holder.cardTitle.post(new Runnable() {
			@Override
			public void run() {
				holder.cardText.setMaxLines(3 - holder.cardTitle.getLineCount());
				if (holder.cardTitle.getLineCount() == 3) {
					holder.cardText.setVisibility(View.GONE);
				} else {
					holder.cardText.setVisibility(View.VISIBLE);
				}

			}
		});
		ImageUtils.loadImage(activity, holder.cardImage, FileUtils2.worldDir, item.cardImageUrl, R.drawable.default_image);
	}

	private void bindImageItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.VISIBLE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.GONE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);

		if (!item.isUpload) {
			holder.itemImage.setVisibility(View.VISIBLE);
			holder.cpvImage.setVisibility(View.VISIBLE);
			holder.cpvImage.setMax((int) item.fileSize);
			holder.cpvImage.setProgress((int) item.completeSize);
		} else {
			holder.itemImage.setVisibility(View.VISIBLE);
			holder.cpvImage.setVisibility(View.GONE);
		}
		// The tag remembers which URL this ImageView shows, so rebinding the same image, e.g.
		// during upload progress, skips resizing and reloading.
		if (holder.itemImage.getTag() == null || !holder.itemImage.getTag().toString().equals(item.imageUrl)) {
			// Size comes from the stored size string of the cached file, scaled to the screen
			// width. A null result keeps the current layout params.
			ViewGroup.LayoutParams layoutParams = ImageUtils.computeLayoutParams(
					ImageUtils.getImageSizeString(FileUtils2.worldDir, FileUtils2.getFileName(item.imageUrl)), holder.itemImage,
					DeviceInfoUtil.getScreenWidth(activity));
			if (layoutParams != null)
				holder.itemImage.setLayoutParams(layoutParams);
			ImageUtils.loadImage(activity, holder.itemImage, FileUtils2.worldDir, item.imageUrl, R.drawable.topic_no_image1);
			holder.itemImage.setTag(item.imageUrl);
		}
	}

	private void bindTextItem(TopicItemHolder holder, final TopicItem item) {
		holder.itemIndex.setVisibility(View.VISIBLE);
		holder.itemText.setVisibility(View.VISIBLE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.GONE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
		holder.itemText.setText(item.textContent);
	}

	/**
	 * Hides every section, leaving only the bare row; the index view is hidden too.
	 */
	private void bindEmptyItem(TopicItemHolder holder) {
		holder.itemIndex.setVisibility(View.GONE);
		holder.itemText.setVisibility(View.GONE);
		holder.rlItemImage.setVisibility(View.GONE);
		holder.rlItemVoice.setVisibility(View.GONE);
		holder.itemCard.setVisibility(View.GONE);
		holder.itemPay.setVisibility(View.GONE);
		holder.itemRedEnvelop.setVisibility(View.GONE);
		holder.itemTemplate.setVisibility(View.GONE);
		holder.rlItemVideo.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	@Override
	public void onDelete(final int position) {
		if ((position - 1) <= items.size()) {
			items.remove(position);
			notifyItemRemoved(position);
			notifyItemRangeChanged(position, items.size() - position);
		}

	}

	@Override
	public void onMoveUp(int position) {
		// Swaps with the row above unless either one is an unfinished upload. Both rows are
		// rebound so they reflect their new positions.
		if (position > 0) {
			if (isPendingUpload(position, position - 1)) {
				((BaseActivity) activity)
						.showToast(activity.getString(R.string.tip_cannot_move_file_uploading));
				return;
			}
			TopicItem tmp = items.get(position);
			items.set(position, items.get(position - 1));
			items.set(position - 1, tmp);
			notifyItemRangeChanged(position - 1, 2);
		}
	}

	@Override
	public void onMoveDown(int position) {
		// Mirror of onMoveUp for the row below; the last row cannot move down.
		if (position < items.size() - 1) {
			if (isPendingUpload(position, position + 1)) {
				((BaseActivity) activity)
						.showToast(activity.getString(R.string.tip_cannot_move_file_uploading));
				return;
			}
			TopicItem tmp = items.get(position);
			items.set(position, items.get(position + 1));
			items.set(position + 1, tmp);
			notifyItemRangeChanged(position, 2);
		}
	}

	// 图片、文件、语音尚未上传完成
	private boolean isPendingUpload(int pos1, int pos2){
		return ((items.get(pos1).contentType == 2
				|| items.get(pos1).contentType == 8
				|| items.get(pos1).contentType == 9) && !items.get(pos1).isUpload)
				||
				((items.get(pos2).contentType == 2
						|| items.get(pos2).contentType == 8
						|| items.get(pos2).contentType == 9) && !items.get(pos2).isUpload);
	}

	/**
	 * This and the following popup actions are forwarded to the listener as they are; setListener
	 * must have been called before any popup opens.
	 */
	@Override
	public void onEditMode1(int position) {
		listener.onCopyItem(position);

	}

	@Override
	public void onEditMode2(int position) {
		listener.onDeleteItem(position);
	}

	@Override
	public void onEditMode3Or4(int position) {
		listener.onForwardItem(position);
	}

	@Override
	public void onEditMode5(int position) {
		listener.onSaveItem(position);
	}

	@Override
	public void onEditMode6(int position) {
		listener.onShareItem(position);
	}

	@Override
	public void onEditMode9(int position) {
		listener.onEditText(position);
	}

	@Override
	public void onEditStyle(int position) {
		listener.onEditImage(position);
	}

	@Override
	public void onDeleteMode7(int position) {
		listener.onEditFile(position);
	}

	@Override
	public void onEditMode8(int position) {
		listener.onEditItem(position);
	}

	@Override
	public void onPrepareHolderEdit(int position, TopicItemHolder holder) {
		// Switches the template page in this holder into edit mode through its script.
		holder.itemTemplate.loadUrl("javascript:faelem.inEdit()");
	}

	@Override
	public void onHolderEdit(int position, TopicItemHolder holder) {
		listener.onPlayVoice(position);

	}

	@Override
	public void onPlayStopped() {
		AudioPlayer.getInstance().setPlayListener(null);
		playing = false;
		// Player callbacks may arrive off the main thread, so the row refresh is posted to the UI
		// thread; -1 means the item is no longer in the list.
		final int index = items.indexOf(selectedItem);
		if (index >= 0) {
			AppContextUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyItemChanged(index);
				}
			});
		}
	}

	@Override
	public void onPlayIdle() {

	}

	@Override
	public void onPlayFinished() {
		// Finishing is handled like completion.
		onPlayCompleted();
	}

	@Override
	public void onPlayCompleted() {
		Log.d("TopicItemAdapter", "complete");
		// The index is read before selectedItem is cleared; the row then rebinds as unselected,
		// with the idle icon and zero progress.
		final int index = items.indexOf(selectedItem);
		selectedItem = null;
		if (index >= 0) {
			AppContextUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyItemChanged(index);
				}
			});
		}
	}

	@Override
	public void onPlayProgress(float progress) {
		Log.d("TopicItemAdapter", "progress:" + progress);
		// Each progress report redraws the whole selected row, which also re-attaches its click
		// listeners.
		this.progress = progress;
		final int index = items.indexOf(selectedItem);
		if (index >= 0) {
			AppContextUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyItemChanged(index);
				}
			});
		}
	}

	/**
	 * Receives the popup actions this adapter does not handle itself; every method gets the
	 * adapter position of the item.
	 */
	public interface ItemEventListener {
		void onCopyItem(int position);

		void onDeleteItem(int position);

		void onPlayVoice(int position);

		void onForwardItem(int position);

		void onSaveItem(int position);

		void onShareItem(int position);

		void onEditItem(int position);

		void onEditText(int position);

		void onEditImage(int position);

		void onEditFile(int position);
	}

	/**
	 * Needed before any popup action that is forwarded.
	 */
	public void setListener(ItemEventListener listener) {
		this.listener = listener;
	}
}

/*
 * Binds a list of EssenceDTO entries to ListView rows, showing one of three panels per row: a
 * create-topic placeholder, an essence card, or a subject panel. getView inflates a row only when
 * no recycled view is given, caches its children in a ViewHolder kept as the view tag, and rebinds
 * every field on each call. For essence cards it decodes the message content according to the
 * content type through MessageContentHelper, then fills in the title, summary, image, time line
 * and up to four statistic badges. setItems swaps the backing list without notifying observers,
 * and the helper methods format the time line, pick a file icon and load badge drawables.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.message.Protocol;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EssenceAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount is 0 before setItems runs. setItems stores the caller's list
	 * reference rather than a copy, so it must not be null, because getCount calls size() on it.
	 */
	private List<EssenceDTO> items = new LinkedList<EssenceDTO>();

	/**
	 * The context is later cast to Activity for image loading, so an Activity must be passed here.
	 */
	public EssenceAdapter2(ListView listView, Context context, String faceUrls, String faceNames) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<EssenceDTO> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEssence(position);
	}

	public EssenceDTO getEssence(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever setItems replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup LayoutParams) {
		final EssenceDTO topicMessage = items.get(position);

		// A null entry skips binding and hands back whatever recycled view was passed in.
		if (topicMessage == null) {
			return convertView;
		}

		ViewHolder holder = null;

		// Child lookups run only for a freshly inflated row. Recycled rows reuse the tagged
		// holder, so every field set below has to be set on each bind or it keeps the previous
		// item's value.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_group_essence, null);

			holder.createTopicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_create_topic);
			holder.essenceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_essence);
			holder.essenceImage = (ImageView) convertView.findViewById(R.id.iv_essence_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_essence_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_essence_summary);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.webAuthorView = (TextView) convertView.findViewById(R.id.tv_web_author_name);
			holder.topicAuthorView = (TextView) convertView.findViewById(R.id.tv_topic_author_name);
			holder.allowSpreadView = (ImageView) convertView.findViewById(R.id.iv_topic_allow_spread);

			holder.likeAvatars[0] = (SimpleDraweeView) convertView.findViewById(R.id.iv_like_name1);
			holder.likeAvatars[1] = (SimpleDraweeView) convertView.findViewById(R.id.iv_like_name2);
			holder.likeAvatars[2] = (SimpleDraweeView) convertView.findViewById(R.id.iv_like_name3);
			holder.likeAvatars[3] = (SimpleDraweeView) convertView.findViewById(R.id.iv_like_name4);

			holder.likeCounts[0] = (TextView) convertView.findViewById(R.id.tv_like_count1);
			holder.likeCounts[1] = (TextView) convertView.findViewById(R.id.tv_like_count2);
			holder.likeCounts[2] = (TextView) convertView.findViewById(R.id.tv_like_count3);
			holder.likeCounts[3] = (TextView) convertView.findViewById(R.id.tv_like_count4);

			holder.subjectLayout = (RelativeLayout) convertView.findViewById(R.id.rl_subject);
			holder.subjectImage = (ImageView) convertView.findViewById(R.id.iv_subject_image);
			holder.subjectRefresh = (ImageView) convertView.findViewById(R.id.iv_subject_refresh);
			holder.subjectTitle = (TextView) convertView.findViewById(R.id.tv_subject_title);
			holder.createTopicButton = (Button) convertView.findViewById(R.id.btn_subject_create_topic);
			holder.forwardButton = (Button) convertView.findViewById(R.id.btn_subject_forward);

			holder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Colors are reset first because the topic branch may have turned this recycled row red
		// for a red-packet item.
		holder.titleView.setTextColor(context.getResources().getColor(R.color.tip_black));
		holder.summaryView.setTextColor(context.getResources().getColor(R.color.gray_50));

		// A subject id equal to the literal "00000000" selects the create-topic panel. A
		// contentType of "subject" falls through to the final else and shows the subject panel.
		// Every other contentType becomes an essence card.
		if (TextUtils.equals(topicMessage.getSubjectId(), "00000000")) {
			holder.createTopicLayout.setVisibility(View.VISIBLE);
			holder.essenceLayout.setVisibility(View.GONE);
			holder.subjectLayout.setVisibility(View.GONE);
		} else if (!topicMessage.getContentType().equals("subject")) {
			holder.createTopicLayout.setVisibility(View.GONE);
			holder.essenceLayout.setVisibility(View.VISIBLE);
			holder.subjectLayout.setVisibility(View.GONE);

			// 概览是否置顶
			if (TextUtils.isEmpty(topicMessage.getTop())) {
				// A missing top flag is written back to the DTO as "0", so the list item itself
				// changes. Only "1" gets the highlighted background.
				topicMessage.setTop("0");
			}
			if (topicMessage.getTop().equals("1")){//置顶
				holder.essenceLayout.setBackgroundColor(context.getResources().getColor(R.color.khbf_list_white));
			}else {
				holder.essenceLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			}

			/* 是否是红包讨论话题*/
			boolean containsRedPacket = false;

			// 网页
			if (topicMessage.getContentType().equals(String.valueOf(Protocol.ContentType.WEB_PAGE.ordinal()))) {
				holder.allowSpreadView.setVisibility(View.GONE);
				holder.topicAuthorView.setVisibility(View.GONE);
				holder.webAuthorView.setVisibility(View.VISIBLE);
				Protocol.WebPage wp = MessageContentHelper.getInstance().decodeWebPage(topicMessage.getMessageContent());
				// When decoding returns null, title, summary and image keep what the recycled row
				// last showed, and only the video icon is hidden.
				if (wp != null) {
					if (TextUtils.isEmpty(wp.getTitle())){
						holder.titleView.setText(R.string.str_webpage);
					}else
						holder.titleView.setText(wp.getTitle());
					holder.summaryView.setText(wp.getSummary());

					if (wp.getContainsVideo()){
						holder.videoIcon.setVisibility(View.VISIBLE);
						ImageUtils.displayImageWithRes(holder.essenceImage, wp.getImgUrl(),  R.drawable.video_default);
					}else {
						ImageUtils.displayImageWithRes(holder.essenceImage, wp.getImgUrl(),  R.drawable.topic_no_image1);
						holder.videoIcon.setVisibility(View.GONE);
					}
				} else {
					holder.videoIcon.setVisibility(View.GONE);
				}

				holder.webAuthorView.setText(topicMessage.getFromNickName());


				// 话题
			} else if (topicMessage.getContentType().equals(String.valueOf(Protocol.ContentType.TOPIC.ordinal()))) {

				holder.allowSpreadView.setVisibility(View.VISIBLE);
				holder.topicAuthorView.setVisibility(View.VISIBLE);
				holder.webAuthorView.setVisibility(View.GONE);
				holder.videoIcon.setVisibility(View.GONE);


				Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(topicMessage.getMessageContent());
				if (topic != null){

					Map<String, String> map = topic.getExtsMap();
					// The flag becomes true only for the exact string "true". A missing or empty
					// entry leaves it false, and so does any other value.
					if (map!= null && !TextUtils.isEmpty(map.get("containsRedPacket"))){
						containsRedPacket = map.get("containsRedPacket").equals("true");
					}

					ImageUtils.loadImage((Activity) context, holder.essenceImage, FileUtils2.worldDir,
							topic.getImgUrl(), R.drawable.topic_image_default);

					// With no image URL, the default just loaded is replaced by one of the fixed
					// no-image drawables chosen by the last two characters of the topic id. For
					// example, an id ending "37" gives 37 % 14 = 9. The id must be at least two
					// characters long and end in two digits, or substring or Integer.valueOf
					// throws.
					if (TextUtils.isEmpty(topic.getImgUrl())){
						int lastIndex = Integer.valueOf(topic.getTopicId().substring
								(topic.getTopicId().length()-2)) % 14;
						holder.essenceImage.setImageResource(ImageUtils.TOPIC_NO_IMAGE_RES[lastIndex]);
					}

					// A null value leaves the icon from the previous bind. "Y" shows the public
					// icon and any other value shows the private one.
					if (topic.getAllowSpread() != null){
						holder.allowSpreadView.setImageResource("Y".equals(topic.getAllowSpread()) ?
								R.drawable.topic_public : R.drawable.topic_private);
					}

					holder.titleView.setTextColor(containsRedPacket ?
							context.getResources().getColor(R.color.dot_unread_red)
							: context.getResources().getColor(R.color.tip_black));
					holder.summaryView.setTextColor(containsRedPacket ?
							context.getResources().getColor(R.color.red_topic_summary)
							: context.getResources().getColor(R.color.gray_50));
					holder.titleView.setText(topic.getTitle());
					holder.summaryView.setText(topic.getSummary());
				}


				holder.topicAuthorView.setText(topicMessage.getFromNickName());


				// 文件
			} else if (topicMessage.getContentType().equals(String.valueOf(Protocol.ContentType.FILE.ordinal()))) {
				holder.allowSpreadView.setVisibility(View.GONE);
				holder.topicAuthorView.setVisibility(View.GONE);
				holder.webAuthorView.setVisibility(View.VISIBLE);

				Protocol.File file = MessageContentHelper.getInstance().decodeFile(topicMessage.getMessageContent());
				if (file != null){
					holder.titleView.setText(file.getName());
					// Formatter renders the byte count as a size with a unit for the given
					// context.
					holder.summaryView.setText(Formatter.formatFileSize(context, file.getSize()));

					setFileIcon(file.getName(), holder.essenceImage);
				}
			}

			// The red-packet flag also decides whether the time line gets its trailing icon.
			setTimeText(holder.timeView, topicMessage.getTime(), containsRedPacket);


			// Badges appear only if at least one statistic is above zero, and that also cuts the
			// combined title and summary budget from 4 lines to 3.
			boolean isShowStats = false;
			if (topicMessage.getStatistics() != null) {
				for (Map.Entry<String, Integer> entry : topicMessage.getStatistics().entrySet()) {
					if (entry.getValue() > 0) {
						isShowStats = true;
						break;
					}
				}
			}
			final ViewHolder runnableHolder = holder;
			final int maxLine = isShowStats ? 3 : 4;
			// Posting defers the work until the title has been laid out, so getLineCount reflects
			// its wrapping. For example, with badges maxLine is 3, so a two-line title leaves the
			// summary one line.
			holder.titleView.post(new Runnable() {
	            @Override
	            public void run() {
					runnableHolder.summaryView.setMaxLines(maxLine - runnableHolder.titleView.getLineCount());
	            }
	        });

			// All four slots are hidden first so badges from a recycled row disappear before the
			// visible ones are chosen.
			for (int i = 0; i < 4; i++) {
				holder.likeAvatars[i].setVisibility(View.GONE);
				holder.likeCounts[i].setVisibility(View.GONE);
			}

			if (isShowStats) {
				int index = 0;
				// These values are unboxed directly, so all three keys must be present whenever
				// any statistic is positive.
				int reference = topicMessage.getStatistics().get("reference");
				int forward = topicMessage.getStatistics().get("forward");
				int favorite = topicMessage.getStatistics().get("favorite");

				// Slots fill left to right in a fixed order: reference, forward, favorite, then
				// any other keys. For example, reference 0, forward 2 and favorite 5 puts forward
				// in slot 0 and favorite in slot 1.
				if (reference > 0) {
					holder.likeAvatars[index].setVisibility(View.VISIBLE);
					holder.likeCounts[index].setVisibility(View.VISIBLE);

					holder.likeAvatars[index].setImageResource(R.drawable.like_reply);
					holder.likeCounts[index].setText(reference + "");

					index = 1;
				}

				if (forward > 0) {
					holder.likeAvatars[index].setVisibility(View.VISIBLE);
					holder.likeCounts[index].setVisibility(View.VISIBLE);

					holder.likeAvatars[index].setImageResource(R.drawable.like_share);
					holder.likeCounts[index].setText(forward + "");

					index++;
				}

				if (favorite > 0) {
					holder.likeAvatars[index].setVisibility(View.VISIBLE);
					holder.likeCounts[index].setVisibility(View.VISIBLE);

					holder.likeAvatars[index].setImageResource(R.drawable.like_collect);
					holder.likeCounts[index].setText(favorite + "");

					index++;
				}

				if (topicMessage.getStatistics().size() > 0) { // 更多统计按钮

					// Other positive keys follow in the map's iteration order, which can place at
					// most one extra badge after all three known ones and up to four when none of
					// them are positive.
					for (Map.Entry<String, Integer> entry : topicMessage.getStatistics().entrySet()) {
						if (entry.getValue() <= 0) {
							continue;
						}

						if (entry.getKey().equals("reference")
								|| entry.getKey().equals("forward")
								|| entry.getKey().equals("favorite")) {

							continue;
						}

						holder.likeAvatars[index].setVisibility(View.VISIBLE);
						holder.likeCounts[index].setVisibility(View.VISIBLE);

						// The key is used as a drawable resource name, and getIdentifier returns 0
						// when no drawable has that name.
						int resId = HHApplication.getInstance().getResources().getIdentifier(entry.getKey(), "drawable", context.getPackageName());
						setResourceImage(resId, holder.likeAvatars[index]);
						holder.likeCounts[index].setText(entry.getValue() + "");


						index++;
						// The loop stops once all four slots are used, so extra keys are dropped.
						if (index >= 4) {
							break;
						}
					}
				}

			}

		} else {
			holder.createTopicLayout.setVisibility(View.GONE);
			holder.essenceLayout.setVisibility(View.GONE);
			holder.subjectLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private void setTimeText(TextView mTextView, long createTime, boolean containsRedPacket) {

		// The text is the formatted time followed by a space and the publish string.
		mTextView.setText(DateUtils.formatTime(createTime) + " " + context.getString(R.string.str_publish));

		Drawable drawable = null;
		if (containsRedPacket) {
			drawable = ImageUtils.getDrawableById(context, R.drawable.hongbao_read_icon);
			// setCompoundDrawables does not size the drawable itself, so the bounds are set from
			// its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTextView.setCompoundDrawables(null, null, drawable, null);
		}
		// Passing null when there is no red packet clears an icon left on a recycled row.
		mTextView.setCompoundDrawables(null, null, drawable, null);
	}

	public void setResourceImage(int resId, SimpleDraweeView imageView) {
		// The resource id is also stored as the view tag. The context cast requires an Activity.
		ImageUtils.loadDraweeResource((Activity) context, imageView, resId);
		imageView.setTag(Integer.valueOf(resId));
	}

	private void setFileIcon(String fileName, ImageView icon){
		// The suffix is the text after the last dot, or the whole name when there is no dot, since
		// -1 + 1 = 0. Matching is case-sensitive, so "report.PDF" yields "PDF" and gets the
		// default icon.
		String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

		switch (suffix){
			case "pdf":
				icon.setImageResource(R.drawable.essence_file_pdf);
				break;

			case "docx":
			case "doc":
				icon.setImageResource(R.drawable.essence_file_word);
				break;

			case "pptx":
			case "ppt":
				icon.setImageResource(R.drawable.essence_file_ppt);
				break;

			case "xlsx":
			case "xls":
				icon.setImageResource(R.drawable.essence_file_excel);
				break;

			case "rar":
			case "7z":
			case "zip":
				icon.setImageResource(R.drawable.essence_file_zip);
				break;

			default:
				icon.setImageResource(R.drawable.essence_file_default);
				break;

		}
	}

	/**
	 * Holds one row's child views so that getView can skip findViewById when a row is recycled.
	 */
	public class ViewHolder {
		public RelativeLayout essenceLayout;
		public RelativeLayout createTopicLayout;
		public ImageView essenceImage;
		public TextView titleView;
		public TextView summaryView;
		public TextView webAuthorView;
		public TextView topicAuthorView;
		public TextView timeView;
		public ImageView allowSpreadView;

		/**
		 * Four badge slots, matching the fixed four-iteration hide loop and the index limit in
		 * getView.
		 */
		public SimpleDraweeView likeAvatars[] = new SimpleDraweeView[4];
		public TextView likeCounts[] = new TextView[4];

		public RelativeLayout subjectLayout;
		public ImageView subjectImage;
		public ImageView subjectRefresh;
		public TextView subjectTitle;
		public Button createTopicButton;
		public Button forwardButton;

		public ImageView videoIcon;

	}
}

/*
 * Opens the screen that fits a tapped feed item, after reporting the visit to the server.
 * openFeeds wraps the FeedsDTO in a LocalFeedsDTO and branches. Video feeds go to the
 * video-with-recommendations screen. Feeds without a topic or a group go to the feed detail
 * screen. Group feeds wait for the group's basic data from SyncApi first. Only public groups, or
 * NETWORKPUB groups the user is in, lead to the message detail screen, with the message taken from
 * the local group database, from MessageRepository, or from the feed itself plus its like
 * statistics. Every screen is started from the Activity given at construction.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageDispatcher;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.hhnet.rpc.api.MessageRepository;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.video.VideoWithRecommendActivity_;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.GroupBasicDTO;
import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedsNavigator {
	
	/**
	 * Context for every intent builder and SyncApi call made by this navigator.
	 */
	private Activity activity;

	public FeedsNavigator(Activity activity) {
		this.activity = activity;
	}

	public void openFeeds(FeedsDTO entity) {
		final LocalFeedsDTO feeds = new LocalFeedsDTO(entity);
		// The history upload runs independently of the navigation below, and its outcome is only
		// logged, so a failed report never stops the feed from opening.
		reportFeedsHistory(ContactManager.getInstance().getCurrentFigureId(), feeds.getFeedsId());

		// Video wins over everything else: a video feed opens the player even if it also has a
		// topic or a group.
		if (feeds.isContainsVideo()) {
			VideoModel videoModel = new VideoModel(null, feeds);
			VideoWithRecommendActivity_.createIntentBuilder(activity).model(videoModel).start();
		} else {
			if (TextUtils.isEmpty(feeds.getTopicId())) {
				FeedsDetailActivity_.createIntentBuilder(activity).feeds(feeds).start();
			} else {
				// A topic feed without a group id has no group to check, so it opens like a plain
				// feed.
				if (TextUtils.isEmpty(feeds.getGroupId())) {
					FeedsDetailActivity_.createIntentBuilder(activity).feeds(feeds).start();
				} else {
					// The screen opens only when this asynchronous call answers; a failure also
					// ends on the feed detail screen.
					fetchGroupBasics(feeds.getGroupId(), new SyncApi.CallBack<GroupBasicDTO>() {
						@Override
						public void success(GroupBasicDTO result) {
							onGroupBasics(result);
						}

						public void onGroupBasics(GroupBasicDTO group) {
							// Group types are compared by enum name. A NETWORKPUB group qualifies
							// only when isUserInNetwork is true, and any other type gets the plain
							// feed detail screen.
							if (group.getGroupType().equals(GroupType.PUBLIC.name())
									|| (group.getGroupType().equals(GroupType.NETWORKPUB.name()) && group.isUserInNetwork())) {
								// When GroupUtils.isGroupAvailable rejects the group, the message
								// is built from the feed via convert() and its like counts are
								// fetched before opening.
								if (!GroupUtils.getInstance().isGroupAvailable(feeds.getGroupId())) {
									openMessageDetail(feeds.convert(), feeds.getMessageId(), feeds.getGroupId());
									return;
								}
								GroupMsgDBHandler dbHandler = new GroupMsgDBHandler();
								// A locally stored copy of the message is used when present; the
								// server is asked only when it is missing.
								MessageObj messageObj = dbHandler.getMessageByKey(feeds.getMessageId());
								String groupFigureId = GroupCache.getInstance().getCachedGroup(feeds.getGroupId()).getFigureId();
								if (messageObj == null) {
									openMessageFromFeeds(feeds, groupFigureId);
								} else {
									MessageDetailActivity_.createIntentBuilder(activity)
											.message(messageObj)
											.referenceIndex(2)
											.groupId(feeds.getGroupId())
											.figureId(groupFigureId)
											.start();
								}
							} else {
								FeedsDetailActivity_.createIntentBuilder(activity).feeds(feeds).start();
							}
						}

						@Override
						public void failed(String errMsg, int code) {
							FeedsDetailActivity_.createIntentBuilder(activity).feeds(feeds).start();
						}
					});
				}
			}
		}
	}

	/**
	 * Uploads that the current figure opened this feed; success and failure are only written to
	 * the debug log.
	 */
	void reportFeedsHistory(String figureId, String feedsId) {
		SyncApi.getInstance().uploadFeedsHistory(figureId, feedsId, activity, new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean result) {
				onHistoryUploaded(result);
			}

			public void onHistoryUploaded(Boolean result) {
				Logger2.debug("lgx33333", result + "");
			}

			@Override
			public void failed(String errMsg, int code) {
				Logger2.debug("lgx33333", errMsg + "");
			}
		});
	}

	/**
	 * Leaves all handling of the group-basics result to the caller's callback.
	 */
	void fetchGroupBasics(String groupId, SyncApi.CallBack<GroupBasicDTO> callBack) {
		SyncApi.getInstance().getGroupBasics(groupId, activity, callBack);
	}

	/**
	 * Opens the message detail screen whether the statistics request succeeds or fails; only on
	 * success are the likes attached first.
	 */
	void openMessageDetail(final MessageObj message, final String messageId, final String groupId) {
		Set<String> group = new ArraySet<>();
		group.add(messageId);
		SyncApi.getInstance().getStatistics(group, activity, new SyncApi.CallBack<Map<String, Map<String, Integer>>>() {
			@Override
			public void success(Map<String, Map<String, Integer>> result) {
				onStatistics(result);
			}

			public void onStatistics(Map<String, Map<String, Integer>> likeMap) {
				// An empty map leaves the likes untouched. Otherwise the entry for the message's
				// own msgId becomes LikeItems, which are broadcast under messageId and set on the
				// topic entity the screen shows.
				if (likeMap.size() > 0) {
					List<LikeItem> likeItems = LikeItem.buildItems(message.getMsgId(), likeMap.get(message.getMsgId()));
					MessageDispatcher.broadcastLikes(messageId, likeItems);
					message.dialogMessageObj.topicMessageEntity.setLikeList(likeItems);
				}
				MessageDetailActivity_.createIntentBuilder(activity)
						.message(message)
						.referenceIndex(2)
						.groupId(groupId)
						.start();
			}

			@Override
			public void failed(String errMsg, int code) {
				MessageDetailActivity_.createIntentBuilder(activity)
						.message(message)
						.referenceIndex(2)
						.groupId(groupId)
						.start();
			}
		});
	}

	/**
	 * Fetches the message by id with the group figure id, dispatches it and broadcasts its likes,
	 * then opens the detail screen with the feed attached; the failed branch opens nothing.
	 */
	void openMessageFromFeeds(final FeedsDTO feeds, final String groupFigureId) {
		MessageRepository.getInstance().getMessageById(activity, feeds.getMessageId(), groupFigureId, new SyncApi.CallBack<MessageObj>() {
			@Override
			public void success(MessageObj result) {
				onMessageLoaded(result);
			}

			public void onMessageLoaded(MessageObj messageObj) {
				MessageDispatcher.dispatchMessage(messageObj);
				MessageDispatcher.broadcastLikes(feeds.getMessageId(), messageObj.dialogMessageObj.topicMessageEntity.getLikeList());
				MessageDetailActivity_.createIntentBuilder(activity)
						.message(messageObj)
						.referenceIndex(2)
						.feeds(feeds)
						.figureId(groupFigureId)
						.groupId(feeds.getGroupId())
						.start();
			}

			@Override
			public void failed(String errMsg, int code) {

			}
		});
	}
}

/*
 * Declares full-text search calls over messages, group messages, messages in one dialog, personal
 * feeds and personal favorites. Each returns a SearchResult parameterized with its item type, and
 * each takes one request object; the summary search also takes a MessageSearchType.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.FavoriteSearchRequest;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.FeedsSearchRequest;
import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MessageSearchByDialogRequest;
import hoho.appserv.common.service.facade.model.MessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageSearchResult;
import hoho.appserv.common.service.facade.model.SearchResult;
import hoho.appserv.common.service.facade.model.enums.MessageSearchType;

/**
 * searchMessage is the one call whose items are MessageSearchResult summaries rather than
 * MessageDTO, FeedsDTO or FavoriteMessageDTO records.
 */
public interface SearchFacade {
	/**
	 * 全文搜索汇总信息
	 */
	@OperationType("hoho.appserv.common.service.facade.SearchFacade.searchMessage")
	public SearchResult<MessageSearchResult> searchMessage(MessageSearchType type, MessageSearchRequest request);
	
	/**
	 * 全文检索群组下所有符合条件的消息记录
	 */
	@OperationType("hoho.appserv.common.service.facade.SearchFacade.searchGroupMessage")
	public SearchResult<MessageDTO> searchGroupMessage(GroupMessageSearchRequest request);

	/**
	 * 全文搜索某一对话下所有符合条件的消息记录
	 */
	@OperationType("hoho.appserv.common.service.facade.SearchFacade.searchMessageByDialog")
	public SearchResult<MessageDTO> searchMessageByDialog(
			MessageSearchByDialogRequest request);

	/**
	 * 全文检索个人下所有符合条件的舆情信息
	 */
	@OperationType("hoho.appserv.common.service.facade.SearchFacade.searchFeeds")
	public SearchResult<FeedsDTO> searchFeeds(FeedsSearchRequest request);
	
	/**
     * 全文检索个人下收藏的消息
     */
	@OperationType("hoho.appserv.common.service.facade.SearchFacade.searchFavorite")
	public SearchResult<FavoriteMessageDTO> searchFavorite(FavoriteSearchRequest request);
}

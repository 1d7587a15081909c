/*
 * Declares the current user's feed calls: reading all feeds, paged feed history, paged latest
 * feeds, and uploading feed actions and feed history. Five calls carry OperationType names;
 * addWorldMessage has no annotation at all.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.FeedsRequest;
import hoho.appserv.common.service.facade.model.WorldMessageDTO;

import java.util.List;

public interface MyWorldFacade {

	/**
	 * 获取我的全部舆情
	 */
	@OperationType("hoho.appserv.common.service.facade.MyWorldFacade.getFeeds")
	public List<FeedsDTO> getFeeds();
	
	/**
	 * 获取我的舆情的历史记录
	 */
	@OperationType("hoho.appserv.common.service.facade.MyWorldFacade.getFeedsHistory")
	public List<FeedsDTO> getFeedsHistory(int page, int size);
	
	/**
	 * 获取最后一批我的世界的舆情
	 */
	@OperationType("hoho.appserv.common.service.facade.MyWorldFacade.getLastFeeds")
	public List<FeedsDTO> getLastFeeds(int page, int size);
	
	/**
	 * 上传舆情动作
	 */
	@OperationType("hoho.appserv.common.service.facade.MyWorldFacade.uploadFeedsAction")
	public Boolean uploadFeedsAction(FeedsRequest request);
	
	/**
	 * Takes the two guids directly, where uploadFeedsAction takes a FeedsRequest object.
	 */
	@OperationType("hoho.appserv.common.service.facade.MyWorldFacade.uploadFeedsHistory")
	public Boolean uploadFeedsHistory(String userGuid, String feedsGuid);
	
	/**
	 * <b>【注意】此方法只提供服务端内部调用</b>
	 */
	public void addWorldMessage(WorldMessageDTO worldMessage);
}

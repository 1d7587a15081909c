package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.gateway.common.service.client.annotation.ServiceInterface;

/**
 * 序列界面分享接口
 *
 */
@ServiceInterface
public interface ContinuityImageShareFacade {

    /**
     * 分享境界列表
     *
     * @param continuityId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.ContinuityImageShareFacade.share")
    String share(String continuityId);

    /**
     * 本次会议Id
     *
     * @return
     */

    @OperationType("hoho.appserv.common.service.facade.ContinuityImageShareFacade.getDetailUrl")
    String getDetailUrl(String continuityId);

    /**
     * 根据continuityId 获取分享需要的图片信息
     *
     * @param continuityId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.ContinuityImageShareFacade.getContinuityImages")
    String getContinuityImages(String continuityId);
}

/*
 * Declares PPT conversion calls: converting a document path for a message and dialog, and listing
 * image file ids.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.gateway.common.service.client.annotation.ServiceInterface;

import java.util.List;

@ServiceInterface
public interface PptDataFacade {
    @OperationType("hoho.appserv.common.service.facade.PptDataFacade.PptToImage")
    Boolean PptToImage (String docPath, String messageId, String dialogId );

    /**
     * The parameter here is fileServerHost, not the fileId taken by OfficeDataFacade's method of
     * the same name.
     */
    @OperationType("hoho.appserv.common.service.facade.PptDataFacade.getImageFileIds")
    public List<String> getImageFileIds(String fileServerHost);

}

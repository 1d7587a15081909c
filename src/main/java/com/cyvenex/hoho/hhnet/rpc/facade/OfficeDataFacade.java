/*
 * Declares office-file conversion: officeToImage takes a file, message, dialog, office type and a
 * maxSlide limit, and getImageFileIds lists image file ids for a file id.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.OfficeDataDTO;

import java.util.List;

public interface OfficeDataFacade {

	@OperationType("hoho.appserv.common.service.facade.OfficeDataFacade.officeToImage")
	OfficeDataDTO officeToImage(String fileId,final String messageId, final String dialogId , final String officeType,int maxSlide);

	@OperationType("hoho.appserv.common.service.facade.OfficeDataFacade.getImageFileIds")
	List<String> getImageFileIds(String fileId);
}

/*
 * Declares the remote sharing operations: sharing a request into HOHO, sharing content outside as
 * a returned string, and recording a contact relationship made through a share; only shareToHOHO
 * wraps its result in Response.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.Response;
import hoho.appserv.common.service.facade.model.ShareContactApplyRequest;
import hoho.appserv.common.service.facade.model.ShareRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface ShareFacade {
	
	@ServiceMethod(description="分享到HOHO", needLogin = false)
	Response<Boolean> shareToHOHO(ShareRequest request);
	
	@ServiceMethod(description="分享到外部")
	String shareToOutside(String content);
	
	/**
	 * This and contactApplyByShare list only the igw gateway and set needLogin false, and their
	 * descriptions reserve them for PHP callers, not clients.
	 */
	@ServiceMethod(description="分享H5到外部（php专用，客户端禁止使用）", gatewayNames = {"igw"}, needLogin = false )
	String shareH5ToOutside(String content);
	
	@ServiceMethod(description="记录分享关系（php专用，客户端禁止使用）", gatewayNames = {"igw"}, needLogin = false)
	String contactApplyByShare(ShareContactApplyRequest request);
}

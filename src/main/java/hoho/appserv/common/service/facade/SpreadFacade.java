/*
 * Declares token-based spread operations. Internal calls take a SpreadRequest and return
 * Response<String>. Client calls resolve a token into a figure, a group or spread info, spread to
 * a figure or into a group, and fetch QR codes for a figure or a public group.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.appserv.common.service.facade.model.SpreadDTO;
import hoho.appserv.common.service.facade.model.SpreadRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface SpreadFacade {
	
	/**
	 * queryByToken, groupApply and contactApply are the only methods here that list the igw
	 * gateway and set needLogin false; the rest set neither attribute.
	 */
	@ServiceMethod(description="内部系统获取传播信息", gatewayNames = {"igw"}, needLogin = false)
	Response<String> queryByToken(SpreadRequest request);
	
	@ServiceMethod(description="根据token获取身份信息")
	Response<MatchFigureDTO> getFigureByToken(String token);
	
	@ServiceMethod(description="根据token获取频道信息")
	Response<GroupDTO> getGroupByToken(String token);
	
	@ServiceMethod(description="获取传播信息")
	Response<SpreadDTO> getSpreadInfo(String token);
	
	@ServiceMethod(description="内部系统建立频道关系", gatewayNames = {"igw"}, needLogin = false)
	Response<String> groupApply(SpreadRequest request);
	
	@ServiceMethod(description="申请建立联系人关系", gatewayNames = {"igw"}, needLogin = false)
	Response<String> contactApply(SpreadRequest request);
	
	/**
	 * Takes only the target figure id, while spreadGroup needs another figure id, a group id and a
	 * type string.
	 */
	@ServiceMethod(description="点到点传播")
	Response<String> spreadFigure(String toFigureId);
	
	@ServiceMethod(description="频道传播")
	Response<String> spreadGroup(String otherFigureId, String groupId, String type);
	
	/**
	 * Both QR code methods return a plain String rather than a Response wrapper like the other
	 * methods.
	 */
	@ServiceMethod(description="分享身份角色二维码")
	String getFigureQrCode(String figureId);
	
	@ServiceMethod(description="分享公开频道二维码")
	String getGroupQrCode(String groupId);
}

package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.Map;

/**
 * app到web传书接口
 * 
 *
 */
@ServiceInterface
public interface TransferFacade {
	
	/***
	 * app传输到web端
	 * @param userId	用户id
	 * @param topicId	主题id
	 * @param groupId	群ID
	 * @return
	 */
	@ServiceMethod(description = "app传输到web端" , gatewayNames = "appgw")
	public boolean appToWeb(String userId , String topicId , String groupId);
	
	
	/**
	 * web端传输到app
	 * @param topicId 主题id
	 * @return
	 */
	@ServiceMethod(description = "web端传输到app" , gatewayNames = "appgw")
	public boolean webToApp(String topicId);
	
	/**
	 * 去设置话题
	 * @param topicId
	 * @param groupId
	 * @param userId
	 * @return
	 */
	@ServiceMethod(description = "去设置话题" , gatewayNames = "appgw")
	public boolean goSetSubject(String topicId, String groupId, String userId);
	
	/***
	 * 去导出主题
	 * @param groupId
	 * @param eventId
	 * @param userId
	 * @param topicIds
	 * @return
	 */
	@ServiceMethod(description = "去导出主题" , gatewayNames = "appgw")
	public boolean goExportTopics(String groupId, String eventId, String userId, String topicIds);
	
	/***
	 * 上传PPT
	 * @param groupId	群ID
	 * @param userId	用户id
	 * @param fileUrl	上传文件路径
	 * @return
	 */
	@ServiceMethod(description = "从web端上传课件" , gatewayNames = "appgw")
	public boolean uploadPPT(String groupId, String userId, String fileUrl);
	
	/**
	 * app端退出传输
	 * @param userId 用户id
	 * @return
	 */
	@ServiceMethod(description = "app端退出传输" , gatewayNames = "appgw")
	public boolean appQuit(String userId);


	/***
	 * 从web端发送消息
	 * @param userId	用户id
	 * @param groupId	群Id
	 * @param eventId	事件id
	 * @param message	消息
	 * @return
	 */
	@ServiceMethod(description = "从web端发送消息" , gatewayNames = "appgw")
	boolean sendFromWeb(String userId, String groupId, String eventId, String message);

	/***
	 * 从web端编辑主题
	 * @param topicId
	 * @param groupId
	 * @param eventId
	 * @param userId
	 * @param role
	 * @return
	 */
	@ServiceMethod(description = "从web端编辑主题" , gatewayNames = "appgw")
	boolean editTopicFromWeb(String topicId, String groupId, String eventId, String userId, String role);
	
	public boolean sendNotice(String topicId, String receiverId, Map<String,String> param);

	/**
	 * Also unannotated and internal only; it pushes updated app content for one event, keyed by
	 * eventId rather than by topic or user.
	 */
	public boolean sendUpdateMessageContentNotice(String appContent, String eventId);



}

package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.Response;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicLastestDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;

/**
 * 主题相关的操作
 */
@ServiceInterface
public interface TopicFacade {

	/**
	 * 创建草稿
	 * 
	 * @param authorFigureId
	 * @param dialogId
	 * @param groupId
	 */
	@ServiceMethod(description = "创建空主题")
	public TopicDTO createDraftTopic(
			@ServiceParam("authorFigureId") String authorFigureId,
			@ServiceParam("dialogId") String dialogId
			,@ServiceParam("groupId")String groupId
			);

	/**
	 * 根据话题创建草稿
	 * 
	 * @param authorFigureId
	 * @param dialogId
	 * @param subjectId
	 * @param groupId
	 */
	@ServiceMethod(description = "根据话题创建空主题")
	public TopicDTO createDraftTopicWithSubject(
			@ServiceParam("authorFigureId") String authorFigureId,
			@ServiceParam("dialogId") String dialogId,
			@ServiceParam("subjectId") String subjectId
			,@ServiceParam("groupId")String groupId);

	/**
	 * 取得对话中该用户最新的草稿
	 * 
	 * @param dialogId
	 * @param figureId
	 * @return
	 */
	@ServiceMethod(description = "取得对话中最新的草稿")
	public TopicDTO getLatestDraft(
			@ServiceParam("dialogId") String dialogId,
			@ServiceParam("figureId") String figureId);

	/**
	 * 取得主题
	 * 
	 * @param topicId
	 * @return 主题
	 */
	@ServiceMethod(description = "取得主题")
	public Response<TopicDTO> get(@ServiceParam("topicId") String topicId);

	/**
	 * 取得主题
	 * 
	 * @param topicId
	 * @return 主题
	 */
	public TopicDTO getBySystem(String topicId);

	/**
	 * 删除 draft主题
	 * 
	 * @param topicId
	 */
	@ServiceMethod(description = "删除 draft主题")
	public Response<Boolean> deleteDraft(@ServiceParam("topicId") String topicId);

	/**
	 * 创建主题
	 * 
	 * @param topicDTO
	 *            主题
	 */
	@ServiceMethod(description = "创建主题")
	public Response<TopicDTO> create(@ServiceParam("topicDTO") TopicDTO topicDTO);

	/**
	 * 更新draft主题
	 * 
	 * @param topicDTO
	 *            主题
	 */
	@ServiceMethod(description = "更新draft主题")
	public Response<Boolean> updateDraft(
			@ServiceParam("topicDTO") TopicDTO topicDTO);

	/**
	 * 更新主题
	 * 
	 * @param topicDTO
	 *            主题
	 */
	@ServiceMethod(description = "更新主题")
	public Response<Boolean> update(@ServiceParam("topicDTO") TopicDTO topicDTO);

	/**
	 * 取得我的所有主题
	 * 
	 * @param pageNum
	 *            页号
	 * @param pageSize
	 *            每页多少条纪录
	 * @return 主题列表
	 */
	@ServiceMethod(description = "取得我的所有主题")
	public List<TopicDTO> getMyTopics(@ServiceParam("pageNum") int pageNum,
			@ServiceParam("pageSize") int pageSize);

	/**
	 * 取得某个身份的所有主题
	 * 
	 * @param figureId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "取得某个身份的所有主题")
	public List<TopicDTO> getFigureTopics(
			@ServiceParam("figureId") String figureId,
			@ServiceParam("pageNum") int pageNum,
			@ServiceParam("pageSize") int pageSize);

	/**
	 * 取得某个身份在某个频道内的所有主题
	 * 
	 * @param figureId
	 * @param groupId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "取得某个身份在某个频道内的所有主题")
	public List<TopicDTO> getFigureTopicsInGroup(
			@ServiceParam("figureId") String figureId,
			@ServiceParam("groupId") String groupId,
			@ServiceParam("pageNum") int pageNum,
			@ServiceParam("pageSize") int pageSize);

	/**
	 * 获取主题的作者
	 * 
	 * @param topicId
	 * @return
	 */
	public String getAuthorFigureId(@ServiceParam("topicId") String topicId);
	
	/**
	 * 取得某个身份的所有主题数量以及最新的主题
	 * @param figureId
	 * @return
	 */
	 @ServiceMethod(description = "取得某个身份的所有主题数量以及最新的主题")
	public Response<TopicLastestDTO> getFigureTopicCountsAndLatestTopic(
			@ServiceParam("figureId") String figureId);
	 
	 /**
	  * Copies the topic into the given groupId and returns the new topic. Unlike most calls here
	  * the result is not wrapped in Response, so failure can't carry an error message.
	  */
	 @ServiceMethod(description="复制主题")
	 public TopicDTO copy(@ServiceParam("topicId")String topicId,@ServiceParam("groupId")String groupId);

	 /**
	  * Count-only companion to getFigureTopicsInGroup; returns int rather than Response, so errors
	  * surface as exceptions or a raw value.
	  */
	 @ServiceMethod(description="取得某个身份在某个频道内的所有主题数量")
	 int getFigureTopicCountsInGroup(@ServiceParam("figureId")String figureId,@ServiceParam("groupId")String groupId);
}

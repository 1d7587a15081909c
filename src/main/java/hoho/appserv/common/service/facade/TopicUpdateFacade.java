/*
 * Declares the remote contract for writing and reading topics. It covers publishing, listing and
 * updating drafts, fetching a topic's message or message id, and reading or deleting numbered
 * history versions. Drafts are addressed by group id and topic id, and history by topic id plus an
 * int version. The last four methods carry no @ServiceMethod annotation, unlike the rest, and take
 * either a whole TopicDTO or plain ids such as topic name, target group, user and subject.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicUpdateResponse;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;

/**
 * Topic更新Facade
 */
@ServiceInterface
public interface TopicUpdateFacade {


    /**
     * 发表Topic接口
     *
     * @param topicDTO
     * @return
     */
    @ServiceMethod(description = "发表主题")
    public TopicUpdateResponse publish(@ServiceParam("topicDTO") TopicDTO topicDTO);

    /**
     * 获取Topic对应的消息Id
     *
     * @param topicId
     * @return
     */
    @ServiceMethod(description = "获取某个主题消息Id")
    public String getMessageId(@ServiceParam("topicId") String topicId);

    /**
     * Same lookup and description as getMessageId, but declared on the igw gateway with needLogin
     * = false.
     */
    @ServiceMethod(description = "获取某个主题消息Id" , gatewayNames = "igw" , needLogin = false)
    public String getMessageIdByTopicId(@ServiceParam("topicId") String topicId);


    /**
     * 获取Topic对应的消息
     *
     * @param topicId
     * @return
     */
    @ServiceMethod(description = "获取某个主题消息")
    public MessageDTO getMessage(@ServiceParam("topicId") String topicId);


    /**
     * 获取频道内我所有的草稿列表
     *
     * @return
     */
    @ServiceMethod(description = "获取我的所有draft列表")
    public List<TopicDTO> getMyDraftList();


    /**
     * 更新草稿
     *
     * @param topicDTO
     * @return
     */
    @ServiceMethod(description = "更新draft主题")
    public TopicUpdateResponse updateDraft(@ServiceParam("topicDTO") TopicDTO topicDTO);

    /**
     * 获取频道内该用户的草稿列表
     *
     * @param groupId
     * @return
     */
    @ServiceMethod(description = "获取频道内该用户的draft列表")
    public List<TopicDTO> getDraftList(@ServiceParam("groupId") String groupId);


    /**
     * 获取频道内某一个草稿
     *
     * @param groupId
     * @return
     */
    @ServiceMethod(description = "获取频道内某一个draft")
    public TopicDTO getDraftById(@ServiceParam("groupId") String groupId ,
                                 @ServiceParam("topicId") String topicId);


    /**
     * 删除主题版本历史
     *
     * @param topicId
     * @param version
     * @return
     */
    @ServiceMethod(description = "删除某个主题的历史版本")
    public boolean deleteTopicHistory(@ServiceParam("topicId") String topicId,
                                      @ServiceParam("version") int version);


    /**
     * 获取某个主题的历史版本
     *
     * @param topicId
     * @param version
     * @return
     */
    @ServiceMethod(description = "获取某个主题的历史版本")
    public TopicDTO getHistoryByVersion(String topicId, int version);

    /**
     * 获取主题历史列表
     *
     * @param topicId
     * @return
     */
    @ServiceMethod(description = "获取某个主题的历史版本")
    public List<TopicDTO> getTopicHistory(@ServiceParam("topicId") String topicId);







    public TopicDTO getTopicById(String topicId);


    /**
     * Takes a caller-built TopicDTO and reports the outcome as a TopicUpdateResponse, the same
     * result type as publish.
     */
    public TopicUpdateResponse publishTopicBySystem(TopicDTO topic);


    /**
     * Returns a boxed Boolean, so the result can be null, unlike the primitive boolean returned by
     * deleteTopicHistory.
     */
    public Boolean updateTopicBySystem(TopicDTO topic);

    /**
     * Takes a topic name, target group id, user id and subject, and returns a TopicDTO rather than
     * a TopicUpdateResponse.
     */
    public TopicDTO publishTopicBySystemWithSubject(String topicName, String toGroupId, String userId, String subject);



}

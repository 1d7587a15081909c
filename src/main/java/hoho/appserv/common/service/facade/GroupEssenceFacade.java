/*
 * Declares essence handling for a channel: pinning and unpinning one essence message, deleting
 * one, paging essence and essence-reply message ids, and loading full EssenceDTO records one at a
 * time or by id list.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface GroupEssenceFacade {

    /**
     * The pin and unpin calls return a plain boolean, while deleteEssence and the reads wrap their
     * results in Response.
     */
    @ServiceMethod(description = "置顶一条精华")
    boolean setTopEssence(String groupId, String msgId, String userId);

    @ServiceMethod(description = "移除置顶精华")
    boolean removeTopEssence(String groupId, String msgId, String userId);

    @ServiceMethod(description = "删除一条热点主题")
    Response<Boolean> deleteEssence(String groupId, String msgId, String userId);

    /**
     * The id pages returned here are List<String>, the same type the ByMessageIdList lookups below
     * take together with the group.
     */
    @ServiceMethod(description = "获取精华消息的messageId列表")
    Response<List<String>> getEssenceMessageIdList(String groupId, int pageNum, int pageSize);

    @ServiceMethod(description = "获取精华回复消息的messageId列表")
    Response<List<String>> getEssenceReplyMessageIdList(String groupId, int pageNum, int pageSize);

    @ServiceMethod(description = "获取单条精华消息")
    Response<EssenceDTO> getEssenceByMessageId(String msgId, String userId);

    @ServiceMethod(description = "获取精华消息列表")
    Response<List<EssenceDTO>> getEssenceByMessageIdList(String groupId, List<String> essenceMsgIds);

    @ServiceMethod(description = "获取精华回复消息列表")
    Response<List<EssenceDTO>> getEssenceReplyByMessageIdList(String groupId, List<String> essenceReplyMsgIds);

    public void addEssence(EssenceDTO essence);

    public void addEssenceReply(EssenceDTO essenceReply);
}

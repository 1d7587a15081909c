/*
 * Declares message clip operations for channels: create, update, delete, paged listing, reading
 * content, and finding the clip that is in progress, not yet started or newest. Clips are keyed by
 * continuityId, grouped by channelId and tied to a masterId.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.ContinuityContentDTO;
import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface ContinuityFacade {
    /**
     * Builds a clip from a channel, a master and start and end times given as longs;
     * createContinuity takes a whole ContinuityDTO instead.
     */
    @ServiceMethod(description = "创建消息剪辑")
    String create(String channelId, String masterId, long startTime, long endTime);

    /**
     * pageNo and pageSize page the list; the description of getLatestInGroup says it uses this
     * same ordering.
     */
    @ServiceMethod(description = "分页查询消息剪辑列表")
    List<ContinuityDTO> list(String channelId, int pageNo, int pageSize);

    @ServiceMethod(description = "获取正在进行中的讲座的内容")
    ContinuityContentDTO getInProgress(String masterId);

    @ServiceMethod(description = "获取消息剪辑内容")
    ContinuityContentDTO getContent(String continuityId);

    @ServiceMethod(description = "创建消息剪辑")
    String createContinuity(ContinuityDTO continuityDTO);

    @ServiceMethod(description = "更新消息剪辑")
    boolean updateContinuity(ContinuityDTO continuityDTO);

    @ServiceMethod(description = "删除消息剪辑")
    boolean delete(String continuityId);

    @ServiceMethod(description = "获取尚未开始的消息剪辑列表")
    List<ContinuityDTO> getUnstarted(String channelId, String masterId);

    @ServiceMethod(description = "根据指定的消息剪辑id查询单条记录")
    ContinuityDTO getByContinuityId(String continuityId);

    @ServiceMethod(description = "根据指定的频道id查询最新的一条，" +
            " 排序规则同下面的list接口")
    ContinuityDTO getLatestInGroup(String channelId);
}

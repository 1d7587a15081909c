package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.OptionDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.appserv.common.service.facade.model.VoteCountsDTO;
import hoho.appserv.common.service.facade.model.VoteDTO;
import hoho.appserv.common.service.facade.model.VoteResultDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;

/**
 * Most methods take groupId and figureId together; figureId identifies the acting participant
 * within the group, and results come back in a Response wrapper except for the two paged queries
 * at the end.
 */
@ServiceInterface
public interface VoteService {

    /**
     * 发起投票
     * @param groupId
     * @param figureId
     * @param voteDTO
     * @return
     */
    @ServiceMethod(description = "发起投票")
    Response<Boolean> createVote(String groupId, String figureId, VoteDTO voteDTO);

    /**
     * 取消投票
     * @param groupId
     * @param figureId
     * @param voteId
     * @return
     */
    @ServiceMethod(description = "取消投票")
    Response<Boolean> revokeVote(String groupId, String figureId, String voteId);

    /**
     * 查询频道投票的列表
     * @param groupId
     * @param figureId
     * @return
     */
    @ServiceMethod(description = "查询频道内投票的列表")
    Response<List<VoteDTO>> groupVoteList(String groupId, String figureId);

    /**
     * 查询频道投票详情
     * @param groupId
     * @param figureId
     * @param voteId
     * @return
     */
    @ServiceMethod(description = "查询频道投票详情")
    Response<VoteDTO> voteDetail(String groupId, String figureId, String voteId);

    /**
     * 投票
     * @param groupId
     * @param figureId
     * @param voteId
     * @param options
     * @return
     */
    @ServiceMethod(description = "投票")
    Response<VoteDTO> vote(String groupId, String figureId, String voteId, List<OptionDTO> options);

    /**
     * 获取投票结果
     * @param groupId
     * @param figureId
     * @param voteId
     * @return
     */
    @ServiceMethod(description = "获取投票结果")
    Response<VoteDTO> voteResult(String groupId, String figureId, String voteId);

    /**
     * 公布投票结果
     * @param groupId
     * @param figureId
     * @param voteId
     * @param voteResultDTO
     * @return
     */
    @ServiceMethod(description = "公布投票结果")
    Response<Boolean> publishResult(String groupId, String figureId, String voteId, VoteResultDTO voteResultDTO);

    /**
     * 取得频道内2种状态的投票数量
     * @param eventId
     * @param figureId
     * @return
     */
    @ServiceMethod(description = "取得频道内2种状态的投票数量")
    VoteCountsDTO getVoteCountsInGroup(@ServiceParam("groupId") String eventId, @ServiceParam("figureId") String figureId);

    /**
     * 取得频道内的投票列表，按照状态
     * @param eventId
     * @param figureId
     * @param status
     * @param page
     * @param pageSize
     * @return
     */
    @ServiceMethod(description = "取得频道内的主题列表，按照狀態")
    List<VoteDTO> getVotesInGroup(@ServiceParam("groupId") String eventId, @ServiceParam("figureId") String figureId,
                                  @ServiceParam("status") String status, @ServiceParam("pageNum") int page,
                                  @ServiceParam("pageSize") int pageSize);
}

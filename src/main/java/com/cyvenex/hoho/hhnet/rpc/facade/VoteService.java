/*
 * Declares remote calls for votes inside a group: listing, creating, reading one, casting,
 * revoking, publishing a result and reading results. Every call takes userId and groupId first,
 * and calls that act on a single vote add voteId. Casting a vote and reading results return a
 * VoteDTO, while creating, revoking and publishing return a Boolean.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.OptionDTO;
import hoho.appserv.common.service.facade.model.VoteDTO;
import hoho.appserv.common.service.facade.model.VoteResultDTO;

import java.util.List;

public interface VoteService {

    @OperationType("hoho.appserv.common.service.facade.VoteService.groupVoteList")
    public List<VoteDTO> groupVoteList(String userId, String groupId);

    @OperationType("hoho.appserv.common.service.facade.VoteService.createVote")
    public Boolean createVote( String userId,String groupId, VoteDTO voteDTO);

    @OperationType("hoho.appserv.common.service.facade.VoteService.voteDetail")
    public VoteDTO voteDetail(String userId,String groupId,String voteId);

    /**
     * Options are passed as a List of OptionDTO, so several can be sent in one call, and this
     * interface sets no limit on how many.
     */
    @OperationType("hoho.appserv.common.service.facade.VoteService.vote")
    public VoteDTO vote( String userId,String groupId,String voteId, List<OptionDTO> options);

    @OperationType("hoho.appserv.common.service.facade.VoteService.revokeVote")
    public Boolean revokeVote(String userId, String groupId, String voteId);

    @OperationType("hoho.appserv.common.service.facade.VoteService.publishResult")
    public Boolean publishResult(String userId,String groupId,String voteId,VoteResultDTO voteResultDTO);

    @OperationType("hoho.appserv.common.service.facade.VoteService.voteResult")
    public VoteDTO voteResult(String userId,String groupId,String voteId);

}

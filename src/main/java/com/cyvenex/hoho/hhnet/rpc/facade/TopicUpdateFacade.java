/*
 * Declares remote calls for editing and versioning topics: saving a draft, publishing, reading
 * drafts by user or for the caller, and reading or deleting past versions by topic id and int
 * version number. Saving and publishing both answer with a TopicUpdateResponse rather than a flag.
 * getMessageId maps one id String to another String.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicUpdateResponse;

import java.util.List;

@SuppressWarnings("unused")
public interface TopicUpdateFacade {

    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.updateDraft")
    public TopicUpdateResponse updateDraft(TopicDTO topic);

    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.publish")
    public TopicUpdateResponse publish(TopicDTO topic);

    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.getDraftById")
    public TopicDTO getDraftById(String userId, String topicId);

    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.getDraftList")
    public List<TopicDTO> getDraftList(String userId);

    /**
     * Takes no argument, whereas getDraftList is given the userId explicitly.
     */
    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.getMyDraftList")
    public List<TopicDTO> getMyDraftList();

    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.getTopicHistory")
    public List<TopicDTO> getTopicHistory(String topicId);

    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.getHistoryByVersion")
    public TopicDTO getHistoryByVersion(String topicId, int version);

    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.getMessageId")
    public String getMessageId(String id);

    /**
     * Returns primitive boolean, so unlike the TopicDTO reads above it can never give a null
     * result.
     */
    @OperationType("hoho.appserv.common.service.facade.TopicUpdateFacade.deleteTopicHistory")
    public boolean deleteTopicHistory(String topicId, int version);


}

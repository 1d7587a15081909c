/*
 * Declares remote calls for topics keyed by message id: creating, updating and reading a topic,
 * managing drafts tied to a figure and user, listing the caller's or a figure's topics page by
 * page, and copying from one figure to another. Drafts start from createDraftTopic or its
 * subject-taking variant, are changed with updateDraft, removed with deleteDraft and found again
 * with getLatestDraft.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicLastestDTO;

import java.util.List;

@SuppressWarnings("unused")
public interface TopicFacade {

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.create")
    public TopicDTO create(TopicDTO topic);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.update")
    public Boolean update(TopicDTO topic);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.get")
    public TopicDTO get(String messageId);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.createDraftTopic")
    public TopicDTO createDraftTopic(String figureId, String userId, String rmsgId);

    /**
     * Same arguments as createDraftTopic, with a trailing subjectId.
     */
    @OperationType("hoho.appserv.common.service.facade.TopicFacade.createDraftTopicWithSubject")
    public TopicDTO createDraftTopicWithSubject(String figureId, String userId, String rmsgId, String subjectId);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.updateDraft")
    public Boolean updateDraft(TopicDTO draftTopic);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.deleteDraft")
    public Boolean deleteDraft(String messgeId);

    /**
     * getMyTopics takes only the paging ints and no user id, while getFigureTopics pages by
     * figureId.
     */
    @OperationType("hoho.appserv.common.service.facade.TopicFacade.getMyTopics")
    public List<TopicDTO> getMyTopics(int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.getFigureTopicCountsAndLatestTopic")
    public TopicLastestDTO getFigureTopicCountsAndLatestTopic(String figureId);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.getFigureTopics")
    public List<TopicDTO> getFigureTopics(String figureId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TopicFacade.getLatestDraft")
    public TopicDTO getLatestDraft(String figureId, String userId);

    /**
     * copy returns a TopicDTO rather than a success flag.
     */
    @OperationType("hoho.appserv.common.service.facade.TopicFacade.copy")
    public TopicDTO copy(String fromFigureId, String toFigureId);

}

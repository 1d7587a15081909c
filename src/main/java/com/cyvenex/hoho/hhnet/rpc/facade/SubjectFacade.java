/*
 * Declares remote calls for subjects within a dialog or group: listing all, valid, hottest or
 * random subjects, reading the latest one or one by id, creating, deleting and changing a
 * subject's state, and reading or setting a dialog's template. Writes report success as Boolean or
 * boolean, while reads return SubjectDTO values. getSubjectListForMember is the one paged call,
 * and it returns EssenceDTO rather than SubjectDTO.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.CreateSubjectRequest;
import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;

import java.util.List;

@SuppressWarnings("unused")
public interface SubjectFacade {

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.subjectList")
    public List<SubjectDTO> subjectList(String dialogId, String userId);

    /**
     * The parameter order here is userId then dialogId, the reverse of subjectList and
     * getValidSubjectList, so callers must not swap the two Strings.
     */
    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.getLatestSubject")
    public SubjectDTO getLatestSubject(String userId, String dialogId);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.getSubjectById")
    public SubjectDTO getSubjectById(String userId, String subjectId);

    /**
     * Takes both subjectId and oldSubjectId alongside the new state String; this interface defines
     * no allowed state values.
     */
    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.changeStateVaild")
    public Boolean changeStateVaild(String dialogId, String subjectId, String state, String oldSubjectId);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.createSubject")
    public Boolean createSubject(CreateSubjectRequest request);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.getValidSubjectList")
    public List<SubjectDTO> getValidSubjectList(String dialogId, String userId);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.getTemplate")
    String getTemplate(String dialogId);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.deleteSubject")
    Boolean deleteSubject(String dialogId, String userId, String subjectId);

    /**
     * Returns primitive boolean, so unlike the Boolean results of createSubject or deleteSubject
     * it can never carry null.
     */
    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.setTemplate")
    boolean setTemplate(String dialogId, String userId, String dialogName, String dialogHead, String template);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.getHottestSubject")
    List<SubjectDTO> getHottestSubject(String groupId);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.getRandomSubject")
    List<SubjectDTO> getRandomSubject(String userId, String groupId);

    @OperationType("hoho.appserv.common.service.facade.SubjectFacade.getSubjectListForMember")
    List<EssenceDTO> getSubjectListForMember(String uid, String snsId, String memberId, int currPage, int perPage);

}

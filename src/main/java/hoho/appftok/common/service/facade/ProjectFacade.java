/*
 * Declares project operations: fetch by id or by initiator user id, create from a ProjectRequest,
 * and approve an ApprovedProjectRequest, which yields an InquiryDTO. It also declares two
 * ProjectQADTO queries that pair a user id with a project id or with an FA network id, and an
 * update from a ProjectDTO. Creation and update report their outcome as a Boolean.
 */
package hoho.appftok.common.service.facade;

import hoho.appftok.common.service.facade.model.ApprovedProjectRequest;
import hoho.appftok.common.service.facade.model.InquiryDTO;
import hoho.appftok.common.service.facade.model.ProjectDTO;
import hoho.appftok.common.service.facade.model.ProjectQADTO;
import hoho.appftok.common.service.facade.model.ProjectRequest;

import java.util.List;

public interface ProjectFacade {

    ProjectDTO getProjectById(String id);

    List<ProjectDTO> getProjectByInitiatorUserId(String userId);
    /**
     * 创建项目申请
     */
    Boolean createProject(ProjectRequest request);

    /**
     * 审批通过，同时创建询单
     */
    InquiryDTO approvedProject(ApprovedProjectRequest request);

    /**
     * 查询项目
     */
    ProjectQADTO getProjectByFANetworkIdAndProjectId(String projectId,String userId);

    /**
     * 查询项目
     */
    ProjectQADTO getProjectByFANetworkIdAndUserId(String faNetworkId,String userId);


    Boolean updateProject(ProjectDTO projectDTO);
}

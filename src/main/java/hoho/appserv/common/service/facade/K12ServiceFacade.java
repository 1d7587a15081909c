/*
 * Declares helpers for school-related channels: indexing, attaching groups to a network, adding a
 * member, creating a channel and creating assistant groups. It is the only interface shown here
 * without @ServiceInterface, and none of its methods carry @ServiceMethod.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.FigureDTO;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupEntryForm;
import hoho.appserv.common.service.facade.model.GroupFigureDTO;

import java.util.List;

public interface K12ServiceFacade {

    Boolean addEsHomeSchoolIndex(GroupEntryForm form);
    
    boolean addGroupsToNetwork(String networkId, List<String> groups);
    
    GroupFigureDTO addMemberToGroupWithoutNotice(FigureDTO user, String figureId, String groupId, String role);

    /**
     * Unlike GroupService.create, takes the member id and the network id explicitly and returns a
     * bare GroupDTO.
     */
    GroupDTO create(String memberId, GroupCreateRequest request,String networkId);
    
    List<String> createSchoolAssistantGroup(String targetGroupId);
}

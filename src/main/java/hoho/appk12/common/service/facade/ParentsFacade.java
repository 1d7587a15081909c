/*
 * Declares the parent operations: adding, updating and deleting parents, finding them by party id,
 * mobile, parent id, student or group, and sending and updating invitations. The group and
 * student-batch lookups return maps from a String key to lists of parents.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.ParentDTO;
import hoho.appk12.common.service.facade.model.ParentInviteDTO;
import hoho.appk12.common.service.facade.model.StudentDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ParentsFacade {

    Boolean delete(String partyId);

    ParentDTO update(ParentDTO parentDTO);

    ParentDTO add(ParentDTO parentDTO);

    ParentDTO getParentByPartyId(String partyId);

    ParentDTO getParentByMobile(String mobile);

    List<ParentDTO> getByStudentId(String studentId, String userId);

    Map<String, List<ParentDTO>> getByGroupId(String groupId);

    /**
     * Takes the mobile number as a separate argument alongside the ParentDTO.
     */
    Boolean insertAndInviteParent(ParentDTO parentDTO, String mobile);

    Map<String, ParentDTO> getByParentIds(Set<String> parentIds);

    Map<String, List<ParentDTO>> getRegisterByStudentIds(List<String> studentIds);

    ParentDTO getByParentId(String parentId);

    /**
     * 判断家长是否在群中
     */
    Boolean checkParentJoinGroup(String id, String groupId);

    /**
     * Returns a primitive boolean, while the other yes/no methods here return Boolean.
     */
    boolean addInviteMsg(ParentInviteDTO parentInviteDTO);

    Boolean updateInviteParent(ParentInviteDTO parentInviteDTO);

    ParentDTO getByRelation(String studentId, String relation);

    ParentDTO getParentByMobileAndStudentId(String mobile, String studentId);

    ParentDTO getParentByPartyIdAndStuId(String partyId, String studentId);

    /**
     * 根据老师Id查找student信息，返回学生信息和班级信息
     *
     * @param teacherId 老师figureId
     * @param partyId   老师partyId
     */
    List<StudentDTO> getStudentByFigureIdAndClassId(String teacherId, String partyId, String networkId);

    /**
     * Returns only student ids, looked up by the teacher id alone.
     */
    List<String> getStudentIdByFigureId(String teacherId);
}

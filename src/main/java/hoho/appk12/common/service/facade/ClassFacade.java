/*
 * Declares lookups of the classes in a grade group, a group's class name, and a grade's level
 * within an owner.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.ClassDTO;

import java.util.List;

public interface ClassFacade {

    List<ClassDTO> getClassByGradeGroupId(String gradeGroupId);

    String getClassNameByGroupId(String currentGroupId);

    String getGradeLevelByGradeId(String gradeId, String ownerId);

}

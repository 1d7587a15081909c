/*
 * Declares the teacher calls the gateway exposes: a teacher's courses for the day, a paged list of
 * teaching plans, and upload of board writings. Their results reach remote callers through
 * AsyncTeacherFacade.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.TeachingPlanDTO;
import hoho.appk12.common.service.facade.model.UploadBoardWritingsRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;

/**
 * AsyncTeacherFacade builds its remote names from the alias appk12.teacher plus a method name, so
 * renaming a method or the alias must be done in both places.
 */
@ServiceInterface(alias = "appk12.teacher")
public interface TeacherFacade {

    @ServiceMethod(description = "获取老师当日课程列表")
    List<CourseDTO> getCourseList(String teacherId);

    @ServiceMethod(description = "获取老师教案主题列表")
    List<TeachingPlanDTO> getTeacherPlanList(@ServiceParam("courseDTO") CourseDTO courseDTO,
            @ServiceParam("page") int page, @ServiceParam("size") int size);
    
    @ServiceMethod(description = "上传老师本堂课的板书资料")
    Boolean uploadBoardWritings(UploadBoardWritingsRequest request);
    
    
}

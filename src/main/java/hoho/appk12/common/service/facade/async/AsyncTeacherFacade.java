/*
 * Asynchronous counterparts of the three TeacherFacade methods. Each invokes
 * appk12.teacher.<name>, which matches that interface's alias, and sends its arguments in the
 * interface's parameter order. The callback's type is the interface method's return type.
 */
package hoho.appk12.common.service.facade.async;

import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.TeachingPlanDTO;
import hoho.appk12.common.service.facade.model.UploadBoardWritingsRequest;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

import java.util.List;

public class AsyncTeacherFacade extends AsyncFacade {


    public void getCourseList(String teacherId, RpcCallback<List<CourseDTO>> callback) {
        Object[] os = {teacherId};
        rpcAsyncInvoker.invoke("appk12.teacher.getCourseList", os, callback);
    }


    public void getTeacherPlanList(CourseDTO courseDTO, int page, int size, RpcCallback<List<TeachingPlanDTO>> callback) {
        // page and size are autoboxed to Integer to fit the Object array. The order courseDTO,
        // page, size matches TeacherFacade.getTeacherPlanList; a call with page 2 and size 20
        // sends {courseDTO, 2, 20}.
        Object[] os = {courseDTO, page,size};
        rpcAsyncInvoker.invoke("appk12.teacher.getTeacherPlanList", os, callback);
    }


    public void uploadBoardWritings(UploadBoardWritingsRequest request, RpcCallback<Boolean> callback) {
        Object[] os = {request};
        rpcAsyncInvoker.invoke("appk12.teacher.uploadBoardWritings", os, callback);
    }

}

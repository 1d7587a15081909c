/*
 * Declares a gateway service contract that returns a SchoolClassDTO for a given school, class,
 * term and open id, and a list of SchoolUserMsgDTO from a call with no arguments.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.SchoolClassDTO;
import hoho.appserv.common.service.facade.model.SchoolUserMsgDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface SchoolFacade {

    /**
     * 获取课表
     */
    @ServiceMethod(description = "获取课表")
    SchoolClassDTO getClassMsg(String schoolId, String classId,String termId, String openId);

    /**
     * 获取学生信息
     */
    @ServiceMethod(description = "获取学生信息")
    List<SchoolUserMsgDTO> getStudentMsg();
}

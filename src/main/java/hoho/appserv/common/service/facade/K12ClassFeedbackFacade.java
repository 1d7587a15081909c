/*
 * Declares class-feedback queries annotated for the igw gateway with needLogin false, each
 * returning a String. They cover a class id lookup from a group id, a student list, and
 * teacher-feedback statistics.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface K12ClassFeedbackFacade {
    @ServiceMethod(description = "根据groupId查询classId", gatewayNames = "igw", needLogin = false)
    String getClassIdByGroupId(String groupId);

    @ServiceMethod(description = "获取班级内学生名单", gatewayNames = "igw", needLogin = false)
    String getStudentList(String classId,String groupId,String networkId);

    /**
     * sorton and pageSize shape the statistics; pageSize is a primitive int, so it is never null.
     */
    @ServiceMethod(description = "获取班级老师反馈的学生数据", gatewayNames = "igw", needLogin = false)
    String getStudentStatistics(String classId,String groupId,String networkId, String sorton, int pageSize);
}

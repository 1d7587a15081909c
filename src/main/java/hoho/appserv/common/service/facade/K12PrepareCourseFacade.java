/*
 * Declares course-preparation queries, each annotated for the igw gateway with needLogin false and
 * each returning a String: a teacher's schedule, and statistics for a whole network or for one
 * group.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface K12PrepareCourseFacade {
    /**
     * Dates are passed as Strings, so their format is set by the implementation. pageSize is a
     * primitive int.
     */
    @ServiceMethod(description = "获取教师排课表", gatewayNames = "igw", needLogin = false)
    String getCourseList(String teacherId,String courseNumber,String startDate,String endDate, String networkId,int pageSize);

    @ServiceMethod(description = "获取某个网络内所有备课频道统计数据", gatewayNames = "igw", needLogin = false)
    String getStatisticsByNetwork(String startDate, String endDate, String networkId, int pageSize);

    @ServiceMethod(description = "获取某个备课频道备课统计数据", gatewayNames = "igw", needLogin = false)
    String getStatisticsByGroup(String startDate, String endDate, String groupId, int pageSize);
}

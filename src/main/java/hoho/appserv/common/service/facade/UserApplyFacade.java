/*
 * Declares three remote operations on channel applications, each with its result wrapped in
 * Response. They return the count of pending applications for an event id and the caller's own
 * application list, and move an application into a catalog.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.MyApplyDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

/**
 * getMyApplyList takes no user argument, so the caller's identity is not passed as a parameter.
 */
@ServiceInterface
public interface UserApplyFacade {

    /**
     * 获取本频道收到的待审批的申请数量
     * @return
     */
    @ServiceMethod(description = "获取本频道收到的待审批的申请数量")
    Response<Integer> getApplyCount(String eventId);

    /**
     * 获取我的频道申请列表
     * @return
     */
    @ServiceMethod(description = "获取我的频道申请列表")
    Response<List<MyApplyDTO>> getMyApplyList();

    /**
     * 更新申请所属的目录
     * @return
     */
    @ServiceMethod(description = "获取我的频道申请列表")
    Response<Boolean> updateApplyCatalog(String applyId, String catalogId);
}

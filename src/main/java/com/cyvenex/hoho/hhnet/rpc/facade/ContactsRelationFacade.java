package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.Response;

/**
 * 联系人关系服务
 *
 */
public interface ContactsRelationFacade {

    /**
     * 通知后台申请建立联系人关系
     *
     * @param relationRequest
     * @return 关系ID（itemId）
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsRelationFacade.relationApply")
    String relationApply(ContactsRelationRequest relationRequest);

    /**
     * 通知后台确认建立联系人关系
     *
     * @param relationRequest
     * @return 关系ID（itemId）
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsRelationFacade.relationConfirm")
    String relationConfirm(ContactsRelationRequest relationRequest);

    /**
     * 修改出场方式（远程还是面对面）
     *
     * @param dto
     * @return 返回true
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsRelationFacade.updateEstablishType")
    Response<String> updateEstablishType(ContactsRelationRequest dto);
}

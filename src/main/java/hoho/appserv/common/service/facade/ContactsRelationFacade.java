/*
 * Declares contact relation calls: applying, confirming and updating how a relation was
 * established, each with a ContactsRelationRequest, plus lookup and share-based apply.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.ContactsRelationDTO;
import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface ContactsRelationFacade {

    @ServiceMethod(description = "联系人关系第一条消息")
    Response<String> relationApply(ContactsRelationRequest request);

    @ServiceMethod(description = "联系人关系第一条消息")
    Response<String> relationConfirm(ContactsRelationRequest request);

    @ServiceMethod(description = "更新联系人关系建立类型")
    Response<String> updateEstablishType(ContactsRelationRequest reqeuest);

    /**
     * Looks up the relation between a userId and an accountId; it returns the DTO directly, not
     * wrapped in a Response.
     */
    ContactsRelationDTO relationSearch(String userId, String accountId);

    Boolean relationApplyByShare(String userId, String accountId, String parentAccountId);
}

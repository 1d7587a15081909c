/*
 * Declares operations on InquiryOrderDTO: fetch one by id, list by inquiry id or chat group id,
 * create from a DTO plus group id, create from inquiry, buyer and message ids, and update with a
 * Boolean result.
 */
package hoho.appftok.common.service.facade;

import hoho.appftok.common.service.facade.model.InquiryOrderDTO;

import java.util.List;

public interface InquiryOrderFacade {

    InquiryOrderDTO getOrderById(String orderId);

    List<InquiryOrderDTO> getOrdersByInquiryId(String inquiryId);

    List<InquiryOrderDTO> getInquiryOrdersByGroupId(String ChatGroupId);

    InquiryOrderDTO createOrder(InquiryOrderDTO orderDTO,String groupId);

    InquiryOrderDTO createOrderAndSendMsg(String inquiryId,String buyerId,String msgId);

    Boolean updateInquiryOrder(InquiryOrderDTO orderDTO);
}

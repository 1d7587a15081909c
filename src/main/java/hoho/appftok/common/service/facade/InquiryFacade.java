/*
 * Declares inquiry operations on InquiryDTO: fetch by id, create, and resolve a project group id
 * to its inquiry, parent inquiry, parent group id or inquiry URL.
 */
package hoho.appftok.common.service.facade;

import hoho.appftok.common.service.facade.model.InquiryDTO;

public interface InquiryFacade {

    InquiryDTO getInquiryById(String inquiryId);

    InquiryDTO createInquiry(InquiryDTO inquiryDTO);

    InquiryDTO getByProjectGroupId(String groupId);

    InquiryDTO getParentByProjectGroupId(String groupId);

    String getParentGroupIdByProjectGroupId(String groupId);

    /**
     * 通过投资组id获取inquiryUrl
     */
    String getInquryUrl(String groupId);
}

/*
 * Declares the RPC calls for companies and organizations: creating, updating and searching them,
 * and managing departments and their order. It also covers adding, moving or removing members by
 * figure id, mobile, contact or WeChat openId. Most methods carry an OperationType string of the
 * server facade's qualified name plus the method name. The last two instead carry a ServiceMethod
 * annotation with a description and the gateway name igw, so the OperationType binding does not
 * cover them. Creation returns a NetworkDTO, while updateOrganization and the lookups return
 * CompanyDTO.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.CompanyCreateRequest;
import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.ShareContactApplyRequest;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Set;

public interface CompanyFacade {

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.getCompanyMsgById")
    CompanyDTO getCompanyMsgById(String companyId);

    /**
     * createCompany and createOrganization take the same CompanyCreateRequest and both return a
     * NetworkDTO, differing only in the operation they name.
     */
    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.createCompany")
    NetworkDTO createCompany(CompanyCreateRequest company);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.createOrganization")
    NetworkDTO createOrganization(CompanyCreateRequest company);

     @OperationType("hoho.appserv.common.service.facade.CompanyFacade.updateOrganization")
    CompanyDTO updateOrganization(CompanyCreateRequest company);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.searchCompany")
    List<CompanyDTO> searchCompany(String keyword);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.getCompanyDepartment")
    List<CompanyDepartmentDTO> getCompanyDepartment(String companyId);

    /**
     * departments is a List, so its order is kept in the call, unlike the Set taken by
     * deleteDepartmentsById.
     */
    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.updateDepartmentIndex")
    boolean updateDepartmentIndex(String companyId, List<String> departments);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.updateDepartmentId")
    boolean updateDepartmentId(String companyId, String name, String id);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.deleteDepartmentsById")
    boolean deleteDepartmentsById(String companyId, Set<String> departments);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.createDepartment")
    boolean createDepartment(String companyId, String departmentName);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.getCompanyMembers")
    List<NetworkFriendsDTO> getCompanyMembers(String companyId, String keyword, String departmentId);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.searchFigureInNetwork")
    List<NetworkFriendsDTO> searchFigureInNetwork(String companyId, String keyword, String departmentId);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.changeMemberDepartment")
    boolean changeMemberDepartment(String companyId, String companyDepartmentId, String departmentId, Set<String> figures);

    /**
     * transferAdminisitrator and transferAdministrator name two distinct operation strings. Each
     * Java method sends its own spelling, so the string, not the method name, picks the server
     * operation.
     */
    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.transferAdminisitrator")
    boolean transferAdminisitrator(String companyId, String figureId);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.transferAdministrator")
    boolean transferAdministrator(String companyId, String figureId);

    /**
     * deleteMember takes a single figureId as well as a Set of figures, plus the department,
     * whereas deleteNonactivate removes by mobile numbers.
     */
    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.deleteMember")
    boolean deleteMember(String companyId, String figureId, Set<String> figures, String departmentId);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.deleteNonactivate")
    boolean deleteNonactivate(String companyId, String departmentId, Set<String> mobiles);

    /**
     * Mobiles arrive as a List here but as a Set in deleteNonactivate, so this call can carry the
     * same number twice.
     */
    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.addMobileMembers")
    boolean addMobileMembers(String companyId, String departmentId, List<String> mobiles);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.addMemberByWechat")
    NetworkConactsDTO addMemberByWechat(String companyId, String departmentId, String openId);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.getMemberSMS")
    String getMemberSMS(String companyId, String departmentId, String memberId);

    @OperationType("hoho.appserv.common.service.facade.CompanyFacade.addContactsMember")
    boolean addContactsMember(String companyId, String departmentId, Set<String> contacts, String newMemberId);

    /**
     * 微信联系人加入归属
     *
     * @param networkId
     * @return
     */
    @ServiceMethod(description = "微信联系人加入归属", gatewayNames = {"igw"})
    boolean addWechatToNetwork(String networkId);

    /**
     * 获取归属圈邀请信息
     *
     * @param shareContactApplyRequest
     * @return java.lang.String
     * @method inviteMsgByWechat
     */
    @ServiceMethod(description = "获取归属圈信息", gatewayNames = {"igw"})
    String inviteMsgByWechat(ShareContactApplyRequest shareContactApplyRequest);


}

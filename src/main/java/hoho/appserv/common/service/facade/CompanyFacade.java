/*
 * Declares company, department and network operations as a @ServiceInterface: creating
 * organizations, admins adding, moving and deleting members, managing departments, and searching
 * members and companies. Different calls address members by userId, openId, mobile or sets of
 * phones, and departments by a single departmentId or a set of ids. Eight methods carry no
 * @ServiceMethod annotation: the network update, create, join and quit calls. The two WeChat share
 * calls, addWechatToNetwork and inviteMsgByWechat, are set to the igw gateway with needLogin false
 * and take a code or share request instead of a userId.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.CompanyCreateRequest;
import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.CompanyUpdateRequest;
import hoho.appserv.common.service.facade.model.CreateBoardGroupRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkCreateRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.ShareContactApplyRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Set;

@ServiceInterface
public interface CompanyFacade {

    @ServiceMethod(description = "创建公司(old)")
    NetworkDTO createCompany(CompanyCreateRequest request);

    /**
     * Adds existing contacts, given as a set of user ids, to a department of the named company.
     */
    @ServiceMethod(description = "管理员拉人进组织(hoho联系人)")
    boolean addContactsMember(String userId, String companyId, Set<String> userIds, String departmentId);

    @ServiceMethod(description = "管理员手机号拉人并保存记录(old)")
    boolean addMemberByMebile(String userId, String departmentId, List<String> mobiles);

    /**
     * Takes a WeChat code instead of user ids and returns the resulting contacts record as
     * NetworkConactsDTO.
     */
    @ServiceMethod(description = "管理员微信拉人")
    NetworkConactsDTO addMemberByWechat(String userId, String code, String departmentId);

    /**
     * Only one combined company-and-department code is passed, with no userId, which fits the
     * needLogin false setting.
     */
    @ServiceMethod(description = "微信联系人加入归属", gatewayNames = "igw", needLogin = false)
    boolean addWechatToNetwork(String companyAndDepartmentCode);

    @ServiceMethod(description = "更换未激活用户部门")
    boolean changeNonactivateDepartment(String userId, String departmentId, Set<String> phones);

    /**
     * Identifies the member by openId and mobile and takes the target departments as a set.
     */
    @ServiceMethod(description = "管理员更换成员部门")
    boolean changeMemberDepartment(String ueserId, String openId, String mobile, Set<String> departmentIds);

    @ServiceMethod(description = "管理员添加部门")
    boolean createDepartment(String department, String userId);

    /**
     * Takes one departmentId together with a set of network ids.
     */
    @ServiceMethod(description = "管理员删除部门")
    boolean deleteDepartmentsById(String departmentId, Set<String> networkIds);

    @ServiceMethod(description = "管理员删除成员")
    boolean deleteMember(String ueserId, String openId, Set<String> departmentIds, String mobile);

    @ServiceMethod(description = "删除未激活用户")
    boolean deleteNonactivate(String userId, String departmentId, Set<String> phones);

    @ServiceMethod(description = "获取公司部门")
    List<CompanyDepartmentDTO> getCompanyDepartment(String mobile);

    @ServiceMethod(description = "查找部门同事(包括未激活用户)")
    List<NetworkFriendsDTO> getCompanyMembers(String userId, String departmentId, String keyName);

    @ServiceMethod(description = "获取公司信息")
    CompanyDTO getCompanyMsgById(String departmentId);

    /**
     * The count includes non-activated users, matching the list that getCompanyMembers returns.
     */
    @ServiceMethod(description = "获取部门下所有成员数量(包括未激活用户)")
    int getDepartmentMemberCount(String userId, String departmentId);

    /**
     * Returns the invitation SMS text as a String; addMemberByMebile is the call that takes a list
     * of mobiles.
     */
    @ServiceMethod(description = "管理员手机号拉人(获取短信文本)")
    String getMemberSMS(String name, String departmentId, String mobile);


    @ServiceMethod(description = "获取归属圈信息", gatewayNames = "igw", needLogin = false)
    String inviteMsgByWechat(ShareContactApplyRequest shareParam);

    @ServiceMethod(description = "查找部门同事以及未激活用户(old)")
    List<NetworkFriendsDTO> workmateAndOthers(String userId, String keyName);

    @ServiceMethod(description = "查找公司")
    List<CompanyDTO> searchCompany(String departmentWord);

    @ServiceMethod(description = "根据用户输入的名字查找network成员")
    List<NetworkFriendsDTO> searchFigureInNetwork(String condition, String name, String userId);

    @ServiceMethod(description = "转让管理员")
    boolean transferAdministrator(String userId, String openId);

    boolean updateNetwork(CompanyUpdateRequest dto);

    boolean updateNetworkDepartment(List<NetworkDTO> department);

    @ServiceMethod(description = "管理员修改部门名称")
    boolean updateDepartmentId(String customerId, String oldName, String newName);

    @ServiceMethod(description = "管理员修改部门排序")
    boolean updateDepartmentIndex(String againstId, List<String> pushId);

    /**
     * Uses the same CompanyCreateRequest as createCompany and updateOrganization; creation returns
     * NetworkDTO, while the update returns CompanyDTO.
     */
    @ServiceMethod(description = "创建组织")
    NetworkDTO createOrganization(CompanyCreateRequest request);

    @ServiceMethod(description = "管理员修改组织信息")
    CompanyDTO updateOrganization(CompanyCreateRequest request);

    /**
     * These network creation calls return a String rather than a DTO.
     */
    String createNetworkWithBoard(NetworkCreateRequest request);

    String createNetwork(NetworkCreateRequest request);

    String createBoardManageGroup(CreateBoardGroupRequest request);

    boolean joinNetwork(List<NetworkDTO> networks);

    boolean quitNetwork(String userId, Set<String> departmentIds);

    /**
     * Takes the same userId and department set as quitNetwork.
     */
    boolean quitNetworkAndGroup(String userId, Set<String> departmentIds);
}

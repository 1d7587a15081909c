package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsService;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureService;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureSwitchFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupNetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupStageFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.LBSService;
import com.cyvenex.mobile.common.log.Logger2;
import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.appserv.common.service.facade.model.GroupApplyDTO;
import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupBasicDTO;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupEntryDTO;
import hoho.appserv.common.service.facade.model.GroupInviteRequest;
import hoho.appserv.common.service.facade.model.GroupKickRequest;
import hoho.appserv.common.service.facade.model.GroupListDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.LocationInfoDTO;
import hoho.appserv.common.service.facade.model.MemeberRemarkNameRequest;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.List;
import java.util.Set;

/**
 * 接口 -- 同步调用
 */
public class SyncApi{
    /**
     * All methods here run the RPC on the caller's thread and call the callback inline before
     * returning. Any thread switching is up to the caller, and callback code runs on whatever
     * thread invoked the method.
     */
    private static final String TAG = SyncApi.class.getSimpleName();

    /**
     * 回调
     * @param <T>
     */
    public interface CallBack<T> {
        /**
         * Receives the raw RPC result as an Object when the callback is used without a type
         * argument, as most methods here do. Callers must cast to the type the specific facade
         * method returns.
         */
        void success(T obj);

        /**
         * Every failed call in this class that is made directly passes errorCode 0. Any other code
         * can only come from netWorkExceptionHandling.
         */
        void failed(String message, int errorCode);
    }

    /**
     * 更新 figure
     * @param figureDTO
     * @param context
     * @param callBack
     */
    public void update(FigureDTO figureDTO, Context context, CallBack callBack){
        // Index 2 skips getStackTrace itself (0) and this method (1), so the log shows the name of
        // the method that called update, not "update".
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            // A null Boolean is treated as a failed call, not as false. A false response still
            // goes to success, so callers must check its value.
            Boolean response = figureService.update(figureDTO);
            if (response != null) {
                callBack.success(response);
            } else {
                // The network-error text is reused for a null response, so the user sees the same
                // message whether the server returned nothing or the call threw.
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取 figure 明细
     * @param figureId
     * @param context
     * @param callBack
     */
    public void detail(String figureId, Context context, CallBack callBack){
        // Logs the calling method's name (frame 2), not "detail".
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            // Only a null DTO is turned into a failure. An empty or partial FigureDTO is passed to
            // success as is.
            FigureDTO response = figureService.detail(figureId);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取当前用户 figure 列表
     * @param context
     * @param callBack
     */
    public void list(Context context, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            // An empty list is not null, so it reaches success. Only a null list is reported as
            // failed.
            List<FigureDTO> response = figureService.list();
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 根据关键字获取第一个 figure id
     * @param context
     * @param emokey
     * @param callBack
     */
    public void getFirstFigureByKeyword(Context context, String emokey, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            // The string passed to success is whatever the service returned for emokey, possibly
            // empty. Only null is treated as a failure.
            String response = figureService.getFirstFigureByKeyword(emokey);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 根据电话号码和邮箱列表查询用户列表
     * @param context
     * @param phoneNumbers
     * @param mails
     * @param callBack
     */
    public void getByContacts(Context context, String phoneNumbers, String mails, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService contactsService = getRpcProxy(ContactsService.class);
        try {
            // phoneNumbers and mails are single strings passed through unchanged. Any joining of
            // several numbers or addresses must be done by the caller.
            List<ContactsDTO> response = contactsService.getByContacts(phoneNumbers, mails);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取共同联系人
     * @param context
     * @param figureId
     * @param callBack
     */
    public void sameContacts(String figureId, Context context, CallBack callBack){
        ContactsService contactsService = getRpcProxy(ContactsService.class);
        try {
            // There is no null check here, so success may receive null. Callers must handle a null
            // list as well as an empty one.
            List remd = contactsService.sameContacts(figureId);
            Logger2.error(TAG, "sameContacts response=" + remd);
            callBack.success(remd);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 群聊形象开关
     * @param dialogId
     * @param figureId
     * @param type
     * @param context
     * @param callBack
     */
    public void groupFigureSwitch(String dialogId, String figureId,String type, Context context, CallBack callBack){
        FigureSwitchFacade figureSwitchFacade = getRpcProxy(FigureSwitchFacade.class);
        try{
            // The facade result goes straight to success, including null. This method never calls
            // failed by itself.
            callBack.success(figureSwitchFacade.groupFigureSwitch(dialogId, figureId, type));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 多人会话 形象开关
     * @param dialogId
     * @param figureId
     * @param value
     * @param context
     * @param callBack
     */
    public void dialogFigureSwitch(String dialogId, String figureId,String value, Context context, CallBack callBack){
        FigureSwitchFacade figureSwitchFacade = getRpcProxy(FigureSwitchFacade.class);
        try{
            // Same as groupFigureSwitch: the raw result, null included, goes to success.
            callBack.success(figureSwitchFacade.dialogFigureSwitch(dialogId, figureId, value));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 是否允许成员扫码进群
     * @param dialogId
     * @param context
     * @param callBack
     */
    public void allowJoinByGroupId(String dialogId, Context context, CallBack callBack){
        GroupNetworkFacade groupNetworkFacade = getRpcProxy(GroupNetworkFacade.class);
        try{
            // A null result is delivered through success, so "not allowed" and "no answer" reach
            // the caller looking the same unless it checks for null.
            callBack.success(groupNetworkFacade.allowJoinByGroupId(dialogId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取圈网
     * @param groupId
     * @param context
     * @param callBack
     */
    public void getByGroupId(String groupId, Context context, CallBack callBack){
        GroupNetworkFacade groupNetworkFacade = getRpcProxy(GroupNetworkFacade.class);
        try{
            callBack.success(groupNetworkFacade.getByGroupId(groupId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 更新圈网状态
     * @param networkId
     * @param allow
     * @param context
     * @param callBack
     */
    public void updateGroupNetworkStatus(String networkId, boolean allow, Context context, CallBack callBack){
        GroupNetworkFacade groupNetworkFacade = getRpcProxy(GroupNetworkFacade.class);
        try{
            // allow is a primitive and cannot be null, but the returned value can be null and is
            // passed to success unchanged.
            callBack.success(groupNetworkFacade.updateGroupNetworkStatus(networkId, allow));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 位置上报
     * @param locationInfoDTO
     * @param context
     * @param callBack
     */
    public void reportLocation(LocationInfoDTO locationInfoDTO, Context context, CallBack callBack){
        LBSService lbsService = getRpcProxy(LBSService.class);
        try {
            // The callback never receives a success here. It is used only if the call throws, so
            // callers should not wait on success to continue.
            Boolean response = lbsService.reportLocation(locationInfoDTO);
            Logger2.error(TAG, "response=" + response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 查找附近的人
     * @param locationInfoDTO
     * @param context
     * @param callBack
     */
    public void findNearbyUsers(LocationInfoDTO locationInfoDTO, Context context, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        LBSService lbsService = getRpcProxy(LBSService.class);
        try {
            // The result goes straight to success, and a null list is not turned into a failure.
            callBack.success(lbsService.findNearbyUsers(locationInfoDTO));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 创建群
     * @param context
     * @param request
     * @param callBack
     */
    public void create(Context context, GroupCreateRequest request, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // Whatever create returns, null included, goes to success.
            callBack.success(groupService.create(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 解散群
     * @param dialogId
     * @param context
     * @param callBack
     * @return
     */
    public Boolean dismiss(String dialogId, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        // Starts as false so an exception returns false. A null server response overwrites it, so
        // this method can return null as well as true or false.
        Boolean return_response = false;
        try {
            Boolean response = groupService.dismiss(dialogId);
            return_response = response;
            if (response != null) {
                callBack.success(response);
            } else {
                // The failure text is a fixed literal rather than a string resource, so it is not
                // localized like the other messages.
                callBack.failed("解散频道失败", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 群详情
     * @param dialogId
     * @param context
     * @param callBack
     * @return
     */
    public GroupDetailDTO detail(String dialogId, String ownerId, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        // Stays null when the call throws, so a null return means either an exception or an empty
        // server response.
        GroupDetailDTO return_response = null;
        try {
            // ownerId goes to the service as the second argument. It is not checked here and may
            // be null.
            GroupDetailDTO response = groupService.detail(dialogId, ownerId);
            return_response =  response;
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 更新群
     * @param groupDTO
     * @param context
     * @param callBack
     * @return
     */
    public Boolean update(GroupDTO groupDTO, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        Boolean return_response = false;
        try {
            // The literal "update" is sent as the second argument, so this overload always uses
            // that mode.
            Boolean response = groupService.update(groupDTO, "update");
            // May become null if the service returns null. There is no failed branch, so success
            // gets the null too.
            return_response = response;
            callBack.success(response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 获取群列表
     * @param context
     * @param callBack
     * @return
     */
    public java.util.List<GroupDTO> listGroup(Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        // Returns null both after an exception and when the service returns null.
        java.util.List<GroupDTO> return_response = null;
        try {
            java.util.List<GroupDTO> response = groupService.list();
            return_response = response;
            // When the list is null, neither success nor failed is called. A caller that waits
            // only on the callback will not hear back.
            if (response != null) {
                callBack.success(response);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 根据用户id获取群列表
     * @param figureId
     * @param context
     * @param callBack
     */
    public void groupListByFigureId(String figureId, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // The result is delivered unchanged, null included.
            callBack.success(groupService.listByFigureId(figureId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 申请加入群，管理员审批方式
     * @param request
     * @param context
     * @param callBack
     */
    public void join_V10002(GroupApplyRequest request, Context context, CallBack<GroupDTO> callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // Typed callback: the GroupDTO, or null, goes to success without a check.
            callBack.success(groupService.join_V10002(request));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 退出群
     * @param context
     * @param callBack
     * @param dialogId
     * @param figureId
     * @return
     */
    public Boolean quit(String dialogId, String figureId, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        // false on exception, null if the service returns null, otherwise the server's value.
        Boolean return_response = false;
        try {
            Boolean response = groupService.quit(dialogId,figureId);
            return_response = response;
            if (response != null) {
                callBack.success(response);
            } else {
                // Fixed, non-localized failure text, as in dismiss.
                callBack.failed("退出频道失败", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 群成员
     * @param dialogId
     * @param context
     * @param callBack
     * @return
     */
    public java.util.List<GroupMemberDTO> members(String dialogId, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        // null on exception or on a null response. An empty list is returned and passed to success
        // as is.
        java.util.List<GroupMemberDTO> return_response = null;
        try {
            java.util.List<GroupMemberDTO> response = groupService.members(dialogId);
            return_response = response;
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed("获取频道成员列表失败", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 群邀请成员
     * @param groupInviteRequest
     * @param context
     * @param callBack
     * @return
     */
    public Boolean invite(GroupInviteRequest groupInviteRequest, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        // false on exception, otherwise the service value, which can be null and is still sent to
        // success.
        Boolean return_response = false;
        try {
            Boolean response = groupService.invite(groupInviteRequest);
            return_response = response;
            callBack.success(response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 基于owner，踢除成员
     * @param groupKickRequest
     * @param context
     * @param callBack
     */
    public Boolean kick(GroupKickRequest groupKickRequest, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        // Assigned directly from the service, so the return value and the success argument can be
        // null.
        Boolean res = false;
        try {
            res = groupService.kick(groupKickRequest);
            callBack.success(res);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
        return res;
    }

    /**
     * 移入黑名单
     * @param context
     * @param callBack
     */
    public Boolean moveToBlackList(String groupId, String targetFigureId, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        // Starts false for the exception path. A null response replaces it and is passed to
        // success.
        Boolean return_response = false;
        try {
            Boolean response = groupService.moveIntoBlacklist(groupId, targetFigureId);
            return_response = response;
            callBack.success(response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 移除出黑名单
     * @param context
     * @param callBack
     */
    public void moveOutofBlackList(String groupId, String targetFigureId, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // Result passed unchanged. There is no return value, unlike moveToBlackList.
            callBack.success(groupService.moveOutofBlackList(groupId, targetFigureId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取共同群信息
     * @param context
     * @param callBack
     */
    public void sameGroups(String figureId, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // A null list produces no callback at all, only an exception does. An empty list still
            // reaches success.
            List<String> response = groupService.sameGroups(figureId);
            if (response != null) {
                callBack.success(response);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 设置群成员备注名
     * @param request
     * @param context
     * @param callBack
     */
    public void setMemberRemarkName(MemeberRemarkNameRequest request, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // The result goes to success without a null check.
            callBack.success(groupService.setMemberRemarkName(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 更新邀请类型（设置群成员可否邀请人进群）
     * @param groupId
     * @param figureId
     * @param inviteType
     * @param context
     * @param callBack
     */
    public void updateInviteType(String groupId, String figureId, String inviteType, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // inviteType is sent as given. This method does not check its value.
            callBack.success(groupService.updateInviteType(groupId, figureId, inviteType));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 管理员设置入圈相关信息
     * @param groupId
     * @param request
     * @param context
     * @param callBack
     */
    public void setEntryType(String groupId, GroupEntryDTO request, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // The GroupEntryDTO is sent as given, and the result goes to success unchecked.
            callBack.success(groupService.setEntryType(groupId, request));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 精华消息列表按照分类输出
     * @param groupId
     * @param sortType
     * @param context
     * @param callBack
     */
    public void setEssenceSortType(String groupId, String figureId, String sortType, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // figureId is sent along with sortType. Neither is checked here.
            callBack.success(groupService.setEssenceSortType(groupId, figureId, sortType));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 获取入圈相关信息
     * @param groupId
     * @param context
     * @param callBack
     */
    public void getEntry(String groupId, String figureId, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // Both the admin-side getEntry and the member-side getMemberEntry take the same
            // arguments. Which one the caller picks decides the server method.
            callBack.success(groupService.getEntry(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 用户获取群入圈相关信息
     * @param groupId
     * @param figureId
     * @param context
     * @param callBack
     */
    public void getMemberEntry(String groupId, String figureId, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // The result is passed unchanged, null included.
            callBack.success(groupService.getMemberEntry(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 更新群分类名称
     * @param groupId
     * @param id
     * @param catalogName
     * @param context
     * @param callBack
     */
    public void updateGroupCatalog(String groupId, String id, String catalogName, Context context, CallBack callBack){
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // The id of the catalog entry and its new name go through unchanged.
            callBack.success(groupService.updateGroupCatalog(groupId, id, catalogName));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 群管理员获取审批列表
     */
    public void getApplyList(String groupId, String figureId, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // The result goes to success without a null check.
            callBack.success(groupService.getApplyList(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 群管理员审核对应的申请记录
     */
    public void approveApply(String groupId, List<GroupApplyDTO> requests, boolean isPass, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // isPass applies one decision to every entry in requests. To approve and reject in one
            // pass, the caller must split the list and call twice.
            callBack.success(groupService.approveApply(groupId, requests, isPass));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 回答问题并申请加群
     * @param request
     * @param context
     * @param callBack
     */
    public void answerAndJoin(GroupApplyRequest request, Context context, CallBack<GroupDTO> callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // Unlike join_V10002, a null GroupDTO is turned into failed here rather than passed to
            // success.
            GroupDTO dto = groupService.answerAndJoin(request);
            if (dto != null) {
                callBack.success(dto);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }

        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 普通申请加群/回答问题并申请加群
     * @param request
     * @param context
     * @param callBack
     */
    public void apply(GroupApplyRequest request, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // A null Boolean counts as failure. A false value still goes to success.
            Boolean response = groupService.apply(request);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }

        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 增加好友分组
     * @param figureId
     * @param groupId
     * @param add
     * @param context
     * @param callBack
     */
    public void addFriendGroup(String figureId, Set<String> groupId,boolean add,Context context,CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // add is passed as given to the service and selects its behaviour. groupId is a set,
            // so duplicate ids are already collapsed before the call.
            callBack.success(groupService.addFriendGroup(figureId, groupId, add));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取好友分组列表
     * @param m_figureId
     * @param context
     * @param callBack
     */
    public void friendGroupList(String m_figureId, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // A null list produces no callback, so callers must not rely on hearing back in that
            // case.
            List<GroupListDTO> groupDTOList = groupService.friendGroupList(m_figureId);
            if (groupDTOList != null) {
                callBack.success(groupDTOList);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 设置分组顺序
     * @param figureId
     * @param groupIds
     * @param context
     * @param callBack
     */
    public void setFriendGroupIndex(String figureId, List<String> groupIds, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // groupIds keeps the caller's list order, which is the order being set. Duplicates are
            // not removed here.
            callBack.success(groupService.setFriendGroupIndex(figureId, groupIds));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 设置频道成员角色
     * @param groupId
     * @param memberId
     * @param role
     * @param context
     * @param callBack
     */
    public void setMemberRole(String groupId, String memberId, String role, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // role is sent as given, and the result is not checked.
            callBack.success(groupService.setMemberRole(groupId, memberId, role));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 搜索群
     * @param key
     * @param context
     * @param callBack
     */
    public void searchGroup(String key, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // key is passed unchanged. An empty key is not filtered here.
            callBack.success(groupService.searchGroup(key));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取群二维码
     * @param groupId
     * @param figureId
     * @param context
     * @param callBack
     */
    public void groupInviteQrCode(String groupId, String figureId, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // The result goes to success without a null check.
            callBack.success(groupService.groupInviteQrCode(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获得邀请码信息
     * @param inviteCode
     * @param context
     * @param callBack
     */
    public void getInviteInfo(String inviteCode, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            // inviteCode is sent as given, and the result is passed on unchanged.
            callBack.success(groupService.getInviteInfo(inviteCode));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 开启本地讲台
     * @param localId
     * @param networkId
     * @param context
     * @param callBack
     */
    public void stageOn(String localId, String networkId, Context context, CallBack callBack){
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // The arguments are passed in this method's own order (localId, networkId).
            callBack.success(groupStageFacade.stageOn(localId, networkId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }
    /**
     * 讲台开始
     *
     * @param localId
     * @param networkId
     * @param stageId
     * @param context
     * @param callBack
     */
    public void stageStart(String localId, String networkId, String stageId,Context context, CallBack<Boolean> callBack){
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // The facade takes networkId before localId, the reverse of this method's parameters.
            // Keep this order if either signature changes.
            callBack.success(groupStageFacade.stageStart(networkId, localId, stageId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }
    /**
     * 关闭本地讲台
     * @param localId
     * @param networkId
     * @param context
     * @param callBack
     */
    public void stageOff(String localId, String networkId, Context context, CallBack callBack){
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // Same argument order as stageOn (localId, networkId).
            callBack.success(groupStageFacade.stageOff(localId, networkId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }
    /**
     * 讲台结束
     *
     * @param stageId
     * @param networkId
     * @param localId
     * @param context
     * @param callBack
     */
    public void stageEnd(String stageId, String networkId, String localId,Context context, CallBack<Boolean> callBack){
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // The facade order is networkId, stageId, localId, unlike this method's stageId,
            // networkId, localId.
            callBack.success(groupStageFacade.stageEnd(networkId, stageId, localId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取频道基本信息
     * @param groupId
     * @param context
     * @param callBack
     */
    public void getGroupBasics(String groupId, Context context, CallBack callBack) {
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // Only a null DTO is treated as a failure, which then uses the network-error text with
            // code 0.
            GroupBasicDTO groupBasicDTO = groupService.getGroupBasics(groupId);
            if (groupBasicDTO != null) {
                callBack.success(groupBasicDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }
}

package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;
import com.cyvenex.hoho.hhnet.rpc.facade.ActionEventFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.CompanyFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.NetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SchoolLoginFacade;
import com.cyvenex.mobile.common.log.Logger2;
import hoho.appserv.common.service.facade.model.CompanyCreateRequest;
import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.SchoolDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Thin synchronous wrapper over the RPC facades. Each method calls its facade on the caller's
 * thread and reports through the callback before returning. Exceptions go to
 * netWorkExceptionHandling. A null result mostly produces no callback at all.
 */
public class SyncApi {

    private static final String TAG = SyncApi.class.getSimpleName();
    /**
     * Most methods here take the raw CallBack type, so the type of the result passed to success is
     * not checked by the compiler. The caller must cast it to the facade's return type.
     */
    public interface CallBack<T>{
        void success(T result);
        void failed(String msg, int errorCode);
    }
    public void networkGroupsById(String groupId,Context context,CallBack callback){
        // getStackTrace()[2] is the caller of networkGroupsById, not this method: index 0 is
        // getStackTrace and index 1 is this method. The log therefore names whoever started the
        // request. Every logging method below follows the same pattern.
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // getRpcProxy sits outside the try block, so anything it throws reaches the caller instead
        // of netWorkExceptionHandling.
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            List<GroupDTO> result = rpcProxy.networkGroupsById(groupId);
            // When the facade returns null, neither success nor failed is called. A caller waiting
            // on the callback, for example with a spinner, is never notified.
            if (result != null) {
               // success runs inside the try block. An exception thrown by the callback itself is
               // caught below and handled as a network failure.
               callback.success(result);
            }
        }catch(Exception e ){
            netWorkExceptionHandling(e,context,callback);
        }
    }

    /**
     * Sends the RPC result to success unchecked, so success can receive a null Boolean.
     */
    public void reSendEmailById(String uid, String email, Context context, CallBack callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try {
            // Unlike most methods here, there is no null check, so callBack.success may receive
            // null.
            Boolean result = rpcProxy.reSendEmailById(uid, email);
            callBack.success(result);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Same flow as networkGroupsById, using the per-user group query. A null list produces no
     * callback.
     */
    public void networkGroupsForUserById(String groupId,Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            List<GroupDTO> result = rpcProxy.networkGroupsForUserById(groupId);
            if (result != null) {
                callback.success(result);
            }
        }catch(Exception e ){
            netWorkExceptionHandling(e,context,callback);
        }
    }
    /**
     * A null result produces no callback; a false result is still delivered to success.
     */
    public void removeNetworkForUserById(String networkId,Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            Boolean result = rpcProxy.removeNetworkForUserById(networkId);
            if(result!=null){
                callback.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callback);
        }
    }


    /**
     * On success, the callback receives a NetworkConactsDTO.
     */
    public void  networkApplyWechat(NetworkApplyRequest request, Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            NetworkConactsDTO result = rpcProxy.networkApplyWechat(request);
            if (result != null) {
                callback.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callback);
        }
    }
    /**
     * The result is passed to success even when null, unlike removeNetworkForUserById.
     */
    public void  addNetworkForGroupById(String groupId, Set<String> userIds,Context context,CallBack callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            Boolean result = rpcProxy.addNetworkForGroupById(groupId, userIds);
                callBack.success(result);
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The result is passed to success even when null.
     */
    public void removeNetworkForGroupById(String groupId,Set<String> userIds,Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            Boolean result = rpcProxy.removeNetworkForGroupById(groupId, userIds);
            callback.success(result);
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callback);
        }

    }

    /**
     * Backed by NetworkFacade.list(). The success callback receives a List of NetworkDTO.
     */
    public void getMyCircleList(Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            List<NetworkDTO> result = rpcProxy.list();
            if(result != null){
                callback.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callback);
        }
    }

    /**
     * A null NetworkDTO from the facade produces no callback.
     */
    public void applyByFriends(NetworkApplyRequest request,Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            NetworkDTO result = rpcProxy.applyByFriends(request);
            if(result != null){
                callback.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callback);
        }

    }

    /**
     * Returns the updated NetworkDTO. A null return produces no callback.
     */
    public void updateNetwork(NetworkApplyRequest request,Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            NetworkDTO result = rpcProxy.updateNetwork(request);
            if (result != null) {
                callback.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callback);
        }


    }



    /**
     * A null NetworkDTO from the facade produces no callback.
     */
    public void applyByEmail(NetworkApplyRequest request, Context context, CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            NetworkDTO result = rpcProxy.applyByEmail(request);
            if (result != null) {
                callback.success(result);
            }
        }catch (Exception e) {
            netWorkExceptionHandling(e, context, callback);
        }


    }
    /**
     * The uid is passed straight through to getNetworkById. A null result produces no callback.
     */
    public void getNetworkById(String uid, Context context, CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            NetworkDTO result = rpcProxy.getNetworkById(uid);
            if (result != null) {
                callback.success(result);
            }
        }catch (Exception e) {
            netWorkExceptionHandling(e, context, callback);
        }
    }

    /**
     * This method writes no begin-rpc log line, unlike most methods in this class.
     */
    public void saveActionByToken(String localToken, Map<String, String> data, Context context, CallBack<Boolean> callback){
        ActionEventFacade rpcProxy = getRpcProxy(ActionEventFacade.class);
        try{
            // A null Boolean is swallowed. Callers only ever see a non-null value or a failure.
            Boolean result =rpcProxy.saveActionByToken(localToken, data);
            if (result != null) {
                callback.success(result);
            }
        }catch (Exception e) {
            netWorkExceptionHandling(e, context, callback);
        }

    }

    /**
     * Calls CompanyFacade.createOrganization and writes no begin-rpc log line. The callback
     * receives the created NetworkDTO.
     */
    public void creatCompany(CompanyCreateRequest request, Context context, CallBack<NetworkDTO>callback){
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            NetworkDTO result = rpcProxy.createOrganization(request);
            if(result!=null){
                callback.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callback);
        }
    }

    /**
     * The success callback receives a List of CompanyDTO through the raw CallBack type.
     */
    public void searchCompany(String name,Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            List<CompanyDTO> result = rpcProxy.searchCompany(name);
            if(result!=null){
                callback.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callback);
        }
    }

    /**
     * A null department list produces no callback. An empty list is still delivered to success.
     */
    public void getCompanyDepartment(String uid,Context context,CallBack<List<CompanyDepartmentDTO>> callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            List<CompanyDepartmentDTO> result = rpcProxy.getCompanyDepartment(uid);
            if(result!=null){
                callback.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callback);
        }
    }


    /**
     * uid, searchContent and did are forwarded in that order to getCompanyMembers. A null list
     * produces no callback.
     */
    public void getCompanyMembers(String uid, String searchContent,String did,Context context,CallBack<List<NetworkFriendsDTO>> callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try {
            List<NetworkFriendsDTO> result = rpcProxy.getCompanyMembers(uid, searchContent, did);
            if (result != null) {
                callback.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callback);
        }
    }

    /**
     * The success callback receives the Boolean result, which may be false. Only null is
     * suppressed.
     */
    public void  createDepartment(String uid,String did,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.createDepartment(uid, did);
            if (result != null) {
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * Calls CompanyFacade.updateDepartmentId, passing name as the third argument.
     */
    public void updateDepartmentName(String uid,String did,String name,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result = rpcProxy.updateDepartmentId(uid, did, name);
           if(result !=null){
               callBack.success(result);
           }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * Calls CompanyFacade.deleteDepartmentsById with the whole dids set in one request.
     */
    public void deleteDepartmentsByName(String  uid,Set<String> dids,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.deleteDepartmentsById(uid, dids);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * orignalAdmin is forwarded unchanged as the fourth facade argument.
     */
    public void deleteMember(String uid,String did,Set<String> memberUids,String orignalAdmin,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.deleteMember(uid, did, memberUids, orignalAdmin);
          if(result!=null){
              callBack.success(result);
          }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * Moves every uid in memberuids from fromDid to toDid in a single call.
     */
    public void changeMemberDepartment(String uid,String fromDid,String toDid,Set<String> memberuids,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.changeMemberDepartment(uid, fromDid, toDid, memberuids);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * A null result produces no callback; false is still delivered to success.
     */
    public void deleteNonactivate(String  uid,String did,Set<String> memberUids,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.deleteNonactivate(uid, did, memberUids);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }
    /**
     * A null result list produces no callback.
     */
    public void  searchFigureInNetwork(String uid, String did, String searchContent,Context context,CallBack<List<NetworkFriendsDTO>> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            List<NetworkFriendsDTO> networkFriendsDTOList =rpcProxy.searchFigureInNetwork(uid, did, searchContent);
            if(networkFriendsDTOList!=null){
                callBack.success(networkFriendsDTOList);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }

    }
    /**
     * Forwards to CompanyFacade.transferAdministrator and passes the result to success even when
     * null. Contrast this with transferAdminisitrator below, which calls a separate facade method
     * and drops a null result.
     */
    public void  transferAdministrator(String uid,String administratorUid,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result = rpcProxy.transferAdministrator(uid, administratorUid);
            callBack.success(result);
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * A null CompanyDTO produces no callback.
     */
    public void getCompanyMsgById(String uid,Context context,CallBack<CompanyDTO> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            CompanyDTO result = rpcProxy.getCompanyMsgById(uid);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }

    }
    /**
     * The success callback receives the CompanyDTO returned by the facade, not the request.
     */
    public void  updateOrganization(CompanyCreateRequest request,Context context,CallBack<CompanyDTO> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            CompanyDTO result = rpcProxy.updateOrganization(request);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
           netWorkExceptionHandling(e, context, callBack);
        }

    }

    /**
     * The success callback receives the String returned by getMemberSMS. A null string produces no
     * callback.
     */
    public void getMemberSMS(String uid,String fid,String decryptUid,Context context, CallBack<String> callBack) {
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            String result = rpcProxy.getMemberSMS(uid, fid, decryptUid);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * wx_id is forwarded unchanged as the third facade argument.
     */
    public void  addMemberByWechat(String uid,String did,String wx_id,Context context,CallBack<NetworkConactsDTO> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            NetworkConactsDTO result = rpcProxy.addMemberByWechat(uid, did, wx_id);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * mobiles is passed as a Set, so duplicate numbers are already collapsed before the call.
     */
    public void  addContactsMember(String uid,String  did,Set<String> mobiles,String orignalAdmin,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.addContactsMember(uid,did,mobiles,orignalAdmin);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * Calls CompanyFacade.transferAdminisitrator, a different method from transferAdministrator
     * above. Here a null result produces no callback.
     */
    public void transferAdminisitrator(String uid,String newAdminUid,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.transferAdminisitrator(uid,newAdminUid);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }


    public void addMobileMembers(String uid,String did,List<String> mobiles,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.addMobileMembers(uid,did,mobiles);
            // This checks the callback rather than the result. A null callback skips reporting
            // success, and success may receive a null Boolean.
            if(callBack!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * lat and lng are passed as given. The success callback receives a List of String.
     */
    public void getNearSchool(double lat,double lng,Context context,CallBack callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SchoolLoginFacade rpcProxy = getRpcProxy(SchoolLoginFacade.class);
        try{
            List<String> result = rpcProxy.getNearSchool(lat,lng);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }


    /**
     * A null SchoolDTO produces no callback.
     */
    public void getSchoolMsgById(String sid,Context context,CallBack callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SchoolLoginFacade rpcProxy = getRpcProxy(SchoolLoginFacade.class);
        try{
            SchoolDTO result = rpcProxy.getSchoolMsgById(sid);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }



    /**
     * The success callback receives the Map of String to Boolean returned by the facade.
     */
    public void  isLoginSuccessById(String type,String hasEncryptedName,Context context,CallBack callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SchoolLoginFacade rpcProxy = getRpcProxy(SchoolLoginFacade.class);
        try{
            Map<String,Boolean> result =rpcProxy.isLoginSuccessById(type,hasEncryptedName);
            if(result!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * The password is forwarded as a plain argument to saveClickLoginMsgById. A null result
     * produces no callback.
     */
    public void saveClickLoginMsgById(String hhno,String userType,String userName,String password,Context context,CallBack callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SchoolLoginFacade rpcProxy = getRpcProxy(SchoolLoginFacade.class);
        try{
            Boolean result =rpcProxy.saveClickLoginMsgById(hhno,userType,userName,password);
            if (result != null) {
                callBack.success(result);
            }
        }catch(Exception e){
           netWorkExceptionHandling(e,context,callBack);
        }
    }
}

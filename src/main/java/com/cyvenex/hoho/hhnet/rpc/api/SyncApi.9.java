package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.facade.AppDataFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.ChoiceFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.ContinuityFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.ContinuityImageShareFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FeedsRecommendFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupSearchFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.HohoEventFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.InsideGroupFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.NetworkInitFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.NetworkListViewFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SearchFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.UserApplyFacade;
import com.cyvenex.mobile.common.log.Logger2;
import hoho.appserv.common.service.facade.model.ArchiveGroupSearchResponse;
import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.ContinuityContentDTO;
import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageSearchResult;
import hoho.appserv.common.service.facade.model.MyApplyDTO;
import hoho.appserv.common.service.facade.model.SearchResult;
import hoho.appserv.common.service.facade.model.WebformDTO;
import hoho.appserv.common.service.facade.model.enums.MessageSearchType;

import java.util.List;
import java.util.Map;

/**
 * Synchronous wrappers around RPC facades. Each method blocks on the remote call and reports
 * through CallBack on the calling thread. Any exception goes to netWorkExceptionHandling with the
 * same context and callback. That includes one thrown inside callBack.success or callBack.failed.
 */
public class SyncApi {

    private static final String TAG = SyncApi.class.getSimpleName();

    /**
     * Results are delivered raw, so the caller must cast them to the type the chosen method
     * passes. errorCode is 0 for the "no reply" failures raised in this class.
     */
    public interface CallBack<T> {
        void success(T result);

        void failed(String errorMessage, int errorCode);
    }

/**
 * A null ChoiceDTO calls neither success nor failed, so the caller gets no callback at all.
 */
public void getChoice(String choiceId, Context mContext, CallBack callBack) {
        // Index 2 of the stack trace is the frame that called this method: index 0 is
        // getStackTrace and index 1 is this method. The log therefore names the caller, and it
        // shifts if a wrapper is put in between.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ChoiceFacade service = getRpcProxy(ChoiceFacade.class);
        ChoiceDTO choiceDTO;
        try {
            // choiceId is forwarded unchecked; how null or empty is handled is up to the facade.
            choiceDTO = service.getChoice(choiceId);
            if (choiceDTO != null) {
                callBack.success(choiceDTO);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * offset and limit are passed through as given, with no range check. A null list produces no
 * callback.
 */
public void getRecommendByFeedsId (String feedsId, int offset, int limit, Context mContext, CallBack callBack)  {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FeedsRecommendFacade service = getRpcProxy(FeedsRecommendFacade.class);
        List<FeedsDTO> listDTO;
        try {
            listDTO = service.itemForItem(feedsId, offset, limit);
            if (listDTO != null) {
                callBack.success(listDTO);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * Same paging and null rule as getRecommendByFeedsId, but the lookup is by message and resource.
 */
public void getRecommendByMessageId (String message, String resource, int offset, int limit, Context mContext, CallBack callBack)  {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FeedsRecommendFacade service = getRpcProxy(FeedsRecommendFacade.class);
        List<FeedsDTO> listDTO;
        try {
            listDTO = service.itemForItemByMessage(message, resource, offset, limit);
            if (listDTO != null) {
                callBack.success(listDTO);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

    /**
     * A null GroupDTO is reported as failed with the generic network-error text and code 0. Unlike
     * getChoice, the caller always hears back.
     */
    public void insideGroupCreate(GroupCreateRequest groupCreateRequestDTO, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        InsideGroupFacade service = getRpcProxy(InsideGroupFacade.class);
        GroupDTO groupDTO;
        try {
            // The request object goes to the facade unchanged.
            groupDTO = service.create(groupCreateRequestDTO);
            if (groupDTO != null) {
                callBack.success(groupDTO);
            } else {
                //服务器无返回
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

 /**
  * This reports through the callback and also returns the list. The return value is null when the
  * call threw or the server returned null. A null list calls no callback.
  */
 public List<GroupDTO> getInsideGroupList(String userId, Context mContext, CallBack callBack) {
        InsideGroupFacade service = getRpcProxy(InsideGroupFacade.class);
        // Starts as null so the method still has something to return when the call throws.
        List<GroupDTO> listGroupDTO = null;
        try {
            listGroupDTO = service.getInsideGroupList(userId);
            if (listGroupDTO != null) {
                callBack.success(listGroupDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
        return listGroupDTO;
    }


/**
 * Same dual path as getInsideGroupList: callback on a non-null list, and a null return after an
 * exception or an empty reply.
 */
public List<MyApplyDTO> getMyApplyList(Context mContext, CallBack callBack) {
        UserApplyFacade service = getRpcProxy(UserApplyFacade.class);
        List<MyApplyDTO> listMyApplyDTO = null;
        try {
            listMyApplyDTO = service.getMyApplyList();
            if (listMyApplyDTO != null) {
                callBack.success(listMyApplyDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
        return listMyApplyDTO;
    }

/**
 * A null Boolean becomes failed with code 0. Both true and false go to success, so the caller must
 * read the value.
 */
public void updateApplyCatalog(String extend, String key, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserApplyFacade service = getRpcProxy(UserApplyFacade.class);
        Boolean isSuccess = null;
        try {
            isSuccess = service.updateApplyCatalog(extend, key);
            if (isSuccess != null) {
                callBack.success(isSuccess);
            } else {
                //服务器无返回
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * A null list is turned into failed with the network-error message. An empty list still counts as
 * success.
 */
public void getGroupList(Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupSearchFacade service = getRpcProxy(GroupSearchFacade.class);
        List<GroupDTO> groupDTOList;
        try {
            groupDTOList = service.list();
            if (groupDTOList != null) {
                callBack.success(groupDTOList);
            } else {
                //服务器无返回
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

    /**
     * key is passed unchecked. A null reply is reported as failed with code 0.
     */
    public void searchGroupAndForms(String key, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupSearchFacade service = getRpcProxy(GroupSearchFacade.class);
        List<WebformDTO> webformDTOList;
        try {
            webformDTOList = service.searchGroupAndForms(key);
            if (webformDTOList != null) {
                callBack.success(webformDTOList);
            } else {
                //服务器无返回
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

    /**
     * Results are ArchiveGroupSearchResponse, not GroupDTO, despite the local variable name. A
     * null reply becomes failed.
     */
    public void searchAchiveGroupsInNetwork(String key, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupSearchFacade service = getRpcProxy(GroupSearchFacade.class);
        List<ArchiveGroupSearchResponse> groupDTOList;
        try {
            groupDTOList = service.searchAchiveGroupsInNetwork(key);
            if (groupDTOList != null) {
                callBack.success(groupDTOList);
            } else {
                //服务器无返回
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

    /**
     * month, userId, offset and limit go straight to the facade. A null list is reported as failed
     * with code 0.
     */
    public void getAchiveGroupsByMonth(String month, String userId, int offset, int limit, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupSearchFacade service = getRpcProxy(GroupSearchFacade.class);
        List<GroupDTO> groupDTOList;
        try {
            groupDTOList = service.getAchiveGroupsByMonth(month, userId, offset, limit);
            if (groupDTOList != null) {
                callBack.success(groupDTOList);
            } else {
                //服务器无返回
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


    /**
     * Takes no arguments. A null list is reported as failed with the generic message.
     */
    public void getGuessGroups(Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupSearchFacade service = getRpcProxy(GroupSearchFacade.class);
        List<GroupDTO> groupDTOList;
        try {
            groupDTOList = service.getGuessGroups();
            if (groupDTOList != null) {
                callBack.success(groupDTOList);
            } else {
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


    /**
     * A null Integer becomes failed. A count of zero is still a success.
     */
    public void getApplyCount(String userId, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserApplyFacade service = getRpcProxy(UserApplyFacade.class);
        Integer count;
        try {
            count = service.getApplyCount(userId);
            if (count != null) {
                callBack.success(count);
            } else {
                //服务器无返回
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }
    /**
     * The initial false is always overwritten by the call or left unused when it throws. Only a
     * null reply is treated as failure.
     */
    public void sendEvent(String eventType, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        HohoEventFacade service = getRpcProxy(HohoEventFacade.class);
        Boolean result = false;
        try {
            result = service.sendEvent(eventType);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * startTime and intervalTime are passed through as given. A null id from the server produces no
 * callback.
 */
public void createContinuity(String userId, String groupId, long startTime, long intervalTime, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        // The empty-string initial value is never delivered. Only the server's reply can reach
        // success.
        String result = "";
        try {
            result = service.create(userId, groupId, startTime, intervalTime);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


/**
 * The overload taking a DTO calls createContinuity on the facade, not create. A null reply
 * produces no callback.
 */
public void createContinuity(ContinuityDTO continuityDTO, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        String result = "";
        try {
            result = service.createContinuity(continuityDTO);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * Only a true reply calls success, so the caller receives nothing when the update is refused.
 */
public void updateContinuity(ContinuityDTO continuityDTO, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        Boolean result = false;
        try {
            result = service.updateContinuity(continuityDTO);
            // The Boolean is unboxed here. A null reply throws NullPointerException, which the
            // catch below sends to netWorkExceptionHandling. A false reply reaches neither success
            // nor failed.
            if (result) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


/**
 * A null DTO produces no callback, so a missing id and an empty reply look the same to the caller.
 */
public void getContinuityDTOById(String continuityId, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        ContinuityDTO result = null;
        try {
            result = service.getByContinuityId(continuityId);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

 /**
  * offset and limit are passed through unchecked. A null list is silently dropped.
  */
 public void getContinuityList(String userId, int offset, int limit, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        List<ContinuityDTO> result = null;
        try {
            result = service.list(userId, offset, limit);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

 /**
  * Returns a list even though a single continuityId is given. A null list is silently dropped.
  */
 public void getContinuityDTOUnstarted(String continuityId, String userId, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        List<ContinuityDTO> result = null;
        try {
            result = service.getUnstarted(continuityId, userId);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


 /**
  * A null content DTO produces no callback.
  */
 public void getContinuityContent(String continuityId, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        ContinuityContentDTO result = null;
        try {
            result = service.getContent(continuityId);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

 /**
  * Keyed by group rather than continuity id. A null reply, for example when nothing is in
  * progress, gives no callback.
  */
 public void getInProgress(String groupId, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        ContinuityContentDTO result = null;
        try {
            result = service.getInProgress(groupId);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }
    /**
     * The only continuity call that does not filter the reply before calling success.
     */
    public void deleteContinuity(String continuityId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        try {
            // The reply goes to success unchecked, so a null result is delivered as success(null).
            // An exception thrown by success itself is also caught below and handled as a network
            // error.
            callBack.success(service.delete(continuityId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }
/**
 * A null reply produces no callback.
 */
public void getLatestContinuityInGroup(String groupId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        ContinuityDTO result = null;
        try {
            result = service.getLatestInGroup(groupId);
            if (result != null){
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * Uses the image-share facade. A null string is dropped; an empty string is still delivered to
 * success.
 */
public void share(String continuityId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityImageShareFacade service = getRpcProxy(ContinuityImageShareFacade.class);
        String result = "";
        try {
            result = service.share(continuityId);
            if (result != null){
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * Same null rule as share: only a non-null string reaches success.
 */
public void getDetailUrl(String continuityId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityImageShareFacade service = getRpcProxy(ContinuityImageShareFacade.class);
        String result = "";
        try {
            result = service.getDetailUrl(continuityId);
            if (result != null){
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * The images come back as one String, not a list. A null reply is dropped.
 */
public void getContinuityImages(String continuityId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityImageShareFacade service = getRpcProxy(ContinuityImageShareFacade.class);
        String result = "";
        try {
            result = service.getContinuityImages(continuityId);
            if (result != null){
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


 /**
  * appId is a primitive long, so it cannot be null here.
  */
 public void getAppData(long appId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppDataFacade service = getRpcProxy(AppDataFacade.class);
        try {
            // As in deleteContinuity, whatever getAppData returns, null included, goes straight to
            // success.
            callBack.success(service.getAppData(appId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }
/**
 * Each entry is a string map as returned by the facade. A null reply becomes failed with code 0;
 * an empty list is a success.
 */
public void getEntryList(String networkId, String parentId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkListViewFacade service = getRpcProxy(NetworkListViewFacade.class);
        List<Map<String, String>>  result;
        try {
            result = service.getEntryList(networkId, parentId);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * A null map is reported as failed. An empty map still goes to success.
 */
public void getScanInfo(String uuid, String userId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkInitFacade service = getRpcProxy(NetworkInitFacade.class);
        Map<String, String>  result;
        try {
            result = service.getScanInfo(uuid, userId);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * The argument order here is userId, uuid, networkId. getScanInfo takes uuid before userId.
 */
public void initNetworkSettings(String userId, String uuid, String networkId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkInitFacade service = getRpcProxy(NetworkInitFacade.class);
        try {
            // The initNetworkSettings result, null included, is passed to success without a check.
            callBack.success(service.initNetworkSettings(userId, uuid, networkId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * A null SearchResult becomes failed with code 0. An empty result is delivered as success.
 */
public void searchGroupMessage(GroupMessageSearchRequest request, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SearchFacade service = getRpcProxy(SearchFacade.class);
        SearchResult<MessageDTO>  result;
        try {
            result = service.searchGroupMessage(request);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * msgSearchType and request are forwarded together unchanged. A null reply becomes failed.
 */
public void searchMessage(MessageSearchType msgSearchType, MessageSearchRequest request, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SearchFacade service = getRpcProxy(SearchFacade.class);
        SearchResult<MessageSearchResult>  result;
        try {
            result = service.searchMessage(msgSearchType, request);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(mContext.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }
}

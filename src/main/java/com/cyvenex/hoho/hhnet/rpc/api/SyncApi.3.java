package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsService;
import com.cyvenex.hoho.hhnet.rpc.facade.EmojiDealService;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupEssenceFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupRecommendFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.OfficeDataFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PptDataFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.QRCodeService;
import com.cyvenex.hoho.hhnet.rpc.facade.QrcodeFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.VoteService;
import com.cyvenex.mobile.common.log.Logger2;
import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.EmojiListDTO;
import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupRecommendResponse;
import hoho.appserv.common.service.facade.model.OfficeDataDTO;
import hoho.appserv.common.service.facade.model.OptionDTO;
import hoho.appserv.common.service.facade.model.PhoneBookDTO;
import hoho.appserv.common.service.facade.model.VoteDTO;
import hoho.appserv.common.service.facade.model.VoteResultDTO;

import java.util.List;
import java.util.Set;

/**
 * Thin blocking wrappers over the RPC facades. Each method makes one remote call on the calling
 * thread and reports the outcome to the callback before it returns. Any exception thrown inside a
 * try block, including one thrown by callBack.success itself, reaches the catch.
 */
public class SyncApi {
    private static final String TAG = SyncApi.class.getSimpleName();

    public Boolean add(ContactsRelationRequest contactsRelationRequest, Context context, CallBack<Boolean> callBack) {
        // Logs a frame taken from the current stack trace. The frame index is counted from the top
        // of the trace, so which method name appears depends on the runtime's stack layout.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        // Stays false when the call throws. In that case the method returns false and the callback
        // is never invoked.
        Boolean isAdd = false;
        try {
            isAdd = rpcProxy.add(contactsRelationRequest);
            // A null Boolean from the service is passed to success unchanged.
            callBack.success(isAdd);
        } catch (Exception e) {
            // failures are ignored here; the caller only sees the returned value
        }
        return isAdd;
    }


    public Boolean update(String targetId, String newRemark, String newEmail, String newWXNo, Context context, CallBack<Boolean> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        // Returned as false when the call throws, while the callback learns of the failure through
        // the handler.
        Boolean isUpdate = false;
        try {
            isUpdate = rpcProxy.update(targetId, newRemark, newEmail, newWXNo);
            callBack.success(isUpdate);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
        return isUpdate;
    }

    public List<ContactsDTO> lists(Context context, CallBack<List<ContactsDTO>> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        // Null is returned both when the service answers null and when the call throws.
        List<ContactsDTO> list = null;
        try {
            list = rpcProxy.list();
            if (list != null) {
                callBack.success(list);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
        return list;
    }

    public List<ContactsDTO> listByFigureId(String figureId, Context context, CallBack<List<ContactsDTO>> callBack) {
        List<ContactsDTO> listByFigureId = null;
        // An empty or null figureId returns null at once. Nothing is logged, no call is made, and
        // neither callback method runs.
        if (TextUtils.isEmpty(figureId))
            return listByFigureId;
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            listByFigureId = rpcProxy.listByFigureId(figureId);
            // Unlike lists, a null result here is delivered to success.
            callBack.success(listByFigureId);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
        return listByFigureId;
    }

    public void moveIntoBlacklist(String userId, String targetId, String reason, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            // The raw result goes straight to success, so a null answer from the service arrives
            // as a null success. The untyped CallBack accepts any result type without a cast. The
            // same holds for the other one-line success calls below.
            callBack.success(rpcProxy.moveIntoBlacklist(userId, targetId, reason));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void moveOutofBlacklist(String userId, String targetId, String reason, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.moveOutofBlacklist(userId, targetId, reason));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void addByQRCode(String userId, String toUserId, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.addByQRCode(userId, toUserId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Null or empty content is passed to the service as is; this method checks nothing.
     */
    public void uploadPhoneBook(List<PhoneBookDTO> content, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.uploadPhoneBook(content));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getPhoneBookMatch(Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.getPhoneBookMatch());
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getStrangers(Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.getStrangers());
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getUserToken(String userId, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        QRCodeService rpcProxy = getRpcProxy(QRCodeService.class);
        try {
            callBack.success(rpcProxy.getUserToken(userId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getGroupToken(String userId, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        QRCodeService rpcProxy = getRpcProxy(QRCodeService.class);
        try {
            callBack.success(rpcProxy.getGroupToken(userId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void queryEmojiList(String[] ossKeys, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        EmojiDealService rpcProxy = getRpcProxy(EmojiDealService.class);
        try {
            callBack.success(rpcProxy.queryEmojiList(ossKeys));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * A null list is turned into a failure with code 0, while queryEmojiList hands null to
     * success.
     */
    public void queryVerseList(String[] folioCodes, Context context, CallBack<EmojiListDTO> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        EmojiDealService rpcProxy = getRpcProxy(EmojiDealService.class);
        try {
            EmojiListDTO emojiListDTO = rpcProxy.queryVerseList(folioCodes);
            if (emojiListDTO != null) {
                callBack.success(emojiListDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void createVote(String userItaxCode, String groupId, VoteDTO request, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        try {
            callBack.success(rpcProxy.createVote(userItaxCode, groupId, request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void groupVoteList(String groupId, String userItaxCode, Context context, CallBack<List<VoteDTO>> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        List<VoteDTO> listResponse = null;
        try {
            listResponse = rpcProxy.groupVoteList(groupId, userItaxCode);
            // When the service answers null, neither success nor failed is called, so a caller
            // waiting on the callback gets no signal. voteDetail, vote, publishResult and
            // revokeVote behave the same way.
            if (listResponse != null) {
                callBack.success(listResponse);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void voteDetail(String groupId, String voteId, String userId, Context context, CallBack<VoteDTO> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        VoteDTO voteDTO = null;
        try {
            voteDTO = rpcProxy.voteDetail(groupId, voteId, userId);
            if (voteDTO != null) {
                callBack.success(voteDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void vote(String groupId, String voteId, String userId, List<OptionDTO> options, Context context, CallBack<VoteDTO> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        VoteDTO vote = null;
        try {
            vote = rpcProxy.vote(groupId, voteId, userId, options);
            if (vote != null) {
                callBack.success(vote);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void publishResult(String groupId, String voteId, String userId, VoteResultDTO content, Context context, CallBack<Boolean> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        // Kept as a nullable Boolean so a missing answer can be told apart from false.
        Boolean result = null;
        try {
            result = rpcProxy.publishResult(groupId, voteId, userId, content);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void voteResult(String groupId, String voteId, String userId, Context context, CallBack<VoteDTO> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        VoteDTO voteDTO = null;
        try {
            voteDTO = rpcProxy.voteResult(groupId, voteId, userId);
            if (voteDTO != null) {
                callBack.success(voteDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void revokeVote(String groupId, String voteId, String userId, Context context, CallBack<Boolean> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        Boolean result = null;
        try {
            result = rpcProxy.revokeVote(groupId, voteId, userId);
            if (result != null) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The essence calls log no begin-rpc line. start and offset are forwarded unchanged, with no
     * range check here.
     */
    public void getEssenceMessageIdList(String groupId, int start, int offset, Context context, CallBack<List<String>> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            List<String> essenceMessageIdList = rpcProxy.getEssenceMessageIdList(groupId, start, offset);
            // Null produces no callback at all, unlike getEssenceReplyMessageIdList, which reports
            // failed.
            if (essenceMessageIdList != null) {
                callBack.success(essenceMessageIdList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * A null answer is silently dropped here as well; no failure is reported.
     */
    public void getEssenceByMessageIdList(String groupId, List<String> messageIdList, Context context, CallBack<List<EssenceDTO>> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            List<EssenceDTO> essenceByMessageIdList = rpcProxy.getEssenceByMessageIdList(groupId, messageIdList);
            if (essenceByMessageIdList != null) {
                callBack.success(essenceByMessageIdList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getEssenceByMessageId(String groupId, String messageId, Context context, CallBack<EssenceDTO> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            EssenceDTO essenceByMessageId = rpcProxy.getEssenceByMessageId(groupId, messageId);
            if (essenceByMessageId != null) {
                callBack.success(essenceByMessageId);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getEssenceReplyMessageIdList(String groupId, int start, int offset, Context context, CallBack<List<String>> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            List<String> essenceReplyMessageIdList = rpcProxy.getEssenceReplyMessageIdList(groupId, start, offset);
            if (essenceReplyMessageIdList != null) {
                callBack.success(essenceReplyMessageIdList);
            }else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getEssenceReplyByMessageIdList(String groupId, List<String> messageIdList, Context context, CallBack<List<EssenceDTO>> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            List<EssenceDTO> essenceReplyByMessageIdList = rpcProxy.getEssenceReplyByMessageIdList(groupId, messageIdList);
            if (essenceReplyByMessageIdList != null) {
                callBack.success(essenceReplyByMessageIdList);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void deleteEssence(String operateId, String messageId, String groupId, Context context, CallBack<Boolean> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            Boolean result = rpcProxy.deleteEssence(operateId, messageId, groupId);
            // A null result becomes a failure with code 0, while false is delivered to success.
            // Callers must check the Boolean value to see whether the operation took effect.
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void setTopEssence(String operateId, String messageId, String groupId, Context context, CallBack<Boolean> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            Boolean result = rpcProxy.setTopEssence(operateId, messageId, groupId);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void removeTopEssence(String operateId, String messageId, String groupId, Context context, CallBack<Boolean> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            Boolean result = rpcProxy.removeTopEssence(operateId, messageId, groupId);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void queryLikeFavSummary(String userId, String remoteUserId, List<String> messageIds, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // only resolves the service; no request is sent and the callback is not invoked
        GroupService rpcProxy = getRpcProxy(GroupService.class);
    }

    /**
     * The like flag and timestamp are passed through unchanged, so the caller decides both the
     * direction and the time value.
     */
    public void giveALike(String operatorId, long timestamp, String remoteUserId, String messageId, boolean like, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupService rpcProxy = getRpcProxy(GroupService.class);
        try {
            callBack.success(rpcProxy.giveALike(operatorId, timestamp, remoteUserId, messageId, like));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Group ids arrive as a Set, so duplicate ids cannot be passed in a single call.
     */
    public void quitGroups(Set<String> groupIds, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupService rpcProxy = getRpcProxy(GroupService.class);
        try {
            callBack.success(rpcProxy.quitGroups(groupIds));
        } catch (Exception ex) {
            netWorkExceptionHandling(ex, context, callBack);
        }
    }

    /**
     * offset is forwarded as given. A null page is reported as a failure with code 0 rather than
     * as an empty list.
     */
    public void getRecommendList(int offset, Context context, CallBack<List<GroupRecommendResponse>> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupRecommendFacade rpcProxy = getRpcProxy(GroupRecommendFacade.class);
        List<GroupRecommendResponse> listResponse = null;
        try {
            listResponse = rpcProxy.getRecommendList(offset);
            if (listResponse != null) {
                callBack.success(listResponse);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getGroupInfo(String groupId, Context context, CallBack<GroupDetailDTO> callBack) {
        GroupRecommendFacade rpcProxy = getRpcProxy(GroupRecommendFacade.class);
        try {
            GroupDetailDTO groupDetailDTO = rpcProxy.getGroupInfo(groupId);
            if (groupDetailDTO != null) {
                callBack.success(groupDetailDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getAction(String token, Context context, CallBack callBack) {
        QrcodeFacade rpcProxy = getRpcProxy(QrcodeFacade.class);
        try {
            callBack.success(rpcProxy.getAction(token));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * pptId and timestamp are final, but no inner class here captures them.
     */
    public void pptToImage(final String pptId, String signature, final String timestamp, Context context, CallBack callBack) {
        PptDataFacade rpcProxy = getRpcProxy(PptDataFacade.class);
        try {
            // The facade method name is capitalised as it stands on PptDataFacade.
            callBack.success(rpcProxy.PptToImage(pptId, signature, timestamp));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getImageFileIds(String pptId, Context context, CallBack callBack) {
        PptDataFacade rpcProxy = getRpcProxy(PptDataFacade.class);
        try {
            callBack.success(rpcProxy.getImageFileIds(pptId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

    }

    /**
     * pageCount is passed through without validation. A null DTO is turned into a failure with
     * code 0.
     */
    public void officeToImage(final String fileId, final String httpUrl, final String fileName, String fileSuffix, int pageCount, Context context, CallBack<OfficeDataDTO> callBack) {
        OfficeDataFacade rpcProxy = getRpcProxy(OfficeDataFacade.class);
        try {
            OfficeDataDTO officeDataDTO = rpcProxy.officeToImage(fileId, httpUrl, fileName, fileSuffix, pageCount);
            if (officeDataDTO != null){
                callBack.success(officeDataDTO);
            }else {
                callBack.failed(context.getString(R.string.tip_error_network_error),0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Calls getImageFileIds on OfficeDataFacade, not on PptDataFacade as getImageFileIds above
     * does.
     */
    public void getOfficeImageFileIds(String fileId, Context context, CallBack<List<String>> callBack) {
        OfficeDataFacade rpcProxy = getRpcProxy(OfficeDataFacade.class);
        List<String> listResponse = null;
        try {
            listResponse = rpcProxy.getImageFileIds(fileId);
            if (listResponse != null) {
                callBack.success(listResponse);
            }else {
                callBack.failed(context.getString(R.string.tip_error_network_error),0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Result listener for these calls. Wherever this class itself reports a null response, it
     * calls failed with the network-error text and retCode 0. Exception-driven failures go through
     * netWorkExceptionHandling instead. Both methods run on the thread that called the SyncApi
     * method.
     */
    public interface CallBack<T> {
        void success(T response);

        /**
         * retCode 0 from this class means the service answered null; other codes come only from
         * the exception handler.
         */
        void failed(String retMsg, int retCode);
    }
}

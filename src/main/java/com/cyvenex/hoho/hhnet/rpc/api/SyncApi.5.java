package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.facade.NetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PingxxAccountFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PingxxTradeFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PingxxWithdrawalFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.RedEnvelopeFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TopicFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TopicPurchaseFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TopicUpdateFacade;
import com.cyvenex.mobile.common.log.Logger2;
import hoho.appserv.common.service.facade.model.AccountBalanceDTO;
import hoho.appserv.common.service.facade.model.BalanceOrderDTO;
import hoho.appserv.common.service.facade.model.CreateTopicRedEnvelopeRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.RechargeRequest;
import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.appserv.common.service.facade.model.TopicPurchaseRequest;
import hoho.appserv.common.service.facade.model.TopicUpdateResponse;
import hoho.appserv.common.service.facade.model.TransactionDetailDTO;
import hoho.appserv.common.service.facade.model.WithdrawalRequest;

import java.util.List;

// Synchronous RPC wrapper methods for topics, purchases, accounts, withdrawals, red envelopes and
// networks. Each method logs its call, obtains a proxy, and reports the result or routes any
// exception to the shared handler.
public class SyncApi {
    private static final String TAG = SyncApi.class.getSimpleName();

    /**
     * Result callback for every call in this class. The calls are synchronous, so a callback runs
     * on the calling thread before the method returns. Callers should not invoke these methods on
     * a thread that must not block.
     */
    public interface CallBack<T> {
        /**
         * Code 0 is what this class passes when the service returned null. Other codes come from
         * the shared exception handler.
         */
        void failed(String message, int code);

        void success(T result);
    }

    /**
     * Methods take the raw CallBack type, so success receives a different object type per call:
     * TopicDTO, Boolean, String, a List or another DTO. Callers must cast to the type the matching
     * service returns.
     */
    public void createTopic(TopicDTO topicDTO, Context context, final CallBack back) {
        // Index 2 of the stack trace is the frame that called this method, so the log names the
        // caller rather than "createTopic"; the same holds for every method here. Moving this line
        // into a helper would shift the index by one frame and log this method's own name instead.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The proxy is obtained outside the try, so any exception thrown while getting it is not
        // routed to the callback and reaches the caller directly.
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            TopicDTO result = serv.create(topicDTO);
            // When the service returns null, neither success nor failed is called. A caller
            // waiting on this callback gets no signal at all in that case.
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            // Any exception from the remote call, and any thrown by back.success itself, ends up
            // here. An error inside a success handler can therefore also lead to failed on the
            // same callback.
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void update(TopicDTO topicDTO, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            // A Boolean false still counts as success; only null is filtered out.
            Boolean result = serv.update(topicDTO);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void createDraftTopic(String threadId, String personalGroupId, String teamGroupId, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            TopicDTO result = serv.createDraftTopic(threadId, personalGroupId, teamGroupId);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void createDraftTopicWithSubject(String threadId, String personalGroupId, String teamGroupId, String subject,Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            TopicDTO result = serv.createDraftTopicWithSubject(threadId, personalGroupId, teamGroupId,subject);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void get(String id, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            TopicDTO result = serv.get(id);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * pageSize and currentPage are passed through unchanged; no range check is made here.
     */
    public void getMyTopics(int pageSize, int currentPage, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            List<TopicDTO> result = serv.getMyTopics(pageSize, currentPage);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void getLatestDraft(String groupId, String userId,Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            TopicDTO topicDTO = serv.getLatestDraft(groupId, userId);
            // Unlike most methods here, a null draft is passed to success as is. Callers must
            // treat a null result as "no draft" rather than expect failed.
            back.success(topicDTO);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void deleteDraft(String draftId, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            // The service result goes straight to success without a null check, so success may
            // receive null.
            back.success(serv.deleteDraft(draftId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Publish and draft updates go through TopicUpdateFacade, not TopicFacade.
     */
    public void publish(TopicDTO topicDTO, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            TopicUpdateResponse publishTopicRsp = serv.publish(topicDTO);
            if (publishTopicRsp != null) {
                back.success(publishTopicRsp);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void updateDraft(TopicDTO topicDTO, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            TopicUpdateResponse updateDraftRspDTO = serv.updateDraft(topicDTO);
            if (updateDraftRspDTO != null) {
                back.success(updateDraftRspDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getDraftList(String userId, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            List<TopicDTO> getDraftListRspDTO = serv.getDraftList(userId);
            if (getDraftListRspDTO != null) {
                back.success(getDraftListRspDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getTopicHistory(String topicId, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            List<TopicDTO> getDraftListRspDTO = serv.getTopicHistory(topicId);
            if (getDraftListRspDTO != null) {
                back.success(getDraftListRspDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getHistoryByVersion(String topicId, int version, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            TopicDTO result = serv.getHistoryByVersion(topicId, version);
            if (result != null) {
                back.success(result);
            } else {
                // A null version is reported as failed with the generic network-error text and
                // code 0, though no exception occurred. Callers cannot tell it apart from a real
                // failure by message alone.
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void deleteTopicHistory(String topicId, int version, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            Boolean result = serv.deleteTopicHistory(topicId, version);
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getMessageId(String topicId, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            String result = serv.getMessageId(topicId);
            if (result != null) {
                back.success(result);
            } else {
                // A null message id is reported through failed with code 0 rather than being
                // dropped silently.
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getDraftById(String topicID, String userId, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            TopicDTO result = serv.getDraftById(topicID, userId);
            if (result != null) {
                back.success(result);
            } else {
                // A null draft is reported through failed with code 0, unlike getLatestDraft,
                // which passes null to success.
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getMyDraftList(Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            List<TopicDTO> result = serv.getMyDraftList();
            if (result != null) {
                back.success(result);
            } else {
                // A null list goes to failed with code 0. An empty list is not null and still
                // reaches success.
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The purchase result is a String handed to success unchanged; its format is defined by the
     * service.
     */
    public void purchaseTopic(TopicPurchaseRequest purchaseRequest, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicPurchaseFacade serv = getRpcProxy(TopicPurchaseFacade.class);
        try {
            String result = serv.purchaseTopic(purchaseRequest);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void getTopicOrder(String id, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicPurchaseFacade serv = getRpcProxy(TopicPurchaseFacade.class);
        try {
            TopicOrderDTO result = serv.getTopicOrder(id);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * The trade status String is forwarded unchanged.
     */
    public void getTradeStatus(String id, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PingxxTradeFacade serv = getRpcProxy(PingxxTradeFacade.class);
        try {
            String result = serv.getTradeStatus(id);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    public void getAccountBalance(Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PingxxAccountFacade serv = getRpcProxy(PingxxAccountFacade.class);
        try {
            AccountBalanceDTO result = serv.getAccountBalance();
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void getTransactionDetails(int pageSize, int currentPage, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PingxxAccountFacade serv = getRpcProxy(PingxxAccountFacade.class);
        try {
            List<TransactionDetailDTO> result = serv.getTransactionDetails(pageSize, currentPage);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * The recharge result is a String passed to success as is. Null leaves the callback untouched,
     * as elsewhere.
     */
    public void reCharge(RechargeRequest rechargeRequest, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PingxxAccountFacade serv = getRpcProxy(PingxxAccountFacade.class);
        try {
            String result = serv.reCharge(rechargeRequest);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void getTransactionDetailByOrderId(String orderId, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PingxxAccountFacade serv = getRpcProxy(PingxxAccountFacade.class);
        try {
            TransactionDetailDTO result = serv.getTransactionDetailByOrderId(orderId);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * A false result, meaning the service declined, is still delivered through success, not
     * failed.
     */
    public void sendWithdrawSMS(Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PingxxWithdrawalFacade serv = getRpcProxy(PingxxWithdrawalFacade.class);
        try {
            Boolean result = serv.sendWithdrawSMS();
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * A false return still goes to success; callers must inspect the Boolean value.
     */
    public void getWithdrawal(WithdrawalRequest withdrawalRequest, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PingxxWithdrawalFacade serv = getRpcProxy(PingxxWithdrawalFacade.class);
        try {
            Boolean result = serv.getWithdrawal(withdrawalRequest);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    public void getRedEnvelopeDetail(String id, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        RedEnvelopeFacade serv = getRpcProxy(RedEnvelopeFacade.class);
        try {
            RedEnvelopeDetailResponse result = serv.getRedEnvelopeDetail(id);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void createRedEnvelopeInTopic(CreateTopicRedEnvelopeRequest redEnvelopeRequest, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        RedEnvelopeFacade serv = getRpcProxy(RedEnvelopeFacade.class);
        try {
            String result = serv.createRedEnvelopeInTopic(redEnvelopeRequest);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Paying from the account balance returns a BalanceOrderDTO, while createRedEnvelopeInTopic
     * returns a String.
     */
    public void createRedEnvelopeInTopicByBalance(CreateTopicRedEnvelopeRequest redEnvelopeRequest, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        RedEnvelopeFacade serv = getRpcProxy(RedEnvelopeFacade.class);
        try {
            BalanceOrderDTO result = serv.createRedEnvelopeInTopicByBalance(redEnvelopeRequest);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    public void removeRedEnvelopeInTopic(String topicId, String redEnvelopeId, Context context,final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        RedEnvelopeFacade serv = getRpcProxy(RedEnvelopeFacade.class);
        try {
            Boolean result = serv.removeRedEnvelopeInTopic(topicId, redEnvelopeId);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void getRedEnvelopeByOrder(String id, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        RedEnvelopeFacade serv = getRpcProxy(RedEnvelopeFacade.class);
        try {
            RedEnvelopeDTO result = serv.getRedEnvelopeByOrder(id);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Grab returns the same detail type as getRedEnvelopeDetail, so both can share one result
     * handler.
     */
    public void grabRedEnvelope(String redEnvelopeId, String userId, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        RedEnvelopeFacade serv = getRpcProxy(RedEnvelopeFacade.class);
        try {
            RedEnvelopeDetailResponse result = serv.grabRedEnvelope(redEnvelopeId, userId);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void networkByGroupId(String groupId, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade serv = getRpcProxy(NetworkFacade.class);
        try {
            List<NetworkDTO> result = serv.networkByGroupId(groupId);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void myGroupNetwork(String groupId, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade serv = getRpcProxy(NetworkFacade.class);
        try {
            List<NetworkDTO> result = serv.myGroupNetwork(groupId);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

}

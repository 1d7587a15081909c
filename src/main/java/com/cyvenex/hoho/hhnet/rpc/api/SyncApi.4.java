package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsRelationFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FavoriteFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureNetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupFigureFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.MessageFacade;
import com.cyvenex.mobile.common.log.Logger2;
import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.HistoryMessageRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.NewMessageDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each method makes one blocking RPC call on the caller's thread and reports the outcome through a
 * CallBack before it returns. Depending on the method, a null or false result gives success,
 * failed, or no callback at all.
 */
public class SyncApi {

    private static final String TAG = SyncApi.class.getSimpleName();

    /**
     * Result listener for the calls below. Most methods take it as a raw type, so the value passed
     * to success is not type-checked against the caller's expectation.
     */
    public interface CallBack<T> {
        void success(T result);

        /**
         * Callers see two kinds of failure: the literal "error" with code 0, or a localized
         * network error string with code 0. Which one depends on the method.
         */
        void failed(String message, int code);
    }

    public void archiveGroup(String conversationId, Context context, CallBack back) {
        // Index 2 of the stack trace is the frame that called this method; index 0 is
        // getStackTrace and index 1 is archiveGroup. The log therefore names the caller, not the
        // RPC.
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // success runs inside the try block. An exception thrown by the callback itself is
            // therefore passed to netWorkExceptionHandling as if the RPC had failed. The same
            // applies in every method here.
            back.success(groupService.archiveGroup(conversationId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void archiveDetail(String dialogId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            // The result is passed to success even when it is null, so the callback must accept
            // null.
            back.success(groupService.archiveDetail(dialogId));

        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getGroupCatalogOfMembers(String groupId, Set<String> figureIds, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Map<String, String> map = groupFigureFacade.getGroupCatalogOfMembers(groupId, figureIds);
            // A null map reaches neither success nor failed, so the caller gets no callback for
            // that outcome.
            if (null != map) {
                back.success(map);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getRelationEstablishInfo(String originator, String receptor, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            String massage = groupFigureFacade.getRelationEstablishInfo(originator, receptor);
            // A null string gives no callback at all.
            if (null != massage) {
                back.success(massage);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getGroupMember(String conversation, String memberId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            GroupMemberDTO groupMemberDTO = groupFigureFacade.getGroupMember(conversation, memberId);
            // A null member gives no callback at all.
            if (null != groupMemberDTO) {
                back.success(groupMemberDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void setEnterTime(String conversationId, String memberId, Context context, CallBack<Boolean> back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Boolean b = groupFigureFacade.setEnterTime(conversationId, memberId);
            // Only a non-null Boolean is delivered. A null result leaves the callback uncalled,
            // but a false result is still passed to success.
            if (null != b) {
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void setAutoQuit(String conversationId, String memberId, String nickname, Context context, CallBack<Boolean> back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Boolean b = groupFigureFacade.setAutoQuit(conversationId, memberId, nickname);
            // Same rule as setEnterTime: null gives no callback, and false is passed to success.
            if (null != b) {
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void ownershipTransfer(String conversationId, String figureId, String nickname, Context context, CallBack<Boolean> back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Boolean b = groupFigureFacade.ownershipTransfer(conversationId, figureId, nickname);
            // Same rule as setEnterTime: null gives no callback, and false is passed to success.
            if (null != b) {
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * 通讯录申请合集
     *
     * @param contactsRelationRequest 所需参数bean类
     */
    public void relationApply(ContactsRelationRequest contactsRelationRequest, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsRelationFacade contactsRelationFacade = getRpcProxy(ContactsRelationFacade.class);
        try {
            // The server response goes to success unchecked, including null.
            back.success(contactsRelationFacade.relationApply(contactsRelationRequest));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * 通讯录申请确认合集
     *
     * @param contactsRelationRequest 所需参数bean类
     */
    public void relationConfirm(ContactsRelationRequest contactsRelationRequest, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsRelationFacade contactsRelationFacade = getRpcProxy(ContactsRelationFacade.class);
        try {
            // The server response goes to success unchecked, including null.
            back.success(contactsRelationFacade.relationConfirm(contactsRelationRequest));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * networkByFigure
     *
     * @param figureId 所需参数
     */
    public void networkByFigure(String figureId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            List<NetworkDTO> networkDTO = figureNetworkFacade.networkByFigure(figureId);
            // Unlike most lookups here, a null list is reported through failed("error", 0). An
            // empty list still counts as success.
            if (networkDTO != null) {
                back.success(networkDTO);
            } else {
                back.failed("error", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * updateFigureNetworkById
     * 根据networkId修改figureNetwork
     */
    public void updateFigureNetworkById(String networkId, String figureId, String extensionFigure, boolean enabled, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            // b is not null-checked, so success may receive null.
            Boolean b = figureNetworkFacade.updateFigureNetworkById(networkId, figureId, extensionFigure, enabled);
            back.success(b);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }


    public void findSchoolmateById(String id, String figureId, String keyWord, String studyId, int pageNo, int pageSize, Context context, CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            List<NetworkFriendsDTO> networkFriendsDTO = figureNetworkFacade.findSchoolmateById(id, figureId, keyWord, studyId, pageNo, pageSize);
            // Null gives no callback. An empty page is delivered to success, and that is how the
            // caller can detect the end of paging.
            if (networkFriendsDTO != null) {
                back.success(networkFriendsDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * networkByFigureId
     * 查询所有figureNetwork
     *
     * @param figureId 所需参数
     */
    public void networkByFigureId(String figureId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            List<FigureNetworkDTO> figureNetworkDTO = figureNetworkFacade.networkByFigureId(figureId);
            // A null list is reported as failed("error", 0); an empty list is passed to success.
            if (figureNetworkDTO != null) {
                back.success(figureNetworkDTO);
            } else {
                back.failed("error", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * updateFigureIdById
     * 根据id修改主动方的id
     *
     * @param networkId     所需参数
     */
    public void updateFigureIdById(String networkId, String figureId, String extensionFigureId, Context context, CallBack<Boolean> back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            Boolean b = figureNetworkFacade.updateFigureIdById(networkId, figureId, extensionFigureId);
            // A null Boolean becomes failed("error", 0), and false is passed to success.
            if (b != null) {
                back.success(b);
            } else {
                back.failed("error", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The return value duplicates what success received. It stays false if the RPC throws. If the
     * RPC returns null, null is both returned and passed to success.
     */
    public Boolean updateMessageContent(String messageId, int status, String content, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        // Starts as false so that the value returned after an exception is false.
        Boolean result = false;
        try {
            result = messageFacade.updateMessageContent(messageId, status, content);
            back.success(result);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
        return result;
    }

    /**
     * result is a primitive boolean here, unlike the Boolean used in updateMessageContent and
     * readMessage. Returns false when the call throws.
     */
    public Boolean withdraw(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        boolean result = false;
        try {
            result = messageFacade.withdraw(conversationId);
            back.success(result);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
        return result;
    }

    /**
     * Returns false when the call throws; otherwise it returns the same value passed to success.
     */
    public Boolean readMessage(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        Boolean result = false;
        try {
            result = messageFacade.readMessage(conversationId);
            back.success(result);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
        return result;
    }

    public void addFavoriteMessage(String conversationId, String username, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.addFavoriteMessage(conversationId, username);
            // Null gives no callback; false is passed to success.
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void removeFavoriteMessage(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.removeFavoriteMessage(conversationId);
            // Null gives no callback; false is passed to success.
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void addEmoticon(String username, String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.addEmoticon(username, conversationId);
            // Null gives no callback; false is passed to success.
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void removeEmoticon(String username, String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.removeEmoticon(username, conversationId);
            // Null gives no callback; false is passed to success.
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getStatistics(Set<String> stringSet, Context context, CallBack<Map<String, Map<String, Integer>>> back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Map<String, Map<String, Integer>> map = messageFacade.getStatistics(stringSet);
            // A null map is reported with the localized network error string, not the literal
            // "error" used elsewhere.
            if (map != null) {
                back.success(map);
            } else {
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void addReferenced(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean isSaved = messageFacade.addReferenced(conversationId);
            // isSaved is passed unchecked, so success can receive null or false.
            back.success(isSaved);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void addForwarded(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            // A primitive boolean is used here, so only true reaches success. A false result gives
            // no callback.
            boolean isSaved = messageFacade.addForwarded(conversationId);
            if (isSaved) {
                back.success(isSaved);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getHistoryMessage(HistoryMessageRequest historyMessageRequest, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            List<MessageDTO> messageDTOList = messageFacade.getHistoryMessage(historyMessageRequest);
            // A null list gives no callback; an empty list is passed to success.
            if (messageDTOList != null) {
                back.success(messageDTOList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getLaterMessage(String dialogId, String startMessageId, String filterType, long pageSize, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            // The server result goes to success unchecked, including null.
            back.success(messageFacade.getLaterMessage(dialogId, startMessageId, filterType, pageSize));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getNewMessage(long pageSize, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade iChat = getRpcProxy(MessageFacade.class);
        try {
            // A null NewMessageDTO gives no callback.
            NewMessageDTO newMessages = iChat.getNewMessages(pageSize);
            if (newMessages != null) {
                back.success(newMessages);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getLastMessages(Context context, CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            List<MessageDTO> list = messageFacade.getLastMessages();
            // A null list gives no callback.
            if (list != null) {
                back.success(list);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getMessageById(String[] users, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            // The server result goes to success unchecked, including null.
            back.success(messageFacade.getMessageById(users));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getMessagesByIdWithContext(String targetId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            List<MessageDTO> messageDTOList = messageFacade.getMessagesByIdWithContext(targetId);
            // A null list is reported with the localized network error string and code 0.
            if (null != messageDTOList) {
                back.success(messageDTOList);
            } else {
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * 清空未读数
     *
     * @param conversationId 会话id
     * @param back           返回值清空未读数结果
     */
    public void clearUnreadCount(String conversationId, String figureId, String figureName, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin clearUnreadCount rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            // The server result goes to success unchecked, including null.
            back.success(messageFacade.clearUnreadCount(conversationId, figureId, figureName));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void updateUnreadDialog(List<DialogIdDTO> ids, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin updateUnreadDialog rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            // The server result goes to success unchecked, including null.
            back.success(messageFacade.updateUnreadDialog(ids));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void changeBackground(String connectId, String groupName, String background, String conversationsId, Context context, CallBack back) {
        // The log prefix says updateUnreadDialog, but the caller's method name comes from the
        // stack trace.
        Logger2.info(TAG,"Interface -->>begin updateUnreadDialog rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            back.success(messageFacade.changeBackground(connectId, groupName, background, conversationsId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The String parameter named context is the first value sent to FavoriteFacade.add. The
     * Android Context is context1, and it is the one used for error handling.
     */
    public void add(String context, String msgId, String nickName, String mode, Context context1, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FavoriteFacade favoriteFacade = getRpcProxy(FavoriteFacade.class);
        try {
            boolean result = favoriteFacade.add(context, msgId, nickName, mode);
            // Only a true result reaches success; false gives no callback.
            if (result) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context1, back);
        }
    }

    public void delete(String favoriteId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FavoriteFacade favoriteFacade = getRpcProxy(FavoriteFacade.class);
        try {
            boolean result = favoriteFacade.delete(favoriteId);
            // Only a true result reaches success; false gives no callback.
            if (result) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    public void getByPage(int pageNo, int pageSize, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FavoriteFacade favoriteFacade = getRpcProxy(FavoriteFacade.class);
        try {
            List<FavoriteMessageDTO> favoriteMessageDTOList = favoriteFacade.getByPage(pageNo, pageSize);
            // A null list gives no callback; an empty page is passed to success.
            if (favoriteMessageDTOList != null) {
                back.success(favoriteMessageDTOList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

}

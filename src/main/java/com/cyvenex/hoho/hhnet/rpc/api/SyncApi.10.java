package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.facade.BlackboardFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.BoardWebrtcFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.DatasetTabFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.InviteFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.K12DataFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PoolFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SearchFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TeacherFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.UserMergeFacade;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.rpc.RpcException;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.BoardBlueToothDTO;
import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;
import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.ShareRequest;
import hoho.appserv.common.service.facade.model.DatasetMetaDTO;
import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.FavoriteSearchRequest;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.FeedsSearchRequest;
import hoho.appserv.common.service.facade.model.InviteRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MessageSearchByDialogRequest;
import hoho.appserv.common.service.facade.model.SearchResult;
import hoho.cif.common.service.facade.model.DeviceInfo;

import java.util.List;
import java.util.Set;

public class SyncApi {

    private static final String TAG = SyncApi.class.getSimpleName();

    public void searchMessageByDialog(MessageSearchByDialogRequest req,
                                      final Context context,
                                      final CallBack callBack) {
        // Index 2 of the stack trace is the method that called this one: index 0 is getStackTrace
        // and index 1 is this method. So the log names the caller of searchMessageByDialog, not
        // this method. Every method in this class logs the same way.
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SearchFacade rpcProxy = getRpcProxy(SearchFacade.class);
        SearchResult<MessageDTO> result;
        try {
            // Each call is synchronous and blocks the calling thread until the RPC returns or
            // throws. The callback runs on that same thread.
            result = rpcProxy.searchMessageByDialog(req);
            // A null result counts as failure, with code 0, so a null value never reaches success.
            // An RpcException code is handled separately in netWorkExceptionHandling.
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void searchFeeds(FeedsSearchRequest req,
                            final Context context,
                            final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SearchFacade rpcProxy = getRpcProxy(SearchFacade.class);
        SearchResult<FeedsDTO> result;
        try {
            result = rpcProxy.searchFeeds(req);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void searchFavorite(FavoriteSearchRequest req,
                               final Context context,
                               final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SearchFacade rpcProxy = getRpcProxy(SearchFacade.class);
        SearchResult<FavoriteMessageDTO> result;
        try {
            result = rpcProxy.searchFavorite(req);
            if (result != null) {
                callBack.success(result);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The count is passed to the server as given. A null list becomes a failure with code 0.
     */
    public void datasetList(String uid, int count, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        DatasetTabFacade rpcProxy = getRpcProxy(DatasetTabFacade.class);
        List<DatasetMetaDTO> list;
        try {
            list = rpcProxy.datasetList(uid, count);
            if (list != null) {
                callBack.success(list);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void connectBoard(String boardCode, String password, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        BlackboardDTO dto;
        try {
            dto = rpcProxy.connect(boardCode, password);
            if (dto != null) {
                callBack.success(dto);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void connectByBlueTooth(String uuid, String mac, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        BlackboardDTO dto;
        try {
            dto = rpcProxy.connectByBlueTooth(uuid, mac);
            if (dto != null) {
                callBack.success(dto);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void remoteConnect(String boardCode, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        BlackboardDTO dto;
        try {
            dto = rpcProxy.remoteConnect(boardCode);
            if (dto != null) {
                callBack.success(dto);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * A null Boolean is reported as failure with code 0. A false value still goes to success, so
     * the caller must check the value itself.
     */
    public void inviteContacts(List<String> contactIds, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        Boolean f;
        try {
            f = rpcProxy.inviteContacts(contactIds);
            if (f != null) {
                callBack.success(f);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void inviteGroup(String groupId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        Boolean f;
        try {
            f = rpcProxy.inviteGroup(groupId);
            if (f != null) {
                callBack.success(f);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getBoardInfoByBlueToothCode(List<String> mac, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        List<BoardBlueToothDTO> list;
        try {
            list = rpcProxy.getBoardInfoByBlueToothCode(mac);
            if (list != null) {
                callBack.success(list);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Here the RPC result goes to success without a null check, so the callback may receive null.
     * The same holds for every method below that passes the proxy result straight to success.
     */
    public void disconnect(final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.disconnect());
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void kickout(String boardCode, String userId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.kickout(boardCode, userId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void kickoutAllUser(Set<String> sets, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.kickoutAllUser(sets));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getStatus(Set<String> set, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        List<BlackboardDTO> list;
        try {
            list = rpcProxy.getStatus(set);
            if (list != null) {
                callBack.success(list);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void reportLink(String key, String password, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        BlackboardDTO dto;
        try {
            dto = rpcProxy.reportLink(key, password);
            if (dto != null) {
                callBack.success(dto);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void send(String dialogId, String text, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.send(dialogId, text));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void shareToBoard(ShareRequest shareRequest, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.shareToBoard(shareRequest));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void sendAll(Set<String> sets, String dialogId, String text, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.sendAll(sets, dialogId, text));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void connectCamera(BoardWebrtcRequest request, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BoardWebrtcFacade rpcProxy = getRpcProxy(BoardWebrtcFacade.class);
        try {
            callBack.success(rpcProxy.connectCamera(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void connect(BoardWebrtcRequest request, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BoardWebrtcFacade rpcProxy = getRpcProxy(BoardWebrtcFacade.class);
        try {
            callBack.success(rpcProxy.connect(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void connectScreen(BoardWebrtcRequest request, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BoardWebrtcFacade rpcProxy = getRpcProxy(BoardWebrtcFacade.class);
        try {
            callBack.success(rpcProxy.connectScreen(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getConnectedBoard(final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.getConnectedBoard());
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void setTeachingPlan(CourseDTO courseDTO, String planId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.setTeachingPlan(courseDTO, planId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void initData(String stageId, String subjectId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        K12DataFacade rpcProxy = getRpcProxy(K12DataFacade.class);
        try {
            callBack.success(rpcProxy.initData(stageId, subjectId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void getCourseList(String stageId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TeacherFacade rpcProxy = getRpcProxy(TeacherFacade.class);
        try {
            callBack.success(rpcProxy.getCourseList(stageId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Page and size go to the server unchanged. No range check is made here.
     */
    public void getTeacherPlanList(CourseDTO courseDTO, int page, int size, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TeacherFacade rpcProxy = getRpcProxy(TeacherFacade.class);
        try {
            callBack.success(rpcProxy.getTeacherPlanList(courseDTO, page, size));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void joinNetworkByInvite(String inviteCode, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        InviteFacade rpcProxy = getRpcProxy(InviteFacade.class);
        try {
            callBack.success(rpcProxy.joinNetworkByInvite(inviteCode));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void joinGroupByInvite(String inviteCode, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        InviteFacade rpcProxy = getRpcProxy(InviteFacade.class);
        try {
            callBack.success(rpcProxy.joinGroupByInvite(inviteCode));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void inviteJoin(InviteRequest request, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        InviteFacade rpcProxy = getRpcProxy(InviteFacade.class);
        try {
            callBack.success(rpcProxy.inviteJoin(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * In this method the context comes before the other arguments, unlike the rest of the class.
     * It is used only when reporting a failure.
     */
    public void inputPassword(Context context, String boardCode, String password, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        PoolFacade rpcProxy = getRpcProxy(PoolFacade.class);
        try {
            callBack.success(rpcProxy.inputPassword(boardCode, password));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

    }

    /**
     * 输入手机号码, 判断此手机号码对应的账号状态.
     */
    public void getAccountOperateTypeByMobile(Context mContext, String loginId, CallBack<Integer> callBack) {
        // Maps the account state for a mobile number to a code. It returns 1 when no party is
        // found for the number. It returns 2 when a party exists but no unionId comes back. It
        // returns 0 when both exist. The second RPC only runs when the first one returns a
        // non-empty value.
        Logger2.info(TAG, "Interface-->> " + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            String unionId = proxy.getPartyByMobile(loginId);
            if (TextUtils.isEmpty(unionId)) {   //表示无对应手机号存在.
                callBack.success(1);
            } else {
                // The unionId variable is reused here. The first result only decides whether this
                // lookup runs at all.
                unionId = proxy.getUnionIdByMobile(loginId);
                if (TextUtils.isEmpty(unionId)) {   //表示有对应手机号, 但取不到 unionId.
                    callBack.success(2);
                } else {    //表示对应手机号已存在且有 unionId
                    callBack.success(0);
                }
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


    /**
     * Logs every frame of the current thread's stack, each on its own line, at error level, with
     * the thread id so that lines from concurrent calls can be told apart.
     */
    private void printStack() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            Logger2.error(TAG, "netWorkException:thread id = " + Thread.currentThread().getId() + ":" + element);
        }
    }

    /**
     * Turns a failed RPC into at most one callBack.failed call. It logs the exception with its
     * stack, then dumps the current thread's stack too, so the log shows both where the call
     * failed and which path reached this handler. If the exception is not an RpcException, or the
     * context is null, the callback is not called from here.
     */
    private void netWorkExceptionHandling(Exception e, final Context context, CallBack callBack) {
        Logger2.errorWithStack(TAG, "netWorkException:thread id = " + Thread.currentThread().getId(), e);
        printStack();
        // The null test comes before the cast below, so the cast only runs on a real RpcException.
        if (e == null || !(e instanceof RpcException)) return;

        RpcException re = (RpcException) e;
        // Every message below is a string resource or comes from the exception, and the resource
        // lookups need a context. With a null context, no branch runs.
        if (context != null) {
            // Codes 1, 2, 4 and 5 all give the same "network exception" text. Codes 7, 2000 and
            // 2001 give the "network error" text and may also trigger a re-login. Code 1001 takes
            // its message from the memo. Any other code passes the server message through
            // unchanged.
            switch (re.getCode()) {
                case 1:
                case 2:
                    callBack.failed(context.getString(R.string.tip_error_network_exception), re.getCode());
                    break;
                case 4:
                case 5:
                    callBack.failed(context.getString(R.string.tip_error_network_exception), re.getCode());
                    break;
                // These codes report failure first and then start a background re-login. The
                // re-login only starts when a stored user session exists, so a signed-out user is
                // not logged in again. A null callback is passed to it, so the caller gets only
                // this single failed call.
                case 7:
                case 2000:
                case 2001:
                    callBack.failed(context.getString(R.string.tip_error_network_error), re.getCode());
                    if (new UserStore(context).getUserSession() != null) {
                        autoLoginBySessionTimeout(context, null);
                    }
                    break;
                case 1001:
                    // For code 1001 the memo picks the message. With "fail", the server message is
                    // shown, or the memo itself when that message is empty. With one of the listed
                    // numeric codes, the memo text is passed as the message. Any other memo value
                    // leaves this switch without calling the callback.
                    String memo = re.getMemo();
                    // A switch on a String compares with equals(), so the memo must match one of
                    // these labels exactly.
                    switch (memo) {
                        case "fail":
                            memo = (TextUtils.isEmpty(re.getMsg())) ? re.getMemo() : re.getMsg();
                            callBack.failed(memo, re.getCode());
                            break;
                        case "300017":
                        case "300022":
                        case "300023":
                        case "300024":
                        case "300025":
                        case "300026":
                        case "300027":
                        case "300028":
                        case "300029":
                        case "300030":
                        case "500001":
                        case "500009":
                            callBack.failed(re.getMemo(), re.getCode());
                            break;
                    }
                    break;
                default:
                    callBack.failed(re.getMsg(), re.getCode());
                    break;
            }
        }
    }

    /**
     * session过期时，自动登录.
     */
    public void autoLoginBySessionTimeout(final Context context, final CallBack callBack) {
        // Each user id and nickname pref is written back with the value it already has. Then the
        // device info is built, and the stored device id overrides the default one when it is not
        // empty.
        UserPrefs.setUserId(UserPrefs.getUserId());
        UserPrefs.setUserNickname(UserPrefs.getUserNickname());
        final DeviceInfo baseDeviceInfo = KeyboardUtils.getBaseDeviceInfo();
        String deviceId = UserPrefs.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) baseDeviceInfo.setDeviceId(deviceId);
        // The login runs on a new thread, so this method returns before the login finishes. Any
        // callback result arrives on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The figure id is tried first as the login account. When it is empty, the account
                // saved in UserStore is used. Both paths pass empty strings for the other two
                // login fields.
                if (!TextUtils.isEmpty(UserPrefs.getFigureId())) {
                    autoLogin(KeyboardUtils.buildLoginInfo(UserPrefs.getFigureId(), "", ""), baseDeviceInfo, context, callBack);
                } else {
                    UserStore mUserStore = new UserStore();
                    autoLogin(KeyboardUtils.buildLoginInfo(mUserStore.getLoginAccount(), "", ""), baseDeviceInfo, context, callBack);
                }
            }
        }).start();
    }

    /**
     * Callback for every call in this class. For a given call, success is called at most once. On
     * failure, failed is called at most once, with a user-facing message and either an RPC code or
     * 0. On some error paths neither method is called.
     */
    public interface CallBack<T> {
        void success(T data);

        void failed(String msg, int code);
    }

}

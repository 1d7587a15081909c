package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;
import com.cyvenex.hoho.hhnet.rpc.facade.MyWorldFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SchoolLoginFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SpreadFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TodoFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.UserFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.UserMergeFacade;
import com.cyvenex.mobile.common.log.Logger2;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;
import hoho.appserv.common.service.facade.model.SchoolNetworkDTO;
import hoho.appserv.common.service.facade.model.SchoolRequest;
import hoho.appserv.common.service.facade.model.SpreadDTO;
import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.cif.common.service.facade.model.UserDTO;

import java.util.List;
import java.util.Map;

/**
 * 同步接口
 */
public class SyncApi {
    /**
     * Log tag for every RPC in this class, taken from the simple class name so it follows a
     * rename.
     */
    private static final String TAG = SyncApi.class.getSimpleName();


    /**
     * Result channel for every call here. success runs on the same thread that made the call,
     * right after the proxy returns. failed is only reached through netWorkExceptionHandling.
     */
    public interface CallBack<T> {
        public void success(T result);

        public void failed(String msg, int state);
    }

    /**
     * 保存校园用户密码
     * @param schoolRequest
     * @param context
     * @param back
     */
    public void saveUserPwd(SchoolRequest schoolRequest, Context context, CallBack back) {
        // Index 2 of the stack trace is the frame that called saveUserPwd, not saveUserPwd itself,
        // so the log names the caller. The same holds for every method below. If this line moves
        // into a helper, the index must grow by one, or the log will name the helper.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The proxy is fetched outside the try, so anything thrown while getting it goes straight
        // to the caller and never reaches back.failed.
        SchoolLoginFacade proxy = getRpcProxy(SchoolLoginFacade.class);
        try {
            // This call blocks until the server answers, so the method must not run on the main
            // thread.
            SchoolNetworkDTO dto = proxy.saveUserPwd(schoolRequest);
            // A null result calls neither success nor failed. The caller gets no callback at all
            // and must not wait for one.
            if(dto!=null){
                back.success(dto);
            }
        } catch (Exception e) {
            // Every exception from the RPC or from back.success goes through one handler. An
            // exception thrown inside success is therefore treated like a network failure.
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * 获取错误信息
      * @param errorCode
     * @param email
     * @param context
     * @param back
     */
    public void getErrorMsg(String errorCode, String email, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SchoolLoginFacade proxy = getRpcProxy(SchoolLoginFacade.class);
        try {
            // Unlike the other methods, there is no null check here: a null message is passed to
            // success as it is.
            back.success(proxy.getErrorMsg(errorCode, email));

        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }


    /**
     * 拉取动态数据
     * @param context
     * @param back
     */
    public void getFeeds( Context context, CallBack back) {
        // Logs the caller's method name, as in saveUserPwd.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
            // The list goes to success as returned. An empty list still counts as a success; only
            // null is dropped silently.
            List<FeedsDTO> feedsDtos = proxy.getFeeds();
            if(feedsDtos!=null){
                back.success(feedsDtos);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context,back);
        }
    }

    /**
     * 获取最新数据
     * @param currentVersion
     * @param backVersion
     * @param context
     * @param back
     */
    public void getLastFeeds(int currentVersion, int backVersion, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
            // The two version numbers are passed to the server unchanged; their meaning is set by
            // MyWorldFacade.
            List<FeedsDTO> feedsDtos = proxy.getLastFeeds(currentVersion, backVersion);
            if(feedsDtos!=null){
                back.success(feedsDtos);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context,back);
        }
    }

    /**
     * 获取历史数据
     * @param page
     * @param count
     * @param context
     * @param back
     */
    public void getFeedsHistory(int page, int count, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
            // page and count are forwarded without a range check. Negative or zero values reach
            // the server as they are.
            List<FeedsDTO> feedsDtos = proxy.getFeedsHistory(page, count);
            if(feedsDtos!=null){
                back.success(feedsDtos);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context,back);
        }
    }

    /**
     * 上传历史数据
     * @param ids
     * @param email
     * @param context
     * @param back
     */
    public void uploadFeedsHistory(String ids, String email, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
            // A boxed Boolean is used, so "false" still reaches success. Only a null reply is
            // dropped without a callback.
            Boolean b = proxy.uploadFeedsHistory(ids, email);
            if(b!=null){
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context,back);
        }
    }

    /**
     * Fetches spread info for one figure. A null reply produces no callback.
     */
    public void getSpreadInfo(String figureId, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            SpreadDTO spreadDTO = proxy.getSpreadInfo(figureId);
            if(spreadDTO!=null){
                back.success(spreadDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }

    }

    /**
     * Returns the figure's QR code string through success. A null code produces no callback.
     */
    public void getFigureQrCode(String figureId,Context context,CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            // figureId is not checked here; a null id is sent to the server as it is.
            String qrCode = proxy.getFigureQrCode(figureId);
            if(qrCode!=null){
                back.success(qrCode);

            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Same flow as getFigureQrCode, but keyed by group id.
     */
    public void getGroupQrCode(String groupId, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            String qrCode = proxy.getGroupQrCode(groupId);
            if(qrCode!=null){
                back.success(qrCode);

            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 根据token获取二维码针对的名片
     * @param tk
     * @param context
     * @param back
     */
    public void getFigureByToken(String tk, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            // tk is the token read from a QR code. A null match means no callback, so the caller
            // cannot tell "no match" from "still waiting".
            MatchFigureDTO matchFigureDTO = proxy.getFigureByToken(tk);
            if(matchFigureDTO!=null){
                back.success(matchFigureDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }

    }

    /**
     * 根据token获取二维码针对的群
     * @param tk
     * @param context
     * @param back
     */
    public void getGroupByToken(String tk, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            // As with getFigureByToken, a null group gives no callback.
            GroupDTO groupDTO = proxy.getGroupByToken(tk);
            if(groupDTO!=null){
                back.success(groupDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 群分享
     * @param figureId
     * @param textFirst
     * @param textSecond
     * @param context
     * @param back
     */
    public void spreadGroup(String figureId, String textFirst, String textSecond, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            // The returned string is the share token. Both text arguments are forwarded without
            // checks.
            String token = proxy.spreadGroup(figureId,textFirst,textSecond);
            if(token!=null){
                back.success(token);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 名片分享
     * @param figureId
     * @param context
     * @param back
     */
    public void spreadFigure(String figureId, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            // Returns the share token for a single figure. A null token gives no callback.
            String token = proxy.spreadFigure(figureId);
            if(token!=null){
                back.success(token);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 返回用户信息
     * @param email
     * @param context
     * @param back
     */
    public void hasPassword(String email, Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserFacade proxy = getRpcProxy(UserFacade.class);
        try {
            // The result is the full UserDTO, not a boolean. The caller reads the password state
            // from the DTO.
            UserDTO userDTO = proxy.hasPassword(email);
            if(userDTO!=null){
                back.success(userDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 获取高级功能
     * @param context
     * @param back
     */
    public void getAdvancedFunctions(Context context, CallBack back) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserFacade proxy = getRpcProxy(UserFacade.class);
        try {
            // The map is passed on as returned, whether empty or not. Only null is dropped.
            Map<String,String> funMap = proxy.getAdvancedFunctions();
            if(funMap!=null){
                back.success(funMap);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * union合并
     * @param usrUNmId
     * @param mobile
     * @param context
     * @param back
     */
    public void merge(String usrUNmId,String mobile,Context context,CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            // usrUNmId is forwarded under its own name. The server's reply string is passed on as
            // it is.
            String userMergeResult = proxy.merge(usrUNmId, mobile);
            if(userMergeResult!=null){
                back.success(userMergeResult);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    /**
     * 根据联系手机号码获取UnionId
     */
    public void getUnionIdByMobile(String mobile,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            // A null id, meaning nothing bound to this mobile, gives no callback at all rather
            // than a failure.
            String unionId = proxy.getUnionIdByMobile(mobile);
            if(unionId!=null){
                back.success(unionId);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 根据unionId获取联系手机号
     */
    public void getMobileByUnionId(String unionId,Context context, CallBack back){

        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            // Same null rule as getUnionIdByMobile, in the reverse direction.
            String mobile = proxy.getMobileByUnionId(unionId);
            if(mobile!=null){
                back.success(mobile);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 根据联系手机号获取分组
     * @param mobile
     * @param context
     * @param back
     */
    public void getPartyByMobile(String mobile,Context context,CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            // The party string is passed to success unparsed.
            String party = proxy.getPartyByMobile(mobile);
            if(party!=null){
                back.success(party);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * 发送验证码
     * @param mobile
     * @param context
     * @param back
     */
    public void sendSMSCodeForMerge(String mobile,Context context,CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            // The reply string goes to success as it is. Whether an SMS went out is decided by the
            // server, not here.
            String s = proxy.sendSMSCodeForMerge(mobile);
            if(s!=null){
                back.success(s);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Merges using the code received from sendSMSCodeForMerge. A null reply gives no callback.
     */
    public void mergeByMobile(String unionId,String mobile,String sealedCode,Context context,CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            String s = proxy.mergeByMobile(unionId,mobile,sealedCode);
            if(s!=null){
                back.success(s);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    /**
     * Same as mergeByMobile with a password added. The password is sent as given, with no local
     * hashing.
     */
    public void mergeByMobileWithPassword(String unionId,String mobile,String sealedCode,String password,Context context,CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            String s = proxy.mergeByMobileWithPassword(unionId,mobile,sealedCode,password);
            if(s!=null){
                back.success(s);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    /**
     * 合并到微信账号
     *
     * @param unionId  wechat-unionId
     * @param mobile    合并的手机号
     * @param verifyCode       验证码
     * @param password         登录密码
     */
    public void mergeToWechatAccount(String unionId,String mobile,String verifyCode,String password,Context context, CallBack<String> back){
        // The only merge methods with a typed CallBack<String>. The others take a raw CallBack.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            // Argument order differs from mergeToMobileAccount, where mobile comes first. Keep
            // each order matched to its facade method.
            String s = proxy.mergeToWechatAccount(unionId,mobile,verifyCode,password);
            if(s!=null){
                back.success(s);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    /**
     * 合并到手机号账号
     *
     * @param mobile 联系手机号，
     * @param verifyCode 验证码
     * @param unionId 微信unionId；
     * @param password 用户登录密码
     * @param wxNickname 微信昵称
     */
    public void mergeToMobileAccount(String mobile,String verifyCode,String unionId,String password,String wxNickname,Context context, CallBack<String> back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            // Argument order is mobile, code, unionId, password, nickname. Swapping the string
            // arguments would not be caught at compile time.
            String s = proxy.mergeToMobileAccount(mobile,verifyCode,unionId,password,wxNickname);
            if(s!=null){
                back.success(s);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

//  写代办————————————————————————
    public void createTodo(TodoRequest request, Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            String todoId = proxy.createTodo(request);
            if(todoId !=null){
                back.success(todoId);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    public void updateTodoMessageId(TodoRequest request, Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            String s = proxy.updateTodoMessageId(request);
            if(s !=null){
                back.success(s);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    public void cancelTodo(TodoRequest request, Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            // Boolean reply, so false still reaches success.
            Boolean b = proxy.cancelTodo(request);
            if(b !=null){
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    public void finishTodo(TodoRequest request, Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            // Same Boolean handling as cancelTodo.
            Boolean b = proxy.finishTodo(request);
            if(b !=null){
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    /**
     * Counts for one user within one group. A null DTO gives no callback.
     */
    public void groupTodoCount(String userId,String groupId,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            TodoCountDTO todoCountDTO = proxy.groupTodoCount(userId,groupId);
            if(todoCountDTO !=null){
                back.success(todoCountDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * state and mill are forwarded unchecked. The same four-argument shape is used by every list
     * call below.
     */
    public void myGroupTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            // An empty list is delivered through success; only null is dropped.
            List<TodoDTO> todoList = proxy.myGroupTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    public void toMeGroupTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> todoList = proxy.toMeGroupTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Same flow as myGroupTodoList, calling othersGroupTodoList.
     */
    public void othersGroupTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> todoList = proxy.othersGroupTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Passes state even though the finished set is chosen by the method name. The server decides
     * how the two combine.
     */
    public void finishedGroupTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> todoList = proxy.finishedGroupTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    /**
     * Same as finishedGroupTodoList, for the canceled set.
     */
    public void canceledGroupTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> todoList = proxy.canceledGroupTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    /**
     * The dialog variants still take a groupId parameter, which is forwarded as given.
     */
    public void myDialogTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> todoList = proxy.myDialogTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    /**
     * Last of the list calls. It follows the same null and exception rules as the others.
     */
    public void toMeDialogTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> todoList = proxy.toMeDialogTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
}

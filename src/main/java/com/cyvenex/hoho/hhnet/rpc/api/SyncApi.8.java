package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.facade.AnsjFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.ClientLogFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FeedbackFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureSettingsFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SubjectFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TodoFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TransferFacade;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.rpc.RpcException;
import hoho.appserv.common.service.facade.model.AnsjSearchResultDTO;
import hoho.appserv.common.service.facade.model.CreateSubjectRequest;
import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.FeedbackRequest;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.UploadLogRequest;
import hoho.cif.common.service.facade.model.FigureSettingsDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each method here follows one pattern. It logs the calling method's name, gets a proxy for the
 * facade, makes a blocking RPC call, and reports a non-null result to success. Exceptions go to
 * netWorkExceptionHandling. Because every call blocks, none of them should run on the main thread.
 */
public class SyncApi {
    private static final String TAG = SyncApi.class.getSimpleName();

    /**
     * Results are delivered through this interface on the thread that called the SyncApi method,
     * because each method runs the RPC synchronously. Callers that need UI updates must switch
     * threads themselves.
     */
    public static interface CallBack<T> {
        public void failed(String msg, int code);
        public void success(T t);
    }

    public void othersDialogTodoList(String friendUserId,String groupId, int page,int size, Context context, CallBack callBack){
        // Index 2 of the stack trace is the caller of this method. Index 0 is getStackTrace itself
        // and index 1 is othersDialogTodoList, so the log names whoever started the request, not
        // this method. The same holds for every method in this class.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> result = todoFacade.othersDialogTodoList(friendUserId,groupId,page,size);
            // A null list calls neither success nor failed. Callers waiting on the callback get no
            // signal in that case.
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void dialogTodoCount(String userId, String dialogId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            TodoCountDTO result = todoFacade.dialogTodoCount(userId, dialogId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void finishedDialogTodoList(String userId,String dialogId, int page,int size, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> result = todoFacade.finishedDialogTodoList(userId,dialogId,page,size);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void canceledDialogTodoList(String userId,String dialogId, int page,int size, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> result = todoFacade.canceledDialogTodoList(userId,dialogId,page,size);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void myTodoList(String dialogId, int page,int size, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> result = todoFacade.myTodoList(dialogId,page,size);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * Takes no user or dialog id. The count comes from whatever identity the RPC layer sends with
     * the call.
     */
    public void myTodoCount(Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            TodoCountDTO result = todoFacade.myTodoCount();
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void toMeTodoList(String dialogId, int page,int size, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> result = todoFacade.toMeTodoList(dialogId,page,size);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void toMeTodoCount(Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            TodoCountDTO result = todoFacade.toMeTodoCount();
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * page, sort and price arguments are forwarded unchanged. success receives an
     * AnsjSearchResultDTO.
     */
    public void getTaobaoSearchLink(String key, int pageNo,int pageSize,int sort,int priceSort, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        AnsjFacade ansjFacade = getRpcProxy(AnsjFacade.class);
        try {
            AnsjSearchResultDTO result = ansjFacade.getTaobaoSearchLink(key, pageNo, pageSize, sort, priceSort);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void getSettings(String deviceId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        FigureSettingsFacade figureSettingsFacade = getRpcProxy(FigureSettingsFacade.class);
        try {
            FigureSettingsDTO result = figureSettingsFacade.getSettings(deviceId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * success receives the String returned by updateSettings. A null return produces no callback.
     */
    public void updateSettings(FigureSettingsDTO figureSettingsDTO, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        FigureSettingsFacade figureSettingsFacade = getRpcProxy(FigureSettingsFacade.class);
        try {
            String result = figureSettingsFacade.updateSettings(figureSettingsDTO);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * The whole set of device ids goes in one request. success receives a Map from String to
     * FigureSettingsDTO.
     */
    public void getFigureSettings(Set<String> deviceId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        FigureSettingsFacade figureSettingsFacade = getRpcProxy(FigureSettingsFacade.class);
        try {
            Map<String, FigureSettingsDTO> result = figureSettingsFacade.getFigureSettings(deviceId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * success receives the Boolean even when it is false. Only a null result is skipped.
     */
    public void userFeedback(FeedbackRequest feedbackRequest, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        FeedbackFacade feedbackFacade = getRpcProxy(FeedbackFacade.class);
        try {
            Boolean result = feedbackFacade.userFeedback(feedbackRequest);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * As with userFeedback, a false result still reaches success, so the receiver must check the
     * value.
     */
    public void createSubject(CreateSubjectRequest createSubjectRequest, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            Boolean result = subjectFacade.createSubject(createSubjectRequest);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void subjectList(String userId, String groupId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            List<SubjectDTO> result = subjectFacade.subjectList(userId, groupId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * A false result is reported through success, not failed.
     */
    public void deleteSubject(String userId, String subjectId, String groupId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            Boolean result = subjectFacade.deleteSubject(userId, subjectId, groupId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void getRandomSubject(String userId, String groupId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            List<SubjectDTO> result = subjectFacade.getRandomSubject(userId, groupId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void getHottestSubject(String userId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            List<SubjectDTO> result = subjectFacade.getHottestSubject(userId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void getValidSubjectList(String userId, String groupId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            List<SubjectDTO> result = subjectFacade.getValidSubjectList(userId, groupId);
            if (null != result){
                callBack.success(result);
            }else {
                // This is the only method here that reports a null result as a failure. It passes
                // the network-error text and code 0. Everywhere else a null result is silently
                // dropped.
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * success receives a single SubjectDTO, not a list as in the neighbouring subject calls.
     */
    public void getLatestSubject(String userId, String groupId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            SubjectDTO result = subjectFacade.getLatestSubject(userId, groupId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    //获取指定成员的精华主题列表
    public void getSubjectListForMember(String userId, String memberId,String groupId, int page, int size, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            List<EssenceDTO> result = subjectFacade.getSubjectListForMember(userId, memberId, groupId, page, size);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    //改变主题使用状态
    public void changeStateVaild(String userId, String subjectId, String groupId,String stateVaild, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            Boolean result = subjectFacade.changeStateVaild(userId,subjectId,groupId,stateVaild);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * 主题模版相关
     * **/
    public void setTemplate(String userId,String subjectId,String dialogId,String text,String attsStr, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            // The result goes to success without a null check, so a null return from setTemplate
            // reaches success as null. This differs from the other methods, which skip the
            // callback on null.
            callBack.success(subjectFacade.setTemplate(userId,subjectId,dialogId,text,attsStr));
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    public void getTemplate(String userId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            String result = subjectFacade.getTemplate(userId);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * 根据主题Id获取主题详情
     * **/
    public void getSubjectById(String userId, String subjectId, final Context context, final CallBack<SubjectDTO> callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        // This call sits outside the try, so an exception thrown by getSubjectById reaches the
        // caller of this method instead of netWorkExceptionHandling. Only an exception thrown
        // inside callBack.success is routed to netWorkExceptionHandling.
        SubjectDTO data = subjectFacade.getSubjectById(userId, subjectId);
        // On a null result neither success nor failed is called, so the callback never hears back.
        if (null != data){
            try {
                callBack.success(data);
            }catch (Exception e){
                netWorkExceptionHandling(e,context,callBack);
            }
        }

    }


    public void appToWeb(String deviceId, String dialogId, String subjectId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.appToWeb(deviceId,dialogId,subjectId);
            // The Boolean is unboxed here. A null result throws NullPointerException, and the
            // catch below hands it to netWorkExceptionHandling. A false result calls neither
            // success nor failed.
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            // An RpcException with code 1001 and memo "fail" goes straight to failed, with the
            // server's own message and code. Every other exception goes through the shared network
            // handling. The memo is compared by calling equals on it, so a null memo with code
            // 1001 throws NullPointerException from inside the catch block.
            if (e instanceof RpcException && ((RpcException) e).getCode() == 1001 && ((RpcException) e).getMemo().equals("fail")){
                callBack.failed(((RpcException) e).getMsg(),((RpcException) e).getCode());
            }else {
                netWorkExceptionHandling(e, context, callBack);
            }
        }
    }

    public void webToApp(String token, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.webToApp(token);
            // As in appToWeb, a null Boolean throws here and a false result calls neither
            // callback.
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            // Uses the same 1001 / "fail" rule as appToWeb: the server's message is passed through
            // unchanged, and other errors fall back to netWorkExceptionHandling.
            if (e instanceof RpcException && ((RpcException) e).getCode() == 1001 && ((RpcException) e).getMemo().equals("fail")){
                callBack.failed(((RpcException) e).getMsg(),((RpcException) e).getCode());
            }else {
                netWorkExceptionHandling(e, context, callBack);
            }
        }
    }

    public void sendFromWeb(String token, String clientUserId, String dialogId, String text, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.sendFromWeb(token, clientUserId, dialogId,text);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            // The rule is the same as in appToWeb and webToApp. From editTopicFromWeb onward the
            // methods have no such branch, so a 1001 failure there is handled by
            // netWorkExceptionHandling like any other error.
            if (e instanceof RpcException && ((RpcException) e).getCode() == 1001 && ((RpcException) e).getMemo().equals("fail")){
                callBack.failed(((RpcException) e).getMsg(),((RpcException) e).getCode());
            }else {
                netWorkExceptionHandling(e, context, callBack);
            }
        }
    }

    //编辑话题
    public void editTopicFromWeb(String token, String clientUserId, String dialogId, String textStr, String attsStr, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.editTopicFromWeb(token, clientUserId, dialogId,textStr,attsStr);
            // The same unboxing rule holds for all Boolean results tested with "if (result)" in
            // the rest of this class. A null result is handled as an exception, and false produces
            // no callback.
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Only a true result triggers success. A false result ends the call with no callback.
     */
    public void appQuit(String token, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.appQuit(token);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void uploadPPT(String token, String clientUserId, String ppId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.uploadPPT(token, clientUserId, ppId);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void goSetSubject(String token, String clientUserId, String dialogId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.goSetSubject(token, clientUserId, dialogId);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    public void goExportTopics(String token, String clientUserId, String dialogId, String format,Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.goExportTopics(token, clientUserId, dialogId,format);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 上传日志
     * **/
    public void uploadLog(UploadLogRequest uploadLogRequest, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        ClientLogFacade clientLogFacade = getRpcProxy(ClientLogFacade.class);
        try {
            Boolean result = clientLogFacade.uploadLog(uploadLogRequest);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

}

/*
 * Client-side asynchronous stubs for the blackboard service. Each method packs its arguments into
 * an Object array in declaration order. It passes that array, a remote name of the form
 * appk12.blackboard.<method> and the caller's callback to the inherited rpcAsyncInvoker. Methods
 * return nothing: the result arrives through the RpcCallback, whose type parameter has to match
 * what the remote method returns. Methods without arguments send an empty array. The class
 * declares no fields of its own.
 */
package hoho.appk12.common.service.facade.async;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.BlackboardLoginRequest;
import hoho.appk12.common.service.facade.model.BlackboardRegisterRequest;
import hoho.appk12.common.service.facade.model.BoardBlueToothDTO;
import hoho.appk12.common.service.facade.model.BoardDetailDTO;
import hoho.appk12.common.service.facade.model.BoardLoginResponse;
import hoho.appk12.common.service.facade.model.BoardVersionDTO;
import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.ShareRequest;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

import java.util.List;
import java.util.Set;

public class AsyncBlackboardFacade extends AsyncFacade {


    /**
     * boardLogin and login send the same request and device info, but boardLogin expects a
     * BoardLoginResponse and login only a Boolean.
     */
    public void boardLogin(BlackboardLoginRequest request, DeviceInfo deviceInfo,
            RpcCallback<BoardLoginResponse> callback) {
        // No parameter names are sent, so the order in this array is the only thing that ties each
        // value to its remote parameter.
        Object[] os = {request, deviceInfo};
        rpcAsyncInvoker.invoke("appk12.blackboard.boardLogin", os, callback);
    }


    /**
     * connect and connectByBlueTooth both take a board group id and yield a BlackboardDTO; they
     * differ only in whether the board is named by its id or by a bluetooth code.
     */
    public void connect(String boardId, String boardGroupId, RpcCallback<BlackboardDTO> callback) {
        Object[] os = {boardId, boardGroupId};
        rpcAsyncInvoker.invoke("appk12.blackboard.connect", os, callback);
    }


    public void connectByBlueTooth(String bluetoothCode, String boardGroupId, RpcCallback<BlackboardDTO> callback) {
        Object[] os = {bluetoothCode, boardGroupId};
        rpcAsyncInvoker.invoke("appk12.blackboard.connectByBlueTooth", os, callback);
    }


    /**
     * Sends no arguments at all, so nothing in the request itself names a board.
     */
    public void disconnect(RpcCallback<Boolean> callback) {
        Object[] os = {};
        rpcAsyncInvoker.invoke("appk12.blackboard.disconnect", os, callback);
    }


    public void getBlueToothCode(String boardId, RpcCallback<String> callback) {
    Object[] os = {boardId};
    rpcAsyncInvoker.invoke("appk12.blackboard.getBlueToothCode", os, callback);
    }


    public void getBoardDetail(String boardId, RpcCallback<BoardDetailDTO> callback) {
        Object[] os = {boardId};
        rpcAsyncInvoker.invoke("appk12.blackboard.getBoardDetail", os, callback);
    }


    /**
     * Batch lookup: a list of bluetooth codes yields a list of BoardBlueToothDTO.
     */
    public void getBoardInfoByBlueToothCode(List<String> bluetoothCodes, RpcCallback<List<BoardBlueToothDTO>> callback) {
        Object[] os = {bluetoothCodes};
        rpcAsyncInvoker.invoke("appk12.blackboard.getBoardInfoByBlueToothCode", os, callback);
    }


    public void getBoardOnlineStatus(String boardId, RpcCallback<Boolean> callback) {
        Object[] os = {boardId};
        rpcAsyncInvoker.invoke("appk12.blackboard.getBoardOnlineStatus", os, callback);
    }


    /**
     * Also argument-free, yet it expects a BlackboardDTO back.
     */
    public void getConnectedBoard(RpcCallback<BlackboardDTO> callback) {
        Object[] os = {};
        rpcAsyncInvoker.invoke("appk12.blackboard.getConnectedBoard", os, callback);
    }


    public void getInfoQrCodeUrl(String boardId, RpcCallback<String> callback) {
        Object[] os = {boardId};
        rpcAsyncInvoker.invoke("appk12.blackboard.getInfoQrCodeUrl", os, callback);
    }


    public void getLinkQrCodeUrl(String boardId, RpcCallback<String> callback) {
        Object[] os = {boardId};
        rpcAsyncInvoker.invoke("appk12.blackboard.getLinkQrCodeUrl", os, callback);
    }


    /**
     * Takes a set of board ids and expects a list of BlackboardDTO back.
     */
    public void getStatus(Set<String> boardIds, RpcCallback<List<BlackboardDTO>> callback) {
        Object[] os = {boardIds};
        rpcAsyncInvoker.invoke("appk12.blackboard.getStatus", os, callback);
    }


    public void getVersion(RpcCallback<BoardVersionDTO> callback) {
        Object[] os = {};
        rpcAsyncInvoker.invoke("appk12.blackboard.getVersion", os, callback);
    }


    public void getWebviewExceptions(RpcCallback<List<String>> callback) {
        Object[] os = {};
        rpcAsyncInvoker.invoke("appk12.blackboard.getWebviewExceptions", os, callback);
    }


    public void getWebviewSettings(String browser, RpcCallback<String> callback) {
        Object[] os = {browser};
        rpcAsyncInvoker.invoke("appk12.blackboard.getWebviewSettings", os, callback);
    }


    /**
     * Invites individual contacts by a list of ids, while inviteGroup invites by a single group
     * id.
     */
    public void inviteContacts(List<String> ids, RpcCallback<Boolean> callback) {
        Object[] os = {ids};
        rpcAsyncInvoker.invoke("appk12.blackboard.inviteContacts", os, callback);
    }


    public void inviteGroup(String groupId, RpcCallback<Boolean> callback) {
    Object[] os = {groupId};
        rpcAsyncInvoker.invoke("appk12.blackboard.inviteGroup", os, callback);
    }


    /**
     * kickout targets one token within a board group, while kickoutAllUser takes a set of board
     * ids.
     */
    public void kickout(String token, String boardGroupId, RpcCallback<Boolean> callback) {
        Object[] os = {token, boardGroupId};
        rpcAsyncInvoker.invoke("appk12.blackboard.kickout", os, callback);
    }


    public void kickoutAllUser(Set<String> boardIds, RpcCallback<Boolean> callback) {
        Object[] os = {boardIds};
        rpcAsyncInvoker.invoke("appk12.blackboard.kickoutAllUser", os, callback);
    }


    public void login(BlackboardLoginRequest request, DeviceInfo deviceInfo, RpcCallback<Boolean> callback) {
        Object[] os = {request, deviceInfo};
        rpcAsyncInvoker.invoke("appk12.blackboard.login", os, callback);
    }


    /**
     * Unlike login, registration reports a String result.
     */
    public void register(BlackboardRegisterRequest request, DeviceInfo deviceInfo, RpcCallback<String> callback) {
        Object[] os = {request, deviceInfo};
        rpcAsyncInvoker.invoke("appk12.blackboard.register", os, callback);
    }


    public void remoteConnect(String boardId, RpcCallback<BlackboardDTO> callback) {
        Object[] os = {boardId};
        rpcAsyncInvoker.invoke("appk12.blackboard.remoteConnect", os, callback);
    }


    /**
     * Removing a teaching plan needs only the class group id, while setTeachingPlan also sends the
     * CourseDTO.
     */
    public void removeTeachingPlan(String classGroupId, RpcCallback<Boolean> callback) {
        Object[] os = {classGroupId};
        rpcAsyncInvoker.invoke("appk12.blackboard.removeTeachingPlan", os, callback);
    }


    /**
     * Sends a token together with a bluetooth code and expects a BlackboardDTO back.
     */
    public void reportLink(String token, String bluetoothCode, RpcCallback<BlackboardDTO> callback) {
        Object[] os = {token, bluetoothCode};
        rpcAsyncInvoker.invoke("appk12.blackboard.reportLink", os, callback);
    }


    /**
     * dataJson is passed as an already serialised String, and no conversion happens here.
     */
    public void send(String token, String dataJson, RpcCallback<Boolean> callback) {
        Object[] os = {token, dataJson};
        rpcAsyncInvoker.invoke("appk12.blackboard.send", os, callback);
    }


    /**
     * Broadcast form of send: a set of tokens plus a type string, then the JSON payload, in that
     * order.
     */
    public void sendAll(Set<String> tokens, String type, String dataJson, RpcCallback<Boolean> callback) {
        Object[] os = {tokens, type, dataJson};
        rpcAsyncInvoker.invoke("appk12.blackboard.sendAll", os, callback);
    }


    public void setTeachingPlan(CourseDTO courseDTO, String groupId, RpcCallback<Boolean> callback) {
        Object[] os = {courseDTO, groupId};
        rpcAsyncInvoker.invoke("appk12.blackboard.setTeachingPlan", os, callback);
    }


    /**
     * The ShareRequest is the only argument and is passed as given.
     */
    public void shareToBoard(ShareRequest request, RpcCallback<Boolean> callback) {
        Object[] os = {request};
        rpcAsyncInvoker.invoke("appk12.blackboard.shareToBoard", os, callback);
    }

}

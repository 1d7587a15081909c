/*
 * Declares the blackboard operations published through the gateway under the alias
 * appk12.blackboard, each with a Chinese description and, mostly, its parameters bound by name.
 * The calls cover a board registering or logging in as a virtual user, and phones attaching to a
 * board by token, Bluetooth code, remote invitation or a reported P2P link. Attached phones can
 * push content, invite others or set the board's course. Admin calls act on sets of device ids to
 * read status, broadcast or kick users off, and further calls serve version, webview and QR code
 * URL data.
 */
package hoho.appk12.common.service.facade;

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
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;
import java.util.Set;

@ServiceInterface(alias = "appk12.blackboard")
public interface BlackboardFacade {

    /**
     * Together with login and register, this is one of only three methods marked changeSession =
     * true, and like them it is open without login; it differs from login by returning a
     * BoardLoginResponse instead of a Boolean.
     */
    @ServiceMethod(description = "黑板虚拟用户登录,返回黑板信息", needLogin = false, changeSession = true)
    BoardLoginResponse boardLogin(@ServiceParam(value = "request") BlackboardLoginRequest request,
                                @ServiceParam(value = "deviceInfo") DeviceInfo deviceInfo);

    @ServiceMethod(description = "黑板虚拟用户登录", needLogin = false, changeSession = true)
    Boolean login(@ServiceParam(value = "request") BlackboardLoginRequest request,
                  @ServiceParam(value = "deviceInfo") DeviceInfo deviceInfo);

    @ServiceMethod(description = "黑板注册虚拟用户", needLogin = false, changeSession = true)
    String register(@ServiceParam(value = "request") BlackboardRegisterRequest request,
                                @ServiceParam(value = "deviceInfo") DeviceInfo deviceInfo);

    @ServiceMethod(description = "获取黑板hoho应用的最新版本信息")
    BoardVersionDTO getVersion();

    /**
     * connect, connectByBlueTooth, remoteConnect and reportLink each answer with a BlackboardDTO
     * and differ in the credential they pass: a figure id with a token, a figure id with a
     * Bluetooth code, a token alone, or a figure id with a device id.
     */
    @ServiceMethod(description = "手机连接到黑板")
    BlackboardDTO connect(@ServiceParam(value = "figureId") String figureId,
                       @ServiceParam(value = "token") String token);

    @ServiceMethod(description = "手机通过蓝牙发现并连接到黑板")
    BlackboardDTO connectByBlueTooth(@ServiceParam(value = "figureId") String figureId,
                                  @ServiceParam(value = "blueToothCode") String blueToothCode);

    @ServiceMethod(description = "通过远程邀请手机连接遥控器")
    BlackboardDTO remoteConnect(@ServiceParam(value = "token") String token);

    /**
     * disconnect, getConnectedBoard and send carry no figure or device id among their parameters.
     */
    @ServiceMethod(description = "断开手机到黑板的连接")
    Boolean disconnect();

    @ServiceMethod(description = "获取该用户连接的黑板信息")
    BlackboardDTO getConnectedBoard();

    @ServiceMethod(description = "获取该黑板在线状态信息")
    Boolean getBoardOnlineStatus(String deviceId);

    @ServiceMethod(description = "手机向黑板发送内容")
    Boolean send(@ServiceParam(value = "contentType") String contentType,
                 @ServiceParam(value = "messageContent") String messageContent);

    Boolean sendAllOnPage(Set<String> deviceIds, String pageId, String contentType, String messageContent);

    @ServiceMethod(description = "管理员手机向多个黑板群发内容")
    Boolean sendAll(@ServiceParam(value = "deviceIds") Set<String> deviceIds,
                    @ServiceParam(value = "contentType") String contentType,
                    @ServiceParam(value = "messageContent") String messageContent);

    /**
     * Marked needLogin = false and changeSession = false, as are getWebviewSettings and
     * getWebviewExceptions; shareToBoard also sets needLogin = false but leaves changeSession
     * unset.
     */
    @ServiceMethod(description = "获取黑板的蓝牙码", needLogin = false, changeSession = false)
    String getBlueToothCode(@ServiceParam(value = "deviceId") String deviceId);

    @ServiceMethod(description = "获取黑板about信息")
    BoardDetailDTO getBoardDetail(@ServiceParam(value = "deviceId") String deviceId);

    /**
     * Batch lookup: a list of Bluetooth codes goes in and a list of BoardBlueToothDTO comes out in
     * a single call.
     */
    @ServiceMethod(description = "通过蓝牙码获取黑板信息")
    List<BoardBlueToothDTO> getBoardInfoByBlueToothCode(@ServiceParam(value = "codeList") List<String> codeList);

    @ServiceMethod(description = "上报某人到某黑板的P2P连接")
    BlackboardDTO reportLink(@ServiceParam(value = "figureId") String figureId,
                       @ServiceParam(value = "deviceId") String deviceId);

    @ServiceMethod(description = "已连接黑板用户邀请某一频道成员连接黑板")
    Boolean inviteGroup(@ServiceParam(value = "groupId") String groupId);

    @ServiceMethod(description = "已连接黑板用户邀请联系人连接黑板")
    Boolean inviteContacts(@ServiceParam(value = "figureIds") List<String> figureIds);

    @ServiceMethod(description = "获取黑板打开webview时需要的配置信息", needLogin = false, changeSession = false)
    String getWebviewSettings(@ServiceParam(value = "deviceId") String deviceId);

    @ServiceMethod(description = "获取黑板打开webview时需要的url信息", needLogin = false, changeSession = false)
    List<String> getWebviewExceptions();

    @ServiceMethod(description = "获取黑板信息维护二维码中的url")
    String getInfoQrCodeUrl(@ServiceParam(value = "deviceId") String deviceId);

    @ServiceMethod(description = "获取手机和黑板连接的二维码中的url")
    String getLinkQrCodeUrl(@ServiceParam(value = "deviceId") String deviceId);

    /**
     * setTeachingPlan and removeTeachingPlan name the board by an explicit deviceId, unlike send.
     */
    @ServiceMethod(description = "设置黑板当前课程")
    Boolean setTeachingPlan(@ServiceParam(value = "courseDTO") CourseDTO courseDTO, @ServiceParam(value = "deviceId") String deviceId);

    @ServiceMethod(description = "删除黑板当前课程")
    Boolean removeTeachingPlan(@ServiceParam(value = "deviceId") String deviceId);

    @ServiceMethod(description = "分享到黑板", needLogin = false)
    Boolean shareToBoard(ShareRequest request);


    /**
     * The admin calls below take a Set of device ids, so any duplicate ids collapse before the
     * call.
     */
    @ServiceMethod(description = "管理员获取本校所有黑板状态信息")
    List<BlackboardDTO> getStatus(@ServiceParam(value = "deviceId") Set<String> deviceIds);

    @ServiceMethod(description = "管理员踢出连接到黑板的所有用户")
    Boolean kickoutAllUser(@ServiceParam(value = "deviceIds") Set<String> deviceIds);

    @ServiceMethod(description = "踢出某人到某黑板的连接")
    Boolean kickout(@ServiceParam(value = "deviceId") String deviceId, @ServiceParam(value = "figureId") String figureId);
}

/*
 * Wraps each remote facade call of the app behind one shared instance. A method asks the proxy
 * factory for a facade interface, calls it on the calling thread and reports through a CallBack
 * before it returns. The factory is built from an anonymous Config that reads the server URL from
 * ServerConfig and keeps one DefaultTransport in TransportCache. Failures mostly go to
 * netWorkExceptionHandling, which maps RpcException codes to messages and, for some codes, starts
 * autoLogin on a new thread via autoLoginBySessionTimeout. The login methods also write UserPrefs,
 * HHApplication.loggedIn and the long-link service, and isFirstAutoLogin keeps autoLogin runs from
 * overlapping.
 */
package com.cyvenex.hoho.hhnet.rpc.api;

import android.content.Context;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.ServerConfig;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.hhnet.rpc.facade.DeviceInfoService;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureService;
import com.cyvenex.hoho.hhnet.rpc.facade.VersionFacade;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.rpc.Config;
import com.cyvenex.mobile.common.rpc.RpcException;
import com.cyvenex.mobile.common.transport.Transport;
import com.cyvenex.mobile.framework.rpc.service.impl.TransportCache;
import com.cyvenex.mobile.framework.rpc.service.impl.DefaultTransport;
import com.cyvenex.mobile.framework.rpc.service.TransportType;
import com.cyvenex.mobile.framework.rpc.service.RpcProxyFactory;
import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginByWechatResponse;
import hoho.cif.common.service.facade.model.LoginInfo;
import hoho.cif.common.service.facade.model.MobileSocialVo;

import com.cyvenex.hoho.hhnet.rpc.facade.ContactsService;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureSwitchFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupNetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupStageFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.LBSService;
import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.appserv.common.service.facade.model.GroupApplyDTO;
import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupBasicDTO;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupEntryDTO;
import hoho.appserv.common.service.facade.model.GroupInviteRequest;
import hoho.appserv.common.service.facade.model.GroupKickRequest;
import hoho.appserv.common.service.facade.model.GroupListDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.LocationInfoDTO;
import hoho.appserv.common.service.facade.model.MemeberRemarkNameRequest;
import android.text.TextUtils;
import com.cyvenex.hoho.hhnet.rpc.facade.EmojiDealService;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupEssenceFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupRecommendFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.OfficeDataFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PptDataFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.QRCodeService;
import com.cyvenex.hoho.hhnet.rpc.facade.QrcodeFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.VoteService;
import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.EmojiListDTO;
import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.GroupRecommendResponse;
import hoho.appserv.common.service.facade.model.OfficeDataDTO;
import hoho.appserv.common.service.facade.model.OptionDTO;
import hoho.appserv.common.service.facade.model.PhoneBookDTO;
import hoho.appserv.common.service.facade.model.VoteDTO;
import hoho.appserv.common.service.facade.model.VoteResultDTO;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsRelationFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FavoriteFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureNetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupFigureFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.MessageFacade;
import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.appserv.common.service.facade.model.HistoryMessageRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.NewMessageDTO;
import com.cyvenex.hoho.hhnet.rpc.facade.NetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PingxxAccountFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PingxxTradeFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PingxxWithdrawalFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.RedEnvelopeFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TopicFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TopicPurchaseFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TopicUpdateFacade;
import hoho.appserv.common.service.facade.model.AccountBalanceDTO;
import hoho.appserv.common.service.facade.model.BalanceOrderDTO;
import hoho.appserv.common.service.facade.model.CreateTopicRedEnvelopeRequest;
import hoho.appserv.common.service.facade.model.RechargeRequest;
import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.appserv.common.service.facade.model.TopicPurchaseRequest;
import hoho.appserv.common.service.facade.model.TopicUpdateResponse;
import hoho.appserv.common.service.facade.model.TransactionDetailDTO;
import hoho.appserv.common.service.facade.model.WithdrawalRequest;
import com.cyvenex.hoho.hhnet.rpc.facade.ActionEventFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.CompanyFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SchoolLoginFacade;
import hoho.appserv.common.service.facade.model.CompanyCreateRequest;
import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.SchoolDTO;
import com.cyvenex.hoho.hhnet.rpc.facade.MyWorldFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SpreadFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TodoFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.UserFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.UserMergeFacade;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;
import hoho.appserv.common.service.facade.model.SchoolNetworkDTO;
import hoho.appserv.common.service.facade.model.SchoolRequest;
import hoho.appserv.common.service.facade.model.SpreadDTO;
import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.cif.common.service.facade.model.UserDTO;
import com.cyvenex.hoho.hhnet.rpc.facade.AnsjFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.ClientLogFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FeedbackFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureSettingsFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.SubjectFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TransferFacade;
import hoho.appserv.common.service.facade.model.AnsjSearchResultDTO;
import hoho.appserv.common.service.facade.model.CreateSubjectRequest;
import hoho.appserv.common.service.facade.model.FeedbackRequest;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.UploadLogRequest;
import hoho.cif.common.service.facade.model.FigureSettingsDTO;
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
import hoho.appserv.common.service.facade.model.ArchiveGroupSearchResponse;
import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.ContinuityContentDTO;
import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageSearchResult;
import hoho.appserv.common.service.facade.model.MyApplyDTO;
import hoho.appserv.common.service.facade.model.SearchResult;
import hoho.appserv.common.service.facade.model.WebformDTO;
import hoho.appserv.common.service.facade.model.enums.MessageSearchType;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.facade.BlackboardFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.BoardWebrtcFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.DatasetTabFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.InviteFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.K12DataFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.PoolFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TeacherFacade;
import com.cyvenex.hoho.utils.KeyboardUtils;
import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.BoardBlueToothDTO;
import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;
import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.ShareRequest;
import hoho.appserv.common.service.facade.model.DatasetMetaDTO;
import hoho.appserv.common.service.facade.model.FavoriteSearchRequest;
import hoho.appserv.common.service.facade.model.FeedsSearchRequest;
import hoho.appserv.common.service.facade.model.InviteRequest;
import hoho.appserv.common.service.facade.model.MessageSearchByDialogRequest;

import java.util.List;
import java.util.Set;
import java.util.Map;

/**
 * Every public method here blocks until its remote call returns and runs the callback on that same
 * thread. The only state kept between calls is the factory and the isFirstAutoLogin flag.
 * autoLoginBySessionTimeout puts autoLogin on a new thread so that its caller does not wait.
 */
public class SyncApi {
    /**
     * Created lazily by getInstance under the class lock and then kept for the life of the
     * process. Nothing here ever clears it.
     */
    private static SyncApi INSTANCE;
    /**
     * Tag for every Logger2 call in this class: the simple class name, SyncApi.
     */
    private final static String TAG = SyncApi.class.getSimpleName();
    /**
     * True while no autoLogin is in progress. autoLogin sets it to false on entry and back to true
     * once its RPC returns or throws. A second autoLogin made in that window returns at once and
     * never calls its callback.
     */
    private boolean isFirstAutoLogin = true;


    /**
     * Config handed to the proxy factory below. getUrl returns ServerConfig.url each time it is
     * asked, so a later change to that static field applies to calls made after the change.
     */
    private Config rpcConfig = new Config() {
        @Override
        public String getUrl() {
            return ServerConfig.url;
        }


        @Override
        public Transport getTransport() {
            // The transport is cached in the static TransportCache.transports map under the class
            // name of TransportType. Any Config that uses the same key therefore gets the same
            // transport object.
            Transport transport = (Transport) TransportCache.transports.get(TransportType.class.getName());//这里使用简单的多例
            // The first lookup finds nothing, builds a DefaultTransport and stores it. Later
            // lookups return the stored object.
            if (transport == null) {
                transport = new DefaultTransport();
                TransportCache.transports.put(TransportType.class.getName(), transport);//缓存
            }
            return transport;
        }
    };
    /**
     * The factory is built once per SyncApi from rpcConfig. Every getRpcProxy call below goes
     * through it, so every facade shares one URL source and one transport.
     */
    private RpcProxyFactory mRpcService = new TransportCache(rpcConfig);


    /**
     * Private, so getInstance is the only way to get an object.
     */
    private SyncApi() {


    }


    /**
     * Synchronized, so two threads calling here for the first time cannot each build their own
     * SyncApi.
     */
    public static synchronized SyncApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SyncApi();
        }
        return INSTANCE;
    }

    <T> T getRpcProxy(Class<T> interfaceClass) {
        // Package-private helper that returns the factory's proxy for interfaceClass. Each wrapper
        // calls one facade method on this object and treats a thrown exception as a failed call.
        return mRpcService.getProxy(interfaceClass);
    }

    /**
     * Results are raw in most wrappers. success gets the facade's return value. failed gets a
     * message and a code: 0 when the reply was null or an empty result was detected locally, and
     * the RpcException code when the handler maps a server or transport error.
     */
    public interface CallBack<T> {
        public void success(T t);

        public void failed(String message, int errorCode);
    }

    /**
     * Returns the version string through success. A null string produces no callback at all. Any
     * exception gives failed with the generic network-error text and code 0, whatever code the
     * exception carried, and netWorkExceptionHandling is not used here, so no re-login is started.
     */
    public void getAndroidVersion(Context context, CallBack callBack) {
        // The name logged is read from the third frame of the current thread's stack trace, so
        // which method it names depends on how many frames the runtime puts above this one. The
        // same expression is logged by most wrappers below.
        Logger2.info(TAG, "getAndroidVersion -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VersionFacade appVersionRpc = getRpcProxy(VersionFacade.class);
        try {
            String versionVo = appVersionRpc.getAndroidVersion();
            if (versionVo != null) {
                callBack.success(versionVo);
            }

        } catch (Exception e) {
            callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            // The error is logged after the callback has run, so a slow failure handler delays the
            // log line.
            Logger2.errorWithStack(TAG, "getAndroidVersion fail! e = ", e);
        }
    }


    /**
     * 激活设备
     *
     * @param deviceInfo
     * @param context
     * @param callBack
     */
    public void activateDevice(DeviceInfo deviceInfo, Context context, CallBack callBack) {
        // Sends deviceInfo as is and passes the returned string to success. A null string becomes
        // failed with the network-error text and code 0. An exception goes to
        // netWorkExceptionHandling, which may or may not call the callback, depending on its type
        // and code.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        DeviceInfoService deviceRpc = getRpcProxy(DeviceInfoService.class);
        try {
            String rt = deviceRpc.activateDevice(deviceInfo);
            if (rt != null) {
                callBack.success(rt);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * True from the service gives success(true). False gives failed with a fixed literal message
     * and code 0. Any exception is only printed, so the callback hears nothing and no code mapping
     * happens.
     */
    public void updatePushId(String pushId, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        DeviceInfoService deviceRpc = getRpcProxy(DeviceInfoService.class);
        try {
            Boolean rt = deviceRpc.updatePushId(pushId);
            if (rt) {
                callBack.success(rt);
            } else {
                callBack.failed("上传pushId失败", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 获取账号下所有设备
     *
     * @param callBack
     */
    public void getMyDevices(CallBack callBack) {
        // No Context is passed in, so the failure text comes from HHApplication.appContext. A null
        // list gives failed with the device-list error and code 0. An empty list still counts as
        // success. Exceptions are only printed and the callback is not called.
        Logger2.info(TAG, "Interface -->>begin getMyDevices rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        DeviceInfoService deviceRpc = getRpcProxy(DeviceInfoService.class);
        try {
            List<DeviceInfo> rt = deviceRpc.getMyDevices();
            if (rt != null) {
                callBack.success(rt);
            } else {
                callBack.failed(HHApplication.appContext.getString(R.string.tip_error_get_device_list), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * 获取未分配给用户的figureids
     *
     * @param num      生成数量
     * @param context
     * @param callBack
     */
    public void getUnusedFigureIds(int num, Context context, CallBack callBack) {
        // num goes to the server unchanged. Any non-null list, even an empty one, goes to success.
        // Null gives failed with code 0. Exceptions go to netWorkExceptionHandling.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            List<String> figures = appRegisterLoginServiceRpc.getUnusedFigureIds(num);
            if (null != figures) {
                callBack.success(figures);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }


    }

    /**
     * Only reports the server's Boolean. Unlike login, it does not change UserPrefs,
     * HHApplication.loggedIn or the long link, so the caller must clear the local login state
     * itself.
     */
    public void logout(Context context, CallBack callBack) {

        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.logout();
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 使用用户手机账号注册
     *
     * @param mobile   手机号
     * @param password 密码
     */
    public void register(String mobile, String password, Context context, CallBack callBack) {
        // The password is sent as given, with no hashing or checking here. A non-null FigureDTO
        // goes to success. Null gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.register(mobile, password);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 根据用户密码进行登录
     *
     * @param loginInfo 登录信息
     * @param deviceDTO 设备DTO
     */
    public void login(LoginInfo loginInfo, DeviceInfo deviceDTO, Context context, CallBack callBack) {
        // Password login. A non-null FigureDTO marks the user as logged in and then starts the
        // long link. A null reply or any exception sets the stored login flag to false before the
        // failure is reported.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.login(loginInfo, deviceDTO);
            if (figureDTO != null) {
                // Both login flags are set before success runs, so the success handler already
                // sees a logged-in state.
                UserPrefs.setUserLogin(true);
                HHApplication.loggedIn = true;
                callBack.success(figureDTO);
                // longLinkInit runs after success has returned, and only when the manager holds a
                // long-link service. If none is bound, the login still succeeds and nothing is
                // retried here.
                if (LongLinkServiceManager.getInstance().getLongLinkService() != null) {
                    LongLinkServiceManager.getInstance().getLongLinkService().longLinkInit();
                }
            } else {
                // HHApplication.loggedIn is left unchanged on this path and in the catch; only the
                // UserPrefs flag is reset.
                UserPrefs.setUserLogin(false);
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            UserPrefs.setUserLogin(false);
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 通过微信登录
     *
     * @param loginInfo 登录信息
     * @param deviceDTO 设备DTO
     * @param context
     * @param callBack
     */
    public void loginByWechat(LoginInfo loginInfo, DeviceInfo deviceDTO, Context context, CallBack callBack) {
        // Returns the device-status string from the WeChat login RPC. Unlike login and
        // loginByWechatAuth, this method sets no login flags and does not start the long link.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            String deviceStatus = appRegisterLoginServiceRpc.loginByWechat(loginInfo, deviceDTO);
            if (deviceStatus != null) {
                callBack.success(deviceStatus);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 通过微信授权登录
     *
     * @param loginInfo 登录信息
     * @param deviceDTO 设备DTO
     * @param context
     * @param callBack
     */
    public void loginByWechatAuth(LoginInfo loginInfo, DeviceInfo deviceDTO, Context context, CallBack callBack) {
        // Any non-null response sets HHApplication.loggedIn and the UserPrefs flag, even when
        // isResult() is false. Only a true isResult() starts the long link. A null response or an
        // exception sets the UserPrefs flag to false.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            LoginByWechatResponse obj = appRegisterLoginServiceRpc.loginByWechatWithAppId(loginInfo, deviceDTO);
            if (obj != null) {
                // The flags are set before success runs, the same order as in login.
                HHApplication.loggedIn = true;
                UserPrefs.setUserLogin(true);
                callBack.success(obj);
                // A response whose result is false still reaches success as a response object. The
                // caller tells the two cases apart through isResult().
                if (obj.isResult()) {
                    if (LongLinkServiceManager.getInstance().getLongLinkService() != null) {
                        LongLinkServiceManager.getInstance().getLongLinkService().longLinkInit();
                    }
                }
            } else {
                UserPrefs.setUserLogin(false);
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            UserPrefs.setUserLogin(false);
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 根据用户密码自动登录
     *
     * @param loginInfo 登录信息
     * @param deviceDTO 设备DTO
     */
    public void autoLogin(LoginInfo loginInfo, DeviceInfo deviceDTO, Context context, CallBack callBack) {
        // Re-entry guard. While one autoLogin is waiting on its RPC, any further call returns here
        // with no callback, even when that call passed a non-null callback.
        if (!isFirstAutoLogin) return;
        // Cleared before the RPC, so calls arriving during the network wait are dropped.
        isFirstAutoLogin = false;
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            // callBack may be null: autoLoginBySessionTimeout passes null when it is called from
            // netWorkExceptionHandling. Every callback use in this method is therefore
            // null-checked.
            String deviceStatus = appRegisterLoginServiceRpc.autoLogin(loginInfo, deviceDTO);
            if (deviceStatus != null) {
                if (callBack != null) {
                    callBack.success(deviceStatus);
                }
                // Here the login flag is written after success, the reverse of login.
                // HHApplication.loggedIn is not changed by this method.
                UserPrefs.setUserLogin(true);

                if (LongLinkServiceManager.getInstance().getLongLinkService() != null) {
                    LongLinkServiceManager.getInstance().getLongLinkService().longLinkInit();
                }
            } else {
                UserPrefs.setUserLogin(false);
                if (callBack != null) {
                    callBack.failed(context.getString(R.string.tip_error_network_error), 0);
                }
            }
            // Put back to true on the normal path, so a later autoLogin can run again.
            isFirstAutoLogin = true;
        } catch (Exception e) {
            // Put back to true first in the catch as well, so a failed attempt does not block
            // later ones.
            isFirstAutoLogin = true;
            UserPrefs.setUserLogin(false);
            // Only an RpcException reaches the callback. Any other exception leaves the callback
            // uncalled. This method never calls netWorkExceptionHandling, so its own failure
            // cannot start another autoLoginBySessionTimeout from here.
            if (e instanceof RpcException) {
                RpcException rpcException = (RpcException) e;
                if (callBack != null) {
                    // Example: an RpcException with code 2000 gives failed(tip_auto_login_fail
                    // text, 2000). Code 1001 with message "x" gives failed("x", 1001), the
                    // server's text as is.
                    if (rpcException.getCode() == 2000) {
                        callBack.failed(context.getString(R.string.tip_auto_login_fail), rpcException.getCode());
                    } else {
                        callBack.failed(rpcException.getMsg(), rpcException.getCode());
                    }
                }
            }
        }
    }

    /**
     * 验证手机号是否已注册
     *
     * @param mobile 手机号码
     */
    public void validateMobile(String mobile, Context context, CallBack callBack) {
        // The Boolean goes to success whether it is true or false; the caller reads the value.
        // Only a null reply becomes failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean registerExists = appRegisterLoginServiceRpc.validateMobile(mobile);
            if (registerExists != null) {
                callBack.success(registerExists);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 使用用户手机账号注册
     *
     * @param mobile     手机号
     * @param smsCode    验证码
     * @param serialId   短信序列号
     */
    public void registerByMobile(String mobile, String smsCode, String serialId, Context context, CallBack callBack) {
        // The SMS code and serial id are sent unchanged. A non-null FigureDTO goes to success.
        // Null gives failed with the network-error text and code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.registerByMobile(mobile, smsCode, serialId);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 使用微信绑定HoHo账号注册
     *
     * @param openId     微信open_id
     * @param unionId    微信union_id
     * @param authToken  作为短信验证码使用
     * @param serialId   短信序列号
     * @param phoneModel 手机型号
     */
    public void registerByWechat(String openId, String unionId, String authToken, String serialId, String phoneModel, Context context, CallBack callBack) {
        // All five values go to the server in the order given. authToken takes the place of the
        // SMS code, as the Javadoc says. A null FigureDTO gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.registerByWechat(openId, unionId, authToken, serialId, phoneModel);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 微信认证创建新账号
     *
     * @param code
     * @param context
     * @param callBack
     */
    public void registerByWechatAuth(String code, Context context, CallBack callBack) {
        // The single code goes to the server. A FigureDTO goes to success and null becomes failed
        // with code 0. No login flags are set here.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.registerByWechatAuth(code);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 通过微信原始数据获取hoho账号信息
     * @param openId
     * @param unionId
     * @param context
     * @param callBack
     */
    public void getFigureByWechat(String openId, String unionId, Context context, CallBack callBack) {
        // A null FigureDTO produces no callback at all, so a caller waiting for an answer must
        // allow for silence. Exceptions go to netWorkExceptionHandling.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.getFigureByWechat(openId,unionId);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Same flow as getFigureByWechat, keyed by a code instead of the two ids. A null reply gets no
     * callback.
     */
    public void getFigureByWechatCode(String code, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.getFigureByWechatCode(code);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 微信用户绑定UnionId
     *
     * @param unionId
     * @param code
     * @param context
     * @param callBack
     */
    public void bindUnionId(String unionId, String code, Context context, CallBack callBack) {
        // A null Boolean gets no callback. True and false both go to success.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.bindUnionId(unionId, code);
            if (b != null) {
                callBack.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 个人信息政策绑定微信
     *
     * @param code
     * @param context
     * @param callBack
     */
    public void bindWechat(String code, Context context, CallBack callBack) {
        // A non-null BindWechatResponse goes to success. Null is dropped without calling the
        // callback.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            BindWechatResponse bindWechatResponse = appRegisterLoginServiceRpc.bindWechat(code);
            if (bindWechatResponse != null) {
                callBack.success(bindWechatResponse);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 更新用户昵称或者头像
     *
     * @param figureId       用户ID
     * @param nickname       用户昵称
     * @param imageViewParam 图片参数
     */
    public void updateFigure(String figureId, String nickname, String imageViewParam, Context context, CallBack callBack) {
        // nickname and imageViewParam go to the server as given. The Boolean goes to success and
        // null becomes failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.updateFigure(figureId, nickname, imageViewParam);
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

    }

    /**
     * 忘记密码的验证码，短信serial
     *
     * @param mobile
     * @param context
     * @param callBack
     */
    public void forgetPasswordSmsCode(String mobile, Context context, CallBack callBack) {
        // Asks the server to send a reset code to mobile. Any non-null Boolean goes to success and
        // null becomes failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.forgetPasswordSmsCode(mobile);
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 根据手机号和短信支持重置密码
     *
     * @param smsCode
     * @param serialId
     * @param context
     * @param callBack
     */
    public void resetPasswordBySms(String smsCode, String serialId, Context context, CallBack callBack) {
        // No mobile is passed, so the server ties smsCode to serialId on its own side. Any
        // non-null Boolean goes to success.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.resetPasswordBySms(smsCode, serialId);
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param password    新密码
     * @param context
     * @param callBack
     */
    public void resetPassword(String oldPassword, String password, Context context, CallBack callBack) {
        // Both passwords are sent as given. The result is a Boolean: null gives failed with code
        // 0, and true or false gives success.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.resetPassword(oldPassword, password);
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 绑定手机获取验证码
     *
     * @param mobile
     * @param context
     * @param callBack
     */
    public void bindMobileSMSCode(String mobile, Context context, CallBack callBack) {
        // Requests a code for binding mobile. A null Boolean gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.bindMobileSMSCode(mobile);
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 绑定手机
     *
     * @param mobile
     * @param smsCode
     * @param context
     * @param callBack
     */
    public void bindMobile(String mobile, String smsCode, Context context, CallBack callBack) {
        // Binds mobile with the code sent by bindMobileSMSCode. That call has to come first for
        // smsCode to exist.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.bindMobile(mobile, smsCode);
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 更新手机号码
     *
     * @param mobile
     * @param context
     * @param callBack
     */
    public void updateMobile(String mobile, Context context, CallBack callBack) {
        // Sends only the new number, with no code. A null reply gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            Boolean b = appRegisterLoginServiceRpc.updateMobile(mobile);
            if (b != null) {
                callBack.success(b);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取号码搜索设置
     *
     * @param context
     * @param callBack
     */
    public void getMobileSocial(Context context, CallBack callBack) {
        // Reads the number-search settings object. Null gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            MobileSocialVo mobileSocialVo = appRegisterLoginServiceRpc.getMobileSocial();
            if (mobileSocialVo != null) {
                callBack.success(mobileSocialVo);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 创建Figure
     *
     * @param figureName
     */
    public void create(String figureName, boolean primary, Context context, CallBack callBack) {
        // One of two create overloads; this one makes a figure and the other a group. primary is
        // forwarded as a flag. Null FigureDTO gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureServiceRpc = getRpcProxy(FigureService.class);
        try {
            FigureDTO figureDTO = figureServiceRpc.create(figureName, primary);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }


    /**
     * 更新 figure
     * @param figureDTO
     * @param context
     * @param callBack
     */
    public void update(FigureDTO figureDTO, Context context, CallBack callBack){
        // One of four update overloads, chosen by argument type: FigureDTO here, then GroupDTO,
        // contact fields and TopicDTO. A null Boolean gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            Boolean response = figureService.update(figureDTO);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取 figure 明细
     * @param figureId
     * @param context
     * @param callBack
     */
    public void detail(String figureId, Context context, CallBack callBack){
        // Two-argument detail for one figure. The three-argument overload with ownerId reads a
        // group. Null gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            FigureDTO response = figureService.detail(figureId);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取当前用户 figure 列表
     * @param context
     * @param callBack
     */
    public void list(Context context, CallBack callBack){
        // Lists the current user's figures. Any non-null list, empty included, goes to success.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            List<FigureDTO> response = figureService.list();
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 根据关键字获取第一个 figure id
     * @param context
     * @param emokey
     * @param callBack
     */
    public void getFirstFigureByKeyword(Context context, String emokey, CallBack callBack){
        // emokey is forwarded as the search key. A null id, such as when nothing matches, becomes
        // failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureService = getRpcProxy(FigureService.class);
        try {
            String response = figureService.getFirstFigureByKeyword(emokey);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 根据电话号码和邮箱列表查询用户列表
     * @param context
     * @param phoneNumbers
     * @param mails
     * @param callBack
     */
    public void getByContacts(Context context, String phoneNumbers, String mails, CallBack callBack){
        // phoneNumbers and mails are each passed as one string; how they are joined is up to the
        // caller and server. A null list gives failed with code 0.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService contactsService = getRpcProxy(ContactsService.class);
        try {
            List<ContactsDTO> response = contactsService.getByContacts(phoneNumbers, mails);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取共同联系人
     * @param context
     * @param figureId
     * @param callBack
     */
    public void sameContacts(String figureId, Context context, CallBack callBack){
        // No begin log and no null check. The reply, null or not, is logged at error level and
        // handed to success.
        ContactsService contactsService = getRpcProxy(ContactsService.class);
        try {
            List contacts = contactsService.sameContacts(figureId);
            Logger2.error(TAG, "sameContacts response=" + contacts);
            callBack.success(contacts);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 群聊形象开关
     * @param dialogId
     * @param figureId
     * @param type
     * @param context
     * @param callBack
     */
    public void groupFigureSwitch(String dialogId, String figureId,String type, Context context, CallBack callBack){
        // The server's reply goes straight to success, null included. type is forwarded unchanged.
        FigureSwitchFacade figureSwitchFacade = getRpcProxy(FigureSwitchFacade.class);
        try{
            callBack.success(figureSwitchFacade.groupFigureSwitch(dialogId, figureId, type));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 多人会话 形象开关
     * @param dialogId
     * @param figureId
     * @param value
     * @param context
     * @param callBack
     */
    public void dialogFigureSwitch(String dialogId, String figureId,String value, Context context, CallBack callBack){
        // Same as groupFigureSwitch but for multi-person dialogs, with value in place of type. The
        // reply is passed on unchecked.
        FigureSwitchFacade figureSwitchFacade = getRpcProxy(FigureSwitchFacade.class);
        try{
            callBack.success(figureSwitchFacade.dialogFigureSwitch(dialogId, figureId, value));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 是否允许成员扫码进群
     * @param dialogId
     * @param context
     * @param callBack
     */
    public void allowJoinByGroupId(String dialogId, Context context, CallBack callBack){
        // Passes the server's answer to success as it comes, with no null check.
        GroupNetworkFacade groupNetworkFacade = getRpcProxy(GroupNetworkFacade.class);
        try{
            callBack.success(groupNetworkFacade.allowJoinByGroupId(dialogId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取圈网
     * @param groupId
     * @param context
     * @param callBack
     */
    public void getByGroupId(String groupId, Context context, CallBack callBack){
        // The group's network object goes to success as returned, so the caller must handle null.
        GroupNetworkFacade groupNetworkFacade = getRpcProxy(GroupNetworkFacade.class);
        try{
            callBack.success(groupNetworkFacade.getByGroupId(groupId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 更新圈网状态
     * @param networkId
     * @param allow
     * @param context
     * @param callBack
     */
    public void updateGroupNetworkStatus(String networkId, boolean allow, Context context, CallBack callBack){
        // allow is sent as a primitive flag. The result reaches success unchecked.
        GroupNetworkFacade groupNetworkFacade = getRpcProxy(GroupNetworkFacade.class);
        try{
            callBack.success(groupNetworkFacade.updateGroupNetworkStatus(networkId, allow));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 位置上报
     * @param locationInfoDTO
     * @param context
     * @param callBack
     */
    public void reportLocation(LocationInfoDTO locationInfoDTO, Context context, CallBack callBack){
        // success is never called. The Boolean reply is only written to the error log, and
        // callBack is used only when netWorkExceptionHandling reports a failure.
        LBSService lbsService = getRpcProxy(LBSService.class);
        try {
            Boolean response = lbsService.reportLocation(locationInfoDTO);
            Logger2.error(TAG, "response=" + response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 查找附近的人
     * @param locationInfoDTO
     * @param context
     * @param callBack
     */
    public void findNearbyUsers(LocationInfoDTO locationInfoDTO, Context context, CallBack callBack){
        // The result list goes to success as returned, null included.
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        LBSService lbsService = getRpcProxy(LBSService.class);
        try {
            callBack.success(lbsService.findNearbyUsers(locationInfoDTO));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 创建群
     * @param context
     * @param request
     * @param callBack
     */
    public void create(Context context, GroupCreateRequest request, CallBack callBack){
        // Group-creation overload, told apart from the figure create(String, boolean, ...) by
        // parameter types. The result reaches success unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            callBack.success(groupService.create(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 解散群
     * @param dialogId
     * @param context
     * @param callBack
     * @return
     */
    public Boolean dismiss(String dialogId, Context context, CallBack callBack){
        // Returns the server's Boolean as well as calling back. The return is false if the call
        // throws, and whatever the service gave otherwise. A null reply becomes failed with a
        // fixed literal message and code 0.
        GroupService groupService = getRpcProxy(GroupService.class);
        Boolean return_response = false;
        try {
            Boolean response = groupService.dismiss(dialogId);
            return_response = response;
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed("解散频道失败", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 群详情
     * @param dialogId
     * @param context
     * @param callBack
     * @return
     */
    public GroupDetailDTO detail(String dialogId, String ownerId, Context context, CallBack callBack){
        // Returns the GroupDetailDTO, or null on failure, and also calls back. Null becomes failed
        // with the network-error text and code 0.
        GroupService groupService = getRpcProxy(GroupService.class);
        GroupDetailDTO return_response = null;
        try {
            GroupDetailDTO response = groupService.detail(dialogId, ownerId);
            return_response =  response;
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 更新群
     * @param groupDTO
     * @param context
     * @param callBack
     * @return
     */
    public Boolean update(GroupDTO groupDTO, Context context, CallBack callBack){
        // Always sends the literal operation "update" along with groupDTO. success gets the reply
        // unchecked. The return value is false only when the call throws.
        GroupService groupService = getRpcProxy(GroupService.class);
        Boolean return_response = false;
        try {
            Boolean response = groupService.update(groupDTO, "update");
            return_response = response;
            callBack.success(response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 获取群列表
     * @param context
     * @param callBack
     * @return
     */
    public java.util.List<GroupDTO> listGroup(Context context, CallBack callBack){
        // Returns the list and calls success only when it is non-null. A null reply gives neither
        // success nor failed.
        GroupService groupService = getRpcProxy(GroupService.class);
        java.util.List<GroupDTO> return_response = null;
        try {
            java.util.List<GroupDTO> response = groupService.list();
            return_response = response;
            if (response != null) {
                callBack.success(response);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 根据用户id获取群列表
     * @param figureId
     * @param context
     * @param callBack
     */
    public void groupListByFigureId(String figureId, Context context, CallBack callBack){
        // Passes the figure's group list to success unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            callBack.success(groupService.listByFigureId(figureId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 申请加入群，管理员审批方式
     * @param request
     * @param context
     * @param callBack
     */
    public void join_V10002(GroupApplyRequest request, Context context, CallBack<GroupDTO> callBack) {
        // Typed callback: success receives the GroupDTO from the admin-approval join, null
        // included.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.join_V10002(request));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 退出群
     * @param context
     * @param callBack
     * @param dialogId
     * @param figureId
     * @return
     */
    public Boolean quit(String dialogId, String figureId, Context context, CallBack callBack){
        // Returns false if the call throws and the service's Boolean otherwise. A null reply
        // becomes failed with a fixed literal message and code 0.
        GroupService groupService = getRpcProxy(GroupService.class);
        Boolean return_response = false;
        try {
            Boolean response = groupService.quit(dialogId,figureId);
            return_response = response;
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed("退出频道失败", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 群成员
     * @param dialogId
     * @param context
     * @param callBack
     * @return
     */
    public java.util.List<GroupMemberDTO> members(String dialogId, Context context, CallBack callBack){
        // Returns the member list as well as calling back. Null becomes failed with a fixed
        // literal message and code 0, and the method returns null.
        GroupService groupService = getRpcProxy(GroupService.class);
        java.util.List<GroupMemberDTO> return_response = null;
        try {
            java.util.List<GroupMemberDTO> response = groupService.members(dialogId);
            return_response = response;
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed("获取频道成员列表失败", 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 群邀请成员
     * @param groupInviteRequest
     * @param context
     * @param callBack
     * @return
     */
    public Boolean invite(GroupInviteRequest groupInviteRequest, Context context, CallBack callBack){
        // The invite Boolean goes to success unchecked. The returned value is false only when the
        // call throws.
        GroupService groupService = getRpcProxy(GroupService.class);
        Boolean return_response = false;
        try {
            Boolean response = groupService.invite(groupInviteRequest);
            return_response = response;
            callBack.success(response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 基于owner，踢除成员
     * @param groupKickRequest
     * @param context
     * @param callBack
     */
    public Boolean kick(GroupKickRequest groupKickRequest, Context context, CallBack callBack) {
        // The kick result goes to success and is also returned. If the RPC throws, the method
        // returns false.
        GroupService groupService = getRpcProxy(GroupService.class);
        Boolean res = false;
        try {
            res = groupService.kick(groupKickRequest);
            callBack.success(res);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
        return res;
    }

    /**
     * 移入黑名单
     * @param context
     * @param callBack
     */
    public Boolean moveToBlackList(String groupId, String targetFigureId, Context context, CallBack callBack){
        // Group-level blacklist, separate from the contact-level moveIntoBlacklist further down.
        // Returns false if the call throws.
        GroupService groupService = getRpcProxy(GroupService.class);
        Boolean return_response = false;
        try {
            Boolean response = groupService.moveIntoBlacklist(groupId, targetFigureId);
            return_response = response;
            callBack.success(response);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

        return return_response;
    }

    /**
     * 移除出黑名单
     * @param context
     * @param callBack
     */
    public void moveOutofBlackList(String groupId, String targetFigureId, Context context, CallBack callBack){
        // Reverses moveToBlackList for one member of one group. The reply goes to success
        // unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            callBack.success(groupService.moveOutofBlackList(groupId, targetFigureId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取共同群信息
     * @param context
     * @param callBack
     */
    public void sameGroups(String figureId, Context context, CallBack callBack) {
        // A null id list produces no callback at all, while an empty list still goes to success.
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            List<String> response = groupService.sameGroups(figureId);
            if (response != null) {
                callBack.success(response);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 设置群成员备注名
     * @param request
     * @param context
     * @param callBack
     */
    public void setMemberRemarkName(MemeberRemarkNameRequest request, Context context, CallBack callBack){
        // The whole request object is sent as is. The reply goes to success unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            callBack.success(groupService.setMemberRemarkName(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 更新邀请类型（设置群成员可否邀请人进群）
     * @param groupId
     * @param figureId
     * @param inviteType
     * @param context
     * @param callBack
     */
    public void updateInviteType(String groupId, String figureId, String inviteType, Context context, CallBack callBack){
        // inviteType is forwarded as an opaque string. The result is not checked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            callBack.success(groupService.updateInviteType(groupId, figureId, inviteType));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 管理员设置入圈相关信息
     * @param groupId
     * @param request
     * @param context
     * @param callBack
     */
    public void setEntryType(String groupId, GroupEntryDTO request, Context context, CallBack callBack) {
        // Sends the admin's entry settings for groupId. The reply goes to success unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.setEntryType(groupId, request));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 精华消息列表按照分类输出
     * @param groupId
     * @param sortType
     * @param context
     * @param callBack
     */
    public void setEssenceSortType(String groupId, String figureId, String sortType, Context context, CallBack callBack) {
        // sortType is sent unchanged together with the group and figure ids. The result is not
        // checked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.setEssenceSortType(groupId, figureId, sortType));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 获取入圈相关信息
     * @param groupId
     * @param context
     * @param callBack
     */
    public void getEntry(String groupId, String figureId, Context context, CallBack callBack) {
        // Admin read of the entry settings; getMemberEntry is the member-side read. The reply goes
        // to success as is.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.getEntry(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 用户获取群入圈相关信息
     * @param groupId
     * @param figureId
     * @param context
     * @param callBack
     */
    public void getMemberEntry(String groupId, String figureId, Context context, CallBack callBack) {
        // Member-side entry read. The reply goes to success unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.getMemberEntry(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e , context ,callBack);
        }
    }

    /**
     * 更新群分类名称
     * @param groupId
     * @param id
     * @param catalogName
     * @param context
     * @param callBack
     */
    public void updateGroupCatalog(String groupId, String id, String catalogName, Context context, CallBack callBack){
        // Renames catalog id within groupId to catalogName. The result is not checked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.updateGroupCatalog(groupId, id, catalogName));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 群管理员获取审批列表
     */
    public void getApplyList(String groupId, String figureId, Context context, CallBack callBack) {
        // Pending join requests for the group, as seen by figureId. The reply goes to success
        // unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.getApplyList(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 群管理员审核对应的申请记录
     */
    public void approveApply(String groupId, List<GroupApplyDTO> requests, boolean isPass, Context context, CallBack callBack) {
        // One isPass decision applies to every entry in requests, so approving and rejecting in
        // one batch takes two calls.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.approveApply(groupId, requests, isPass));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 回答问题并申请加群
     * @param request
     * @param context
     * @param callBack
     */
    public void answerAndJoin(GroupApplyRequest request, Context context, CallBack<GroupDTO> callBack) {
        // A non-null GroupDTO goes to success. Null becomes failed with code 0.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            GroupDTO dto = groupService.answerAndJoin(request);
            if (dto != null) {
                callBack.success(dto);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }

        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 普通申请加群/回答问题并申请加群
     * @param request
     * @param context
     * @param callBack
     */
    public void apply(GroupApplyRequest request, Context context, CallBack callBack) {
        // Unlike answerAndJoin, the reply is only a Boolean. Null gives failed with code 0.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            Boolean response = groupService.apply(request);
            if (response != null) {
                callBack.success(response);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }

        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 增加好友分组
     * @param figureId
     * @param groupId
     * @param add
     * @param context
     * @param callBack
     */
    public void addFriendGroup(String figureId, Set<String> groupId,boolean add,Context context,CallBack callBack) {
        // add chooses whether figureId is added to or removed from the given set of groups. The
        // reply is not checked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.addFriendGroup(figureId, groupId, add));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取好友分组列表
     * @param m_figureId
     * @param context
     * @param callBack
     */
    public void friendGroupList(String m_figureId, Context context, CallBack callBack) {
        // A null list produces no callback; an empty list goes to success.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            List<GroupListDTO> groupDTOList = groupService.friendGroupList(m_figureId);
            if (groupDTOList != null) {
                callBack.success(groupDTOList);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 设置分组顺序
     * @param figureId
     * @param groupIds
     * @param context
     * @param callBack
     */
    public void setFriendGroupIndex(String figureId, List<String> groupIds, Context context, CallBack callBack) {
        // The order of groupIds is the order sent to the server. The reply goes to success
        // unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.setFriendGroupIndex(figureId, groupIds));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 设置频道成员角色
     * @param groupId
     * @param memberId
     * @param role
     * @param context
     * @param callBack
     */
    public void setMemberRole(String groupId, String memberId, String role, Context context, CallBack callBack) {
        // role is an opaque string forwarded for memberId. The reply is not checked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.setMemberRole(groupId, memberId, role));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 搜索群
     * @param key
     * @param context
     * @param callBack
     */
    public void searchGroup(String key, Context context, CallBack callBack) {
        // key goes to the server unchanged. Results reach success as returned.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.searchGroup(key));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取群二维码
     * @param groupId
     * @param figureId
     * @param context
     * @param callBack
     */
    public void groupInviteQrCode(String groupId, String figureId, Context context, CallBack callBack) {
        // Returns the server's QR data for inviting into groupId, unchecked.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.groupInviteQrCode(groupId, figureId));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获得邀请码信息
     * @param inviteCode
     * @param context
     * @param callBack
     */
    public void getInviteInfo(String inviteCode, Context context, CallBack callBack) {
        // Looks up an invite code. The result is handed to success as is.
        GroupService groupService = getRpcProxy(GroupService.class);
        try{
            callBack.success(groupService.getInviteInfo(inviteCode));
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 开启本地讲台
     * @param groupId
     * @param figureId
     * @param context
     * @param callBack
     */
    public void stageOn(String groupId, String figureId, Context context, CallBack callBack){
        // Typed by the raw CallBack. The stage facade's reply goes to success without a null
        // check.
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // The arguments are passed in this method's own order (groupId, figureId).
            callBack.success(groupStageFacade.stageOn(groupId, figureId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }
    /**
     * 讲台开始
     *
     * @param groupId
     * @param figureId
     * @param stageId
     * @param context
     * @param callBack
     */
    public void stageStart(String groupId, String figureId, String stageId,Context context, CallBack<Boolean> callBack){
        // Typed CallBack<Boolean>; the server's Boolean, even null, goes to success.
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // The figure id goes first, as in hoho.appserv's GroupStageFacade.stageStart(userId,
            // groupId, stageId), the reverse of this method's parameters. Keep this order if either
            // signature changes.
            callBack.success(groupStageFacade.stageStart(figureId, groupId, stageId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }
    /**
     * 关闭本地讲台
     * @param groupId
     * @param figureId
     * @param context
     * @param callBack
     */
    public void stageOff(String groupId, String figureId, Context context, CallBack callBack){
        // Mirror of stageOn; the reply is not checked.
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // Same argument order as stageOn (groupId, figureId).
            callBack.success(groupStageFacade.stageOff(groupId, figureId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }
    /**
     * 讲台结束
     *
     * @param groupId
     * @param figureId
     * @param stageId
     * @param context
     * @param callBack
     */
    public void stageEnd(String groupId, String figureId, String stageId,Context context, CallBack<Boolean> callBack){
        // Mirror of stageStart for ending a stage; the reply is not checked.
        GroupStageFacade groupStageFacade = getRpcProxy(GroupStageFacade.class);
        try {
            // As in stageStart, the figure id goes before the group id.
            callBack.success(groupStageFacade.stageEnd(figureId, groupId, stageId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * 获取频道基本信息
     * @param groupId
     * @param context
     * @param callBack
     */
    public void getGroupBasics(String groupId, Context context, CallBack callBack) {
        // A null GroupBasicDTO becomes failed with the network-error text and code 0.
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            GroupBasicDTO groupBasicDTO = groupService.getGroupBasics(groupId);
            if (groupBasicDTO != null) {
                callBack.success(groupBasicDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Contact-relation add. Returns false when the RPC throws and the server value otherwise. The
     * service's value goes to success unchecked.
     */
    public Boolean add(ContactsRelationRequest contactsRelationRequest, Context context, CallBack<Boolean> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        Boolean isAdd = false;
        try {
            isAdd = rpcProxy.add(contactsRelationRequest);
            callBack.success(isAdd);
        } catch (Exception e) {
            // failures are ignored here; the caller only sees the returned value
        }
        return isAdd;
    }


    /**
     * Contact update overload, chosen by its four strings. success gets the Boolean unchecked. The
     * return is false when the call throws.
     */
    public Boolean update(String targetId, String newRemark, String newEmail, String newWXNo, Context context, CallBack<Boolean> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        Boolean isUpdate = false;
        try {
            isUpdate = rpcProxy.update(targetId, newRemark, newEmail, newWXNo);
            callBack.success(isUpdate);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
        return isUpdate;
    }

    /**
     * Returns the contact list, or null on failure. A null reply also becomes failed with code 0.
     */
    public List<ContactsDTO> lists(Context context, CallBack<List<ContactsDTO>> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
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

    /**
     * An empty or null figureId returns null at once, without logging, calling the server or
     * calling the callback.
     */
    public List<ContactsDTO> listByFigureId(String figureId, Context context, CallBack<List<ContactsDTO>> callBack) {
        List<ContactsDTO> listByFigureId = null;
        if (TextUtils.isEmpty(figureId))
            return listByFigureId;
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            listByFigureId = rpcProxy.listByFigureId(figureId);
            // Past the guard, the list goes to success even if it is null.
            callBack.success(listByFigureId);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
        return listByFigureId;
    }

    /**
     * Contact-level blacklist, taking a reason string. It is separate from the group-level
     * moveToBlackList. The reply goes to success unchecked.
     */
    public void moveIntoBlacklist(String userId, String targetId, String reason, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.moveIntoBlacklist(userId, targetId, reason));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Reverse of moveIntoBlacklist, with the same three ids and reason forwarded.
     */
    public void moveOutofBlacklist(String userId, String targetId, String reason, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.moveOutofBlacklist(userId, targetId, reason));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Adds toUserId for userId by QR code. The reply goes to success unchecked.
     */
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
     * Uploads the whole list in one call. The server reply goes to success as is.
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

    /**
     * Reads the server's matches for the uploaded phone book, so uploadPhoneBook has to run first
     * for them to exist. The reply is not checked.
     */
    public void getPhoneBookMatch(Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.getPhoneBookMatch());
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Reads the stranger list; the reply goes to success unchecked.
     */
    public void getStrangers(Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsService rpcProxy = getRpcProxy(ContactsService.class);
        try {
            callBack.success(rpcProxy.getStrangers());
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Fetches a token for userId from QRCodeService; it is passed on unchecked.
     */
    public void getUserToken(String userId, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        QRCodeService rpcProxy = getRpcProxy(QRCodeService.class);
        try {
            callBack.success(rpcProxy.getUserToken(userId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The one id argument is forwarded to getGroupToken as is. The reply goes to success
     * unchecked.
     */
    public void getGroupToken(String userId, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        QRCodeService rpcProxy = getRpcProxy(QRCodeService.class);
        try {
            callBack.success(rpcProxy.getGroupToken(userId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * ossKeys goes to the server as an array. The reply goes to success unchecked.
     */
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
     * Typed to EmojiListDTO; a null reply becomes failed with code 0.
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

    /**
     * Creates a vote in groupId from request. The reply goes to success unchecked.
     */
    public void createVote(String userItaxCode, String groupId, VoteDTO request, Context context, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        try {
            callBack.success(rpcProxy.createVote(userItaxCode, groupId, request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * A null list gives no callback at all. The local listResponse is not returned.
     */
    public void groupVoteList(String groupId, String userItaxCode, Context context, CallBack<List<VoteDTO>> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
        List<VoteDTO> listResponse = null;
        try {
            listResponse = rpcProxy.groupVoteList(groupId, userItaxCode);
            if (listResponse != null) {
                callBack.success(listResponse);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * A non-null VoteDTO goes to success. Null is dropped with no callback.
     */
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

    /**
     * Sends the chosen options and returns the updated VoteDTO. Null gives no callback.
     */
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

    /**
     * A null Boolean is dropped. True or false goes to success.
     */
    public void publishResult(String groupId, String voteId, String userId, VoteResultDTO content, Context context, CallBack<Boolean> callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VoteService rpcProxy = getRpcProxy(VoteService.class);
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

    /**
     * Reads results as a VoteDTO. Null produces no callback.
     */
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

    /**
     * Same flow as publishResult: a null Boolean is dropped, otherwise success.
     */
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
     * First step of essence paging: fetches ids from start with offset as the count the server
     * uses. A null list is dropped.
     */
    public void getEssenceMessageIdList(String groupId, int start, int offset, Context context, CallBack<List<String>> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            List<String> essenceMessageIdList = rpcProxy.getEssenceMessageIdList(groupId, start, offset);
            if (essenceMessageIdList != null) {
                callBack.success(essenceMessageIdList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Second step: turns ids from getEssenceMessageIdList into EssenceDTOs. A null reply gets no
     * callback.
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

    /**
     * Single-message form. Unlike the list form above, a null reply gives failed with code 0.
     */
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

    /**
     * Reply-id paging. A null list gives failed with code 0, unlike getEssenceMessageIdList, which
     * stays silent.
     */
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

    /**
     * Reply details for the given ids. Null becomes failed with code 0.
     */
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

    /**
     * operateId is the acting user. A null Boolean gives failed with code 0.
     */
    public void deleteEssence(String operateId, String messageId, String groupId, Context context, CallBack<Boolean> callBack) {
        GroupEssenceFacade rpcProxy = getRpcProxy(GroupEssenceFacade.class);
        try {
            Boolean result = rpcProxy.deleteEssence(operateId, messageId, groupId);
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
     * Pins an essence message, using the same argument order as deleteEssence. Null gives failed
     * with code 0.
     */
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

    /**
     * Unpins an essence message; null gives failed with code 0.
     */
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
     * timestamp is sent as a long together with the like flag. The reply goes to success
     * unchecked.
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
     * Leaves every group in groupIds in one call. The reply is not checked.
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
     * offset pages the recommendations. A null list gives failed with code 0.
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

    /**
     * Typed to GroupDetailDTO; null becomes failed with code 0.
     */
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

    /**
     * Resolves a QR token to an action. The reply goes to success unchecked.
     */
    public void getAction(String token, Context context, CallBack callBack) {
        QrcodeFacade rpcProxy = getRpcProxy(QrcodeFacade.class);
        try {
            callBack.success(rpcProxy.getAction(token));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Forwards to the facade's PptToImage, with a capital P. signature and timestamp are passed
     * through unchanged.
     */
    public void pptToImage(final String pptId, String signature, final String timestamp, Context context, CallBack callBack) {
        PptDataFacade rpcProxy = getRpcProxy(PptDataFacade.class);
        try {
            callBack.success(rpcProxy.PptToImage(pptId, signature, timestamp));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Image file ids for a converted PPT. The reply is not checked.
     */
    public void getImageFileIds(String pptId, Context context, CallBack callBack) {
        PptDataFacade rpcProxy = getRpcProxy(PptDataFacade.class);
        try {
            callBack.success(rpcProxy.getImageFileIds(pptId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }

    }

    /**
     * A non-null OfficeDataDTO goes to success and null becomes failed with code 0. pageCount is
     * forwarded as given.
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
     * Same facade method name as the PPT getImageFileIds, but on OfficeDataFacade. A null list
     * gives failed with code 0.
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
     * The callback parameter is named back here. The archive reply goes to success unchecked.
     */
    public void archiveGroup(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            back.success(groupService.archiveGroup(conversationId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Reads an archive for dialogId. The result is not checked.
     */
    public void archiveDetail(String dialogId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupService groupService = getRpcProxy(GroupService.class);
        try {
            back.success(groupService.archiveDetail(dialogId));

        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The map goes to success only when it is non-null; a null map gives no callback.
     */
    public void getGroupCatalogOfMembers(String groupId, Set<String> figureIds, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Map<String, String> map = groupFigureFacade.getGroupCatalogOfMembers(groupId, figureIds);
            if (null != map) {
                back.success(map);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Reads relation info between originator and receptor. A null string is dropped.
     */
    public void getRelationEstablishInfo(String originator, String receptor, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            String info = groupFigureFacade.getRelationEstablishInfo(originator, receptor);
            if (null != info) {
                back.success(info);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * A GroupMemberDTO goes to success; null gives no callback.
     */
    public void getGroupMember(String conversation, String memberId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            GroupMemberDTO groupMemberDTO = groupFigureFacade.getGroupMember(conversation, memberId);
            if (null != groupMemberDTO) {
                back.success(groupMemberDTO);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Records an enter time for memberId. Null is dropped.
     */
    public void setEnterTime(String conversationId, String memberId, Context context, CallBack<Boolean> back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Boolean b = groupFigureFacade.setEnterTime(conversationId, memberId);
            if (null != b) {
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * nickname goes along with the member id. A null Boolean gives no callback.
     */
    public void setAutoQuit(String conversationId, String memberId, String nickname, Context context, CallBack<Boolean> back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Boolean b = groupFigureFacade.setAutoQuit(conversationId, memberId, nickname);
            if (null != b) {
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Hands the group to figureId. A null reply is dropped without a callback.
     */
    public void ownershipTransfer(String conversationId, String figureId, String nickname, Context context, CallBack<Boolean> back) {
        Logger2.info(TAG,"Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        GroupFigureFacade groupFigureFacade = getRpcProxy(GroupFigureFacade.class);
        try {
            Boolean b = groupFigureFacade.ownershipTransfer(conversationId, figureId, nickname);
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
        // The request bean carries every field; the server decides what to do from its content.
        // The reply goes to success unchecked.
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsRelationFacade contactsRelationFacade = getRpcProxy(ContactsRelationFacade.class);
        try {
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
        // Confirm step paired with relationApply, with the same bean type. The reply is not
        // checked.
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContactsRelationFacade contactsRelationFacade = getRpcProxy(ContactsRelationFacade.class);
        try {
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
        // A null list becomes failed with the literal text "error" and code 0, not the resource
        // string used elsewhere.
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            List<NetworkDTO> networkDTO = figureNetworkFacade.networkByFigure(figureId);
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
        // The Boolean goes to success unchecked. enabled is sent as a primitive.
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            Boolean b = figureNetworkFacade.updateFigureNetworkById(networkId, figureId, extensionFigure, enabled);
            back.success(b);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }


    /**
     * pageNo and pageSize page the results on the server. A null list gives no callback.
     */
    public void findSchoolmateById(String id, String figureId, String keyWord, String studyId, int pageNo, int pageSize, Context context, CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            List<NetworkFriendsDTO> networkFriendsDTO = figureNetworkFacade.findSchoolmateById(id, figureId, keyWord, studyId, pageNo, pageSize);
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
        // A null list gives failed("error", 0), as in networkByFigure.
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            List<FigureNetworkDTO> figureNetworkDTO = figureNetworkFacade.networkByFigureId(figureId);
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
        // A null Boolean gives failed("error", 0).
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureNetworkFacade figureNetworkFacade = getRpcProxy(FigureNetworkFacade.class);
        try {
            Boolean b = figureNetworkFacade.updateFigureIdById(networkId, figureId, extensionFigureId);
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
     * Returns false if the call throws and the server value otherwise, which also goes to success.
     */
    public Boolean updateMessageContent(String messageId, int status, String content, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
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
     * The reply is held in a primitive boolean, so the method always returns true or false, false
     * when the call throws.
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
     * Marks conversationId as read. Returns the result, false on exception.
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

    /**
     * A null reply gives no callback.
     */
    public void addFavoriteMessage(String conversationId, String username, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.addFavoriteMessage(conversationId, username);
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Removes a favourite; a null Boolean is dropped.
     */
    public void removeFavoriteMessage(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.removeFavoriteMessage(conversationId);
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Note the argument order: username first, then conversationId. A null reply is dropped.
     */
    public void addEmoticon(String username, String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.addEmoticon(username, conversationId);
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Same argument order as addEmoticon. Null gives no callback.
     */
    public void removeEmoticon(String username, String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean result = messageFacade.removeEmoticon(username, conversationId);
            if (result != null) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The reply maps an outer key to inner string-to-count maps. A null map gives failed with code
     * 0.
     */
    public void getStatistics(Set<String> stringSet, Context context, CallBack<Map<String, Map<String, Integer>>> back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Map<String, Map<String, Integer>> map = messageFacade.getStatistics(stringSet);
            if (map != null) {
                back.success(map);
            } else {
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The Boolean goes to success unchecked.
     */
    public void addReferenced(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            Boolean isSaved = messageFacade.addReferenced(conversationId);
            back.success(isSaved);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Held as a primitive, so only true reaches success. A false reply produces no callback.
     */
    public void addForwarded(String conversationId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            boolean isSaved = messageFacade.addForwarded(conversationId);
            if (isSaved) {
                back.success(isSaved);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The request object is sent as is. A null list gives no callback.
     */
    public void getHistoryMessage(HistoryMessageRequest historyMessageRequest, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            List<MessageDTO> messageDTOList = messageFacade.getHistoryMessage(historyMessageRequest);
            if (messageDTOList != null) {
                back.success(messageDTOList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Pages forward from startMessageId, filtered by filterType. The reply is not checked.
     */
    public void getLaterMessage(String dialogId, String startMessageId, String filterType, long pageSize, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            back.success(messageFacade.getLaterMessage(dialogId, startMessageId, filterType, pageSize));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * pageSize limits the batch. A null NewMessageDTO gives no callback.
     */
    public void getNewMessage(long pageSize, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade iChat = getRpcProxy(MessageFacade.class);
        try {
            NewMessageDTO newMessages = iChat.getNewMessages(pageSize);
            if (newMessages != null) {
                back.success(newMessages);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * A null list is dropped; any list, empty included, goes to success.
     */
    public void getLastMessages(Context context, CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            List<MessageDTO> list = messageFacade.getLastMessages();
            if (list != null) {
                back.success(list);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The array is forwarded unchanged. The reply is not checked.
     */
    public void getMessageById(String[] users, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            back.success(messageFacade.getMessageById(users));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * A null list gives failed with code 0.
     */
    public void getMessagesByIdWithContext(String targetId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            List<MessageDTO> messageDTOList = messageFacade.getMessagesByIdWithContext(targetId);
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
        // The figure's id and name go along with the conversation. The reply goes to success
        // unchecked.
        Logger2.info(TAG,"Interface -->>begin clearUnreadCount rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            back.success(messageFacade.clearUnreadCount(conversationId, figureId, figureName));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Sends the list of dialog ids in one call. The result is not checked.
     */
    public void updateUnreadDialog(List<DialogIdDTO> ids, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin updateUnreadDialog rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            back.success(messageFacade.updateUnreadDialog(ids));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The four strings go to the server in order. The reply goes to success unchecked.
     */
    public void changeBackground(String connectId, String groupName, String background, String conversationsId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin updateUnreadDialog rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MessageFacade messageFacade = getRpcProxy(MessageFacade.class);
        try {
            back.success(messageFacade.changeBackground(connectId, groupName, background, conversationsId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Favourite add, the four-string add overload. Only a true primitive result reaches success;
     * false gives no callback.
     */
    public void add(String figureId, String msgId, String contentType, String msgContent, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FavoriteFacade favoriteFacade = getRpcProxy(FavoriteFacade.class);
        try {
            boolean result = favoriteFacade.add(figureId, msgId, contentType, msgContent);
            if (result) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Only true reaches success.
     */
    public void delete(String favoriteId, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FavoriteFacade favoriteFacade = getRpcProxy(FavoriteFacade.class);
        try {
            boolean result = favoriteFacade.delete(favoriteId);
            if (result) {
                back.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Paged favourites. A null list is dropped.
     */
    public void getByPage(int pageNo, int pageSize, Context context, CallBack back) {
        Logger2.info(TAG,"Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FavoriteFacade favoriteFacade = getRpcProxy(FavoriteFacade.class);
        try {
            List<FavoriteMessageDTO> favoriteMessageDTOList = favoriteFacade.getByPage(pageNo, pageSize);
            if (favoriteMessageDTOList != null) {
                back.success(favoriteMessageDTOList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The returned TopicDTO, not the argument, goes to success. Null gives no callback.
     */
    public void createTopic(TopicDTO topicDTO, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            TopicDTO result = serv.create(topicDTO);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Topic update overload. A null Boolean is dropped.
     */
    public void update(TopicDTO topicDTO, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            Boolean result = serv.update(topicDTO);
            if (result!=null){
                back.success(result);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Creates a draft tied to the thread and the two group ids. A null result gives no callback.
     */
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

    /**
     * Same as createDraftTopic plus a subject string.
     */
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

    /**
     * Reads one topic by id. Null is dropped.
     */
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
     * pageSize comes before currentPage here, and the same order is sent to the server.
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

    /**
     * success is called even when there is no draft, with null.
     */
    public void getLatestDraft(String groupId, String userId,Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            TopicDTO topicDTO = serv.getLatestDraft(groupId, userId);
            back.success(topicDTO);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * The delete result goes to success unchecked.
     */
    public void deleteDraft(String draftId, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicFacade serv = getRpcProxy(TopicFacade.class);
        try {
            back.success(serv.deleteDraft(draftId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * A null TopicUpdateResponse produces no callback.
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

    /**
     * Saves a draft through the update facade. Null is dropped.
     */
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

    /**
     * Draft list for userId; a null list gives no callback.
     */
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

    /**
     * Version history of a topic; null gives no callback.
     */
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

    /**
     * One version of a topic. Null gives failed with code 0.
     */
    public void getHistoryByVersion(String topicId, int version, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            TopicDTO result = serv.getHistoryByVersion(topicId, version);
            if (result != null) {
                back.success(result);
            } else {
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * A null Boolean is dropped.
     */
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

    /**
     * A null id gives failed with code 0.
     */
    public void getMessageId(String topicId, Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            String result = serv.getMessageId(topicId);
            if (result != null) {
                back.success(result);
            } else {
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * A null draft gives failed with code 0.
     */
    public void getDraftById(String topicID, String userId, Context context, final CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            TopicDTO result = serv.getDraftById(topicID, userId);
            if (result != null) {
                back.success(result);
            } else {
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Drafts of the current user. A null list gives failed with code 0.
     */
    public void getMyDraftList(Context context, final SyncApi.CallBack back) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TopicUpdateFacade serv = getRpcProxy(TopicUpdateFacade.class);
        try {
            List<TopicDTO> result = serv.getMyDraftList();
            if (result != null) {
                back.success(result);
            } else {
                back.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, back);
        }
    }

    /**
     * Returns a string from the purchase RPC. Null gives no callback.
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

    /**
     * Order lookup by id; null is dropped.
     */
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
     * A status string for a trade id. Null produces no callback.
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


    /**
     * A null balance object gives no callback.
     */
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

    /**
     * Paged details, pageSize first. Null is dropped.
     */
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
     * The reply string goes to success when non-null.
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

    /**
     * A null detail gives no callback.
     */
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
     * The Boolean goes to success unless it is null.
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
     * Despite the get prefix, the request object is sent to the server. A null reply is dropped.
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


    /**
     * Detail for a red envelope id. Null gives no callback.
     */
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

    /**
     * Returns a string for the created envelope; null is dropped.
     */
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
     * Paid from balance and returns a BalanceOrderDTO. Null gives no callback.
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


    /**
     * A null Boolean is dropped.
     */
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

    /**
     * Looks up the envelope for an order id. Null gives no callback.
     */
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
     * A detail response for the grab. Null is dropped.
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

    /**
     * A null list gives no callback.
     */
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

    /**
     * The current user's networks for a group. Null is dropped.
     */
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

    /**
     * Logs with Logger2.log rather than info. A null group list gives no callback.
     */
    public void networkGroupsById(String groupId,Context context,CallBack callback){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try{
            List<GroupDTO> result = rpcProxy.networkGroupsById(groupId);
            if (result != null) {
               callback.success(result);
            }
        }catch(Exception e ){
            netWorkExceptionHandling(e,context,callback);
        }
    }

    /**
     * The Boolean goes to success even when it is null.
     */
    public void reSendEmailById(String uid, String email, Context context, CallBack callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkFacade rpcProxy = getRpcProxy(NetworkFacade.class);
        try {
            Boolean result = rpcProxy.reSendEmailById(uid, email);
            callBack.success(result);
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * A null list is dropped.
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
     * A null Boolean gives no callback.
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
     * A NetworkConactsDTO goes to success when non-null.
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
     * The result goes to success unchecked, null included.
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
     * Same as addNetworkForGroupById in reverse. The reply is not checked.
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
     * Calls the facade's list(). A null list gives no callback.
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
     * A null NetworkDTO is dropped.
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
     * The updated NetworkDTO goes to success when non-null.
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
     * Same flow as applyByFriends, by e-mail.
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
     * Null gives no callback.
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
     * No begin log. A null Boolean is dropped.
     */
    public void saveActionByToken(String localToken, Map<String, String> data, Context context, CallBack<Boolean> callback){
        ActionEventFacade rpcProxy = getRpcProxy(ActionEventFacade.class);
        try{
            Boolean result =rpcProxy.saveActionByToken(localToken, data);
            if (result != null) {
                callback.success(result);
            }
        }catch (Exception e) {
            netWorkExceptionHandling(e, context, callback);
        }

    }

    /**
     * Calls the facade's createOrganization. A null NetworkDTO gives no callback.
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
     * A null list gives no callback.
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
     * Departments for a company uid; null is dropped.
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
     * searchContent narrows the list, and did picks a department. A null list is dropped.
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
     * A null Boolean gives no callback.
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
     * Forwards to the facade's updateDepartmentId with the new name. Null is dropped.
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
     * Forwards to deleteDepartmentsById with the whole set. Null gives no callback.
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
     * orignalAdmin is forwarded as given. A null Boolean is dropped.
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
     * Moves members from fromDid to toDid. Null gives no callback.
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
     * Null is dropped.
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
     * A null list gives no callback.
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
     * Calls transferAdministrator. A separate transferAdminisitrator wrapper below calls a
     * differently spelled facade method. The reply here goes to success unchecked.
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
     * Null gives no callback.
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
     * Reuses CompanyCreateRequest for updates. A null CompanyDTO is dropped.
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
     * A null string gives no callback.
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
     * wx_id is forwarded unchanged. Null is dropped.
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
     * mobiles is a set, so duplicates are removed before sending. A null Boolean gives no
     * callback.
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
     * Calls the facade method transferAdminisitrator, spelled this way. A null reply is dropped.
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


    /**
     * mobiles is a list, so duplicates and order are kept. success runs only when callBack is
     * non-null, and the Boolean goes through unchecked.
     */
    public void addMobileMembers(String uid,String did,List<String> mobiles,Context context,CallBack<Boolean> callBack){
        Logger2.log(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        CompanyFacade rpcProxy = getRpcProxy(CompanyFacade.class);
        try{
            Boolean result =rpcProxy.addMobileMembers(uid,did,mobiles);
            if(callBack!=null){
                callBack.success(result);
            }
        }catch(Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Latitude and longitude are sent as doubles. A null list gives no callback.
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
     * Null gives no callback.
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
     * The map goes to success when non-null.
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
     * Credentials are forwarded unchanged. A null Boolean is dropped.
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

    /**
     * 保存校园用户密码
     * @param schoolRequest
     * @param context
     * @param back
     */
    public void saveUserPwd(SchoolRequest schoolRequest, Context context, CallBack back) {
        // A SchoolNetworkDTO goes to success when non-null.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SchoolLoginFacade proxy = getRpcProxy(SchoolLoginFacade.class);
        try {
            SchoolNetworkDTO dto = proxy.saveUserPwd(schoolRequest);
            if(dto!=null){
                back.success(dto);
            }
        } catch (Exception e) {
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
        // The server's message goes to success unchecked.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SchoolLoginFacade proxy = getRpcProxy(SchoolLoginFacade.class);
        try {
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
        // A null feed list gives no callback.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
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
        // Both version numbers are forwarded as given. Null is dropped.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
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
        // page and count page the history. Null gives no callback.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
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
        // ids is one string. A null Boolean is dropped.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        MyWorldFacade proxy = getRpcProxy(MyWorldFacade.class);
        try {
            Boolean b = proxy.uploadFeedsHistory(ids, email);
            if(b!=null){
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context,back);
        }
    }

    /**
     * Null gives no callback.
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
     * A null QR string is dropped.
     */
    public void getFigureQrCode(String figureId,Context context,CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
            String qrCode = proxy.getFigureQrCode(figureId);
            if(qrCode!=null){
                back.success(qrCode);

            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Same flow as getFigureQrCode, for a group.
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
        // A MatchFigureDTO goes to success when non-null.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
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
        // Resolves a token to a GroupDTO. Null gives no callback.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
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
        // Returns a share token string. Null is dropped.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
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
        // Token for sharing a figure. Null gives no callback.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SpreadFacade proxy = getRpcProxy(SpreadFacade.class);
        try {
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
        // Returns a UserDTO for email. Null is dropped.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserFacade proxy = getRpcProxy(UserFacade.class);
        try {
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
        // Unlike most wrappers here, success is called with whatever the map is.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserFacade proxy = getRpcProxy(UserFacade.class);
        try {
            // The map is passed on as returned, whether empty, null or not; the caller counts it
            // as a finished sync task either way.
            Map<String,String> funMap = proxy.getAdvancedFunctions();
            back.success(funMap);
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
        // A null merge result gives no callback.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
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
        // Null unionId is dropped.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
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

        // A null mobile gives no callback.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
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
        // Same RPC as the first step of getAccountOperateTypeByMobile. Null is dropped.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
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
        // A null string is dropped.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            String s = proxy.sendSMSCodeForMerge(mobile);
            if(s!=null){
                back.success(s);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * sealedCode is sent unchanged. Null gives no callback.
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
     * Adds a password to mergeByMobile. Null is dropped.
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
        // Order sent: unionId, mobile, code, password. mergeToMobileAccount takes a different
        // order, so check the signature before changing a call.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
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
        // Order sent: mobile, code, unionId, password, wxNickname. A null string gives no
        // callback.
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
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
    /**
     * A null string is dropped.
     */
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
    /**
     * A null Boolean gives no callback.
     */
    public void cancelTodo(TodoRequest request, Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            Boolean b = proxy.cancelTodo(request);
            if(b !=null){
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }
    /**
     * Null is dropped.
     */
    public void finishTodo(TodoRequest request, Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            Boolean b = proxy.finishTodo(request);
            if(b !=null){
                back.success(b);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }


    /**
     * A count object for the group. Null gives no callback.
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
     * state and mill are forwarded as ints. A null list is dropped.
     */
    public void myGroupTodoList(String userId,String groupId,int state,int mill,Context context, CallBack back){
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TodoFacade proxy = getRpcProxy(TodoFacade.class);
        try {
            List<TodoDTO> todoList = proxy.myGroupTodoList(userId, groupId, state, mill);
            if(todoList !=null){
                back.success(todoList);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e,context,back);
        }
    }

    /**
     * Same parameters as myGroupTodoList. Null gives no callback.
     */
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
     * Null is dropped.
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
     * Null gives no callback.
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
     * Null is dropped.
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
     * The parameter named groupId is forwarded to the dialog list. Null gives no callback.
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
     * Same argument order as myDialogTodoList. Null is dropped.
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

    public void othersDialogTodoList(String friendUserId,String groupId, int page,int size, Context context, CallBack callBack){
        // From here on the logged method name is stored in a local first; the stack frame read is
        // the same.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TodoFacade todoFacade = getRpcProxy(TodoFacade.class);
        try {
            // friendUserId is sent in the user slot. Null gives no callback.
            List<TodoDTO> result = todoFacade.othersDialogTodoList(friendUserId,groupId,page,size);
            if (null != result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * Null count gives no callback.
     */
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

    /**
     * page and size page the list. Null is dropped.
     */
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

    /**
     * Null gives no callback.
     */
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

    /**
     * Scoped by dialogId, with the user taken from the session. Null is dropped.
     */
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
     * Null count gives no callback.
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

    /**
     * Null is dropped.
     */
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

    /**
     * Null count gives no callback.
     */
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
     * sort and priceSort go to the server as ints. A null result is dropped.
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

    /**
     * Null settings give no callback.
     */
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
     * A null string is dropped.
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
     * A map from device id to settings. Null gives no callback.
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
     * A null Boolean is dropped.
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
     * Null gives no callback.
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

    /**
     * A null list is dropped.
     */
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
     * Null gives no callback.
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

    /**
     * A null list is dropped.
     */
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

    /**
     * Null gives no callback.
     */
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

    /**
     * Unlike the other subject lists, a null reply here becomes failed with code 0.
     */
    public void getValidSubjectList(String userId, String groupId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            List<SubjectDTO> result = subjectFacade.getValidSubjectList(userId, groupId);
            if (null != result){
                callBack.success(result);
            }else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * Null is dropped.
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
        // page and size page the member's list. Null gives no callback.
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
        // stateVaild is forwarded as a string. Null is dropped.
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
        // The result goes to success unchecked; text and attsStr are passed through.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        try {
            callBack.success(subjectFacade.setTemplate(userId,subjectId,dialogId,text,attsStr));
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }
    }

    /**
     * A null template string gives no callback.
     */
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
        // Typed to SubjectDTO; a null reply is dropped.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        SubjectFacade subjectFacade = getRpcProxy(SubjectFacade.class);
        // This call sits inside the try, so an exception thrown by getSubjectById or by
        // callBack.success is routed to netWorkExceptionHandling.
        try {
            SubjectDTO data = subjectFacade.getSubjectById(userId, subjectId);
            if (null != data){
                callBack.success(data);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e,context,callBack);
        }

    }


    /**
     * A null Boolean is not allowed for by this check. Only true reaches success.
     */
    public void appToWeb(String deviceId, String dialogId, String subjectId, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.appToWeb(deviceId,dialogId,subjectId);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            // An RpcException with code 1001 and memo "fail" goes straight to failed with the
            // server message, even an empty one. Any other exception goes to
            // netWorkExceptionHandling, which would fall back to the memo when the message is
            // empty.
            if (e instanceof RpcException && ((RpcException) e).getCode() == 1001 && ((RpcException) e).getMemo().equals("fail")){
                callBack.failed(((RpcException) e).getMsg(),((RpcException) e).getCode());
            }else {
                netWorkExceptionHandling(e, context, callBack);
            }
        }
    }

    /**
     * Only true reaches success.
     */
    public void webToApp(String token, Context context, CallBack callBack){
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.webToApp(token);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            // Same 1001/"fail" handling as appToWeb.
            if (e instanceof RpcException && ((RpcException) e).getCode() == 1001 && ((RpcException) e).getMemo().equals("fail")){
                callBack.failed(((RpcException) e).getMsg(),((RpcException) e).getCode());
            }else {
                netWorkExceptionHandling(e, context, callBack);
            }
        }
    }

    /**
     * Only a true result reaches success.
     */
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
            // Same special case for code 1001 with memo "fail".
            if (e instanceof RpcException && ((RpcException) e).getCode() == 1001 && ((RpcException) e).getMemo().equals("fail")){
                callBack.failed(((RpcException) e).getMsg(),((RpcException) e).getCode());
            }else {
                netWorkExceptionHandling(e, context, callBack);
            }
        }
    }

    //编辑话题
    public void editTopicFromWeb(String token, String clientUserId, String dialogId, String textStr, String attsStr, Context context, CallBack callBack){
        // Only true reaches success. Every failure goes to netWorkExceptionHandling, with no 1001
        // special case.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Logger2.info(TAG, "Interface-->> begin rpc: " + methodName);
        TransferFacade transferFacade = getRpcProxy(TransferFacade.class);
        try {
            Boolean result = transferFacade.editTopicFromWeb(token, clientUserId, dialogId,textStr,attsStr);
            if (result){
                callBack.success(result);
            }
        }catch (Exception e){
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Only a true reply reaches success.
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

    /**
     * Only true reaches success.
     */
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

    /**
     * Only true reaches success.
     */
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

    /**
     * format is forwarded unchanged. Only true reaches success.
     */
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
        // Only a true result reaches success.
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

/**
 * A null ChoiceDTO gives no callback.
 */
public void getChoice(String choiceId, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface-->> begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ChoiceFacade service = getRpcProxy(ChoiceFacade.class);
        ChoiceDTO choiceDTO;
        try {
            choiceDTO = service.getChoice(choiceId);
            if (choiceDTO != null) {
                callBack.success(choiceDTO);
            }

        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * Calls itemForItem with offset and limit. Null is dropped.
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
 * Calls itemForItemByMessage. Null gives no callback.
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
     * A null GroupDTO becomes failed with code 0.
     */
    public void insideGroupCreate(GroupCreateRequest groupCreateRequestDTO, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        InsideGroupFacade service = getRpcProxy(InsideGroupFacade.class);
        GroupDTO groupDTO;
        try {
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
  * No begin log. Returns the list, or null on failure. A null reply gives no callback.
  */
 public List<GroupDTO> getInsideGroupList(String userId, Context mContext, CallBack callBack) {
        InsideGroupFacade service = getRpcProxy(InsideGroupFacade.class);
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
 * Returns the list as well as calling success when it is non-null.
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
 * A null Boolean gives failed with code 0.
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
 * Group list from the search facade. Null gives failed with code 0.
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
     * A null list gives failed with code 0.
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
     * Null gives failed with code 0.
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
     * offset and limit page the month's groups. Null gives failed with code 0.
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
     * Null gives failed with code 0.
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
     * An Integer count. Null gives failed with code 0.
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
     * A null Boolean gives failed with code 0.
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
 * Overload with explicit fields; times are longs, passed as given. A null id gives no callback.
 */
public void createContinuity(String userId, String groupId, long startTime, long intervalTime, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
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
 * Overload taking a ContinuityDTO; null is dropped.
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
 * The result is unboxed here. Only true reaches success.
 */
public void updateContinuity(ContinuityDTO continuityDTO, Context mContext, CallBack callBack) {
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        Boolean result = false;
        try {
            result = service.updateContinuity(continuityDTO);
            if (result) {
                callBack.success(result);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }


/**
 * Null gives no callback.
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
  * offset and limit page the list. Null is dropped.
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
  * Null gives no callback.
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
  * Null is dropped.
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
  * Reads the content in progress for a group. Null gives no callback.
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
     * The delete result goes to success unchecked.
     */
    public void deleteContinuity(String continuityId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ContinuityFacade service = getRpcProxy(ContinuityFacade.class);
        try {
            callBack.success(service.delete(continuityId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }
/**
 * Null is dropped.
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
 * Returns a share string. Null gives no callback.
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
 * Null is dropped.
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
 * A string of image data or references. Null gives no callback.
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
  * appId is a long. The reply goes to success unchecked.
  */
 public void getAppData(long appId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppDataFacade service = getRpcProxy(AppDataFacade.class);
        try {
            callBack.success(service.getAppData(appId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }
/**
 * A list of string maps. Null gives failed with code 0.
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
 * Null gives failed with code 0.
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
 * The reply goes to success unchecked.
 */
public void initNetworkSettings(String userId, String uuid, String networkId, Context mContext, CallBack callBack){
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        NetworkInitFacade service = getRpcProxy(NetworkInitFacade.class);
        try {
            callBack.success(service.initNetworkSettings(userId, uuid, networkId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, mContext, callBack);
        }
    }

/**
 * Null gives failed with code 0.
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
 * msgSearchType selects the search mode. Null gives failed with code 0.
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

    /**
     * Null gives failed with code 0.
     */
    public void searchMessageByDialog(MessageSearchByDialogRequest req,
                                      final Context context,
                                      final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        SearchFacade rpcProxy = getRpcProxy(SearchFacade.class);
        SearchResult<MessageDTO> result;
        try {
            result = rpcProxy.searchMessageByDialog(req);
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
     * Null gives failed with code 0.
     */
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

    /**
     * Null gives failed with code 0.
     */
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
     * count is forwarded as an int. Null gives failed with code 0.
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

    /**
     * A null BlackboardDTO gives failed with code 0.
     */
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

    /**
     * Null gives failed with code 0.
     */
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

    /**
     * Null gives failed with code 0.
     */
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
     * A null Boolean gives failed with code 0.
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

    /**
     * Null gives failed with code 0.
     */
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

    /**
     * The parameter named mac is a list. A null reply gives failed with code 0.
     */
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
     * The reply goes to success unchecked.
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

    /**
     * The result is not checked.
     */
    public void kickout(String boardCode, String userId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.kickout(boardCode, userId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The result goes to success as is.
     */
    public void kickoutAllUser(Set<String> sets, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.kickoutAllUser(sets));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * Null gives failed with code 0.
     */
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

    /**
     * Null gives failed with code 0.
     */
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

    /**
     * The reply goes to success unchecked.
     */
    public void send(String dialogId, String text, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.send(dialogId, text));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The result is not checked.
     */
    public void shareToBoard(ShareRequest shareRequest, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.shareToBoard(shareRequest));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The reply goes to success as is.
     */
    public void sendAll(Set<String> sets, String dialogId, String text, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.sendAll(sets, dialogId, text));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The reply goes to success unchecked.
     */
    public void connectCamera(BoardWebrtcRequest request, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BoardWebrtcFacade rpcProxy = getRpcProxy(BoardWebrtcFacade.class);
        try {
            callBack.success(rpcProxy.connectCamera(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The result is not checked.
     */
    public void connect(BoardWebrtcRequest request, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BoardWebrtcFacade rpcProxy = getRpcProxy(BoardWebrtcFacade.class);
        try {
            callBack.success(rpcProxy.connect(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The reply goes to success as is.
     */
    public void connectScreen(BoardWebrtcRequest request, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BoardWebrtcFacade rpcProxy = getRpcProxy(BoardWebrtcFacade.class);
        try {
            callBack.success(rpcProxy.connectScreen(request));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The result is not checked.
     */
    public void getConnectedBoard(final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.getConnectedBoard());
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The reply goes to success unchecked.
     */
    public void setTeachingPlan(CourseDTO courseDTO, String planId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        BlackboardFacade rpcProxy = getRpcProxy(BlackboardFacade.class);
        try {
            callBack.success(rpcProxy.setTeachingPlan(courseDTO, planId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The result goes to success as is.
     */
    public void initData(String stageId, String subjectId, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        K12DataFacade rpcProxy = getRpcProxy(K12DataFacade.class);
        try {
            callBack.success(rpcProxy.initData(stageId, subjectId));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The reply goes to success unchecked.
     */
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
     * page and size are forwarded. The result is not checked.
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

    /**
     * The reply goes to success unchecked.
     */
    public void joinNetworkByInvite(String inviteCode, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        InviteFacade rpcProxy = getRpcProxy(InviteFacade.class);
        try {
            callBack.success(rpcProxy.joinNetworkByInvite(inviteCode));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The result goes to success as is.
     */
    public void joinGroupByInvite(String inviteCode, final Context context, final CallBack callBack) {
        Logger2.info(TAG, "Interface -->>" + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        InviteFacade rpcProxy = getRpcProxy(InviteFacade.class);
        try {
            callBack.success(rpcProxy.joinGroupByInvite(inviteCode));
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

    /**
     * The reply goes to success unchecked.
     */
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
     * Note that Context comes first here, unlike the wrappers above. The reply goes to success
     * unchecked.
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
        // Makes up to two calls in a row and reports one code through success, never failed,
        // unless an exception occurs. Examples: an empty party gives 1 with no second call; a
        // non-empty party with an empty unionId gives 2; both non-empty gives 0.
        Logger2.info(TAG, "Interface-->> " + "begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        UserMergeFacade proxy = getRpcProxy(UserMergeFacade.class);
        try {
            String unionId = proxy.getPartyByMobile(loginId);
            if (TextUtils.isEmpty(unionId)) {   //表示无对应手机号存在.
                callBack.success(1);
            } else {
                // The local is reused: it held the party string before this line and holds the
                // union id after it.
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
     * Logs every frame of the thread that is handling the failure. errorWithStack above logs the
     * exception's own stack, so the two traces show where the error was thrown and where it was
     * handled.
     */
    private void printStack() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            Logger2.error(TAG, "netWorkException:thread id = " + Thread.currentThread().getId() + ":" + element);
        }
    }

    /**
     * Shared failure path for the wrappers. It always logs. It reports only for an RpcException
     * and a non-null context, and for some codes it starts a background re-login.
     */
    private void netWorkExceptionHandling(Exception e, final Context context, CallBack callBack) {
        Logger2.errorWithStack(TAG, "netWorkException:thread id = " + Thread.currentThread().getId(), e);
        printStack();
        // Anything other than an RpcException is only logged, so the caller's callback is never
        // called.
        if (e == null || !(e instanceof RpcException)) return;

        RpcException re = (RpcException) e;
        // With a null context no callback is made for any code, since most branches need a string
        // resource.
        if (context != null) {
            switch (re.getCode()) {
                // Transport-unavailable and timeout both give the network-exception text with the
                // original code.
                case RpcException.ErrorCode.CLIENT_TRANSPORT_UNAVAILABLE:
                case RpcException.ErrorCode.CLIENT_NETWORK_TIMEOUT:
                    callBack.failed(context.getString(R.string.tip_error_network_exception), re.getCode());
                    break;
                // Network and server errors give the same text as the group above but keep their
                // own code.
                case RpcException.ErrorCode.CLIENT_NETWORK_ERROR:
                case RpcException.ErrorCode.CLIENT_SERVER_ERROR:
                    callBack.failed(context.getString(R.string.tip_error_network_exception), re.getCode());
                    break;
                // These three codes first report the generic network error. Then, if a user
                // session is stored, they start autoLoginBySessionTimeout with a null callback, so
                // the outcome of the re-login is not reported to this caller.
                case 7:
                case 2000:
                case 2001:
                    callBack.failed(context.getString(R.string.tip_error_network_error), re.getCode());
                    // A UserStore is built from context each time to check the stored session.
                    if (new UserStore(context).getUserSession() != null) {
                        autoLoginBySessionTimeout(context, null);
                    }
                    break;
                // For 1001 the memo decides the outcome. Example: memo "fail" with an empty
                // message gives failed("fail", 1001). A listed memo is itself the message. Any
                // other memo gives no callback.
                case 1001:
                    String memo = re.getMemo();
                    switch (memo) {
                        case "fail":
                            // Falls back to the memo text when the server message is empty.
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
                            // These memo values are shown as they are, as the failure message.
                            callBack.failed(re.getMemo(), re.getCode());
                            break;
                    }
                    break;
                default:
                    // Any other code passes the server message and code through.
                    callBack.failed(re.getMsg(), re.getCode());
                    break;
            }
        }
    }

    /**
     * session过期时，自动登录.
     */
    public void autoLoginBySessionTimeout(final Context context, final CallBack callBack) {
        // Writes the stored user id and nickname back with their current values.
        UserPrefs.setUserId(UserPrefs.getUserId());
        UserPrefs.setUserNickname(UserPrefs.getUserNickname());
        // The device info is built on the caller's thread, before the new thread starts.
        final DeviceInfo baseDeviceInfo = KeyboardUtils.getBaseDeviceInfo();
        String deviceId = UserPrefs.getDeviceId();
        // A stored device id replaces the one in the base info, and an empty one leaves it
        // unchanged.
        if (!TextUtils.isEmpty(deviceId)) baseDeviceInfo.setDeviceId(deviceId);
        // autoLogin blocks, so it runs on a new thread. If another autoLogin is in progress, the
        // isFirstAutoLogin guard makes this one return with no action.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored figure id is preferred as the login id. Without it, the account from
                // a UserStore made with its no-argument constructor is used, with empty strings
                // for the other two LoginInfo fields.
                if (!TextUtils.isEmpty(UserPrefs.getFigureId())) {
                    autoLogin(KeyboardUtils.buildLoginInfo(UserPrefs.getFigureId(), "", ""), baseDeviceInfo, context, callBack);
                } else {
                    UserStore mUserStore = new UserStore();
                    autoLogin(KeyboardUtils.buildLoginInfo(mUserStore.getLoginAccount(), "", ""), baseDeviceInfo, context, callBack);
                }
            }
        }).start();
    }
}

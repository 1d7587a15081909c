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

import java.util.List;

public class SyncApi {
    private static SyncApi INSTANCE;
    private final static String TAG = SyncApi.class.getSimpleName();
    private boolean isFirstAutoLogin = true;


    private Config rpcConfig = new Config() {
        @Override
        public String getUrl() {
            return ServerConfig.url;
        }


        @Override
        public Transport getTransport() {
            // One Transport is shared process-wide under the TransportType class name. It is
            // created lazily on first use and reused for every proxy after that. The
            // check-then-put is not synchronized.
            Transport transport = (Transport) TransportCache.transports.get(TransportType.class.getName());//这里使用简单的多例
            if (transport == null) {
                transport = new DefaultTransport();
                TransportCache.transports.put(TransportType.class.getName(), transport);//缓存
            }
            return transport;
        }
    };
    /**
     * All proxies from this instance share rpcConfig. The URL is read from ServerConfig.url each
     * time getUrl is called, not captured here.
     */
    private RpcProxyFactory mRpcService = new TransportCache(rpcConfig);


    private SyncApi() {


    }


    /**
     * Synchronized lazy singleton, so only one instance ever holds the autoLogin flag and the
     * proxy factory.
     */
    public static synchronized SyncApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SyncApi();
        }
        return INSTANCE;
    }

    <T> T getRpcProxy(Class<T> interfaceClass) {
        return mRpcService.getProxy(interfaceClass);
    }

    /**
     * Both methods run on the thread that called the SyncApi method. The RPCs here are blocking
     * calls, so the callback does not run on a thread of its own. errorCode is 0 for local
     * failures (null result or generic network error). RPC paths through netWorkExceptionHandling
     * may supply other codes.
     */
    public interface CallBack<T> {
        public void success(T t);

        public void failed(String message, int errorCode);
    }

    /**
     * Blocking call. A null version string produces no callback at all. Every exception is
     * reported as a network error with code 0 and logged with its stack.
     */
    public void getAndroidVersion(Context context, CallBack callBack) {
        Logger2.info(TAG, "getAndroidVersion -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        VersionFacade appVersionRpc = getRpcProxy(VersionFacade.class);
        try {
            String versionVo = appVersionRpc.getAndroidVersion();
            if (versionVo != null) {
                callBack.success(versionVo);
            }

        } catch (Exception e) {
            callBack.failed(context.getString(R.string.tip_error_network_error), 0);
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
     * A false result reports failure with a fixed message. When an exception is thrown it is only
     * printed and the callback is never invoked.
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
     * A Boolean result of either value is reported as success. Only null counts as a failure, so
     * callers must inspect the value.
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
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            FigureDTO figureDTO = appRegisterLoginServiceRpc.login(loginInfo, deviceDTO);
            if (figureDTO != null) {
                // Mark the user logged in, both in prefs and in memory, before success runs, so
                // the callback sees the new state. The long link is started only after the
                // callback returns.
                UserPrefs.setUserLogin(true);
                HHApplication.loggedIn = true;
                callBack.success(figureDTO);
                // The long link service may not exist yet. In that case login still succeeds and
                // the link is not initialised here.
                if (LongLinkServiceManager.getInstance().getLongLinkService() != null) {
                    LongLinkServiceManager.getInstance().getLongLinkService().longLinkInit();
                }
            } else {
                // A null result and a thrown exception both clear the stored login flag.
                // HHApplication.loggedIn is left as it was.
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
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            LoginByWechatResponse obj = appRegisterLoginServiceRpc.loginByWechatWithAppId(loginInfo, deviceDTO);
            if (obj != null) {
                // Any non-null response counts as logged in, even when obj.isResult() is false.
                // Only the long-link start depends on isResult.
                HHApplication.loggedIn = true;
                UserPrefs.setUserLogin(true);
                callBack.success(obj);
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
        // Guard against overlapping auto-logins. Only the first call proceeds while the flag is
        // false; later calls return at once without touching the callback. The flag is reset at
        // both ends of the try, so another auto-login can run once this one finishes.
        if (!isFirstAutoLogin) return;
        // Clear the flag before the blocking RPC so that a second call arriving during the request
        // is dropped. The flag is a plain field, so this only holds for calls made in sequence.
        isFirstAutoLogin = false;
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        AppRegisterLoginService appRegisterLoginServiceRpc = getRpcProxy(AppRegisterLoginService.class);
        try {
            String deviceStatus = appRegisterLoginServiceRpc.autoLogin(loginInfo, deviceDTO);
            if (deviceStatus != null) {
                // The callback may be null here, unlike the other methods, so every call on it is
                // guarded.
                if (callBack != null) {
                    callBack.success(deviceStatus);
                }
                // The stored login flag is set after success is delivered. A callback that reads
                // UserPrefs inside success will still see the previous value.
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
            // Re-arm after a normal result, whether the server returned a status or null, so the
            // next autoLogin call is not ignored.
            isFirstAutoLogin = true;
        } catch (Exception e) {
            // Re-arm on failure too. Without this, a single thrown exception would block every
            // later autoLogin for the life of the singleton.
            isFirstAutoLogin = true;
            UserPrefs.setUserLogin(false);
            // Only an RpcException reaches the callback. Any other exception leaves the callback
            // uncalled, though the stored login state is still set to false above.
            if (e instanceof RpcException) {
                RpcException rpcException = (RpcException) e;
                if (callBack != null) {
                    // Code 2000 is shown with the local tip_auto_login_fail text. Any other code
                    // passes the server message through unchanged. In both cases the server code
                    // is kept as errorCode.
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
     * Same contract as getFigureByWechat. A null result gives no callback, and exceptions are
     * routed to netWorkExceptionHandling.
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
        Logger2.info(TAG, "Interface -->>begin rpc: " + Thread.currentThread().getStackTrace()[2].getMethodName());
        FigureService figureServiceRpc = getRpcProxy(FigureService.class);
        try {
            FigureDTO figureDTO = figureServiceRpc.create(figureName, true);
            if (figureDTO != null) {
                callBack.success(figureDTO);
            } else {
                callBack.failed(context.getString(R.string.tip_error_network_error), 0);
            }
        } catch (Exception e) {
            netWorkExceptionHandling(e, context, callBack);
        }
    }

}

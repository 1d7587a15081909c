/*
 * Declares the gateway calls for app account registration, login, logout, WeChat and mobile
 * binding, and password changes; most wrap their result in a Response. Annotation flags mark which
 * calls run without a login (needLogin = false), which replace the session (changeSession = true)
 * and which remove it (deleteSession = true). Several login variants take the same LoginInfo and
 * DeviceInfo pair but return different types: a Response of FigureDTO, a Response of String, a
 * bare String, or a LoginByWechatResponse.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DesktopLoginResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginByWechatResponse;
import hoho.cif.common.service.facade.model.LoginInfo;
import hoho.cif.common.service.facade.model.MobileSocialVo;
import hoho.cif.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;

@ServiceInterface
public interface AppRegisterLoginService {

    /**
     * Takes a WeChat authorization code, while the next call takes the unionId and openId pair
     * directly; both share one description, and neither is marked needLogin = false.
     */
    @ServiceMethod(description = "APP用户微信授权获取角色信息")
    Response<FigureDTO> getFigureByWechatCode(@ServiceParam("code") String code);

    @ServiceMethod(description = "APP用户微信授权获取角色信息")
    Response<FigureDTO> getFigureByWechat(@ServiceParam("unionId") String unionId,
                                          @ServiceParam("openId") String openId);

    /**
     * Registration that needs no login. It takes the WeChat unionId, openId and accessToken plus a
     * nickname and image URL, and returns a FigureDTO.
     */
    @ServiceMethod(description = "通过微信授权后注册账号", needLogin = false)
    Response<FigureDTO> registerByWechat(@ServiceParam("unionId") String unionId, @ServiceParam("openId") String openId,
                                         @ServiceParam("accessToken") String accessToken,
                                         @ServiceParam("nickname") String nickname,
                                         @ServiceParam("imageUrl") String imageUrl);

    /**
     * Sets the nickname and avatar image of the figure named by figureId after registration, and
     * reports the outcome as a Boolean.
     */
    @ServiceMethod(description = "APP用户注册后设置figure头像，nickname")
    Response<Boolean> updateFigure(@ServiceParam("figureId") String figureId, @ServiceParam("nickname") String nickname,
                                   @ServiceParam("imageUrl") String imageUrl);

    /**
     * Marked to change the session and to run without a prior login. The caller is identified
     * through LoginInfo and the device through DeviceInfo.
     */
    @ServiceMethod(description = "APP用户主动登录", changeSession = true, needLogin = false)
    Response<FigureDTO> login(@ServiceParam("loginInfo") LoginInfo loginInfo,
                              @ServiceParam("deviceInfo") DeviceInfo deviceInfo);

    /**
     * Its description says it checks the mobile number against the code and creates a figure only
     * when that check passes.
     */
    @ServiceMethod(description = "APP注册前验证手机号,如果成功则创建figure", needLogin = false)
    Response<FigureDTO> registerByMobile(@ServiceParam("mobile") String mobile, @ServiceParam("code") String code,
                                         @ServiceParam("password") String password);

    @ServiceMethod(description = "APP注册前验证手机号", needLogin = false)
    Response<Boolean> validateMobile(@ServiceParam("moblie") String mobile);

    /**
     * Binds WeChat in one of two ways. This call starts from an authorization code and returns its
     * own BindWechatResponse; bindUnionId starts from a unionId and openId already obtained and
     * returns a Boolean Response.
     */
    @ServiceMethod(description = "绑定微信号")
    BindWechatResponse bindWechat(@ServiceParam("code") String code);

    //通过微信授权
    @ServiceMethod(description = "绑定微信号")
    Response<Boolean> bindUnionId(@ServiceParam("unionId") String unionId, @ServiceParam("openId") String openId);

    /**
     * Same inputs and flags as login, but the Response carries a String instead of a FigureDTO.
     */
    @ServiceMethod(description = "APP用户主动登录", changeSession = true, needLogin = false)
    Response<String> loginByWechat(@ServiceParam("loginInfo") LoginInfo loginInfo,
                                   @ServiceParam("deviceInfo") DeviceInfo deviceInfo);

    /**
     * Returns a bare String instead of a Response. Like the other login calls, it is marked to
     * change the session and needs no login.
     */
    @ServiceMethod(description = "自动登录", changeSession = true, needLogin = false)
    String autoLogin(@ServiceParam("loginInfo") LoginInfo loginInfo,
                     @ServiceParam("deviceInfo") DeviceInfo deviceInfo);

    /**
     * The only call here marked deleteSession = true. It takes no arguments.
     */
    @ServiceMethod(description = "主动退出登录", deleteSession = true)
    Response<Boolean> logout();

    /**
     * Needs no login; count sets how many unused figure ids are requested in the returned list.
     */
    @ServiceMethod(description = "获取未使用帐号", needLogin = false)
    Response<List<String>> getUnusedFigureIds(@ServiceParam("count") int count);

    /**
     * Takes no parameters, so the account whose bound mobile and WeChat details are returned is
     * not chosen by the caller.
     */
    @ServiceMethod(description = "获取账号绑定的手机号和微信账号")
    Response<MobileSocialVo> getMobileSocial();

    /**
     * @param oldPassword 原密码
     * @param newPassword 要修改的密码
     */
    @ServiceMethod(description = "修改密码", needLogin = false)
    Response<Boolean> resetPassword(@ServiceParam("oldPassword") String oldPassword , @ServiceParam("newPassword") String newPassword);

    /**
    * @param password 要修改的密码
    * @param smsCode 短信验证码
    */
   @ServiceMethod(description = "通过短信验证码修改密码", needLogin = false)
   Response<Boolean> resetPasswordBySms(@ServiceParam("password") String password , @ServiceParam("smsCode") String smsCode);
    /**
     * @param smsCode 短信验证码
     * @param password 密码
     */
    @ServiceMethod(description = "绑定手机号")
    Response<Boolean> bindMobile(@ServiceParam("smsCode") String smsCode, @ServiceParam("password") String password);

    /**
     * Its description ties it to binding a mobile. bindMobile above then takes the resulting
     * smsCode together with a password.
     */
    @ServiceMethod(description = "绑定手机号获取短信验证码")
    Response<Boolean> bindMobileSMSCode(@ServiceParam("mobile") String mobile);
    /**
     * @param smsCode 短信验证码
     */
    @ServiceMethod(description = "更新手机号")
    Response<Boolean> updateMobile(@ServiceParam("smsCode") String smsCode);

    /**
     * @param mobile 手机号
     */
    @ServiceMethod(description = "忘记密码获取短信验证码", needLogin = false)
    Response<Boolean> forgetPasswordSmsCode(@ServiceParam("moblie") String mobile);

    /**
     * Desktop login authorized from the phone. A token is the only input, the session is marked to
     * change, and no prior login is needed.
     */
    @ServiceMethod(description = "桌面通过手机授权登录", changeSession = true, needLogin = false)
    DesktopLoginResponse desktopLogin(@ServiceParam("token") String token);

    /**
     * Two more WeChat login variants with the same inputs and flags as login. Both return a
     * LoginByWechatResponse; the second is the one commented as WeChat-authorized registration and
     * login.
     */
    @ServiceMethod(description = "APP用户主动登录", changeSession = true, needLogin = false)
    LoginByWechatResponse loginByWechatAuth(@ServiceParam("loginInfo") LoginInfo loginInfo,
                                   @ServiceParam("deviceInfo") DeviceInfo deviceInfo);

    // 微信授权注册登录
    @ServiceMethod(description = "APP用户主动登录", changeSession = true, needLogin = false)
    LoginByWechatResponse loginByWechatWithAppId(@ServiceParam("loginInfo") LoginInfo loginInfo,
                                                 @ServiceParam("deviceInfo") DeviceInfo deviceInfo);
}

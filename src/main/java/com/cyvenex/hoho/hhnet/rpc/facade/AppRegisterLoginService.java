/*
 * Declares the RPC calls for account registration, login, logout, password reset, and binding a
 * mobile number or WeChat account. Each method carries an OperationType string, made of the server
 * facade's qualified name plus the method name, and that string names the remote operation. Some
 * calls pair up: bindMobileSMSCode is the verification-code step for the mobile that bindMobile
 * then submits with a vcode. Methods with no arguments, such as logout and getMobileSocial, rely
 * on whatever identifies the caller outside their parameters.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginByWechatResponse;
import hoho.cif.common.service.facade.model.LoginInfo;
import hoho.cif.common.service.facade.model.MobileSocialVo;

import java.util.List;

/**
 * App相关
 *
 */
public interface AppRegisterLoginService {

    /**
     * autoLogin and login take the same LoginInfo and DeviceInfo pair, but autoLogin answers with
     * a String while login answers with a full FigureDTO.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.autoLogin")
    String autoLogin(LoginInfo loginInfo, DeviceInfo deviceInfo);

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.register")
    FigureDTO register(String mobileNumber, String password);

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.login")
    FigureDTO login(LoginInfo loginInfo, DeviceInfo deviceInfo);

    /**
     * Boolean wrapper returns here and below are objects, and unboxing one into a boolean throws
     * NullPointerException if the call yields null.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.forgetPasswordSmsCode")
    Boolean forgetPasswordSmsCode(String mobileNumber);

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.resetPassword")
    Boolean resetPassword(String mobileNumber, String password);

    /**
     * 获取手机授权的社交关系（手机联系人、qq、微信好友）
     *
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.getMobileSocial")
    MobileSocialVo getMobileSocial();

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.logout")
    Boolean logout();

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.getFigureByWechat")
    FigureDTO getFigureByWechat(String openId, String unionId);

    /**
     * registerByWechat combines the WeChat openId with a mobile number and its SMS vcode, plus the
     * WeChat nickname and avatar.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.registerByWechat")
    FigureDTO registerByWechat(String openId, String mobile, String vcode, String wechatNickname, String wechatAvatar);

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.validateMobile")
    Boolean validateMobile(String mobile);

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.updateFigure")
    Boolean updateFigure(String nickname, String avatarImageId, String backgroundImageId);

    /**
     * count is passed through as is; nothing in this signature bounds it or rejects zero or
     * negative values.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.getUnusedFigureIds")
    List<String> getUnusedFigureIds(int count);

    /**
     * 绑定手机号验证码
     * @param mobile
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.bindMobileSMSCode")
    Boolean bindMobileSMSCode(String mobile);

    /**
     * 绑定手机号
     * @param mobile
     * @param vcode
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.bindMobile")
    Boolean bindMobile(String mobile, String vcode);

    /**
     * 绑定微信号
     * @param code
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.bindWechat")
    BindWechatResponse bindWechat(String code);

    /**
     * 微信授权后注册或登录
     *
     * @param wechatCode 微信授权后的code
     * @return FigureDTO
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.registerByWechatAuth")
    FigureDTO registerByWechatAuth(String wechatCode);


    /**
     * Mobile registration takes the SMS vcode alongside the password, unlike register above, which
     * takes only the number and password.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.registerByMobile")
    FigureDTO registerByMobile(String mobile, String password, String vcode);

    /**
     * The final modifier on password has no effect in an interface declaration, and
     * implementations may declare it or not.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.resetPasswordBySms")
    Boolean resetPasswordBySms(String mobile, final String password);

    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.updateMobile")
    Boolean updateMobile(String mobile);

    /**
     * loginByWechat and loginByWechatWithAppId take the same arguments and differ only in
     * operation name and return type: a String here, a LoginByWechatResponse there.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.loginByWechat")
    String loginByWechat(LoginInfo loginInfo, DeviceInfo deviceInfo);

    /**
     * 根据微信code，带APPID请求
     *
     * @param loginInfo
     * @param deviceInfo
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.loginByWechatWithAppId")
    LoginByWechatResponse loginByWechatWithAppId(LoginInfo loginInfo, DeviceInfo deviceInfo);

    /**
     * bindUnionId pairs a WeChat unionId with a code, whereas getFigureByWechat above looks up by
     * openId and unionId together.
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.bindUnionId")
    Boolean bindUnionId(String unionId, String code);

    /**
     * 获取微信用户信息
     * @param code
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.AppRegisterLoginService.getFigureByWechatCode")
    FigureDTO getFigureByWechatCode(String code);
}

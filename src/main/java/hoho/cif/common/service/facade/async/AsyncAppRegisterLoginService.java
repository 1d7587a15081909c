/*
 * Asynchronous client stub for the remote AppRegisterLoginService, which covers login,
 * registration, mobile and WeChat binding, password reset and figure updates. Each method packs
 * its parameters into an Object array in declaration order. It then hands that array, a fully
 * qualified remote method name and the caller's callback to the inherited rpcAsyncInvoker. No
 * method returns a value or keeps state of its own, so results reach the caller only through the
 * callback, whose type parameter names the expected result. The method name strings are the only
 * link to the server side, and they must match its interface exactly.
 */
package hoho.cif.common.service.facade.async;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DesktopLoginResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginByWechatResponse;
import hoho.cif.common.service.facade.model.LoginInfo;
import hoho.cif.common.service.facade.model.MobileSocialVo;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

import java.util.List;

public class AsyncAppRegisterLoginService extends AsyncFacade {

    public void autoLogin(LoginInfo loginInfo, DeviceInfo deviceInfo, RpcCallback<String> callback) {
        // The array order must follow the remote signature, with loginInfo first and deviceInfo
        // second, because the arguments travel by position only.
        Object[] args = new Object[]{loginInfo, deviceInfo};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.autoLogin", args, callback);
    }

    public void bindMobile(String mobile, String smsCode, RpcCallback<Boolean> callback) {
        // mobile is placed first and smsCode second so that they line up with the remote
        // parameters by position.
        Object[] args = new Object[]{mobile, smsCode};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.bindMobile", args, callback);
    }

    public void bindMobileSMSCode(String mobile, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{mobile};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.bindMobileSMSCode", args, callback);
    }

    public void bindUnionId(String unionId, String figureId, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{unionId, figureId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.bindUnionId", args, callback);
    }

    public void bindWechat(String code, RpcCallback<BindWechatResponse> callback) {
        Object[] args = new Object[]{code};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.bindWechat", args, callback);
    }

    public void desktopLogin(String token, RpcCallback<DesktopLoginResponse> callback) {
        Object[] args = new Object[]{token};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.desktopLogin", args, callback); 
    }

    public void forgetPasswordSmsCode(String mobile, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{mobile};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.forgetPasswordSmsCode", args, callback);
    }

    public void getFigureByWechat(String openId, String unionId, RpcCallback<FigureDTO> callback) {
        // openId and unionId are both plain Strings, so only their position in the array tells
        // them apart.
        Object[] args = new Object[]{openId, unionId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.getFigureByWechat", args, callback);
    }

    public void getFigureByWechatCode(String code, RpcCallback<FigureDTO> callback) {
        Object[] args = new Object[]{code};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.getFigureByWechatCode", args, callback);
    }

    public void getMobileSocial(RpcCallback<MobileSocialVo> callback) {
        // A call with no parameters still sends an array, an empty one, rather than null.
        Object[] args = new Object[0];
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.getMobileSocial", args, callback);
    }

    public void getUnusedFigureIds(int count, RpcCallback<List<String>> callback) {
        // The int count is autoboxed to an Integer so that it can sit in the Object array.
        Object[] args = new Object[]{count};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.getUnusedFigureIds", args, callback);
    }

    /**
     * This method takes the same two inputs as autoLogin, but its callback is typed to receive a
     * FigureDTO rather than a String.
     */
    public void login(LoginInfo loginInfo, DeviceInfo deviceInfo, RpcCallback<FigureDTO> callback) {
        Object[] args = new Object[]{loginInfo, deviceInfo};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.login", args, callback);
    }

    /**
     * loginByWechatAuth and loginByWechatWithAppId take the same arguments, but this variant's
     * callback expects a String rather than a LoginByWechatResponse.
     */
    public void loginByWechat(LoginInfo loginInfo, DeviceInfo deviceInfo, RpcCallback<String> callback) {
        Object[] args = new Object[]{loginInfo, deviceInfo};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.loginByWechat", args, callback);
    }

    public void loginByWechatAuth(LoginInfo loginInfo, DeviceInfo deviceInfo, RpcCallback<LoginByWechatResponse> callback) {
        Object[] args = new Object[]{loginInfo, deviceInfo};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.loginByWechatAuth", args, callback);
    }

    /**
     * The arguments and result type are identical to loginByWechatAuth, and only the remote method
     * name in the string differs.
     */
    public void loginByWechatWithAppId(LoginInfo loginInfo, DeviceInfo deviceInfo, RpcCallback<LoginByWechatResponse> callback) {
        Object[] args = new Object[]{loginInfo, deviceInfo};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.loginByWechatWithAppId", args, callback);
    }

    public void logout(RpcCallback<Boolean> callback) {
        Object[] args = new Object[0];
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.logout", args, callback);
    }

    public void registerByMobile(String mobile, String password, String smsCode, RpcCallback<FigureDTO> callback) {
        // The argument order is mobile, password, smsCode, and since all three are Strings, the
        // compiler cannot catch a swapped order.
        Object[] args = new Object[]{mobile, password, smsCode};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.registerByMobile", args, callback);
    }

    public void registerByWechat(String openId, String unionId, String nickname, String avatarUrl, String code, RpcCallback<FigureDTO> callback) {
        // Five Strings go in the order openId, unionId, nickname, avatarUrl, code, and nothing but
        // their position in the array distinguishes them.
        Object[] args = new Object[]{openId, unionId, nickname, avatarUrl, code};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.registerByWechat", args, callback);
    }

    public void resetPassword(String mobile, String password, RpcCallback<Boolean> callback) {
        // Sends mobile and the new password; resetPasswordBySms below has the same two-String
        // shape with an SMS code in place of the password.
        Object[] args = new Object[]{mobile, password};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.resetPassword", args, callback);
    }

    public void resetPasswordBySms(String mobile, String smsCode, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{mobile, smsCode};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.resetPasswordBySms", args, callback);
    }

    public void updateFigure(String figureId, String name, String avatarUrl, RpcCallback<Boolean> callback) {
        // figureId, name and avatarUrl are sent in this order, and the remote updateFigure
        // parameters must share that order.
        Object[] args = new Object[]{figureId, name, avatarUrl};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.updateFigure", args, callback);
    }

    public void updateMobile(String mobile, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{mobile};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.updateMobile", args, callback);
    }

    public void validateMobile(String mobile, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{mobile};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppRegisterLoginService.validateMobile", args, callback);
    }

}

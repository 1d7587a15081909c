package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * 用户合并帐户相关
 */
@ServiceInterface
public interface UserMergeFacade {

    /**
     * 查询微信id是否绑定手机
     * @param unionId
     * @return
     */
    @ServiceMethod(description = "查询微信号是否绑定手机")
    public Response<String> getMobileByUnionId(String unionId);

    /**
     * 获取合并手机号后生成的中间账户，partyId
     * @param mobile
     * @return
     */
    @ServiceMethod(description = "查询手机号是否绑定另外一个帐号")
    public Response<String> getPartyByMobile(String mobile);

    /**
     * 查询手机号是否绑定微信id
     * @param mobile
     * @return
     */
    @ServiceMethod(description = "查询手机号是否绑定微信id")
    public Response<String> getUnionIdByMobile(String mobile);

    /**
     * 合并帐户
     * @param fromPartyId
     * @param toPartyId
     * @return
     */
    @ServiceMethod(description = "合并帐号")
    public Response<String> merge(String fromPartyId, String toPartyId);

    /**
     * 微信合并手机账户,需要验证手机号
     * @param mobile
     * @param verifyCode
     * @param unionId
     * @return
     */
    @ServiceMethod(description = "微信合并手机账户，需要验证手机号")
    public Response<String> mergeByMobile(String mobile, String verifyCode, String unionId);

    /**
     * 微信合并手机账户,带密码
     * @param mobile
     * @param verifyCode
     * @param password
     * @param unionId
     * @return
     */
    @ServiceMethod(description = "微信合并手机账户，需要验证手机号")
    public Response<String> mergeByMobileWithPassword(String mobile, String verifyCode, String password, String unionId);

    /**
     * 手机合并到微信
     * @param mobile
     * @param verifyCode
     * @param unionId
     * @return
     */
    @ServiceMethod(description = "新手机号合并到已有的微信账号上")
    public Response<String> mergeToWechatAccount(String mobile, String verifyCode, String unionId, String password);

    /**
     * 微信号合并到已有的手机账号上
     * @param unionId
     * @param verifyCode
     * @param mobile
     * @param password
     * @return
     */
    @ServiceMethod(description = "新微信号合并到已有的手机账号上")
    public Response<String> mergeToMobileAccount(String unionId, String verifyCode, String mobile, String password, String weChatId);

    /**
     * 微信号发送短信验证码
     *
     * @param mobile
     * @return
     */
    @ServiceMethod(description = "查询微信号是否绑定手机")
    public Response<String> sendSMSCodeForMerge(String mobile);
}

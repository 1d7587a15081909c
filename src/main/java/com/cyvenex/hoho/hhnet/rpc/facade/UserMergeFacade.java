/*
 * Declares remote calls for merging accounts: sending an SMS code, merging by mobile with or
 * without a code, merging into an account found by social id or by mobile, and mapping between
 * mobile numbers, union ids and parties. Every call returns a String, so success and failure can
 * only be told apart by that String's content, whose format is not defined here.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

public interface UserMergeFacade {

    /**
     * 发送短信
     * 合并号码
     * 合并微信
     * 合并毫毛号码到微信
     * 合并微信到毫毛号码
     */
    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.sendSMSCodeForMerge")
    String sendSMSCodeForMerge(String mobile);

    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.merge")
    String merge(String uid, String user_name);

    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.mergeByMobile")
    String mergeByMobile(String uid, String user_name, String mobile);


    /**
     * Same arguments as mergeByMobile, with a trailing code String.
     */
    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.mergeByMobileWithPassword")
    String mergeByMobileWithPassword(String uid, String user_name, String mobile, String code);

    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.mergeToWechatAccount")
    public String mergeToWechatAccount(String uid, String user_name, String password, String snsId);

    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.mergeToMobileAccount")
    public String mergeToMobileAccount(String uid, String user_name, String password, String mobile, String sns_id);


    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.getMobileByUnionId")
    public String getMobileByUnionId(String unionId);

    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.getUnionIdByMobile")
    public String getUnionIdByMobile(String mobile);

    @OperationType("hoho.appserv.common.service.facade.UserMergeFacade.getPartyByMobile")
    public String getPartyByMobile(String mobile);

}

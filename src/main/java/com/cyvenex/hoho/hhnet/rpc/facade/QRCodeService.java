/*
 * Fetches QR-code token strings for a user or a group from the server; both operations take only a
 * userId.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

/**
 * 二维码令牌
 */
public interface QRCodeService {

    @OperationType("hoho.appserv.common.service.facade.QRCodeService.getUserToken")
    String getUserToken(String userId);

    @OperationType("hoho.appserv.common.service.facade.QRCodeService.getGroupToken")
    String getGroupToken(String userId);
}

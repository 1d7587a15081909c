package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

/**
 * Figure-switch service. Both methods return the caller's figure ID to use in a chat, chosen from
 * the other party's figure and the user IDs passed in.
 */
public interface FigureSwitchFacade {
    /**
     * 获取群聊聊天中的用户身份ID
     *
     * @param receiveFigureId
     * @param userId
     * @param guestId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FigureSwitchFacade.groupFigureSwitch")
    public String groupFigureSwitch(String receiveFigureId, String userId, String guestId);

    /**
     * 获取双人聊天中的用户身份ID
     *
     * @param friendFigureId
     * @param userId
     * @param friendId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FigureSwitchFacade.dialogFigureSwitch")
    public String dialogFigureSwitch(String friendFigureId, String userId, String friendId);
}

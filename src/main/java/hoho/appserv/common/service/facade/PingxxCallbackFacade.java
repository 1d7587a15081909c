package hoho.appserv.common.service.facade;

/**
 * 支付回调管理
 */
public interface PingxxCallbackFacade {

    /**
     * 处理支付结果回调
     *
     * @param event pingxx结果回调
     */
    boolean webhooksEvent(String event);
}

package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.AccountBalanceDTO;
import hoho.appserv.common.service.facade.model.RechargeRequest;
import hoho.appserv.common.service.facade.model.TransactionDetailDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

/**
 * 用户账户管理
 */
@ServiceInterface
public interface PingxxAccountFacade {

    /**
     * 用户账户充值
     *
     * @param rechargeRequest 充值请求
     */
    @ServiceMethod(description = "用户账户充值")
    String reCharge(RechargeRequest rechargeRequest);

    /**
     * 获取用户账户余额信息
     */
    @ServiceMethod(description = "获取用户账户余额信息")
    AccountBalanceDTO getAccountBalance();

    /**
     * 分页获取交易详情
     *
     * @param page 页数
     * @param size 记录数
     */
    @ServiceMethod(description = "获取交易详情")
    List<TransactionDetailDTO> getTransactionDetails(int page, int size);

    /**
     * 根据支付订单号，获取交易详情
     *
     * @param transactionIdNo 支付订单号
     */
    @ServiceMethod(description = "获取交易详情")
    TransactionDetailDTO getTransactionDetailByOrderId(String transactionIdNo);
}

/*
 * Declares token pool operations: fetch by pool id or group id, create from a CreatePoolRequest,
 * update a pool's wallet and submit a user's password. The gateway annotations mark the interface
 * as a service and attach a description to inputPassword.
 */
package hoho.appftok.common.service.facade;

import hoho.appftok.common.service.facade.model.CreatePoolRequest;
import hoho.appftok.common.service.facade.model.PasswordResponse;
import hoho.appftok.common.service.facade.model.TokenPoolDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface PoolFacade {

    TokenPoolDTO getTokenPoolById(String poolId);

    TokenPoolDTO createTokenPool(CreatePoolRequest req);

    Boolean updatePoolWallet(String poolId,String wallet);

    TokenPoolDTO getByGroupId(String groupId);

    @ServiceMethod(description = "用户输入或设置密码")
    PasswordResponse inputPassword(String userId, String password);
}

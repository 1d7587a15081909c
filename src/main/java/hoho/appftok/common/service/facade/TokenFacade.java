/*
 * Declares adding an ERC20 token from a TokenDTO and looking a token up by its address.
 */
package hoho.appftok.common.service.facade;

import hoho.appftok.common.service.facade.model.TokenDTO;

public interface TokenFacade {

    Boolean addNewERC20Token(TokenDTO tokenDTO);

    TokenDTO getTokenByAddress(String tokenAddress);
}

/*
 * Declares fetching a WalletBalanceResponse for a single address.
 */
package hoho.appftok.common.service.facade;

import hoho.appftok.common.service.facade.model.WalletBalanceResponse;

public interface WalletFacade {

    WalletBalanceResponse getBalance(String address);
}

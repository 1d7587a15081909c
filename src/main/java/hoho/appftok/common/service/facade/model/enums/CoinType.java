/*
 * Names three coin types as constants: ETH, BTC and ERC20.
 */
package hoho.appftok.common.service.facade.model.enums;

public enum CoinType {
    ETH, BTC, ERC20
}

/*
 * Solution kinds as plain constants: K12 and three TOKEN_ variants.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum SolutionType {
    K12,
    TOKEN_BOARD,
    TOKEN_FA,
    TOKEN_PLATFORM
}

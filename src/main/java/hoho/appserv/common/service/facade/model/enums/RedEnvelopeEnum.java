/*
 * Plain key constants for a red envelope, from ENVELOPE_ID to DESCRIPTION.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum RedEnvelopeEnum {
    ENVELOPE_ID,
    FIGURE_ID,
    USER_ID,
    NICKNAME,
    AMOUNT,
    COUNT,
    DESCRIPTION;
}

/*
 * Two-state ON/OFF value for a group's stage. The constants carry no data.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GroupStage {
    ON,OFF
}

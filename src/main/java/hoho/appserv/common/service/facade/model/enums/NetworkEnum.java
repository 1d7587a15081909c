/*
 * Two plain network kinds with no data or methods: GROUP and HOHO_USER.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum NetworkEnum {

    GROUP,
    HOHO_USER
}

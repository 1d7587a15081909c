/*
 * Empty model type with no fields. Unlike its sibling DTOs, it does not implement Serializable.
 */
package hoho.appserv.common.service.facade.model;

public class WithdrawDTO {
}

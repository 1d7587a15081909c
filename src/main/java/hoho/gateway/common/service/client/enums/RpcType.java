/*
 * Call style options for a ServiceMethod, where the default is service.
 */
package hoho.gateway.common.service.client.enums;

public enum RpcType {
    service,
    oneway
}

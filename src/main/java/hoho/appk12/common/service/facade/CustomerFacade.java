/*
 * Declares customer and contact reads, adds and updates, customer lookups by network, group,
 * device or id, name checks, a figure role query, and network creation and update.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.CustomerContactDTO;
import hoho.appk12.common.service.facade.model.CustomerDTO;
import hoho.appk12.common.service.facade.model.NetworkRequest;

import java.util.List;
import java.util.Set;

public interface CustomerFacade {
    CustomerDTO getCustomerByNetworkId(String networkId);

    List<CustomerDTO> getCustomerByGroupId(String groupId);

    List<CustomerDTO> getCustomerByGroupIds(Set<String> groupIds);

    String getFigureRole(String networkId, String figureId);

    /**
     * Takes five Strings positionally, so the compiler cannot catch swapped arguments.
     */
    String createNetwork(String networkId, String networkName, String number, String shortName, String operation);

    CustomerDTO getCustomerById(String customerId);

    /**
     * Paging arguments are Strings, with pageSize before pageNo, the reverse of BoardAdminFacade's
     * int pageNo, pageSize.
     */
    List<CustomerDTO> getCustomers(String pageSize, String pageNo);

    CustomerDTO getCustomerByDeviceId(String deviceId);

    List<CustomerContactDTO> getCustomerContactsById(String customerId);

    CustomerContactDTO getContactByCustomerContactId(String contactId);

    Boolean updateCustomer(CustomerDTO customerDTO);

    Boolean updateCustomerContact(CustomerContactDTO customerContactDTO);

    String addCustomer(CustomerDTO customerDTO);

    String addCudtomerContact(CustomerContactDTO customerContactDTO);

    Boolean checkFullName(String fullName);

    Boolean checkbriefName(String shortName);

    /**
     * Unlike the other updates here, this returns a primitive boolean, so it can never be null.
     */
    boolean updateNetwork(NetworkRequest networkRequest);
}

package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.SupplierDTO;

import java.util.List;

/**
 * Supplier sync runs in two steps: addSupplier starts the request, then updateSupplier records the
 * reply.
 */
public interface SupplierFacade {
    /**
     * step1: prepare data, and send a request to supplier to synchronize data
     * @param networkId the supplier group belongs
     * @return taskId
     */
    String addSupplier(SupplierDTO param, String networkId);


    /**
     * step2: update supplier info when supplier response result
     */
    Boolean updateSupplier(SupplierDTO param);


    /**
     * Lookup by group id, while getSupplierBySupplierId looks up by supplier id.
     */
    SupplierDTO getSupplierByGroupId(String groupId);

    SupplierDTO getSupplierBySupplierId(String supplierId);

    List<SupplierDTO> getSupplierList();
}

/*
 * Declares one RPC call that lists dataset metadata for a tab uuid by page number, without passing
 * a page size.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.DatasetMetaDTO;

import java.util.List;

public interface DatasetTabFacade {

    @OperationType("hoho.appserv.common.service.facade.DatasetTabFacade.datasetList")
    List<DatasetMetaDTO> datasetList(String tabUuid, int pageNo);

}

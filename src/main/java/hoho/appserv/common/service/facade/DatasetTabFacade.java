/*
 * Declares how datasets inside a channel, keyed by groupId, are created, updated, deleted and
 * listed, with create, update and delete each returning a String.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.DatasetMetaDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface DatasetTabFacade {

    /**
     * The three write methods set gatewayNames to igw and needLogin to false, while datasetList
     * leaves both attributes unset.
     */
    @ServiceMethod(description = "通过上传文件创建频道内数据集", gatewayNames = "igw", needLogin = false)
    String createDataset(String groupId, DatasetMetaDTO datasetMeta);

    @ServiceMethod(description = "删除频道内数据集", gatewayNames = "igw", needLogin = false)
    String deleteDataset(List<String> datasetIds, String groupId, String userId);

    @ServiceMethod(description = "通过上传文件创建频道内数据集", gatewayNames = "igw", needLogin = false)
    String updateDataset(String groupId, DatasetMetaDTO datasetMeta);

    @ServiceMethod(description = "获取频道内的数据集列表")
    List<DatasetMetaDTO> datasetList(String groupId, int lineNum);

}

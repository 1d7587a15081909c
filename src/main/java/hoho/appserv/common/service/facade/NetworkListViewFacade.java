package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Map;

/**
 * 归属着陆页
 */
@ServiceInterface
public interface NetworkListViewFacade {


    /**
     * 专属网络listview入口
     */
    @ServiceMethod(description = "专属网络listview入口")
    List<Map<String,String>> getEntryList(String userId,String gid);


    /**
     * 专属网络listview入口
     */
    @ServiceMethod(description = "专属网络listview入口",needLogin = false, gatewayNames = "igw")
    List<Map<String,String>> getListView(String userId,List<Map<String,String>> objs);



}

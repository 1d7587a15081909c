/*
 * Declares channel searches: all channels the current user's figures belong to, archived channels
 * for a month, guess channels, archived channel summaries inside a network, and channels with
 * forms by keyword.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.ArchiveGroupSearchResponse;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.WebformDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface GroupSearchFacade {

    @ServiceMethod(description = "查询当前用户的所有身份角色所在的频道的列表")
    List<GroupDTO> list();

    /**
     * Month and year arrive as Strings alongside the paging numbers, while list() and
     * getGuessGroups() take no arguments at all.
     */
    @ServiceMethod(description = "按月查找归档频道列表")
    List<GroupDTO> getAchiveGroupsByMonth(String month, String year, int pageNum, int pageSize);

    @ServiceMethod(description = "获取神片猜猜看等频道列表、bizType为GUESS")
    List<GroupDTO> getGuessGroups();

    @ServiceMethod(description = "查找网络内部的存档频道汇总")
    List<ArchiveGroupSearchResponse> searchAchiveGroupsInNetwork(String filter);

    @ServiceMethod(description = "关键字查询频道和表单列表")
    List<WebformDTO> searchGroupAndForms(String keyword);
}

package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.statistics.NetworkDailyStatistics;
import hoho.appserv.common.service.facade.model.statistics.NetworkWeeklyStatistics;
import hoho.appserv.common.service.facade.model.statistics.UserDailyStatistics;
import hoho.appserv.common.service.facade.model.statistics.UserWeeklyStatistics;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

/**
 * 统计HOHO的数据。
 */
@ServiceInterface
public interface StatisticsDataFacade {

	/**
	 * 获得网络的每日统计数据
	 * @param networkId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<NetworkDailyStatistics> getNetworkDailyStatistics(
			String networkId, long startTime, long endTime);

	/**
	 * 获得用户的每日统计数据
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<UserDailyStatistics> getUserDailyStatistics(String userId,
			long startTime, long endTime);

	/**
	 * 获得network的在一段时间内的对应的在线用户时长总和
	 * @param userIds
	 * @param startTime
	 * @param endTime
	 * @return
	 */

	public long getTotalUserOnlineTime(List<String> userIds, long startTime,
			long endTime);

	/**
	 * 获得回复这些消息的数量
	 * @param messageIds
	 * @return
	 */
	public long getReplyCountByMessageIds(List<String> messageIds);

	/**
	 * 覆盖式 保存网络的每日统计数据
	 * @param networkDailyStatistics
	 */
	public boolean saveNetworkDailyStatistics(
			NetworkDailyStatistics networkDailyStatistics);

	/**
	 * 覆盖式 保存用户的每日统计数据
	 * @param userDailyStatistics
	 * @return
	 */

	public boolean saveUserDailyStatistics(
			UserDailyStatistics userDailyStatistics);

	/**
	 * 保存网络的每周统计数据
	 * @param networkWeeklyStatistics
	 * @return
	 */

	public boolean saveNetworkWeeklyStatistics(
			NetworkWeeklyStatistics networkWeeklyStatistics);

	/**
	 * 保存用户的每周统计数据
	 * @param userWeeklyStatistics
	 * @return
	 */

	public boolean saveUserWeeklyStatistics(
			UserWeeklyStatistics userWeeklyStatistics);

	/**
	 * 获取network每两周使用量
	 * @param newtworkId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	@ServiceMethod(description = "查询network每两周用量",gatewayNames="igw" , needLogin=false )
	public String getNetworkWeeklyStatistics(String newtworkId, long startTime,
			long endTime);
	
	/**
	 * 获取user每两周用量
	 * @param newtworkId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	@ServiceMethod(description = "查询用户每两周用量",gatewayNames="igw" , needLogin=false )
	public String getUserWeeklyStatistics(String newtworkId, long startTime, long endTime);

}

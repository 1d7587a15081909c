package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.SchoolDTO;
import hoho.appserv.common.service.facade.model.SchoolNetworkDTO;
import hoho.appserv.common.service.facade.model.SchoolRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Map;

/**
 * Remote service contract for school network login. Two families of calls exist: ones keyed by
 * gatewayName and ones keyed by a saved login id that the saveClickLoginMsgById doc describes as
 * gateway plus student number and password joined by "@@". Callers must pick the matching variant,
 * since the id forms are not interchangeable with a plain gateway name. getErrorMsg returns only a
 * Boolean, not the message text.
 */
@ServiceInterface
public interface SchoolLoginFacade {

	/**
	 * 根据返回结果判断是否登录成功
	 * 
	 * @param gatewayName
	 * @param jsonResult
	 *            返回结果
	 * @return
	 */
	@ServiceMethod(description = "根据返回结果判断是否登录成功")
	public Map<String, Boolean> isLoginSuccess(String gatewayName,
			String jsonResult);

	/**
	 * 根据返回结果判断是否登录成功
	 * 
	 * @param logMsg
	 *            保存的登录ID
	 * @param jsonResult
	 *            返回结果
	 * @return
	 */
	@ServiceMethod(description = "根据返回结果判断是否登录成功")
	public Map<String, Boolean> isLoginSuccessById(String logMsg,
			String jsonResult);

	/**
	 * 用户登录成功 保存学号密码
	 * 
	 * @param request
	 */
	@ServiceMethod(description = "用户登录成功 保存学号密码")
	public SchoolNetworkDTO saveUserPwd(SchoolRequest request);

	/**
	 * 根据登录请求返回的结果 获取错误的提示信息
	 * 
	 * @param gatewayName
	 * @param jsonResult
	 * @return
	 */
	@ServiceMethod(description = "获取登录报错时的信息")
	public Boolean getErrorMsg(String gatewayName, String jsonResult);

	/**
	 * 获取login的参数信息
	 * 
	 * @param gatewayName
	 * @return
	 */
	@ServiceMethod(description = "获取login的参数信息")
	public SchoolDTO getSchoolMsgById(String gatewayName);

	/**
	 * 获取login的参数信息
	 * 
	 * @param gatewayName
	 * @return
	 */
	@ServiceMethod(description = "获取login的参数信息")
	public SchoolDTO getSchoolMsg(String gatewayName);

	/**
	 * 保存用户点击时输入的信息
	 * 
	 * @param userName
	 * @param password
	 * @param gatewayName
	 * @param jsonClickMsg
	 * @return
	 */
	@ServiceMethod(description = "保存用户点击时输入的信息")
	public Boolean saveClickLoginMsg(String userName, String password,
			String gatewayName, String jsonClickMsg);

	/**
	 * 保存用户点击时输入的信息
	 * 
	 * @param userName
	 * @param password
	 * @param id
	 *            gateway和学号@@密码串
	 * @param jsonClickMsg
	 * @return
	 */
	@ServiceMethod(description = "保存用户点击时输入的信息")
	public Boolean saveClickLoginMsgById(String userName, String password,
			String id, String jsonClickMsg);

	/**
	 * 获取附近的学校
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	@ServiceMethod(description = "根据地理位置获取周边学校")
	public List<String> getNearSchool(double latitude, double longitude);
}

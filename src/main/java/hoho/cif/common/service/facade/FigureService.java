/*
 * Declares figure (identity role) operations: lookups keyed by party, figure, mobile or WeChat
 * unionId ids, creation from mobile or WeChat data, and account merging. Only five methods carry
 * gateway annotations: list, detail, update, create and getFirstFigureByKeyword. The rest take no
 * ServiceParam names. The party and figure lookups come in pairs: a List input returning a
 * Response of List, and a Set input returning a Map.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.CreateOrGetFigureResponse;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.MobileWechatInfo;
import hoho.cif.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ServiceInterface
public interface FigureService {

  /**
   * 根据partyId获取
   */
  Response<List<FigureDTO>> listByPartyIds(List<String> partyIds);
  /**
   * 根据partyId获取身份角色
   */
  Map<String, Set<FigureDTO>> getByPartyIds(Set<String> partyIds);
  /**
   * 根据figureId获取
   */
  Response<List<FigureDTO>> listByFigureIds(List<String> figureIds);
  /**
   * 根据figureId获取身份角色
   */
  Map<String, FigureDTO> getByFigureIds(Set<String> figureIds);
  /**
   * 根据figureId获取userId
   */
  Map<String, String> getUserIdByFigureIds(Set<String> figureIds);

  /**
   * 查询用户身份角色列表
   */
  @ServiceMethod(description = "查询用户身份角色列表")
  Response<List<FigureDTO>> list();

  /**
  * 查询用户身份角色详情
  */
  @ServiceMethod(description = "查询用户身份角色详情")
  Response<FigureDTO> detail(@ServiceParam("figureId") String figureId);

  /**
   * 更新用户身份角色
   */
  @ServiceMethod(description = "更新用户身份角色")
  Response<Boolean> update(@ServiceParam("figureDTO") FigureDTO figureDTO);

  /**
   * 创建用户身份角色
   */
  @ServiceMethod(description = "创建用户身份角色")
  Response<FigureDTO> create(@ServiceParam("figureId") String figureId, @ServiceParam("open") boolean open);

  /**
   * Takes a single MobileWechatInfo holding both the mobile and the WeChat data, and returns the
   * FigureDTO directly rather than in a Response.
   */
  FigureDTO createByMobileAndBindWechat(MobileWechatInfo mobileWechatInfo);

  /**
   * This create-or-get variant is keyed by WeChat unionId, openId and nickname;
   * createOrGetFigureByMobile is keyed by mobile and code. Both return a
   * CreateOrGetFigureResponse.
   */
  CreateOrGetFigureResponse createOrGetFigure(String unionId, String openId, String nickname);

  /**
   * Adds the given figureId under userId and returns the resulting FigureDTO.
   */
  FigureDTO addFigure(String userId, String figureId);

  CreateOrGetFigureResponse createOrGetFigureByMobile(String mobile, String code);

  /**
   * 根据关键字（hoho号或者手机号）获取第一个figureId
   */
  @ServiceMethod(description = "根据关键字hoho号或者手机号获取第一个身份角色")
  Response<String> getFirstFigureByKeyword(@ServiceParam("keyword") String keyword);

  /**
   * Creates an account from a mobile and its SMS code. The unionId variant below takes the WeChat
   * access token, nickname and image URL instead.
   */
  FigureDTO createAccountByMobile(String mobile,String smsCode);

  /**
   * 根据微信unionId创建账号
   */
  FigureDTO createAccountByUnionId(String unionId,String openId,String accessToken, String nickName,String imageUrl);




  /**
   * 根据手机号获取身份角色
   */
  Map<String, FigureDTO> getByMobiles(List<String> mobiles);

  /**
   * 根据手机号获取微信unionId
   */
  String getUnionIdByMobile(String mobile);

  /**
   * 根据微信unionId获取手机号
   */
  String getMobileByUnionId(String unionId);

  /**
   * 根据手机号获取partyId
   */
  String getPartyByMobile(String mobile);

  /**
   * Count of active figures for one user. The result is a primitive int, so it can never be null.
   */
  int getActiveFigureCountByUserId(String userId);

  FigureDTO getFirstActiveFigureByUserId(String userId);

  /**
   * 通过微信绑定ID获取对应的身份
   */
  Map<String, FigureDTO> getByUnionIds(List<String> unionIds);

  /**
   * Filters the given figureIds by keyword and returns plain FigureDTOs without a Response.
   */
  List<FigureDTO> listByFigureIdsAndKeyword(List<String> figureIds, String keyword);


  /**
   * 分页获取新用户的身份角色
   */
  List<FigureDTO> getNewUserFigures(Date startTime, int page, int size);

  /**
   * 合并账号
   */
  void mergeAccounts(String sourceUserId, String targetUserId);


  /**
   * 微信转换手机号
   */
  boolean mergeToMobileAccount(String wechatId,String mobile,String code,String userId);

  /**
   * 手机号转换微信
   */
    boolean mergeToWechatAccount(String mobileId,String wechatId,String mobile,String code);
}

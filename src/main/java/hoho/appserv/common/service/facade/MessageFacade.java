package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.HistoryMessageRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.NewMessageDTO;
import hoho.appserv.common.service.facade.model.TopMessageDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息接口
 */
@ServiceInterface
public interface MessageFacade {

    /**
     * 查询未收到的新消息
     *
     * @param lastMillis 上一次查询的时间戳
     */
    @ServiceMethod(description = "查询未收到的新消息")
    NewMessageDTO getNewMessages(long lastMillis);

    /**
     * 查询历史消息
     *
     * @param messageRequest 查询内容
     */
    @ServiceMethod(description = "查询历史消息")
    List<MessageDTO> getHistoryMessage(HistoryMessageRequest messageRequest);

    /**
     * 查看消息
     *
     * @param messageId 消息的Id
     */
    @ServiceMethod(description = "查看消息")
    boolean readMessage(String messageId);

    /**
     * 撤回消息
     *
     * @param messageId 消息的Id
     */
    @ServiceMethod(description = "撤回消息")
    boolean withdraw(String messageId);

    /**
     * 屏蔽消息
     *
     * @param messageId 消息的Id
     */
    @ServiceMethod(description = "屏蔽消息")
    boolean maskMessage(String messageId);

    /**
     * 取消消息屏蔽
     *
     * @param messageId 消息的Id
     */
    @ServiceMethod(description = "取消消息屏蔽")
    boolean unmaskMessage(String messageId);

    /**
     * 为消息转发
     *
     * @param messageId 消息的Id
     * @param dialogId  对话Id
     */
    boolean addForwarded(String messageId, String dialogId);

    /**
     * 为消息添加表情
     *
     * @param messageId 消息的Id
     * @param emoticon  表情
     */
    @ServiceMethod(description = "为消息添加表情")
    boolean addEmoticon(String messageId, String emoticon);

    /**
     * 为消息移除表情
     *
     * @param messageId 消息的Id
     * @param emoticon  表情
     */
    @ServiceMethod(description = "为消息移除表情")
    boolean removeEmoticon(String messageId, String emoticon);

    /**
     * 取得消息的互动统计信息
     *
     * @param messageIds 消息Id集合
     */
    @ServiceMethod(description = "取得消息的互动统计信息")
    Map<String, Map<String, Integer>> getStatistics(Set<String> messageIds);

    /**
     * 添加收藏消息
     *
     * @param messageId 消息的Id
     * @param groupId   群Id
     */
    @ServiceMethod(description = "添加收藏消息")
    boolean addFavoriteMessage(String messageId, String groupId);

    /**
     * 移除收藏消息
     *
     * @param messageId 消息的Id
     */
    @ServiceMethod(description = "移除收藏消息")
    boolean removeFavoriteMessage(String messageId);

    /**
     * 分页查询收藏消息
     *
     * @param pageIndex 页数
     * @param pageSize  记录数
     */
    @ServiceMethod(description = "分页查询收藏消息")
    List<FavoriteMessageDTO> getFavoriteMessage(int pageIndex,
                                                int pageSize);

    /**
     * 添加置顶消息
     *
     * @param messageId 消息Id
     * @param groupId   群Id
     * @param anonymous 是否匿名置顶
     */
    @ServiceMethod(description = "添加置顶消息")
    boolean addTopMessage(String messageId,
                          String groupId,
                          String anonymous);

    /**
     * 移除置顶消息
     *
     * @param messageId 消息Id
     * @param groupId   群Id
     * @param anonymous 是否匿名置顶
     */
    @ServiceMethod(description = "移除置顶消息")
    boolean removeTopMessage(String messageId,
                             String groupId,
                             String anonymous);

    /**
     * 分页查询置顶消息
     *
     * @param groupId   群Id
     * @param pageIndex 页数
     * @param pageSize  记录数
     */
    @ServiceMethod(description = "分页查询置顶消息")
    List<TopMessageDTO> getTopMessage(String groupId,
                                      int pageIndex,
                                      int pageSize);

    /**
     * 清除未读个数
     *
     * @param parentId 频道Id
     * @param groupId 群Id
     * @param hohoId 用户Id
     */
    @ServiceMethod(description = "清除未读个数")
    Boolean clearUnreadCount(String parentId,
                             String groupId,
                             String hohoId);

    /**
     * 查询某个对话某时刻之后的消息
     *
     * @param parentId 频道Id
     * @param groupId 群Id
     * @param sendAt 消息接收或者发送的时刻
     * @param size 分页数量
     */
    @ServiceMethod(description = "查询某个对话某时刻之后的消息")
    List<MessageDTO> getLaterMessage(String parentId,
                                     String groupId,
                                     String sendAt,
                                     long size);

    /**
     * 查询用户当前时刻所有对话的最后一条消息
     */
    @ServiceMethod(description = "查询用户当前时刻所有对话的最后一条消息")
    List<MessageDTO> getLastMessages();

    /**
     * 查询指定的消息
     *
     * @param messageIds 消息Id
     */
    @ServiceMethod(description = "查询指定的消息")
    List<MessageDTO> getMessageById(String[] messageIds);

    /**
     * 同步未读对话
     *
     * @param data 未读对话
     */
    @ServiceMethod(description = "同步未读对话")
    Boolean updateUnreadDialog(List<DialogIdDTO> data);

    /**
     * 根据messageId查询消息，附带前后10条消息
     *
     * @param messageId 消息Id
     */
    @ServiceMethod(description = "根据messageId查询消息，附带前后10条消息")
    List<MessageDTO> getMessagesByIdWithContext(String messageId);

    /**
     * 更换聊天背景
     *
     * @param parentId 频道Id
     * @param groupId 群Id
     * @param userId 用户Id
     * @param backgroundUrl 背景url
     */
    @ServiceMethod(description = "更换聊天背景")
    Boolean changeBackground(String parentId,
                             String groupId,
                             String userId,
                             String backgroundUrl);

    /**
     * 更新消息
     *
     * @param messageId 消息Id
     * @param state 显示状态
     * @param body 替换消息体
     */
    @ServiceMethod(description = "更新消息的内容")
    boolean updateMessageContent(String messageId,
                                 int state,
                                 String body);
}

/*
 * Declares favorites for messages: adding one under a figure, removing one by an identity string,
 * and paging through stored favorites.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;

@ServiceInterface
public interface FavoriteFacade {

    /**
     * 用户收藏一条消息
     */
    @ServiceMethod(description = "添加收藏")
    boolean add(@ServiceParam("figureId") String figureId, @ServiceParam("messageId") String messageId, @ServiceParam("contentType") String contentType,
                @ServiceParam("messageContent") String msgContent);

    /**
     * 取消收藏
     */
    @ServiceMethod(description = "取消收藏")
    boolean delete(@ServiceParam("identity") String identity);

    /**
     * 分页查询用户的收藏
     */
    @ServiceMethod(description = "分页查询收藏")
    List<FavoriteMessageDTO> getByPage(@ServiceParam("pageNum") int pageNum, @ServiceParam("pageSize") int pageSize);

}

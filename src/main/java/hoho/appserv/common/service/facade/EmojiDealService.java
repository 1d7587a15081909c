/*
 * Declares two lookups, one for the emoji list and one for the verse list, each taking an array of
 * version strings and wrapping an EmojiListDTO in a Response.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.EmojiListDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface EmojiDealService {

    @ServiceMethod(description = "查询表情列表")
    Response<EmojiListDTO> queryEmojiList(String[] versions);

    @ServiceMethod(description = "查询金句列表")
    Response<EmojiListDTO> queryVerseList(String[] versions);

}

/*
 * Declares word segmentation services, each returning a Response: extracting keywords from a
 * product name, adding or removing custom words, and refreshing the dictionary.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.AnsjSearchResultDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface AnsjFacade {
    /**
     * Four separate int weights (overall, title, link, word) are passed alongside the name to tune
     * the keyword result.
     */
    @ServiceMethod(description = "利用ansj分词得到商品关键字")
    Response<AnsjSearchResultDTO> getTaobaoSearchLink(String taobaoName, int allWeight, int titleWeight,
                                                      int linkWeight, int wordWeight);

    /**
     * Adding a custom word takes a userId, the word and a weight, while removal takes only a
     * userId.
     */
    @ServiceMethod(description = "ansj分词-添加自定义词语")
    Response<String> insertKeyword(String userId, String key, int weight);

    @ServiceMethod(description = "ansj分词-刷新字典")
    Response<String> refreshDic();

    @ServiceMethod(description = "ansj分词-移除自定义词语")
    Response<String> removeKeyword(String userId);
}

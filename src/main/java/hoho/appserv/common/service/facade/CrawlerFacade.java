package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.Response;
import hoho.appserv.common.service.facade.model.WebPage;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * Fetches a page by URL and builds a card from it.
 */
@ServiceInterface
public interface CrawlerFacade {
    /**
     * needLogin=true requires a logged-in caller before the server fetches the given url.
     */
    @ServiceMethod(description = "爬取url内容生成卡片", needLogin = true)
    Response<WebPage> getWebPage(String url);
}

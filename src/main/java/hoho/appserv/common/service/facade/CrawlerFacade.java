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
     * needLogin=false lets anonymous callers make the server fetch any given url.
     */
    @ServiceMethod(description = "爬取url内容生成卡片", needLogin = false)
    Response<WebPage> getWebPage(String url);
}

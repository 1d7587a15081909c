/*
 * Declares one remote read that returns a topic template by its id.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.TopicTemplateDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * The result is the DTO itself, with no Response wrapper.
 */
@ServiceInterface
public interface TopicTemplateFacade {

    /**
     * 获取某个模板的内容
     * @param templateId
     * @return
     */
    @ServiceMethod(description = "获取某个模板的内容")
    TopicTemplateDTO getTemplateById(String templateId);
}

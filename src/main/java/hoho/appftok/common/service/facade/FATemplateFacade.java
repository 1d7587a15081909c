/*
 * Declares two lookups of an FATemplateDTO, one by contract network id and one by chat group id.
 */
package hoho.appftok.common.service.facade;

import hoho.appftok.common.service.facade.model.FATemplateDTO;

public interface FATemplateFacade {

    FATemplateDTO getFATemplateByNetworkId(String contractNetworkId);

    FATemplateDTO getFATemplateByGroupId(String chatGroupId);
}

/*
 * Declares reading one choice by id and recording a user's answer to it.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.ChoiceItemDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface ChoiceFacade {
    @ServiceMethod(description = "获取一个choice")
    ChoiceDTO getChoice(String id);

    /**
     * Takes the choice id, the answer id and the chosen item, and returns a boolean.
     */
    @ServiceMethod(description = "获取用户对choice的回答")
    boolean choiceAnswer(String choiceId, String answerId, ChoiceItemDTO choiceItemDTO);
}

/*
 * Declares a single feedback operation that takes a FeedbackRequest, bound under the parameter
 * name feedbackRequest, and returns a boolean.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.FeedbackRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

@ServiceInterface
public interface FeedbackFacade {

    @ServiceMethod(description = "用户反馈")
    boolean userFeedback(@ServiceParam("feedbackRequest") FeedbackRequest feedbackRequest);

}

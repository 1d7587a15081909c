/*
 * Declares a single gateway call that returns an AppData for a long time value, labelled as the
 * incremental data sync run when the app starts.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.AppData;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

@ServiceInterface
public interface AppDataFacade {

    @ServiceMethod(description = "APP启动时增量同步数据")
    AppData getAppData(@ServiceParam("time") long time);
}

/*
 * Reads and writes per-figure settings. Two gateway calls get or update one FigureSettingsDTO, and
 * the unannotated getFigureSettings fetches settings for a set of figure ids as a Map.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.FigureSettingsDTO;
import hoho.cif.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.Map;
import java.util.Set;

@ServiceInterface
public interface FigureSettingsFacade {

  @ServiceMethod(description = "获取用户身份设置信息")
  Response<FigureSettingsDTO> getSettings(@ServiceParam("figureId") String figureId);

  /**
   * Update returns a String in its Response, not a Boolean.
   */
  @ServiceMethod(description = "更新用户身份设置信息")
  Response<String> updateSettings(@ServiceParam("settings") FigureSettingsDTO figureSettings);

  Map<String, FigureSettingsDTO> getFigureSettings(Set<String> figureIds);
}

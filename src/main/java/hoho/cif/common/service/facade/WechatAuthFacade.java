/*
 * Turns a WeChat authorization code into a String of info, and gets or creates a figure from a
 * unionId and openId.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.FigureDTO;

public interface WechatAuthFacade {

    String getWechatInfo(String code);

    FigureDTO getOrCreateFigure(String unionId, String openId);
}

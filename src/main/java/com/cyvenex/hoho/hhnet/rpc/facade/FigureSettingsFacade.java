package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.cif.common.service.facade.model.FigureSettingsDTO;

import java.util.Map;
import java.util.Set;

/**
 * (身份设置服务)
 */
public interface FigureSettingsFacade {
    /**
     * 更新身份设置
     *
     * @param figureSettings
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.FigureSettingsFacade.updateSettings")
    public String updateSettings(FigureSettingsDTO figureSettings);


    /**
     * 获取指定身份设置
     *
     * @param userId
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.FigureSettingsFacade.getSettings")
    public FigureSettingsDTO getSettings(String userId);

    /**
     * 获取指定身份设置列表
     *
     * @param userId
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.FigureSettingsFacade.getFigureSettings")
    public Map<String, FigureSettingsDTO> getFigureSettings(Set<String> userId);
}

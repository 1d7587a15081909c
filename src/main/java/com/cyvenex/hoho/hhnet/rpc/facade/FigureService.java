/*
 * Remote interface for reading and changing figure records, with no state of its own. Each method
 * carries an OperationType string that names the remote operation it stands for. Results come back
 * as a FigureDTO, a list of them, a Boolean flag or a plain id string.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.List;

/**
 * 身份服务
 */
public interface FigureService {
    /**
     * 批量获取身份
     *
     * @return 身份列表
     */
    @OperationType("hoho.cif.common.service.facade.FigureService.list")
    public List<FigureDTO> list();


    /**
     * 编辑身份
     *
     * @return 是否成功
     */
    @OperationType("hoho.cif.common.service.facade.FigureService.update")
    public Boolean update(FigureDTO figureDTO);

    /**
     * 创建身份
     *
     * @param userId
     * @param createCatalog
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.FigureService.create")
    public FigureDTO create(String userId, boolean createCatalog);

    /**
     * Looks up one figure by its id and returns it as a FigureDTO. Its operation name uses the
     * same service prefix as the other methods.
     */
    @OperationType("hoho.cif.common.service.facade.FigureService.detail")
    public FigureDTO detail(String figureId);

    /**
     * 获取聊天中的第一个身份ID
     *
     * @param chatWithFigureId
     * @return
     */
    @OperationType("hoho.cif.common.service.facade.FigureService.getFirstFigureByKeyword")
    public String getFirstFigureByKeyword(String chatWithFigureId);
}

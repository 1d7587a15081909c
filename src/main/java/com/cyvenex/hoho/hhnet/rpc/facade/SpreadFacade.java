/*
 * Declares the remote calls for spreading groups and figures: reading spread info by id, producing
 * share strings and QR codes for a group or figure, resolving a token back to a group or figure,
 * and sending group or contact applications. Each method carries an OperationType string that
 * names its server operation, so renaming a Java method leaves that name unchanged. Most results
 * are plain Strings whose format is not defined here.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;
import hoho.appserv.common.service.facade.model.SpreadDTO;
import hoho.appserv.common.service.facade.model.SpreadRequest;

public interface SpreadFacade {

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.getSpreadInfo")
    public SpreadDTO getSpreadInfo(String spreadId);

    /**
     * queryByToken takes a whole SpreadRequest, while getGroupByToken and getFigureByToken below
     * take the token as a bare String.
     */
    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.queryByToken")
    String queryByToken(SpreadRequest spreadRequest);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.spreadGroup")
    public String spreadGroup(String groupId, String userId, String comment);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.spreadFigure")
    public String spreadFigure(String figureId);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.groupApply")
    public String groupApply(SpreadRequest spreadRequest);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.contactApply")
    public String contactApply(SpreadRequest spreadRequest);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.getGroupQrCode")
    public String getGroupQrCode(String groupId);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.getFigureQrCode")
    public String getFigureQrCode(String figureId);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.getGroupByToken")
    public GroupDTO getGroupByToken(String token);

    @OperationType("hoho.appserv.common.service.facade.SpreadFacade.getFigureByToken")
    public MatchFigureDTO getFigureByToken(String token);

}

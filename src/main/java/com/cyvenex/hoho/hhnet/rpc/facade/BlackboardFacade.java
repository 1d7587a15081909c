/*
 * Declares the RPC calls for connecting to a blackboard by code and password, over Bluetooth or
 * remotely by id. It also declares calls for sending content, inviting groups, kicking users and
 * reporting status. Operation names here use a short appk12.blackboard prefix plus the method name
 * rather than a qualified facade name. disconnect and getConnectedBoard take no board argument, so
 * the current connection is identified outside these parameters.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.BoardBlueToothDTO;
import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.ShareRequest;

import java.util.List;
import java.util.Set;

public interface BlackboardFacade {
    @OperationType("appk12.blackboard.connect")
    BlackboardDTO connect(String boardCode, String password);

    @OperationType("appk12.blackboard.connectByBlueTooth")
    BlackboardDTO connectByBlueTooth(String boardCode, String password);

    @OperationType("appk12.blackboard.disconnect")
    Boolean disconnect();

    @OperationType("appk12.blackboard.remoteConnect")
    BlackboardDTO remoteConnect(String boardId);

    @OperationType("appk12.blackboard.getConnectedBoard")
    BlackboardDTO getConnectedBoard();

    @OperationType("appk12.blackboard.inviteContacts")
    Boolean inviteContacts(List<String> groups);

    @OperationType("appk12.blackboard.inviteGroup")
    Boolean inviteGroup(String group);

    @OperationType("appk12.blackboard.send")
    Boolean send(String boardId, String content);

    @OperationType("appk12.blackboard.kickout")
    Boolean kickout(String boardId, String userId);

    /**
     * kickoutAllUser and getStatus take sets of board ids, so one call covers several boards, and
     * a Set cannot carry the same id twice.
     */
    @OperationType("appk12.blackboard.kickoutAllUser")
    Boolean kickoutAllUser(Set<String> boardIds);

    @OperationType("appk12.blackboard.shareToBoard")
    Boolean shareToBoard(ShareRequest shareRequest);

    @OperationType("appk12.blackboard.sendAll")
    Boolean sendAll(Set<String> groups, String boardId, String content);

    @OperationType("appk12.blackboard.getStatus")
    List<BlackboardDTO> getStatus(Set<String> boardId);

    /**
     * The doubled parentheses only wrap the string constant, so the operation name is the same as
     * with single ones.
     */
    @OperationType(("appk12.blackboard.setTeachingPlan"))
    Boolean setTeachingPlan(CourseDTO course, String mobile);

    @OperationType(("appk12.blackboard.getBoardInfoByBlueToothCode"))
    List<BoardBlueToothDTO> getBoardInfoByBlueToothCode(List<String> blueToothIdList);

    @OperationType(("appk12.blackboard.reportLink"))
    BlackboardDTO reportLink(String boardCode, String networkStatus);

}

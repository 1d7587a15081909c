package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;

import java.util.List;

@SuppressWarnings("unused")
public interface TodoFacade {

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.createTodo")
    String createTodo(TodoRequest todoRequest);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.updateTodoMessageId")
    String updateTodoMessageId(TodoRequest todoRequest);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.finishTodo")
    Boolean finishTodo(TodoRequest request);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.cancelTodo")
    Boolean cancelTodo(TodoRequest request);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.myTodoList")
    List<TodoDTO> myTodoList(String userId,int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.toMeTodoList")
    List<TodoDTO> toMeTodoList(String userId,int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.finishedDialogTodoList")
    List<TodoDTO> finishedDialogTodoList(String userId, String dialogId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.canceledDialogTodoList")
    List<TodoDTO> canceledDialogTodoList(String userId, String dialogId, int currPage, int pageSize);

    /**
     * The group-scoped finished and cancelled lists name their group parameter dialogId, whereas
     * myGroupTodoList and the other group lists name it groupId. The value is passed by position
     * either way.
     */
    @OperationType("hoho.appserv.common.service.facade.TodoFacade.finishedGroupTodoList")
    List<TodoDTO> finishedGroupTodoList(String userId, String dialogId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.canceledGroupTodoList")
    List<TodoDTO> canceledGroupTodoList(String userId, String dialogId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.dialogTodoCount")
    public TodoCountDTO dialogTodoCount(String userId, String dialogId);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.groupTodoCount")
    public TodoCountDTO groupTodoCount(String userId, String groupId);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.myTodoCount")
    public TodoCountDTO myTodoCount();

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.toMeTodoCount")
    public TodoCountDTO toMeTodoCount();

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.myDialogTodoList")
    List<TodoDTO> myDialogTodoList(String userId, String dialogId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.othersDialogTodoList")
    List<TodoDTO> othersDialogTodoList(String userId, String dialogId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.toMeDialogTodoList")
    List<TodoDTO> toMeDialogTodoList(String userId, String dialogId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.myGroupTodoList")
    List<TodoDTO> myGroupTodoList(String userId, String groupId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.othersGroupTodoList")
    List<TodoDTO> othersGroupTodoList(String userId, String groupId, int currPage, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.TodoFacade.toMeGroupTodoList")
    List<TodoDTO> toMeGroupTodoList(String userId, String groupId, int currPage, int pageSize);

}

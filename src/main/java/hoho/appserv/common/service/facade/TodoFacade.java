package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.Response;
import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

/**
 * 待办
 */
@ServiceInterface
public interface TodoFacade {

	/**
	 * 分配给我的待办列表
	 * 
	 * @param userFigureId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "分配给我的待办列表")
	Response<List<TodoDTO>> toMeTodoList(String userFigureId, int pageNum, int pageSize);
	
	/**
	 * 更新待办的消息信息
	 */
	@ServiceMethod(description = "更新待办的消息信息")
	Response<String> updateTodoMessageId(TodoRequest request);

	/**
	 * 我指派的待办列表
	 * 
	 * @param userFigureId
	 * @param pageNum
	 * @param pageSize
	 */
	@ServiceMethod(description = "我指派的待办列表")
	Response<List<TodoDTO>> myTodoList(String userFigureId, int pageNum, int pageSize);

	/**
	 * 他人点到点待办列表
	 * 
	 * @param figureId
	 * @param otherFigureId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "对方的点到点待办列表")
	Response<List<TodoDTO>> othersDialogTodoList(String figureId,
			String otherFigureId, int pageNum, int pageSize);

	/**
	 * 我收到的点到点待办列表
	 * 
	 * @param figureId
	 * @param otherFigureId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "我收到的点到点待办列表")
	Response<List<TodoDTO>> toMeDialogTodoList(String figureId,
			String otherFigureId, int pageNum, int pageSize);

	/**
	 * 我发出的点到点待办列表
	 * 
	 * @param figureId
	 * @param otherFigureId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "我发出的点到点待办列表")
	Response<List<TodoDTO>> myDialogTodoList(String figureId,
			String otherFigureId, int pageNum, int pageSize);

	/**
	 * 我指派的待办数量
	 */
	@ServiceMethod(description = "我指派的待办数量")
	Response<TodoCountDTO> myTodoCount();

	/**
	 * 分配给我的已完成和已取消的待办数量
	 */
	@ServiceMethod(description = "分配给我的已完成和已取消的待办数量")
	Response<TodoCountDTO> toMeTodoCount();

	/**
	 * 创建待办
	 * 
	 * @param todo
	 */
	@ServiceMethod(description = "创建待办")
	Response<String> createTodo(TodoRequest todo);

	/**
	 * 完成待办
	 * 
	 * @param request
	 */
	@ServiceMethod(description = "完成待办")
	Response<Boolean> finishTodo(TodoRequest request);

	/**
	 * 作废待办
	 * 
	 * @param request
	 */
	@ServiceMethod(description = "作废待办")
	Response<Boolean> cancelTodo(TodoRequest request);

	/**
	 * 频道待办数量查询
	 * 
	 * @param figureId
	 * @param groupId
	 */
	@ServiceMethod(description = "频道待办数量查询")
	Response<TodoCountDTO> groupTodoCount(String figureId, String groupId);

	/**
	 * 点到点已完成和已作废的待办数量
	 * 
	 * @param figureId
	 * @param otherFigureId
	 */
	@ServiceMethod(description = "点到点已完成和已作废的待办数量")
	Response<TodoCountDTO> dialogTodoCount(String figureId,
			String otherFigureId);

	/**
	 * 其他人的频道待办列表，待完成状态
	 * 
	 * @param figureId
	 * @param toFigureId
	 * @param pageNum
	 * @param pageSize
	 */
	@ServiceMethod(description = "其他人的频道待办列表，待完成状态")
	Response<List<TodoDTO>> othersGroupTodoList(String figureId, String toFigureId, int pageNum, int pageSize);

	/**
	 * 分给我的频道待办列表，待完成
	 * 
	 * @param figureId
	 * @param fromFigureId
	 * @param pageNum
	 * @param pageSize
	 */
	@ServiceMethod(description = "分给我的频道待办列表，待完成")
	Response<List<TodoDTO>> toMeGroupTodoList(String figureId, String fromFigureId, int pageNum, int pageSize);
	
	/**
	 * 我发出的频道待办列表，待完成
	 * 
	 * @param figureId
	 * @param toFigureId
	 * @param pageNum
	 * @param pageSize
	 */
	@ServiceMethod(description = "我发出的频道待办列表，待完成")
	Response<List<TodoDTO>> myGroupTodoList(String figureId, String toFigureId, int pageNum, int pageSize);

	/**
	 * 已完成的频道待办列表
	 * 
	 * @param figureId
	 * @param toFigureId
	 * @param pageNum
	 * @param pageSize
	 */
	@ServiceMethod(description = "已完成的频道待办列表")
	Response<List<TodoDTO>> finishedGroupTodoList(String figureId, String toFigureId, int pageNum, int pageSize);

	/**
	 * 已取消的频道待办列表
	 * 
	 * @param figureId
	 * @param toFigureId
	 * @param pageNum
	 * @param pageSize
	 */
	@ServiceMethod(description = "已取消的频道待办列表")
	Response<List<TodoDTO>> canceledGroupTodoList(String figureId, String toFigureId, int pageNum, int pageSize);

	/**
	 * 点到点已完成待办列表
	 * 
	 * @param figureId
	 * @param otherFigureId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "对方的点到点待办列表")
	Response<List<TodoDTO>> finishedDialogTodoList(String figureId,
			String otherFigureId, int pageNum, int pageSize);

	/**
	 * 点到点已作废待办列表
	 * 
	 * @param figureId
	 * @param otherFigureId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@ServiceMethod(description = "对方的点到点待办列表")
	Response<List<TodoDTO>> canceledDialogTodoList(String figureId, String otherFigureId, int pageNum, int pageSize);
}

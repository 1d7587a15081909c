package hoho.appserv.common.service.facade.model.enums;

/**
 * 消息操作类型,用于remark字段中,其中:当optType = COLLECT的时候,collectSrcType 和collectTargetId分别表示收藏的来源和收藏的target id.例如
 * : collectSrcType == 'GROUP'
 *  collectTargetId = '123' ,表示从123的群组收藏了一条消息
 *  
 * 当optType= REPLYTO的时候,remark字段中只有optType字段有效.
 * 
 * 当optType = 'GIVEALIKE'的时候, gaFigureIdList是用逗号分割的一个GiveAlike行为列表,每个元素由GiveAlike行为的发送者的figureId,接受者的
 *   figureId组成,两个figure  Id由'-'分割.
 *   如: 'a-b,c-d'表示a给b点了赞,c给d点了赞.注意a,b一般情况下属于同一个用户
 *  
 *
 */

public enum MsgOptType {
	
	/**
	 * Renaming changes the optType string that is stored in remark.
	 */
	COLLECT,
	REPLYTO,
	GIVEALIKE,
	/**
	 * The last three types have no remark layout described above.
	 */
	COUNT,
	GROUPMEMBERUSERIDLIST,
	GROUPMEMBERFIGURELIST
	
}

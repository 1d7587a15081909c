/*
 * Declares subject operations inside a group. The group owner lists, creates, deletes, enables or
 * disables subjects and sets their topic templates. Members read the latest, hottest, valid,
 * random or single subject, or page through essence entries. Write operations report success as a
 * Boolean or boolean.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.CreateSubjectRequest;
import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface SubjectFacade {
	// 频道内 获取最新话题
	@ServiceMethod(description = "获取频道内最新话题")
	SubjectDTO getLatestSubject(String figureId, String groupId);

	// 频道主 话题浏览列表
	@ServiceMethod(description = "频道主查看话题列表")
	List<SubjectDTO> subjectList(String figureId, String groupId);

	/**
	 * Looks up a template by topic alone, whereas setTemplate stores it against a subject, group,
	 * figure and topic.
	 */
	@ServiceMethod(description = "获取话题相关主题的模板 ")
	String getTemplate(String topic);

	/**
	 * Paged by pageNum and pageSize within one topic, and returns EssenceDTO items instead of
	 * SubjectDTO.
	 */
	@ServiceMethod(description = "成员获取话题列表")
	List<EssenceDTO> getSubjectListForMember(String figureId, String groupId,
			String topicId, int pageNum, int pageSize);

	@ServiceMethod(description = "频道主创建话题")
	Boolean createSubject(CreateSubjectRequest request);

	@ServiceMethod(description = "获取频道内最热话题")
	List<SubjectDTO> getHottestSubject(String groupId);

	/**
	 * Takes groupId before figureId, the reverse of getLatestSubject and subjectList, so callers
	 * must watch argument order; getRandomSubject uses this same order.
	 */
	@ServiceMethod(description = "获取频道内所有有效话题")
	List<SubjectDTO> getValidSubjectList(String groupId, String figureId);

	@ServiceMethod(description = "获取频道内某个话题")
	SubjectDTO getSubjectById(String groupId, String subjectId);

	// 频道内 随机10条话题 - 实现换一批
	@ServiceMethod(description = "获取频道内10条话题")
	List<SubjectDTO> getRandomSubject(String groupId, String figureId);

	/**
	 * Takes subjectId, groupId and figureId in that order, as do changeStateVaild and setTemplate.
	 */
	@ServiceMethod(description = "频道主删除话题")
	Boolean deleteSubject(String subjectId, String groupId, String figureId);

	/**
	 * Per its description, stateValid carries the subject's state before the change, not the
	 * target state.
	 */
	@ServiceMethod(description = "频道主设置话题是否有效，stateVaild是当前未改话题的状态值 ")
	Boolean changeStateVaild(String subjectId, String groupId,
			String figureId, String stateValid);

	@ServiceMethod(description = "频道主设置话题相关主题的模板 ")
	boolean setTemplate(String subjectId, String groupId, String figureId,
			String template, String topic);
}

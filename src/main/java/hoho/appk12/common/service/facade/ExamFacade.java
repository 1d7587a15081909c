/*
 * Declares the exam-evaluation operations: reading, adding and updating an evaluation record, and
 * storing or reading its logs, consist entries, exams, per-class entries, rankings and custom
 * ranks. Most of these are keyed by an exam evaluation id. Each write method returns an int, and
 * each lookup returns a DTO or a list of DTOs.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.ExamClassDTO;
import hoho.appk12.common.service.facade.model.ExamConsistDTO;
import hoho.appk12.common.service.facade.model.ExamCustomRankDTO;
import hoho.appk12.common.service.facade.model.ExamDTO;
import hoho.appk12.common.service.facade.model.ExamEvaluationDTO;
import hoho.appk12.common.service.facade.model.ExamLogDTO;
import hoho.appk12.common.service.facade.model.ExamRankingDTO;
import hoho.appk12.common.service.facade.model.TermDTO;

import java.util.List;

public interface ExamFacade {

    List<ExamLogDTO> getByExamEvaluationId(String examEvaluationId);

    /**
     * Takes an evaluation type as well as the id, while deleteAllByExamEvaluationId and
     * deleteBeforeInsertByExamEvaluationId take only the id.
     */
    int deleteByExamEvaluationId(String examEvaluationId, String examEvaluationType);

    ExamEvaluationDTO getExamEvaluationById(String id);

    int updateExamEvaluation(ExamEvaluationDTO examEvaluationDTO);

    int insertExamEvaluation(ExamEvaluationDTO examEvaluationDTO);

    List<ExamEvaluationDTO> getExamEvaluationByGroupId(String groupId);

    int insertExamLog(ExamLogDTO examLogDTO);

    ExamConsistDTO getByExamEvaluationIdAndType(String examEvaluationId, String type);

    TermDTO getValidTermByNetworkId(String networkId);

    int deleteAllByExamEvaluationId(String examEvaluationId);

    int deleteBeforeInsertByExamEvaluationId(String examEvaluationId);

    int insertExamConsistDO(ExamConsistDTO examConsistDTO);

    List<ExamDTO> getExamByEvaluationId(String examEvaluationId);

    List<ExamClassDTO> getExamClassByExamEvaluationId(String examEvaluationId);

    List<ExamRankingDTO> getExamRankingByEvaluationId(String examEvaluationId);

    /**
     * The three batch inserts take whole lists and return one int for the batch, not one per
     * element.
     */
    int insertExamClass(List<ExamClassDTO> list);

    int insertExamRankingList(List<ExamRankingDTO> examRankingDTOList);

    int insertExam(List<ExamDTO> examDTOS);

    int insertExamCustomRank(ExamCustomRankDTO examCustomRankDTO);

    List<ExamCustomRankDTO> getExamCustomRankByExamEvaluationId(String examEvaluationId);

    /**
     * Looks up rankings by a custom rank id instead of an evaluation id.
     */
    List<ExamRankingDTO> getExamRankingByCustomRankId(String examCustomRankId);

    /**
     * Needs both an exam id and a class id, and returns a single entry instead of a list.
     */
    ExamClassDTO getExamClassByIds(String examId, String classId);
}

/*
 * Declares three remote teacher calls: listing a user's courses, paging teaching plans for a
 * course, and uploading board writings. Its operation names use a short appk12.teacher prefix
 * instead of a full facade class path.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.TeachingPlanDTO;
import hoho.appk12.common.service.facade.model.UploadBoardWritingsRequest;

import java.util.List;

public interface TeacherFacade {

    @OperationType("appk12.teacher.getCourseList")
    List<CourseDTO> getCourseList(String uid);

    /**
     * Takes a whole CourseDTO, the element type getCourseList returns, rather than a course id.
     */
    @OperationType("appk12.teacher.getTeacherPlanList")
    public List<TeachingPlanDTO> getTeacherPlanList(CourseDTO course, int currPage, int perPage);

    @OperationType("appk12.teacher.uploadBoardWritings")
    public Boolean uploadBoardWritings(UploadBoardWritingsRequest request);

}

/*
 * Serializable holder that pairs a teaching plan with its course, so both travel as one object.
 */
package com.cyvenex.hoho.model;

import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.TeachingPlanDTO;

import java.io.Serializable;

/**
 * 备课数据传递类
 */
public class K12BoardCourseBean implements Serializable {
    public TeachingPlanDTO teachingPlanDTO;
    public CourseDTO courseDTO;
}

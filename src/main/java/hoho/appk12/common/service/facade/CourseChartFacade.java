/*
 * Declares one update of a group's course chart by period and weekday.
 */
package hoho.appk12.common.service.facade;

public interface CourseChartFacade {
    boolean updateCourseChart(String groupId, String periodNum, String weekDay, String groupName, String userId);
}

/*
 * Carries two maps, one for class rank and one for grade rank, whose values are untyped lists.
 * Keys and row contents are set by whoever fills the maps, and toString renders both as JSON.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StudentGradeCustomRankResponse implements Serializable {
    /**
     * Keep this constant fixed, or previously serialized responses can no longer be read.
     */
    private static final long serialVersionUID = 2980377887221517710L;

    /**
     * student class rank
     */
    private Map<String, List<Object>> customStudentClassRankMap;

    /**
     * student grade rank
     */
    private Map<String, List<Object>> customStudentGradeRankMap;

    /**
     * student class rank
     */
    public Map<String, List<Object>> getCustomStudentClassRankMap() {
        // Returns the live map. The values are List<Object>, so the compiler checks nothing about
        // the elements, and readers must cast each one to the type the producer stored.
        return customStudentClassRankMap;
    }

    public void setCustomStudentClassRankMap(Map<String, List<Object>> customStudentClassRankMap) {
        this.customStudentClassRankMap = customStudentClassRankMap;
    }

    /**
     * student grade rank
     */
    public Map<String, List<Object>> getCustomStudentGradeRankMap() {
        return customStudentGradeRankMap;
    }

    public void setCustomStudentGradeRankMap(Map<String, List<Object>> customStudentGradeRankMap) {
        // Stores the reference without copying. Java serialization works only if the map, its
        // lists and their elements are all serializable.
        this.customStudentGradeRankMap = customStudentGradeRankMap;
    }

    @Override
    public String toString() {
        // Fastjson writes both maps through their getters and omits any map that is still null.
        return JSON.toJSONString(this);
    }

}

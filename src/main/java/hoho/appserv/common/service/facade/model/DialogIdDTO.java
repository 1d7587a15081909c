/*
 * Serializable identifier of a dialog, made of a figure id plus either another figure id or a
 * group id. Only the group id decides which kind of dialog it is, and toString prints the object
 * as JSON.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class DialogIdDTO implements Serializable{

    private static final long serialVersionUID = 4267648390255138895L;
    private String figureId;
    private String otherFigureId;
    private String groupId;
    
    /**
     * A group dialog means groupId is neither null nor "". For example, groupId " " counts as a
     * group, while null or "" makes this false and isNotGroupDialog true.
     */
    public boolean isGroupDialog(){
        return !(groupId == null || "".equals(groupId));
    }
    
    public boolean isNotGroupDialog(){
        return !isGroupDialog();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getOtherFigureId() {
        return otherFigureId;
    }

    public void setOtherFigureId(String otherFigureId) {
        this.otherFigureId = otherFigureId;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

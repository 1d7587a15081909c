/*
 * Carries the inputs for creating a pool as a serialisable bean: the creator, group and inquiry
 * identifiers, a name, a participant cap, fee and commission amounts, per-contributor bounds, a
 * deadline and a password. Values go in and out only through plain getters and setters. toString
 * renders the bean with fastjson and holds the password back.
 */
package hoho.appftok.common.service.facade.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.io.Serializable;
import java.util.Date;

/**
 * Request body for creating a pool. toString serialises every field except password to JSON
 * with fastjson.
 */
public class CreatePoolRequest implements Serializable {

    /**
     * Fixed stream version for Java serialisation; changing it makes instances written under the
     * old value fail to deserialise with an InvalidClassException.
     */
    private static final long serialVersionUID = 2785167313363204919L;

    private String creatorUserId;

    private String projectGroupId;

    private String inquiryId;

    private String creatorFigureId;

    private String poolName;

    /**
     * Stored as a primitive int, so an unset request reads 0 rather than null; the double fields
     * below likewise read 0.0 when never set.
     */
    private int maximum;

    private String comments;

    private double fee;

    private double creatorCommission;

    private String type;

    private double minimumPerContributer;

    private double maximumPerContributer;

    private Date deadline;

    private String password;

    public String getProjectGroupId() {
        return projectGroupId;
    }

    public void setProjectGroupId(String projectGroupId) {
        this.projectGroupId = projectGroupId;
    }

    public String getCreatorFigureId() {
        return creatorFigureId;
    }

    public void setCreatorFigureId(String creatorFigureId) {
        this.creatorFigureId = creatorFigureId;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public double getMinimumPerContributer() {
        return minimumPerContributer;
    }

    public void setMinimumPerContributer(double minimumPerContributer) {
        this.minimumPerContributer = minimumPerContributer;
    }

    public double getMaximumPerContributer() {
        return maximumPerContributer;
    }

    public void setMaximumPerContributer(double maximumPerContributer) {
        this.maximumPerContributer = maximumPerContributer;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getCreatorCommission() {
        return creatorCommission;
    }

    public void setCreatorCommission(double creatorCommission) {
        this.creatorCommission = creatorCommission;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(String creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    @Override
    public String toString() {
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        // fastjson builds the JSON from the public getters, so this excluded name has to match the
        // property derived from getPassword; renaming that getter would let the password into the
        // output.
        filter.getExcludes().add("password");
        // With fastjson's default settings, null properties are left out and the Date deadline is
        // written as epoch milliseconds.
        return JSON.toJSONString(this, filter);
    }
}

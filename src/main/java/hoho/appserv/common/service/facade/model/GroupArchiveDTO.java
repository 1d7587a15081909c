/*
 * Plain holder for a group archive entry: the group id and name, a figure id, a network id, a term
 * id and the archive date. It is not Serializable and has no toString override, so printing it
 * gives the default Object text rather than JSON.
 */
package hoho.appserv.common.service.facade.model;

import java.util.Date;

public class GroupArchiveDTO {
    private String groupId;
    private String groupName;
    private String figureId;
    private String networkId;
    private String termId;
    /**
     * Date is mutable and is passed through by reference, so changing it after setArchiveDate also
     * changes this object.
     */
    private Date archiveDate;
    
    public String getGroupId() {
        return groupId;
    }
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getFigureId() {
        return figureId;
    }
    
    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }
    
    public String getNetworkId() {
        return networkId;
    }
    
    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

	public Date getArchiveDate() {
		return archiveDate;
	}

	public void setArchiveDate(Date archiveDate) {
		this.archiveDate = archiveDate;
	}
}

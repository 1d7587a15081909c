/*
 * Reports the result of converting an office document: a status string, the ids of the page images
 * produced, and a total page count. It is a plain serializable bean with no logic.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

public class OfficeDataDTO implements Serializable {

	private static final long serialVersionUID = -3868951463258587260L;
	
	// 文件转换状态
	private String officeStatus;
	// 转换后的图片ID列表
	private List<String> imgFileIds;
	//影印模式文档总页数
    private int totalPage;
    
	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public String getOfficeStatus() {
		return officeStatus;
	}

	public void setOfficeStatus(String officeStatus) {
		this.officeStatus = officeStatus;
	}

	public List<String> getImgFileIds() {
		return imgFileIds;
	}

	public void setImgFileIds(List<String> imgFileIds) {
		this.imgFileIds = imgFileIds;
	}
}

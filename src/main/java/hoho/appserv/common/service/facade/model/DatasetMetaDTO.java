/*
 * Serializable bean describing one dataset by file id, title, row and column counts and a creation
 * time, with plain getters and setters and no validation.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class DatasetMetaDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fileId;
	private String title;
	/**
	 * Both counts are ints that default to 0, so an unset count reads the same as a real zero.
	 */
	private int rowCount;
	private int columnCount;
	/**
	 * The class fixes no unit for this long, and it is 0 until set.
	 */
	private long createTime;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}

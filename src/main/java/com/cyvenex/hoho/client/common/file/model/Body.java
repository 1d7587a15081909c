/*
 * Plain holder for the JSON fields of a file-server frame, turned into JSON text by fastjson in
 * toString.
 */
package com.cyvenex.hoho.client.common.file.model;

import com.alibaba.fastjson.JSON;

/**
 * JSON content of a file-server frame; unset fields are left out of the JSON. code is a FacadeEnum
 * code ("000000" on success).
 */
public class Body {

	private String	code;
	private String	fileId;
	private String	fileName;
	/**
	 * Long rather than long, so an unset size or position stays null and fastjson leaves it out of
	 * the JSON instead of writing 0.
	 */
	private Long	fileSize;
	private Long	filePosition;
	private String	scope;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public Long getFilePosition() {
		return filePosition;
	}

	public void setFilePosition(Long filePosition) {
		this.filePosition = filePosition;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	@Override
	public String toString() {
		// toString returns the JSON text itself, so logging a Body prints its set fields as JSON.
		return JSON.toJSONString(this);
	}
}

/*
 * Serializable pairing of a year string with a list of string-to-string maps; both are stored and
 * returned by reference, and both are null until set.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Archived groups of one year.
 */
public class ArchiveGroupSearchResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private String year;
	private List<Map<String, String>> data;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<Map<String, String>> getData() {
		return data;
	}

	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}
}

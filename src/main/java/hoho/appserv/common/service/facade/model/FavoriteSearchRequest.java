/*
 * Serializable search request pairing a keyword string with an int from value; from defaults to 0
 * when never set.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class FavoriteSearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String keyword;
	private int from;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}
}

/*
 * Serializable bean of six strings describing one search result, filled and read through plain
 * accessors. The class neither checks the type value nor ties it to the other fields.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * A search result form: a group or a web page.
 */
public class WebformDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String title;
	private String summary;
	private String url;
	private String avatarUrl;
	/**
	 * Held as text rather than a number, so callers format or parse it themselves; it stays null
	 * until set.
	 */
	private String count;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

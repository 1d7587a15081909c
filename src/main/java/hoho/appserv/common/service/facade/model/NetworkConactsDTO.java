/*
 * Holds four display strings for one network entry, a title, content text, a link and a logo, in a
 * serializable bean with plain accessors and no logic.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class NetworkConactsDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	/**
	 * Kept as an unparsed string.
	 */
	private String url;
	private String logo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}

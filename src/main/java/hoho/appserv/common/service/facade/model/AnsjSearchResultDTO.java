package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

/**
 * Keywords split from a search text, with the link to search them.
 */
public class AnsjSearchResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The list is kept as given rather than copied. Serialization needs the list's class to be
	 * serializable.
	 */
	private List<String> keywords;
	private String link;

	public List<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}

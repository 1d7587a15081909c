/*
 * Serializable bean for one group tab, holding an id, an int index, a description and a url.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class GroupTabDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tabId;
	/**
	 * An int index that is 0 until set. The class does not keep indexes unique or ordered across
	 * tabs.
	 */
	private int tabIndex;
	private String tabDescription;
	private String url;

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getTabDescription() {
		return tabDescription;
	}

	public void setTabDescription(String tabDescription) {
		this.tabDescription = tabDescription;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

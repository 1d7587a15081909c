/*
 * Holds five homepage settings as opaque strings: a default template, a custom homepage URL and
 * name, a browser and a search value. Setters store values exactly as given, and toString emits
 * them as JSON.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class HomepageTemplate implements Serializable{

	/**
	 * Keep this constant stable, or serialized copies made under the current value will no longer
	 * deserialize.
	 */
	private static final long serialVersionUID = -7118936495965941603L;
	private String defaultTemplate;
	
	private String customHomepageUrl;
	
	private String customHomepageName;
	
	private String browser;
	
	private String search;

	public String getDefaultTemplate() {
		return defaultTemplate;
	}

	public void setDefaultTemplate(String defaultTemplate) {
		this.defaultTemplate = defaultTemplate;
	}

	public String getCustomHomepageUrl() {
		return customHomepageUrl;
	}

	public void setCustomHomepageUrl(String customHomepageUrl) {
		this.customHomepageUrl = customHomepageUrl;
	}

	public String getCustomHomepageName() {
		return customHomepageName;
	}

	public void setCustomHomepageName(String customHomepageName) {
		this.customHomepageName = customHomepageName;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	@Override
	public String toString() {
		// Serializes through the getters. Any of the five strings left null is omitted by default
		// rather than written as null.
		return JSON.toJSONString(this);
	}
}

/*
 * Serializable bean carrying a feedback submission. It holds the figure id, client type, free-text
 * content and a version string, all stored as given.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class FeedbackRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	private String clientType;
	private String content;
	/**
	 * version is a String, so it is kept verbatim and is never parsed or compared here.
	 */
	private String version;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

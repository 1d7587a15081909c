/*
 * Serializable bean describing one join application. It holds the applicant's figure id, avatar
 * and remark name, the application text and source, a hint string and a long time. Each setter
 * stores its value with no checks.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * Someone's application to join a group.
 */
public class GroupApplyDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	private String avatarUrl;
	private String remarkName;
	private String applyContent;
	private String applySource;
	/**
	 * hint is a separate string, not computed from applyContent or applySource.
	 */
	private String hint;
	/**
	 * Defaults to 0 when never set.
	 */
	private long applyTime;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getApplyContent() {
		return applyContent;
	}

	public void setApplyContent(String applyContent) {
		this.applyContent = applyContent;
	}

	public String getApplySource() {
		return applySource;
	}

	public void setApplySource(String applySource) {
		this.applySource = applySource;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}
}

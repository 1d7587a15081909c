/*
 * Mutable serializable holder of a boolean flag and two int counters, each read and written
 * through its own accessor pair.
 */
package hoho.appftok.common.service.facade.model;

import java.io.Serializable;

/**
 * Outcome of a payment password check.
 */
public class PasswordResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean status;
	/**
	 * Nothing here ties inputCount to maxCount, so a caller comparing them must check the bound
	 * itself; both default to 0.
	 */
	private int inputCount;
	private int maxCount;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getInputCount() {
		return inputCount;
	}

	public void setInputCount(int inputCount) {
		this.inputCount = inputCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}

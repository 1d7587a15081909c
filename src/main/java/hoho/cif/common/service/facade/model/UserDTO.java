/*
 * Serializable bean holding one boolean flag, hasPassword, which reads false until its setter is
 * called.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

public class UserDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean hasPassword;

	public boolean isHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}
}

/*
 * Serializable class with no fields; an instance carries only its type.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

public class LoginRequest implements Serializable {

	private static final long serialVersionUID = 1L;
}

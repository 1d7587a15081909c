/*
 * Declares a serializable type that has no fields beyond its version id.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class NewMessageDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}

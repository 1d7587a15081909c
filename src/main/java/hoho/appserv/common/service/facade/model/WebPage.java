/*
 * Serializable class with no fields, so an instance carries only its type.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class WebPage implements Serializable {

	private static final long serialVersionUID = 1L;
}

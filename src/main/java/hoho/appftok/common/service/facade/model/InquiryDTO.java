/*
 * Empty serializable class: instances have no fields and no methods beyond Object's.
 */
package hoho.appftok.common.service.facade.model;

import java.io.Serializable;

public class InquiryDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}

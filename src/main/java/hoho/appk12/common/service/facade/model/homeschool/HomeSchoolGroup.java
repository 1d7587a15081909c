/*
 * Empty serializable class: instances have no fields and no methods beyond Object's.
 */
package hoho.appk12.common.service.facade.model.homeschool;

import java.io.Serializable;

public class HomeSchoolGroup implements Serializable {

	private static final long serialVersionUID = 1L;
}

/*
 * Holds no instance state; only serialVersionUID 1 is declared for serialization.
 */
package hoho.appk12.common.service.facade.model;

import java.io.Serializable;

public class ExamEvaluationDetail implements Serializable {

	private static final long serialVersionUID = 1L;
}

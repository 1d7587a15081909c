/*
 * Holds no instance state; only serialVersionUID 1 is declared for serialization.
 */
package hoho.appftok.common.service.facade.model;

import java.io.Serializable;

public class TokenPoolDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}

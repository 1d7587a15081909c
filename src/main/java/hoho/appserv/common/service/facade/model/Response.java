package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * Generic result wrapper of the newer facade methods.
 */
public class Response<T> implements Serializable {

	/**
	 * With no fields, T has no effect on the serialized form.
	 */
	private static final long serialVersionUID = 1L;
}

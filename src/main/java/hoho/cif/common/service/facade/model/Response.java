package hoho.cif.common.service.facade.model;

/**
 * Generic result wrapper of cif's newer methods; the same wrapper as appserv's.
 */
public class Response<T> extends hoho.appserv.common.service.facade.model.Response<T> {

	/**
	 * Adds nothing, so it behaves exactly as the appserv wrapper does.
	 */
	private static final long serialVersionUID = 1L;
}

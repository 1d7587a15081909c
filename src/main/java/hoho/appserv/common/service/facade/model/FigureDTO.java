package hoho.appserv.common.service.facade.model;

/**
 * The figure as served by appserv; the same bean as the cif one.
 */
public class FigureDTO extends hoho.cif.common.service.facade.model.FigureDTO {

	/**
	 * Java serialization records the class name, so this class and the cif FigureDTO are not
	 * interchangeable in a stream.
	 */
	private static final long serialVersionUID = 1L;
}

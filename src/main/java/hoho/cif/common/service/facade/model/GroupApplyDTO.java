package hoho.cif.common.service.facade.model;

import hoho.appserv.common.service.facade.model.MyApplyDTO;

/**
 * One of the user's own applications to join a group, as the sync returns it; the same bean as
 * appserv's MyApplyDTO.
 */
public class GroupApplyDTO extends MyApplyDTO {

	/**
	 * Adds no fields. This UID covers this subclass alone, not MyApplyDTO.
	 */
	private static final long serialVersionUID = 1L;
}

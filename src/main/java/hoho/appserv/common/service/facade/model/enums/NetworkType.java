/*
 * Network category: SCHOOL for education and COMPANY for enterprise, per the inline notes.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum NetworkType {
	SCHOOL, //教育
	COMPANY; //企业
}

/*
 * Kinds of content a choice may return, such as text, media, or a group or network join.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum ChoiceReturnType {
	CHOICE,
	TEXT,
	IMAGE,
	DRAWING,
	WEBPAGE,
	TOPIC,
	AUDIO,
	VIDEO,
	JOIN_GROUP,
	JOIN_NETWORK;
	
}

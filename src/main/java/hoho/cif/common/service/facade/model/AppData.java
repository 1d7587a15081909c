/*
 * Serializable bag of sync results: a timestamp, the user, figures keyed by string, lists of
 * contacts, group applications, groups and members, and two maps of deletions. Each setter stores
 * the reference it is given and each getter returns that same reference. A caller that edits a
 * returned list or map therefore changes this object's state.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything that changed for the user since the last sync.
 */
public class AppData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive long, so it reads 0 until set; the class does not say which clock or unit it
	 * uses.
	 */
	private long time;
	private User user;
	private Map<String, Figure> figures;
	private List<Contacts> contacts;
	/**
	 * Maps a string key to a set of string ids; the class gives neither a meaning, and the field
	 * stays null until set.
	 */
	private Map<String, Set<String>> deleteContacts;
	private List<GroupApplyDTO> applyGroups;
	private List<Group> groups;
	private List<GroupMember> groupMembers;
	/**
	 * Shaped like deleteContacts: each string key maps to a set of strings, and the field is null
	 * until set.
	 */
	private Map<String, Set<String>> deleteMembers;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Map<String, Figure> getFigures() {
		return figures;
	}

	public void setFigures(Map<String, Figure> figures) {
		this.figures = figures;
	}

	public List<Contacts> getContacts() {
		return contacts;
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}

	public Map<String, Set<String>> getDeleteContacts() {
		return deleteContacts;
	}

	public void setDeleteContacts(Map<String, Set<String>> deleteContacts) {
		this.deleteContacts = deleteContacts;
	}

	public List<GroupApplyDTO> getApplyGroups() {
		return applyGroups;
	}

	public void setApplyGroups(List<GroupApplyDTO> applyGroups) {
		this.applyGroups = applyGroups;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<GroupMember> getGroupMembers() {
		return groupMembers;
	}

	public void setGroupMembers(List<GroupMember> groupMembers) {
		this.groupMembers = groupMembers;
	}

	public Map<String, Set<String>> getDeleteMembers() {
		return deleteMembers;
	}

	public void setDeleteMembers(Map<String, Set<String>> deleteMembers) {
		this.deleteMembers = deleteMembers;
	}
}

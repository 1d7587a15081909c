/*
 * Tracks the members mentioned with @ in a group's input field and deletes a whole mention when
 * the user deletes into it. Only one instance exists: getInstance, also reached through
 * Builder.build, builds it on the first call only, so later builders are ignored until release()
 * clears it. The member and view maps are static, so their contents outlive any instance until
 * release() empties them.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.view.View;

import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MentionManager {
	public String groupId;
	public GroupDTO group;
	private static MentionManager instance;
	public Context context;
	public CharSequence text;
	public int type;
	public int cursorPosition;
	private PasteEditText editText;
	private static final String TAG = MentionManager.class.getSimpleName();
	public static String mentionSymbol = "@";
	public static String separator = " ";
	/**
	 * Insertion-ordered; keys are mention text, and onTextDeleted removes them with separator
	 * appended.
	 */
	public static Map<String, LocalGroupMemberDTO> members = new LinkedHashMap<String, LocalGroupMemberDTO>();
	private static Map<LocalGroupMemberDTO, View> memberViews = new HashMap<LocalGroupMemberDTO, View>();
	private static boolean enabled = true;

	private MentionManager(Builder builder) {
		this.context = builder.context;
		this.text = builder.text;
		this.editText = builder.editText;
		this.group = builder.group;
		this.groupId = builder.groupId;
		this.type = builder.type;
	}

	public static MentionManager getInstance(Builder builder) {
		synchronized (MentionManager.class) {
			if (instance == null) {
				instance = new MentionManager(builder);
				return instance;
			}
		}
		return instance;
	}

	public Map<String, LocalGroupMemberDTO> getMembers() {
		return members;
	}

	private boolean containsMember(String key) {
		return members.containsKey(key);
	}

	public void addMember(String key,LocalGroupMemberDTO member) {
		Logger2.debug(TAG, "key" + key);
		// An existing key keeps its first member; duplicate keys are dropped.
		if (!containsMember(key)) {
			members.put(key,member);
		}
	}

	public void onTextDeleted(String text,int start,int count) {
		try {
			int end = start+count;
			Logger2.debug("startLength", "startLength"+editText.getSelectionEnd());
			// 从光标处向前查找最近的@，若@到光标之间是已选成员则整体删除
			for (int i = editText.getSelectionEnd() + 1; --i != -1; ) {
				CharSequence chars = text.subSequence(i, end--);
				Logger2.debug(TAG, "chars" + chars);
				if (chars.toString().equals(mentionSymbol)) {
					String buffer = text.subSequence(i, editText.getSelectionEnd() + 1).toString();
					Logger2.debug(TAG, "buffer " + buffer);
					if (containsMember(buffer)) {
						Logger2.debug(TAG, text.subSequence(i, start + count - 1).toString());
						if (editText != null && members != null) {
							editText.getText().delete(i, start + count - 1);
							members.remove(text.subSequence(i, start + count - 1).toString() + separator);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			// Out-of-range subSequence calls land here and are only logged.
			Logger2.error(TAG, e.toString());
		}
	}

	public void release() {
		instance = null;
		memberViews.clear();
		members.clear();
		editText = null;
	}

	public static class Builder {
		private Context context;
		private CharSequence text;
		private PasteEditText editText;
		private GroupDTO group;
		private String groupId;
		private int type;
		public Builder() {
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setEditText(PasteEditText editText) {
			this.editText = editText;
			return this;
		}

		public Builder setGroup(GroupDTO group) {
			this.group = group;
			return this;
		}

		public Builder setGroupId(String groupId) {
			this.groupId = groupId;
			return this;
		}

		public MentionManager build() {
			return MentionManager.getInstance(this);
		}
	}
}

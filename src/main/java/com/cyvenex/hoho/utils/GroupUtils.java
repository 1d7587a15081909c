/*
 * Answers questions about groups held in GroupCache for the current figure. These cover whether a
 * group is usable, whether the figure owns it, has a privileged role or auto-quits, and which
 * nickname belongs to a figure id. canSendContentType gates each outgoing content type by the
 * figure's message level and shows a toast when it refuses. saveGroupDetail writes a server
 * GroupDetailDTO and its members through the local DAOs and returns the resulting LocalGroupDTO.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.message.Protocol.ContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lazily created singleton bound to the application context from HHApplication.appContext, so toasts and
 * string lookups never hold an Activity.
 */
public class GroupUtils {

    private Context context;

    private static GroupUtils instance = null;

    private GroupUtils() {
        context = HHApplication.appContext;
    }

    public static GroupUtils getInstance() {
        if (instance == null) {
            instance = new GroupUtils();
        }
        return instance;
    }

    /**
     * Returns true only when the group is in GroupCache, its status is not DISMISS, its join
     * status is empty, and its out type is empty or anything other than "1". For example, a
     * cached, undismissed group with empty join status and out type "0" is available, while the
     * same group with out type "1" is not.
     */
    public boolean isGroupAvailable(String groupId) {
        boolean valid = false;
        LocalGroupDTO valueFromMemory = GroupCache.getInstance().getGroup(groupId);
        if (valueFromMemory != null) {
            // 1.不被解散
            if (!valueFromMemory.getStatus().equals("DISMISS")) {
                // A non-empty join status makes the group unavailable even when it is not
                // dismissed.
                if (TextUtils.isEmpty(valueFromMemory.getJoinStatus())) {
                    String isDeleted = valueFromMemory.getOutType();
                    if (TextUtils.isEmpty(isDeleted) || !isDeleted.equals("1")) {
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * 按提加入时间排序
     */
    public void sortByJoinTime(ArrayList<LocalGroupMemberDTO> memberList) {
        Collections.sort(memberList, new Comparator<LocalGroupMemberDTO>() {
            @Override
            public int compare(LocalGroupMemberDTO m1, LocalGroupMemberDTO m2) {
                return compareJoinTime(m1, m2);
            }

            public int compareJoinTime(LocalGroupMemberDTO m1, LocalGroupMemberDTO m2) {
                // Join times are compared as text, with m2 before m1, giving descending order.
                // Equal-length values order as numbers (1700 before 1600), but values of different
                // lengths order by characters: 9 comes before 10.
                return (m2.getJoinTime() + "").compareTo(m1.getJoinTime() + "");
            }
        });
    }

    /**
     * Returns the nickname of the first member whose figure id equals figureId, or an empty string
     * when none matches; members with a null figure id are skipped.
     */
    public String getNickNameByFigureId(List<LocalGroupMemberDTO> members, String figureId) {
        String groupNickName = "";

        for (LocalGroupMemberDTO entity : members) {
            if (entity.getFigureId() != null && figureId.equals(entity.getFigureId())) {
                groupNickName = entity.getNickName();
                break;
            }
        }
        return groupNickName;
    }

    public boolean canSendContentType(LocalGroupDTO groupEntity, ContentType type) {
        boolean canSend = true;

        if (groupEntity != null && !TextUtils.equals(groupEntity.getOwnerFigureId(), groupEntity.getFigureId())) {
            // Every branch below calls equals on this level, so it must be non-null for
            // non-owners.
            String messageLevel = groupEntity.getMessageLevel();

            if (type == ContentType.TEXT || type == ContentType.WEB_PAGE) {
                if (messageLevel.equals(GroupFigureMsgLevel.E.name())) {
                    canSend = false;
                    ToastUtils.showToast(getString(R.string.str_text_card_tip), context);
                }
            } else if (type == ContentType.AUDIO || type == ContentType.EMOTICON) {
                if (messageLevel.equals(GroupFigureMsgLevel.E.name()) || messageLevel.equals(GroupFigureMsgLevel.ET.name())) {
                    canSend = false;
                    ToastUtils.showToast(getString(R.string.str_send_voice_tip), context);
                }
            } else if (type == ContentType.IMAGE) {
                if (messageLevel.equals(GroupFigureMsgLevel.E.name()) || messageLevel.equals(GroupFigureMsgLevel.ET.name())
                        || messageLevel.equals(GroupFigureMsgLevel.ETV.name())) {
                    canSend = false;
                    ToastUtils.showToast(getString(R.string.str_send_image_tip), context);
                }
            } else if (type == ContentType.TOPIC || type == ContentType.FILE || type == ContentType.NAMECARD || type == ContentType.VIDEO || type == ContentType.CHOICE || type == ContentType.TODO) {
                if (!messageLevel.equals(GroupFigureMsgLevel.ETVITV.name()) && !messageLevel.equals(GroupFigureMsgLevel.ETVIT.name())) {
                    canSend = false;
                    ToastUtils.showToast(getString(R.string.str_send_card_tip), context);
                }
            } else if (type == ContentType.VOTE) {
                if (!messageLevel.equals(GroupFigureMsgLevel.ETVITV.name())) {
                    canSend = false;
                    ToastUtils.showToast(getString(R.string.str_send_vote_tip), context);
                }
            }
        }
        return canSend;
    }

    /**
     * Resolves a string resource through the application context.
     */
    private String getString(int textId) {
        return context.getResources().getString(textId);
    }

    /**
     * Compares the cached group's owner figure id with the figure id stored on that group; the
     * group must be present in GroupCache.
     */
    public boolean isOwner(String groupId) {
        boolean isOwner = false;
        LocalGroupDTO curGroup = GroupCache.getInstance().getGroup(groupId);
        if (curGroup.getOwnerFigureId().equals(curGroup.getFigureId()))
            isOwner = true;
        return isOwner;
    }

    /**
     * Finds the current figure among the group's members and returns true for the OWNER, ORATOR or
     * GUEST role. A missing role counts as MEMBER, which is not privileged, and a null or empty
     * member list gives false.
     */
    public boolean hasPrivilege(String hhId) {
        LocalGroupDTO curGroup = GroupCache.getInstance().getGroup(hhId);

        List<LocalGroupMemberDTO> members = curGroup.getMemberList();
        if (members != null && members.size() != 0) {
            for (LocalGroupMemberDTO member : members) {
                if (member.getFigureId().equals(curGroup.getFigureId())) {
                    String role = member.getFigureRole();
                    if (TextUtils.isEmpty(role)) {
                        role = "MEMBER";
                    }

                    if (role.equals(GroupFigureRole.OWNER.toString())
                            || role.equals(GroupFigureRole.ORATOR.toString())
                            || role.equals(GroupFigureRole.GUEST.toString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when the current figure's own member entry has autoQuit equal to "YES";
     * TextUtils.equals tolerates null figure ids.
     */
    public boolean isAutoQuit(LocalGroupDTO groupEntity) {
        List<LocalGroupMemberDTO> members = groupEntity.getMemberList();
        if (members != null && members.size() != 0) {
            for (LocalGroupMemberDTO member : members) {
                if (TextUtils.equals(member.getFigureId(), groupEntity.getFigureId())) {
                    if ("YES".equals(member.getAutoQuit())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isGroupExists(String groupId) {
        return GroupCache.getInstance().getGroup(groupId) != null;
    }

    /**
     * Returns the matching member's nickname, or the figure id itself when no member matches or
     * the list is null.
     */
    public String getMemberNickName(LocalGroupDTO group, String figureId) {
        List<LocalGroupMemberDTO> memberList = group.getMemberList();
        if (memberList != null) {
            for (LocalGroupMemberDTO member : memberList) {
                if (member.getFigureId().equals(figureId)) {
                    figureId = member.getNickName();
                    break;
                }
            }
        }
        return figureId;
    }

    /**
     * Saves the group, refreshes the cached last message when one is given, then converts, saves
     * and attaches every member; detail.getMembers() must not be null.
     */
    public LocalGroupDTO saveGroupDetail(GroupDetailDTO detail, MessageObj messageObj) {
        LocalGroupDao groupDao = new LocalGroupDao();
        LocalGroupMemberDao memberDao = new LocalGroupMemberDao();
        LocalGroupDTO group = new LocalGroupDTO(detail.getGroup());
        // Clearing the join status lets the saved group pass isGroupAvailable's join-status check.
        group.setJoinStatus("");
        groupDao.saveGroup(group);
        if (messageObj != null) {
            GroupCache.getInstance().updateLastMessage(messageObj);
        }
        List<GroupMemberDTO> members = detail.getMembers();
        List<LocalGroupMemberDTO> localMembers = new ArrayList<>();
        for (GroupMemberDTO member : members) {
            LocalGroupMemberDTO local = new LocalGroupMemberDTO(member);
            // The member row id is the group id followed by the figure id; for example, group g1
            // and figure f7 give g1f7.
            local.setGroupMemberID(group.getGroupId() + member.getFigureId());
            local.setGroupID(group.getGroupId());
            localMembers.add(local);
        }
        memberDao.saveMembers(localMembers, true);
        group.setMemberList(localMembers);
        return group;
    }
}

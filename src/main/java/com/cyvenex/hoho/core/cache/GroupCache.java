/*
 * Keeps an in-memory index of the user's groups, filled from the local group database and from
 * server lists, and files each group into maps so screens can ask for concern, normal, ignored,
 * dismissed, inside (child) and custom groups. putGroup is the only method that adds to these
 * maps; saveGroups, updateGroup, getGroup and the last-message updates all go through it.
 * removeFromCatalogs clears the three catalog maps before re-filing, so a catalog change moves a
 * group rather than copying it. List changes are announced through EventCenter, and member lists
 * are converted and saved through the member DAO under a groupId+figureId key.
 */
package com.cyvenex.hoho.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.adapter.entity.GroupSection;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.sort.GroupListHelper;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.mobile.common.log.Logger2;

import org.androidannotations.api.BackgroundExecutor;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.enums.GroupBizTypeEnum;
import hoho.appserv.common.service.facade.model.enums.GroupCatalog;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群列表缓存管理
 *
 */
public class GroupCache {

    /**
     * Created lazily by getInstance; the constructor is public, so further instances with their
     * own empty maps can also be made.
     */
    private static GroupCache instance = null;

    private Context context;
    private LocalGroupDao groupDao;
    private GroupMsgDBHandler messageDao;
    private LocalGroupMemberDao memberDao;
    /**
     * Set once a background load has been queued and reset only by clear(), so repeated
     * loadGroupsAsync calls start a single database read.
     */
    private boolean loading = false;


    //根据群ID来创建的群列表
    private Map<String,LocalGroupDTO> groupsById;
    /**
     * Catalog maps for ordinary groups: putGroup puts a group here only when it is not custom, not
     * dismissed and not of INSIDE type, choosing the map by its catalog.
     */
    private Map<String,LocalGroupDTO> concernGroups;
    private Map<String,LocalGroupDTO> normalGroups;
    private Map<String,LocalGroupDTO> ignoreGroups;
    /**
     * Groups whose status is DISMISS; putGroup drops a group from here when it comes back with
     * another status and is filed into a catalog map.
     */
    private Map<String,LocalGroupDTO> dismissedGroups;
    /**
     * insideGroups is emptied by clear(), and removeGroup() takes out single entries.
     */
    private Map<String,LocalGroupDTO> insideGroups;
    /**
     * Groups flagged custom; putGroup checks this flag before status or type, so a dismissed
     * custom group still lands here.
     */
    private Map<String,LocalGroupDTO> customGroups;

    /**
     * Double-checked creation: the first caller builds the cache under the class lock, and later
     * callers get the same object.
     */
    public static GroupCache getInstance(){
        if(instance == null){
            synchronized (GroupCache.class){
                if(instance == null){
                    instance = new GroupCache();
                }
            }
        }
        return instance;
    }

    public GroupCache(){
        // Reads the application's static context, so it must be set before the first getInstance
        // call.
        context = HHApplication.context;
        groupDao = new LocalGroupDao(context);
        memberDao = new LocalGroupMemberDao(context);
        messageDao = new GroupMsgDBHandler(context);
        // ConcurrentHashMap lets the background load write while other threads iterate, without
        // ConcurrentModificationException; 30 is only the initial capacity.
        groupsById = new ConcurrentHashMap<String,LocalGroupDTO>(30);
        concernGroups = new ConcurrentHashMap<String,LocalGroupDTO>(30);
        normalGroups = new ConcurrentHashMap<String,LocalGroupDTO>(30);
        ignoreGroups = new ConcurrentHashMap<String,LocalGroupDTO>(30);
        dismissedGroups = new ConcurrentHashMap<String,LocalGroupDTO>(30);
        insideGroups = new ConcurrentHashMap<String,LocalGroupDTO>(30);
        customGroups = new ConcurrentHashMap<String,LocalGroupDTO>(30);
    }

    /**
     * 异步加载群
     * @param uid
     */
    public void loadGroupsAsync(final String uid){
        // A second call is ignored, even with a different uid, until clear() resets the flag.
        if(loading){
            return;
        }
        BackgroundExecutor.execute(new BackgroundExecutor.Task("",0L,"") {
            @Override
            public void execute() {
                try {
                    loadGroupsFromDb(uid);
                } catch (Throwable e) {
                    // Any failure in the load is handed to the default uncaught-exception handler,
                    // so it is reported like an uncaught crash instead of being lost inside the
                    // task.
                    Thread.UncaughtExceptionHandler eh = Thread.getDefaultUncaughtExceptionHandler();
                    eh.uncaughtException(Thread.currentThread(), e);
                }
            }
        });
        loading = true;
    }

    /**
     * 从数据库加载数据
     * @param uid
     */
    private void loadGroupsFromDb(String uid){
        // Every row is filed by putGroup, and a single GROUP_LIST_CHANGED is posted after the
        // whole list is in memory.
        List<LocalGroupDTO> dtos = groupDao.getGroupsByUser(uid);
        for (LocalGroupDTO dto:
             dtos) {
            putGroup(dto);
        }
        EventCenter.getInstance().post(EventCenter.GROUP_LIST_CHANGED);
    }

    /**
     * 保存群列表
     * @param dtos
     */
    public synchronized void saveGroups(List<? extends GroupDTO> dtos){
        // Null or empty input returns before any database write or event.
        if(dtos == null || dtos.size() == 0){
            return;
        }
        for (GroupDTO dto:
                dtos) {
            LocalGroupDTO localGroupDTO = null;
            // Server DTOs are wrapped in a new LocalGroupDTO; ones that already are local are
            // stored as they are.
            if(!(dto instanceof LocalGroupDTO)) {
                localGroupDTO = new LocalGroupDTO(dto);
            }else {
                localGroupDTO = (LocalGroupDTO) dto;
            }
            // The row is written first; removeFromCatalogs at the end of the loop then re-files
            // the in-memory object, which also puts it in groupsById.
            groupDao.insertGroup(localGroupDTO);
            List<LocalGroupMemberDTO> localGroupMemberDTOs = new ArrayList<>();
            // Without members from the server, the group gets an empty list, replacing any list
            // the object had.
            if(dto.getMembers() != null) {
                localGroupMemberDTOs = toLocalMembers(dto.getMembers(), dto.getGroupId());
            }
            localGroupDTO.setMemberList(localGroupMemberDTOs);
            removeFromCatalogs(localGroupDTO);
        }
        EventCenter.getInstance().post(EventCenter.GROUP_LIST_CHANGED);
    }

    /**
     * 获取关注的群别
     *
     * @return
     */
    public List<LocalGroupDTO> getConcernGroups(String uid) {
        List<LocalGroupDTO> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> localGroupEntry : concernGroups.entrySet()) {
            LocalGroupDTO groupDTO = localGroupEntry.getValue();
            // A group is kept when no uid is given and its figureId is a known contact, or when
            // its figureId equals uid.
            if(TextUtils.isEmpty(uid) && ContactManager.getInstance().getContactMap().containsKey(groupDTO.getFigureId())){
                list.add(groupDTO);
            }else if(uid.equals(groupDTO.getFigureId())){
                list.add(groupDTO);
            }

            // Groups with no bizType are given DEFAULT in place, so the cached object itself
            // changes.
            if(TextUtils.isEmpty(groupDTO.getBizType())){
                groupDTO.setBizType(GroupBizTypeEnum.DEFAULT.name());
            }

            // Inside-type and custom groups are taken back out after the add, so they never reach
            // the result.
            if(groupDTO.getGroupType().equals(GroupType.INSIDE.toString()) || groupDTO.isCustomGroup()){
                list.remove(groupDTO);
            }
        }
        return list;
    }

    /**
     * 获取普通的群别
     *
     * @return
     */
    public List<LocalGroupDTO> getNormalGroups(String uid) {
        // Same owner filter, bizType defaulting and exclusions as getConcernGroups, over the
        // normal map.
        List<LocalGroupDTO> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> localGroupEntry : normalGroups.entrySet()) {
            LocalGroupDTO groupDTO = localGroupEntry.getValue();
            if(TextUtils.isEmpty(uid) && ContactManager.getInstance().getContactMap().containsKey(groupDTO.getFigureId())){
                list.add(groupDTO);
            }else if(uid.equals(groupDTO.getFigureId())){
                list.add(groupDTO);
            }
            if(TextUtils.isEmpty(groupDTO.getBizType())){
                groupDTO.setBizType(GroupBizTypeEnum.DEFAULT.name());
            }
            if(groupDTO.getGroupType().equals(GroupType.INSIDE.toString()) || groupDTO.isCustomGroup()){
                list.remove(groupDTO);
            }
        }
        return list;
    }

    /**
     * 获取忽略的群别
     *
     * @return
     */
    public List<LocalGroupDTO> getIgnoreGroups(String uid) {
        // Same owner filter, bizType defaulting and exclusions as getConcernGroups, over the
        // ignored map.
        List<LocalGroupDTO> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> localGroupEntry : ignoreGroups.entrySet()) {
            LocalGroupDTO groupDTO = localGroupEntry.getValue();
            if(TextUtils.isEmpty(uid) && ContactManager.getInstance().getContactMap().containsKey(groupDTO.getFigureId())){
                list.add(groupDTO);
            }else if(uid.equals(groupDTO.getFigureId())){
                list.add(groupDTO);
            }

            if(TextUtils.isEmpty(groupDTO.getBizType())){
                groupDTO.setBizType(GroupBizTypeEnum.DEFAULT.name());
            }

            if(groupDTO.getGroupType().equals(GroupType.INSIDE.toString()) || groupDTO.isCustomGroup()){
                list.remove(groupDTO);
            }
        }
        return list;
    }

    /**
     * 关注的组类别
     * @param uid
     * @return
     */
    public List<GroupSection> getConcernSections(String uid){
        // Same rules as getConcernGroups, but inside and custom groups are skipped before the
        // owner test, and each kept group is wrapped in a new GroupSection.
        List<GroupSection> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> entry : concernGroups.entrySet()){
            GroupSection section = new GroupSection(entry.getValue());
            if(TextUtils.isEmpty(section.t.getBizType())){
                section.t.setBizType(GroupBizTypeEnum.DEFAULT.name());
            }
            if(section.t.getGroupType().equals(GroupType.INSIDE.toString()) || section.t.isCustomGroup()){
                continue;
            }
            if((TextUtils.isEmpty(uid) && ContactManager.getInstance().getContactMap().containsKey(section.t.getFigureId()))
                    || uid.equals(section.t.getFigureId())){
                list.add(section);
            }
        }
        return list;
    }

    /**
     * Same as getConcernSections, over the normal map.
     */
    public List<GroupSection> getNormalSections(String uid){
        List<GroupSection> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> entry : normalGroups.entrySet()){
            GroupSection section = new GroupSection(entry.getValue());
            if(TextUtils.isEmpty(section.t.getBizType())){
                section.t.setBizType(GroupBizTypeEnum.DEFAULT.name());
            }
            if(section.t.getGroupType().equals(GroupType.INSIDE.toString()) || section.t.isCustomGroup()){
                continue;
            }
            if((TextUtils.isEmpty(uid) && ContactManager.getInstance().getContactMap().containsKey(section.t.getFigureId()))
                    || uid.equals(section.t.getFigureId())){
                list.add(section);
            }
        }
        return list;
    }

    /**
     * Same as getConcernSections, over the ignored map.
     */
    public List<GroupSection> getIgnoreSections(String uid){
        List<GroupSection> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> entry : ignoreGroups.entrySet()){
            GroupSection section = new GroupSection(entry.getValue());
            if(TextUtils.isEmpty(section.t.getBizType())){
                section.t.setBizType(GroupBizTypeEnum.DEFAULT.name());
            }
            if(section.t.getGroupType().equals(GroupType.INSIDE.toString()) || section.t.isCustomGroup()){
                continue;
            }
            if((TextUtils.isEmpty(uid) && ContactManager.getInstance().getContactMap().containsKey(section.t.getFigureId()))
                    || uid.equals(section.t.getFigureId())){
                list.add(section);
            }
        }
        return list;
    }

    /**
     * after  updated the group catalog ,can obtain the group from this method
     * @param groupCatalog
     * @return
     */
    public List<LocalGroupDTO> getGroupsByCatalog(String groupCatalog,String uid){
        // Returns null when groupCatalog matches none of CONCERN, NORMARL or IGNORE.
        List<LocalGroupDTO> dtoList = null;
        if(groupCatalog.equals(GroupCatalog.CONCERN.toString())){
            dtoList = getConcernGroups(uid);
        }else if(groupCatalog.equals(GroupCatalog.NORMARL.toString())){
            dtoList = getNormalGroups(uid);
        }else if(groupCatalog.equals(GroupCatalog.IGNORE.toString())){
            dtoList = getIgnoreGroups(uid);
        }
        return dtoList;
    }




    public List<LocalGroupDTO> getDismissedGroups(String uid){
        List<LocalGroupDTO> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> dismissedEntry : dismissedGroups.entrySet()) {
            LocalGroupDTO groupDTO = dismissedEntry.getValue();
            // An empty uid returns every dismissed group, without the contact check the catalog
            // getters make.
            if(TextUtils.isEmpty(uid)){
                list.add(groupDTO);
            }else{
                if(uid.equals(groupDTO.getFigureId())){
                    list.add(groupDTO);
                }
            }
            // Inside-type groups are dropped, compared by enum name here.
            if(groupDTO.getGroupType().equals(GroupType.INSIDE.name())) {
                list.remove(groupDTO);
            }
        }
        return list;
    }

    public List<LocalGroupDTO> getCustomGroups(){
        List<LocalGroupDTO> list = new ArrayList<>();
        for (Map.Entry<String, LocalGroupDTO> customEntry : customGroups.entrySet()) {
            LocalGroupDTO groupDTO = customEntry.getValue();
            // Entries are checked again for the custom flag, so one whose flag changed after
            // filing is left out.
            if(groupDTO != null && groupDTO.isCustomGroup()){
                list.add(groupDTO);
            }
        }
        return list;
    }

    /**
     * get LocalGroupDTO by groupid.
     * @param groupId
     * @return
     */
    public LocalGroupDTO getGroup(String groupId){
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // Cache first; on a miss the database row is read and filed by putGroup, which ignores
        // null, so an unknown id returns null and goes to the database again on the next call.
        LocalGroupDTO groupDTO = groupsById.get(groupId);
        if(groupDTO == null){
            groupDTO = groupDao.getGroup(groupId);
            putGroup(groupDTO);
        }
        return groupDTO;
    }

    public LocalGroupDTO getCachedGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // Unlike getGroup, a miss here never reads the database.
        return groupsById.get(groupId);
    }

    public String getGroupName2(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return "";
        }
        // An empty id, or a group not yet in memory, gives an empty string rather than null.
        return groupsById.get(groupId) == null ? "" : groupsById.get(groupId).getGroupName();
    }

    public List<LocalGroupMemberDTO> toLocalMembers(List<GroupMemberDTO> dtos, String groupId){
        // dtos must not be null; saveGroups checks this before calling.
        int length = dtos.size();
        List<LocalGroupMemberDTO> localGroupMemberDTOs = new ArrayList<>();
        if (length > 0) {
            for(int i=0 ; i  < length; i++) {
                LocalGroupMemberDTO member = new LocalGroupMemberDTO(dtos.get(i));
                member.setGroupID(groupId);
                // The local member id is the group id followed by the figure id, e.g. group g1 and
                // figure u7 give g1u7.
                member.setGroupMemberID(groupId+member.getFigureId());
                // Create and update times are the current epoch milliseconds as decimal strings,
                // taken by two separate clock reads.
                member.setCreateTime(""+System.currentTimeMillis());
                member.setUpdateTime(""+System.currentTimeMillis());
                localGroupMemberDTOs.add(member);
            }
            // Saved with the second argument false; an empty input skips the DAO call and returns
            // an empty list.
            memberDao.saveMembers(localGroupMemberDTOs , false);
        }
        return localGroupMemberDTOs;
    }

    /**
     * Asks SyncApi for the member list and on success converts and stores it as toLocalMembers
     * does, but with saveMembers' flag true; the cached group's member list is not touched, and
     * failures are ignored.
     */
    public void syncMembers(final String groupId){
        SyncApi.getInstance().members(groupId, HHApplication.context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                // The payload is cast without a check to a member list.
                handleMembers((List<GroupMemberDTO>)data);
            }

            @Override
            public void failed(String msg, int rspCode) {

            }
            public void handleMembers(List<GroupMemberDTO> dtos){
                int length = dtos.size();
                List<LocalGroupMemberDTO> localGroupMemberDTOs = new ArrayList<>();
                if (length > 0) {
                    for(int i=0 ; i  < length; i++) {
                        LocalGroupMemberDTO member = new LocalGroupMemberDTO(dtos.get(i));
                        member.setGroupID(groupId);
                        member.setGroupMemberID(groupId+member.getFigureId());
                        member.setCreateTime(""+System.currentTimeMillis());
                        member.setUpdateTime(""+System.currentTimeMillis());
                        localGroupMemberDTOs.add(member);
                    }
                    memberDao.saveMembers(localGroupMemberDTOs , true);

                }
            }
        });
    }

    public void removeGroup(LocalGroupDTO dto){
        if(dto != null){
            new LocalGroupDao().countGroup(dto);
            // The group is taken out of every map it can be filed in.
            groupsById.remove(dto.getGroupId());
            insideGroups.remove(dto.getGroupId());
            concernGroups.remove(dto.getGroupId());
            normalGroups.remove(dto.getGroupId());
            ignoreGroups.remove(dto.getGroupId());
            dismissedGroups.remove(dto.getGroupId());
            customGroups.remove(dto.getGroupId());
        }
    }

    public void putGroup(LocalGroupDTO groupDTO){
        if(groupDTO != null){
            // Every non-null group goes into groupsById, replacing any older object for the same
            // id.
            groupsById.put(groupDTO.getGroupId(), groupDTO);
            // Filing order is custom flag, then DISMISS status, then INSIDE type, then catalog,
            // and the first match wins; e.g. a non-custom, active, non-inside group in IGNORE goes
            // into groupsById and ignoreGroups only.
            if(groupDTO.isCustomGroup()){
                customGroups.put(groupDTO.getGroupId(), groupDTO);
            }else{
                if(groupDTO.getStatus().equals(GroupStatus.DISMISS.name())){
                    dismissedGroups.put(groupDTO.getGroupId(), groupDTO);
                }else{
                    if(groupDTO.getGroupType().equals(GroupType.INSIDE.name())){
                        insideGroups.put(groupDTO.getGroupId(), groupDTO);
                    }else{
                        // A group coming back from dismissal is dropped from the dismissed map;
                        // the three catalog maps are not cleared here, which removeFromCatalogs
                        // does.
                        if(dismissedGroups.containsKey(groupDTO.getGroupId())){
                            dismissedGroups.remove(groupDTO.getGroupId());
                        }
                        switch (groupDTO.getCatalog()){
                            case CONCERN:
                                concernGroups.put(groupDTO.getGroupId(), groupDTO);
                                break;
                            case NORMARL:
                                normalGroups.put(groupDTO.getGroupId(), groupDTO);
                                break;
                            case IGNORE:
                                ignoreGroups.put(groupDTO.getGroupId(), groupDTO);
                                break;
                            // Any other catalog value is filed as concern.
                            default:
                                concernGroups.put(groupDTO.getGroupId(), groupDTO);
                        }
                    }
                }
            }

        }
    }

    public void updateGroup(LocalGroupDTO dto) {
        // Re-files the group, then posts INSIDE_GROUP_CHANGED or GROUP_CHANGED with null as the
        // old value and dto as the new one.
        removeFromCatalogs(dto);
        LocalGroupDTO oldDTO = null;
        if(dto.getGroupType().equals(GroupType.INSIDE.name())){
            EventCenter.getInstance().post(EventCenter.INSIDE_GROUP_CHANGED, oldDTO,dto);
        }else{
            EventCenter.getInstance().post(EventCenter.GROUP_CHANGED, null, dto);
        }
    }

    /**
     * 更新last message
     * @param msg
     */
    public void updateLastMessage(MessageObj msg){
        String preview = "";
        // Messages without a group id are ignored; getGroup may load the group from the database.
        if(!TextUtils.isEmpty(msg.getGroupId())) {
            long serverTime = 0;
            LocalGroupDTO dto = getGroup(msg.getGroupId());
            if (dto != null) {
                serverTime = msg.getServeTime();
                // NORMARL groups get a preview built from the message and the group; other
                // catalogs use the notification text.
                if(dto.getGroupCatalog().equals(GroupCatalog.NORMARL.name())){
                    preview = MessageNotifyUtils.lastMessagePreview(msg,dto);
                }else{
                    preview = MessageNotifyUtils.buildNotificationText(msg);
                }
                updateLastMsg(dto, preview,serverTime);
            }
        }
    }

    /**
     * 刷新LastMsgAndTime
     * @param gid
     */
    public void refreshLastMessage(String gid){
        LocalGroupDTO dto = getGroup(gid);
        if(dto != null){
            String lastNotify = "";
            // With no stored message, the group's creation time and an empty text are written.
            long createTime = dto.getCreateTime();
            MessageObj message = messageDao.getLastMessageOfFigure(gid,dto.getFigureId());
            if(message != null){
                // Here NORMARL groups show the joined member names instead of message text.
                if(dto.getCatalog().name().equals(GroupCatalog.NORMARL.name())){
                    lastNotify = MessageNotifyUtils.joinMemberNames(dto);
                }else{
                    lastNotify = MessageNotifyUtils.buildNotificationText(message);
                }
                createTime = message.getServeTime();
            }
            updateLastMsg(dto, lastNotify, createTime);
        }
    }


    private void updateLastMsg(LocalGroupDTO dto,String lastNotify,long createTime){
        dto.setUpdateTime(createTime);
        dto.setLastMsgContent(lastNotify);
        // The in-memory copy is updated before the database write, so the cache changes even when
        // the write updates no row.
        putGroup(dto);
        // res is true when at least one row was updated; it is only logged.
        boolean res =  groupDao.updateLastMessage(dto.getGroupId(),lastNotify,createTime) > 0;
        Logger2.error("updateLastMsgAndTime--", lastNotify + "," + res);
    }

    /**
     * 从三类中选择所需类型，如果已经存在，则替换，如果不存在，则添加
     * @param dto
     */
    public void removeFromCatalogs(LocalGroupDTO dto){
        // Only the three catalog maps are cleared; putGroup then files the group by its current
        // fields, so a catalog change moves it instead of leaving a copy in the old list.
        if(concernGroups.containsKey(dto.getGroupId())){
            concernGroups.remove(dto.getGroupId());
        }
        if(normalGroups.containsKey(dto.getGroupId())){
            normalGroups.remove(dto.getGroupId());
        }
        if(ignoreGroups.containsKey(dto.getGroupId())){
            ignoreGroups.remove(dto.getGroupId());
        }
        putGroup(dto);
    }

    public void autoQuitMembers(String groupId){
        // Loads the group, from the database if needed, and turns auto-quit off through
        // disableAutoQuit.
        LocalGroupDTO dto = getGroup(groupId);
        disableAutoQuit(dto);
    }

    /**
     * 取消自动退群
     * @param dto
     */
    public void disableAutoQuit(LocalGroupDTO dto){
        List<LocalGroupMemberDTO> members = dto.getMemberList();
        if(members != null && members.size() != 0){
            for (LocalGroupMemberDTO member:
                    members) {
                // Only the member whose figureId equals the group's figureId is changed, both in
                // memory and in the member table.
                if(member.getFigureId().equals(dto.getFigureId())){
                    member.setAutoQuit("NO");
                    new LocalGroupMemberDao().disableAutoQuit(dto.getGroupId(),member.getFigureId());
                }
            }
        }
    }



    public LocalGroupMemberDTO getMember(String groupId,String figureId){
        // memberDao is created again if it is null.
        if(memberDao == null){
            memberDao = new LocalGroupMemberDao(context);
        }
        // The lookup key is groupId followed by figureId, the same format toLocalMembers uses when
        // saving.
        return memberDao.findMemberByLocalId(groupId + figureId);
    }

    public String getMemberNickName(String groupId,String figureId){
        // The member is looked up twice; a missing member gives an empty string.
        return getMember(groupId, figureId) == null ? "":getMember(groupId, figureId).getNickName();
    }

    public Map<String, LocalGroupDTO> getGroupMap(){
        // The live map is returned, so edits by callers change the cache.
        return groupsById;
    }

    /**
     * 获取最近聊天群别
     * @param uid
     * @return
     */
    public List<LocalGroupDTO> getRecentGroups(String uid){
        // Keyed by group id, so a group found in more than one pass appears once.
        Map<String,LocalGroupDTO> tempGroups = new HashMap<>();
        List<LocalGroupDTO> list = new ArrayList<>();
        GroupMsgDBHandler messageDao = new GroupMsgDBHandler();
        // All concern groups for uid are included, filtered as getConcernGroups filters them.
        List<LocalGroupDTO> concernList = GroupCache.getInstance().getConcernGroups(uid);
        for (LocalGroupDTO concernDTO:concernList) {
            tempGroups.put(concernDTO.getGroupId(),concernDTO);
        }
        // Normal and ignored groups are included only when their latest message has direction 0
        // and is under 15 minutes old (900000 ms): one 10 minutes old passes, one 20 minutes old
        // does not. These two passes do not filter by uid.
        for (Map.Entry<String, LocalGroupDTO> entry : normalGroups.entrySet()){
            LocalGroupDTO normalDto = entry.getValue();
            MessageObj msg = messageDao.getLatestGroupMessage(normalDto);
            if(msg != null) {
                if (msg.dialogMessageObj != null) {
                    int direction = msg.dialogMessageObj.messageEntity().getMsgDirect();
                    if (direction == 0 && (System.currentTimeMillis() - msg.dialogMessageObj.messageEntity().getTime() < 15 * 60 * 1000)) {
                        tempGroups.put(entry.getKey(), getGroup(entry.getKey()));
                    }
                }
            }
        }
        for (Map.Entry<String, LocalGroupDTO> entry : ignoreGroups.entrySet()){
            LocalGroupDTO ignoreDto = entry.getValue();
            MessageObj msg = messageDao.getLatestGroupMessage(ignoreDto);
            if(msg != null) {
                if (msg.dialogMessageObj != null) {
                    int direction = msg.dialogMessageObj.messageEntity().getMsgDirect();
                    if (direction == 0 && (System.currentTimeMillis() - msg.dialogMessageObj.messageEntity().getTime() < 15 * 60 * 1000)) {
                        tempGroups.put(entry.getKey(), getGroup(entry.getKey()));
                    }
                }
            }
        }
        // Returns null, not an empty list, when nothing qualifies.
        if(tempGroups.size() == 0){
            return null;
        }
        for (Map.Entry<String, LocalGroupDTO> entry : tempGroups.entrySet()){
            list.add(entry.getValue());
        }
        GroupListHelper groupHelper = new GroupListHelper();
        groupHelper.sortGroups(list);
        return list;
    }


    public List<LocalGroupDTO> getChildGroups(String parentId){
        List<LocalGroupDTO> list = new ArrayList<>();
        // Only inside groups are searched; a child matches when its parentGroupId is non-empty and
        // equals parentId, and the result is sorted.
        for (Map.Entry<String, LocalGroupDTO> entry : insideGroups.entrySet()){
            if(!TextUtils.isEmpty(entry.getValue().getParentGroupId()) && entry.getValue().getParentGroupId().equals(parentId)){
                list.add(entry.getValue());
            }
        }
        new GroupListHelper().sortGroups(list);
        return list;
    }

    public boolean hasInsideGroup(String gid){
        boolean result = false;
        // Scans the inside groups by their groupId field and stops at the first match.
        for (Map.Entry<String, LocalGroupDTO> entry : insideGroups.entrySet()){
            if(!TextUtils.isEmpty(entry.getValue().getGroupId()) && entry.getValue().getGroupId().equals(gid)){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * All group maps are emptied; loading is reset so a new load can run.
     */
    public void clear(){
        // Only memory is emptied; database rows stay.
        groupsById.clear();
        insideGroups.clear();
        customGroups.clear();
        concernGroups.clear();
        normalGroups.clear();
        ignoreGroups.clear();
        dismissedGroups.clear();
        loading = false;
    }
}

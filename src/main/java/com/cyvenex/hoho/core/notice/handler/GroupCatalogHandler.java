/*
 * Applies a group-catalog sync notice to a group held in GroupCache. It reads syncType, groupId
 * and catalog from the notice extras, sets both the string and enum catalog on the cached
 * LocalGroupDTO, saves it and refreshes the group's last message in GroupCache. Groups missing
 * from the cache and notices of another sync type are ignored.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.GroupCatalog;

import hoho.appserv.common.service.facade.model.enums.SyncTypeEnum;

import java.util.Map;

public class GroupCatalogHandler extends NoticeHandler {

    private LocalGroupDao groupStore;

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        Map<String, String> extras = noticeMessageObj.extras;
        String syncType = extras.get("syncType");
        String groupId = extras.get("groupId");
        LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
        // Both conditions must hold; a group absent from GroupCache is not loaded from the
        // database, so the notice is dropped.
        if (group != null && TextUtils.equals(syncType, SyncTypeEnum.GROUP_CATALOG.name())) {
            String catalog = extras.get("catalog");
            // A catalog value matching none of the three names leaves the group's fields
            // unchanged, yet the group is still written and refreshed below.
            if (TextUtils.equals(catalog, GroupCatalog.NORMARL.name())) {
                group.setGroupCatalog(GroupCatalog.NORMARL.name());
                group.setCatalog(GroupCatalog.NORMARL);
            } else if (TextUtils.equals(catalog, GroupCatalog.CONCERN.name())) {
                group.setGroupCatalog(GroupCatalog.CONCERN.name());
                group.setCatalog(GroupCatalog.CONCERN);
            } else if (TextUtils.equals(catalog, GroupCatalog.IGNORE.name())) {
                group.setGroupCatalog(GroupCatalog.IGNORE.name());
                group.setCatalog(GroupCatalog.IGNORE);
            }
            getGroupStore().updateGroupCatalog(group);
            GroupCache.getInstance().refreshLastMessage(groupId);
        }
    }

    /**
     * Creates one LocalGroupDao on first use and reuses it for later notices handled by this
     * instance.
     */
    private LocalGroupDao getGroupStore() {
        if (groupStore == null) {
            groupStore = new LocalGroupDao();
        }
        return groupStore;
    }
}

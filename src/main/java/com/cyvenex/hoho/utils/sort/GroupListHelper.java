/*
 * Ranks groups by one activity time, the greatest of the last message's server time, the update
 * time and the create time, and sorts in place newest first. sort, arrange, process and
 * prepareGroups all forward to sortGroups. An instance holds no state, so SectionSorter keeps one
 * as its comparator.
 */
package com.cyvenex.hoho.utils.sort;

import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a group list in place: the group with the latest activity (last message, else last
 * update, else creation) first.
 */
public class GroupListHelper implements Comparator<LocalGroupDTO> {

    static long activityTime(LocalGroupDTO group) {
        MessageObj last = group.getLastMessage();
        // A group with no last message counts that time as 0 and ranks by update or create time.
        // Example: last message 500, update 900, create 100 gives 900.
        long time = last == null ? 0 : last.getServeTime();
        return Math.max(time, Math.max(group.getUpdateTime(), group.getCreateTime()));
    }

    @Override
    public int compare(LocalGroupDTO a, LocalGroupDTO b) {
        // The arguments are swapped for descending order; Long.compare avoids the overflow that
        // subtracting longs could give.
        return Long.compare(activityTime(b), activityTime(a));
    }

    /**
     * Collections.sort is stable, so groups with equal times keep their input order; a null list
     * is ignored.
     */
    public void sortGroups(List<LocalGroupDTO> groups) {
        if (groups != null) {
            Collections.sort(groups, this);
        }
    }

    public void sort(List<LocalGroupDTO> groups) {
        sortGroups(groups);
    }

    public void arrange(List<LocalGroupDTO> groups) {
        sortGroups(groups);
    }

    public void process(List<LocalGroupDTO> groups) {
        sortGroups(groups);
    }

    public void prepareGroups(List<LocalGroupDTO> groups) {
        sortGroups(groups);
    }
}

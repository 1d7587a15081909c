/*
 * sort splits the list at header rows, those whose t is null, and sorts each run of group rows
 * between them with compare, which hands the two groups to GroupListHelper.
 */
package com.cyvenex.hoho.utils.sort;

import com.cyvenex.hoho.ui.adapter.entity.GroupSection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders group rows (GroupSection items) like GroupListHelper: latest activity first; header
 * rows keep their place before the groups.
 */
public class SectionSorter implements Comparator<GroupSection> {

    private final GroupListHelper groups = new GroupListHelper();

    public void sort(List<GroupSection> sections) {
        if (sections != null) {
            int start = 0;
            // The loop goes one past the end so the end acts as a last boundary and the final run
            // is sorted too. Example: [H, g1, g2, H, g3] sorts g1..g2, and the lone g3 needs no
            // sort.
            for (int i = 0; i <= sections.size(); i++) {
                if (i == sections.size() || sections.get(i).t == null) {
                    if (i - start > 1) {
                        // Sorting a subList writes through to the backing list, so each run is
                        // reordered in place and headers never move.
                        Collections.sort(sections.subList(start, i), this);
                    }
                    start = i + 1;
                }
            }
        }
    }

    @Override
    public int compare(GroupSection a, GroupSection b) {
        if (a.t == null || b.t == null) {
            // Header rows sort before group rows; within sort this branch is not reached, since no
            // run holds a header.
            return a.t == null ? (b.t == null ? 0 : -1) : 1;
        }
        return groups.compare(a.t, b.t);
    }
}

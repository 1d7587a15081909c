package com.cyvenex.hoho.utils.helper;

import com.cyvenex.hoho.ui.adapter.entity.GroupSection;
import com.cyvenex.hoho.utils.sort.SectionSorter;

import java.util.List;

/**
 * Prepares a list of group rows for display: sorted latest activity first.
 */
public class GroupSectionHelper {

    /**
     * Sorts in place; header rows keep their place, and only groups between them move.
     */
    public void process(List<GroupSection> sections) {
        new SectionSorter().sort(sections);
    }
}

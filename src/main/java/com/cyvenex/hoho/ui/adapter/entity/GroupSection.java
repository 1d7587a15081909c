/*
 * Section entry for group lists: a header row with a title and a count, or a content row wrapping
 * one LocalGroupDTO.
 */
package com.cyvenex.hoho.ui.adapter.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.cyvenex.hoho.model.LocalGroupDTO;

public class GroupSection extends SectionEntity<LocalGroupDTO> {
    private int count;

    public GroupSection(boolean isHeader, String header, int count) {
        super(isHeader, header);
        this.count = count;
    }

    public GroupSection(LocalGroupDTO t) {
        super(t);
    }

    /**
     * Positive counts only: 3 gives true, 0 gives false; content rows keep count 0, so they always
     * give false.
     */
    public boolean isMore() {
        return count > 0;
    }

    public void setMore(int count) {
        this.count = count;
    }

    public int getMore() {
        return count;
    }
}

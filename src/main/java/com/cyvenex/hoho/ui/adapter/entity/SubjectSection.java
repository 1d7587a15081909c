/*
 * Section entry for subject lists: a titled header row, or a content row wrapping one SubjectDTO,
 * with an optional DatasetMetaDTO attached.
 */
package com.cyvenex.hoho.ui.adapter.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import hoho.appserv.common.service.facade.model.DatasetMetaDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;

public class SubjectSection extends SectionEntity<SubjectDTO> {
    /**
     * Stays null until setDatasetMetaDTO is called; being public, it can also be read or written
     * directly.
     */
    public DatasetMetaDTO datasetMetaDTO;
    public SubjectSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SubjectSection(SubjectDTO t) {
        super(t);
    }

    public void setDatasetMetaDTO(DatasetMetaDTO datasetMetaDTO) {
        this.datasetMetaDTO = datasetMetaDTO;
    }
}

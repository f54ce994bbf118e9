package com.lanravo.record.entity;

import java.io.Serializable;

/**
 * The tag (milestone) picked for a record: its id (empty for a custom tag) and its name.
 */
public class RecordTagBean implements Serializable {
    public String tagId;
    public String tagName;

    public RecordTagBean(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }
}

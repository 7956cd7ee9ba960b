/*
 * Serializable holder for one comment: its note text, its creation date already formatted as a
 * string, and the creator's description. It has getters and setters only, with no validation.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class CommandBean implements Serializable {
    private String commentNote;
    /**
     * Stored as display text, not as a timestamp.
     */
    private String createDateStr;
    private String creatorDesc;

    public String getCommentNote() {
        return commentNote;
    }

    public void setCommentNote(String commentNote) {
        this.commentNote = commentNote;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getCreatorDesc() {
        return creatorDesc;
    }

    public void setCreatorDesc(String creatorDesc) {
        this.creatorDesc = creatorDesc;
    }
}

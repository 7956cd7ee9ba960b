/*
 * Holds one ProjectBean passed in at construction and returns that same reference from getResult.
 */
package com.syronix.bigdb.nongcaibao.utils;

import com.syronix.bigdb.nongcaibao.bean.aifertilization.ProjectBean;

public class ProjectSendEvent {
    private ProjectBean result ;

    public ProjectSendEvent(ProjectBean result) {
        this.result = result;
    }

    public ProjectBean getResult() {
        return result;
    }
}

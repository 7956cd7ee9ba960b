/*
 * Serializable holder for one role, made of an id and a role name; the uppercase field names are
 * kept as written, with matching getters and setters.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ChangeRole implements Serializable {
    private String ID;
    private String ROLE_NAME;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getROLE_NAME() {
        return ROLE_NAME;
    }

    public void setROLE_NAME(String ROLE_NAME) {
        this.ROLE_NAME = ROLE_NAME;
    }
}

/*
 * Pairs an id with a type name as two plain string properties; neither is validated or defaulted.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class HSType implements Serializable {
    private String id;
    private String typeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}

/*
 * Carries a breed name and an id as two plain string properties; the class is Serializable and
 * does no validation, so either value may be null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class CropTypeBean implements Serializable {
    private String breedName;
    private String id;

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

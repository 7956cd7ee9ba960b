/*
 * Serializable record of five strings, moduel, page, parameter, system and url, each held and
 * returned unchanged; nothing here joins them into a link or checks them.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ModuelBean implements Serializable {
    private String moduel;
    private String page;
    /**
     * Parameter is one opaque string; any splitting into separate values happens wherever it is
     * read.
     */
    private String parameter;
    private String system;
    private String url;

    public String getModuel() {
        return moduel;
    }

    public void setModuel(String moduel) {
        this.moduel = moduel;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

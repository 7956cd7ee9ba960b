/*
 * One name-value pair for an XmlElement. The value is an Object, so it can hold any type, and both
 * fields stay null until set.
 */
package com.garvabex.eim.backend.protocol.xml;

/**
 * XML使用，描述了节点具有的属性
 * 
 */
public class XmlProperty {
    private String name;

    private Object value;

    /** 属性名称 */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 属性值 */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

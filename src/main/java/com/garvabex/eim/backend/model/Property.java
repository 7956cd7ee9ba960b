package com.garvabex.eim.backend.model;

/**
 * 属性(key value)
 * 
 */
public class Property {
    /**
     * 节点key
     */
    private String name;
    /**
     * 节点Value值
     */
    private Object value;
    
    
    /**
     * @return 节点key
     */
    public String getName() {
        return name;
    }
    /**
     * @param name 节点key
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return 节点Value值
     */
    public Object getValue() {
        // The value may be any object type or null. Nothing here checks or converts it.
        return value;
    }
    /**
     * @param value 节点Value值
     */
    public void setValue(Object value) {
        this.value = value;
    }
}

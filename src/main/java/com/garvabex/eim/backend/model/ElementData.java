/*
 * Holds one XML element as a name plus two ordered lists of XmlProperty, one for properties and
 * one for extensions. Both lists start empty and non-null, and the getters hand out the live
 * lists, so additions made through addProperty, addExtension or a returned list all land in the
 * same object.
 */
package com.garvabex.eim.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.garvabex.eim.backend.protocol.xml.XmlProperty;

/**
 * XML元素数据：元素名、属性列表和扩展列表
 */
public class ElementData {
    /**
     * 元素名
     */
    private String name;

    /**
     * 属性列表
     */
    private List<XmlProperty> properties = new ArrayList<XmlProperty>();

    /**
     * 扩展列表
     */
    private List<XmlProperty> extensions = new ArrayList<XmlProperty>();
    
    
    /**
     * @return 元素名
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name 元素名
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<XmlProperty> getProperties() {
        return properties;
    }

    /**
     * Replaces the list reference, so later addProperty calls append to the caller's list; passing
     * null makes addProperty throw NullPointerException.
     */
    public void setProperties(List<XmlProperty> properties) {
        this.properties = properties;
    }

    public List<XmlProperty> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<XmlProperty> extensions) {
        this.extensions = extensions;
    }

    /**
     * 添加单个属性
     * @param property 
     */
    public void addProperty(XmlProperty property) {
        properties.add(property);
    }

    /**
     * 添加扩展
     * @param child 
     */
    public void addExtension(XmlProperty child) {
        extensions.add(child);
    }
    
}

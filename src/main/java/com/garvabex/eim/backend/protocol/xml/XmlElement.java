/*
 * Describes an XML node by its name and two ordered lists of XmlProperty, one for ordinary
 * properties and one for extension properties. Both lists start empty and are filled by the add
 * methods.
 */
package com.garvabex.eim.backend.protocol.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * xml元素
 * 
 */
public class XmlElement {
    private String name;// 节点名
    private List<XmlProperty> properties = new ArrayList<XmlProperty>();// 属性
    private List<XmlProperty> extensions = new ArrayList<XmlProperty>();// 附加属性

    /**
     * 返回元素名称
     * 
     * @return 元素名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置元素名
     * 
     * @param uniqueName
     */
    public void setName(String uniqueName) {
        this.name = uniqueName;
    }

    /**
     * 获取属性列表
     * 
     * @return
     */
    public List<XmlProperty> getProperties() {
        // Returns the live list, so changes the caller makes show up in this element.
        return properties;
    }

    /**
     * 设置属性集合
     * 
     * @param properties
     */
    public void setProperties(List<XmlProperty> properties) {
        // Replaces the list reference, so later addProperty calls write into the given list.
        // Passing null makes those calls throw NullPointerException.
        this.properties = properties;
    }

    /**
     * 获取所有扩展属性
     * 
     * @return
     */
    public List<XmlProperty> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<XmlProperty> extensions) {
        this.extensions = extensions;
    }

    /**
     * 新增XML属性
     * 
     * @param item
     */
    public void addProperty(XmlProperty item) {
        properties.add(item);
    }

    /**
     * 新增扩展属性
     * 
     * @param chr
     */
    public void addExtension(XmlProperty chr) {
        extensions.add(chr);
    }
}

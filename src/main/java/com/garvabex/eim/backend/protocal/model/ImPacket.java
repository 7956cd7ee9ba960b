package com.garvabex.eim.backend.protocal.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 一个完整的消息包，由属性数组和扩展组成
 * 
 */
public class ImPacket {
    private String          name;

    /**
     * Starts as an empty list, so addProperties works without calling setProperties first.
     */
    private List<PacketNode> properties = new ArrayList<PacketNode>();

    private List<PacketNode> extensions = new ArrayList<PacketNode>();

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the properties
     */
    public List<PacketNode> getProperties() {
        return properties;
    }

    /**
     * @param properties the properties to set
     */
    public void setProperties(List<PacketNode> properties) {
        // Stores the given list itself; later addProperties calls append to it, and a null list
        // makes them throw NullPointerException.
        this.properties = properties;
    }

    /**
     * @return the extensions
     */
    public List<PacketNode> getExtensions() {
        return extensions;
    }

    /**
     * @param extensions the extensions to set
     */
    public void setExtensions(List<PacketNode> extensions) {
        this.extensions = extensions;
    }

    /**
     * 增加属性数组中的一条属性表达式
     * 
     * @param property 属性表达式
     */
    public void addProperties(PacketNode property) {
        this.properties.add(property);
    }

    /**
     * 增加扩展中的一个子级节点
     * 
     * @param child 子级节点
     */
    public void addChild(PacketNode child) {
        // Children go to the extensions list, not to properties.
        this.extensions.add(child);
    }
}

/*
 * Holds one contact row for the friends lists: display name, pinyin, separator header text, phone,
 * email, avatar and user ids, a description line, a group id and an operate type that the adapters
 * read to pick the row's action. It has only a no-arg constructor and plain getters and setters,
 * so every field starts null except operateType, which starts at 0; setPhone alone alters its
 * input.
 */
package com.garvabex.eimcloud.friends;

/**
 * 联系人描述 bean
 **/
public class ContactInfo {

    /**
     * id
     */
    private String id;

    /**
     * 姓名
     */
    private String name;

    /**
     * 头像id
     */
    private String avatarId;

    /**
     * 用户id
     */
    private String userId;
    /**
     * 分界符
     */
    private String separator;

    /**
     * 电话
     */
    private String phone;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 操作按钮类型 1:已添加  2、4:可邀请  3、5:可添加
     */
    private int operateType = 0;

    /**
     * 拼音
     */
    private String pinyin;

    /**
     * 描述信息
     */
    private String script;

    /**
     * 群id
     */
    private String groupId;

    /**
     * ctor
     */
    public ContactInfo() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSeparator() {
        return separator;
    }

    /**
     * The separator is the section header text; the adapters show the header and divider only when
     * this is non-null, so leave it null for rows that do not start a section.
     */
    public void setSeparator(String seprator) {
        this.separator = seprator;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // Strips every space and hyphen, then trims, so "12 34-56" is stored as "123456"; a null
        // argument throws NullPointerException, unlike the other setters.
        this.phone = phone.replace(" ", "").replace("-", "").trim();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }


}

package com.garvabex.eimcloud.sdk.ui.chat.model;

import com.garvabex.eim.framework.db.model.AddressBookVO;

/** 选择部门和人员父类 */
public class SelectableContact extends AddressBookVO
{
    /**
     * 第一个类型
     */
    public static final int TYPE_FIRST = 0;
    
    /**
     * 第二个类型
     */
    public static final int TYPE_SECOND = 1;
    
    /**
     * 第三个类型
     */
    public static final int TYPE_THIRD = 2;
    
    /**
     * 昵称
     */
    private String name = "";
    
    /**
     * 图片id
     */
    private int photoResId = 0;
    
    /**
     * 类型
     */
    private int type = 0;
    
    /**
     * 是否可见
     */
    private boolean deleteImageVisible = false;
    
    /**
     * getName
     * @return name
    */
    @Override
    public String getName()
    {
        // Returns this class's own field rather than the superclass value. A fresh instance
        // returns an empty string until setName is called.
        return name;
    }
    
    /**
     * setName
     * @param name 名字
    */
    @Override
    public void setName(String name)
    {
        // Writes only the local field; the superclass setter is never invoked.
        this.name = name;
    }
    
    /**
     * getPhotoResId
     * @return photoResId
     */
    public int getPhotoResId()
    {
        return photoResId;
    }
    
    /**
     * setPhotoResId
     * @param photoID 图片
     */
    public void setPhotoResId(int photoID)
    {
        this.photoResId = photoID;
    }
    
    /**
     * getType
     * @return type
     */
    public int getType()
    {
        // Defaults to 0, which equals TYPE_FIRST. setType does not check that the value is one of
        // the three TYPE constants.
        return type;
    }
    
    /**
     * setType
     * @param type 类型
     */
    public void setType(int type)
    {
        this.type = type;
    }
    
    /**
     * isDeleteImageVisible
     * @return deleteImageVisible
     */
    public boolean isDeleteImageVisible()
    {
        return deleteImageVisible;
    }
    
    /**
     * setDeleteImageVisible
     * @param deleteImageVisible 是否可见
     */
    public void setDeleteImageVisible(boolean deleteImageVisible)
    {
        this.deleteImageVisible = deleteImageVisible;
    }
    
}

/*
 * Plain bean with getters and setters for one media entry: two resource ids, a local and a server
 * path, downloaded and in-use flags, and a BackgroundViewHolder. A new instance starts with ids at
 * 0, empty paths, both flags false and its own holder.
 */
package com.garvabex.eimcloud.sdk.ui.chat.model;

import com.garvabex.eimcloud.sdk.ui.chat.adapter.ChatBackgroundAdapter.BackgroundViewHolder;

/**
 * 媒体信息
 */
public class MediaInfo
{
    
    /** 图片ID */
    private int resId = 0;
    
    /** 本地路径 */
    private String localPath = "";
    
    /** 网络图片路径 */
    private String serverPath = "";
    
    /** 本地资源ID */
    private int localResId = 0;
    
    /** 是否已下载 */
    private boolean downloaded = false;
    
    /** 是否使用中 */
    private boolean inUse = false;
    
    /** ViewHolder */
    private BackgroundViewHolder holder = new BackgroundViewHolder();
    
    public int getResId()
    {
        return this.resId;
    }
    
    public void setResId(int resID)
    {
        this.resId = resID;
    }
    
    public String getLocalPath()
    {
        return this.localPath;
    }
    
    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }
    
    public String getServerPath()
    {
        return this.serverPath;
    }
    
    public void setServerPath(String serverPath)
    {
        this.serverPath = serverPath;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public void setDownloaded(boolean isDownload)
    {
        this.downloaded = isDownload;
    }

    public boolean isInUse()
    {
        return inUse;
    }

    public void setInUse(boolean isUse)
    {
        this.inUse = isUse;
    }

    /**
     * Never null on a new instance, because the field starts with a fresh BackgroundViewHolder.
     * setHolder replaces it with whatever value is passed, including null.
     */
    public BackgroundViewHolder getHolder()
    {
        return holder;
    }

    public void setHolder(BackgroundViewHolder holder)
    {
        this.holder = holder;
    }

    public int getLocalResId()
    {
        return localResId;
    }

    public void setLocalResId(int localResID)
    {
        this.localResId = localResID;
    }
    
   
}

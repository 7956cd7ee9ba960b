/*
 * Describes one download: the source URL, the file name and folder it is saved to, sizes, speed,
 * timing and a state flag, and is Serializable so queues of seeds can be written to disk. Every
 * constructor funnels into the five-argument one, which fills defaults and then derives a file
 * name. That name must not be used by a queued seed with the same URL or by an existing file in
 * the save folder. Naming reads the download manager's seed queue, so that queue must be reachable
 * when a seed is built. Changing the state to stop or error bumps a coding counter and zeroes the
 * speed.
 */
package com.garvabex.mobile.http.download;

import com.garvabex.mobile.common.BasePath;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载的表子
 * 
 */
public class Seed implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /** 未知 */
    public final static int UNKNOW = 0x0001;
    /** 下载之中 */
    public final static int DOWNLOADING = UNKNOW << 1;
    /** 等待下载中 */
    public final static int DOWNLOAD_WAITING = UNKNOW << 2;
    /** 下载完成 */
    public final static int DOWNLOAD_FINISH = UNKNOW << 3;
    /** 停止下载 */
    public final static int DOWNLOAD_STOP = UNKNOW << 4;
    /** 下载出错 */
    public final static int DOWNLOAD_ERROR = UNKNOW << 5;
    
    /** 最多保留多少文字名字 */
    private int MAX_FILENAME = 14;
    /** 地址 */
    private String mURL;
    /** 文件文字名 */
    private String mFileName;
    /** 所在位置 */
    private String mSavePath;
    /** 文件大小 */
    private long mFileSize;
    /** 已下载大小 */
    private long mLoadedSize;
    /** 状态 */
    private int mState;
    /** 创建时间 */
    private long mCreateTime;
    /** 最后更新时间 */
    private long mLastTime;
    /** 最后更新反映的大小 */
    private long mLastLoadedSize;
    /** 下载线程编号 */
    private int loadCoding;
    /** 下载完成是否自动打开 */
    private boolean isAutoOpen;
    /** 下载速度 */
    private double mSpeed;
    /** 其他信息 */
    private transient Object mTag;
    
    /**
     * 下载的表子
     * 
     * @param path 下载文件地址
     * @param name 文件保存名字
     * @param savePath 文件保存地址一般为文件夹
     * @param status 下载状态
     * @param size 文件大小
     */
    public Seed(String path, String name, String savePath, Integer status,
            Integer size)
    {
        // A file size of -1 marks the size as unknown; reset restores these same defaults.
        mFileSize = -1;
        mLoadedSize = 0;
        mState = UNKNOW;
        mLastLoadedSize = 0;
        mSpeed = 0;
        loadCoding = 0;
        // The URL is set before naming because getAppropriateName and getUnexistName read mURL; a
        // null path becomes an empty string.
        mURL = (path == null ? "" : path);
        // The save folder must be set before the name is chosen, since the existence check builds
        // mSavePath plus the name by plain concatenation, so the folder is expected to end with a
        // separator.
        setSavePath(savePath == null ? BasePath.getSDDownloadPath()
                : savePath);
        setCreateTime(System.currentTimeMillis());
        // Passing DOWNLOAD_STOP or DOWNLOAD_ERROR here goes through setState, so the coding
        // counter starts at 1 instead of 0.
        setState(status == null ? UNKNOW : status);
        setFileSize(size == null ? -1 : size);
        // Naming runs last, once URL, folder and state are in place.
        setFileName(getAppropriateName(name));
    }
    
    /**
     * 下载的表子 由seed的系列构造函数包办
     * 
     * @param path 下载文件地址
     */
    public Seed(String path)
    {
        this(path, null, null, null, null);
    }
    
    /**
     * 下载的表子 由seed的系列构造函数包办
     * 
     * @param path 下载文件地址
     * @param status 下载状态
     */
    public Seed(String path, int status)
    {
        this(path, null, null, status, null);
    }
    
    /**
     * 下载的表子 由seed的系列构造函数包办
     * 
     * @param path 下载文件地址
     * @param fileName 文件保存名字
     */
    public Seed(String path, String fileName)
    {
        this(path, fileName, null, null, null);
    }
    
    /**
     * 下载的表子 由seed的系列构造函数包办
     * 
     * @param path 下载文件地址
     * @param name 文件保存名字
     * @param size 文件大小
     */
    public Seed(String path, String name, Integer size)
    {
        this(path, name, null, null, size);
    }
    
    /**
     * 下载的表子 由seed的系列构造函数包办
     * 
     * @param path 下载文件地址
     * @param name 文件保存名字
     * @param savePath 文件保存地址一般为文件夹
     */
    public Seed(String path, String name, String savePath)
    {
        this(path, name, savePath, null, null);
    }
    
    /**
     * 重置
     */
    public void reset()
    {
        // Clears progress and state back to the constructor defaults and restamps the creation
        // time; URL, file name, save folder, auto-open flag and last update time are kept.
        mFileSize = -1;
        mLoadedSize = 0;
        mState = UNKNOW;
        mLastLoadedSize = 0;
        mSpeed = 0;
        loadCoding = 0;
        setCreateTime(System.currentTimeMillis());
    }
    
    /**
     * 通过URL 和 文件名字 产生一个合适名字
     * 
     * @param name
     * @return
     */
    private String getAppropriateName(String name)
    {
        String appName = null;
        String suffix = "";// 后缀名
        if (name == null)
        {
            String filePath = null;
            try
            {
                URL url = new URL(mURL);
                // Removes the query text with its leading question mark so it does not end up in
                // the file name; if the URL does not parse, the whole URL string is used below.
                filePath = mURL.replace("?" + url.getQuery(), "");
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            if (null == filePath)
            {
                filePath = mURL;
            }
            int pointNum = filePath.lastIndexOf("/");
            // If there is no "/", the whole URL is used as the base name. If the path ends with
            // "/", the base name is left empty so a hash-based name is picked.
            if (-1 != pointNum && pointNum < filePath.length() - 1)
            {
                filePath = filePath.substring(pointNum + 1);
            }
            else
            {
                filePath = (-1 == pointNum ? mURL : "");
            }
            // Math.max turns a missing dot (-1) into 0, and a dot at index 0 also gives 0, so a
            // name like .cfg keeps its dot in the base and gets no separate suffix.
            int sufIdx = Math.max(filePath.lastIndexOf("."), 0);
            if (sufIdx != 0)
            {
                suffix = filePath.substring(sufIdx);
                filePath = filePath.substring(0, sufIdx);
            }
            appName = getUnexistName(filePath, suffix);
        }
        else
        {
            // A caller-given name keeps its own extension and is only made unique, never
            // shortened.
            appName = getUnexistName(name);
        }
        return appName;
    }
    
    /**
     * 把src文件的后缀名加到des上
     * 
     * @param src
     * @param des
     * @return
     */
    public String addSuffixTo(String src, String des)
    {
        // Example: src a.apk with des b gives b.apk; des b.apk comes back unchanged, and a src
        // without a dot leaves des as it is.
        String suffix = getSuffix(src);
        if (suffix != null && !des.endsWith(suffix))
        {
            des += suffix;
        }
        return des;
    }
    
    /**
     * 获得后缀名字
     * 
     * @param path
     * @return
     */
    public static String getSuffix(String path)
    {
        String suffix = null;
        if (path != null)
        {
            // Takes the last dot in the whole string and keeps the dot, so a.b.zip yields .zip;
            // null input or no dot gives null.
            int sufIdex = path.lastIndexOf(".");
            if (sufIdex != -1)
            {
                suffix = path.substring(sufIdex);
            }
        }
        return suffix;
    }
    
    /**
     * 文件存在不存在
     * 
     * @param filename
     * @param suffix
     */
    public String getUnexistName(String filename, String suffix)
    {
        if (suffix == null)
        {
            suffix = "";
        }
        String targetName = "";
        // An empty or null base falls back to the decimal hash of the URL string, for example when
        // the URL path ends in a slash.
        if (filename == null || filename.length() == 0)
        {
            filename = "" + mURL.hashCode();
        }
        filename = filename.trim();
        // Names longer than MAX_FILENAME keep the first 8 and last 6 characters. Example with 20
        // characters abcdefghijklmnopqrst: abcdefgh plus ... plus opqrst gives abcdefgh...opqrst.
        if (filename.length() > MAX_FILENAME)
        {
            String start = filename.substring(0, 8);
            String end = filename.substring(filename.length()
                    - (MAX_FILENAME - start.length()), filename.length());
            filename = start + "..." + end;
        }
        SeedQueue mInfos = DownloadManager.getInstance().mSeedQueue;
        targetName = filename + suffix;
        int line = 0;
        // Numbers are tried upward, file(1).apk, file(2).apk and so on, until no queued seed has
        // this URL and name and no file exists at mSavePath plus the name; a queued seed with a
        // different URL but the same name does not block a name.
        while (true)
        {
            Seed seed = mInfos.isExisted(mURL, targetName);
            if (seed != null)
            {
                line++;
                targetName = filename + "(" + line + ")" + suffix;
                continue;
            }
            File file = new File(mSavePath + targetName);
            if (file.exists())
            {
                line++;
                targetName = filename + "(" + line + ")" + suffix;
                continue;
            }
            break;
        }
        return targetName;
    }
    
    /**
     * 无文件后缀 文件存在不存在
     * 
     * @param filename
     */
    public String getUnexistName(String filename)
    {
        // Unlike the two-argument overload, the name is not shortened, the counter goes in front
        // as (1)name, and only a regular file blocks a name, not a folder of the same name.
        if (filename == null || filename.length() == 0)
        {
            filename = "" + mURL.hashCode();
        }
        filename = filename.trim();
        String targetName = filename;
        SeedQueue mInfos = DownloadManager.getInstance().mSeedQueue;
        int line = 0;
        File file = null;
        while (true)
        {
            file = new File(mSavePath + targetName);
            Seed seed = mInfos.isExisted(mURL, targetName);
            if (seed != null || (file.exists() && file.isFile()))
            {
                line++;
                targetName = "(" + line + ")" + filename;
                continue;
            }
            break;
        }
        return targetName;
    }
    
    public String getURL()
    {
        return mURL;
    }
    
    public void setURL(String uRL)
    {
        mURL = uRL;
    }
    
    public String getFileName()
    {
        return mFileName;
    }
    
    public void setFileName(String fileName)
    {
        mFileName = fileName;
    }
    
    public String getSavePath()
    {
        return mSavePath;
    }
    
    public void setSavePath(String savePath)
    {
        mSavePath = savePath;
    }
    
    /**
     * Plain concatenation, the same path the uniqueness checks test.
     */
    public String getAbsolutePath()
    {
        return mSavePath + mFileName;
    }
    
    public long getFileSize()
    {
        return mFileSize;
    }
    
    public void setFileSize(long fileSize)
    {
        mFileSize = fileSize;
    }
    
    public long getCreateTime()
    {
        return mCreateTime;
    }
    
    public long getLastLoadedSize()
    {
        return mLastLoadedSize;
    }
    
    public void setLastLoadedSize(long uLoadedSize)
    {
        this.mLastLoadedSize = uLoadedSize;
    }
    
    private void setCreateTime(long createTime)
    {
        this.mCreateTime = createTime;
    }
    
    public long getLoadedSize()
    {
        return mLoadedSize;
    }
    
    public void setLoadedSize(long loadedSize)
    {
        this.mLoadedSize = loadedSize;
    }
    
    /**
     * True only when the loaded size equals the file size, so while the size is still unknown (-1)
     * this is false.
     */
    public boolean isLoadFinish()
    {
        return mFileSize == mLoadedSize;
    }
    
    public int getState()
    {
        return mState;
    }
    
    public double getSpeed()
    {
        return mSpeed;
    }
    
    public void setSpeed(double speed)
    {
        mSpeed = speed;
    }
    
    public void setState(int state)
    {
        // Stopping or failing increments the coding counter and zeroes the speed before the state
        // is stored, so the counter differs from any value read earlier; other states leave both
        // untouched.
        if (state == DOWNLOAD_STOP)
        {
            setCoding(loadCoding + 1);
            setSpeed(0);
        }
        if (state == DOWNLOAD_ERROR)
        {
            setCoding(loadCoding + 1);
            setSpeed(0);
        }
        this.mState = state;
    }
    
    /**
     * @param state
     * @return
     */
    public boolean isState(int state)
    {
        // Bitwise test, so isState(DOWNLOADING | DOWNLOAD_WAITING) is true for either state;
        // passing 0 is always false.
        return (mState & state) != 0;
    }
    
    /**
     * @return the loadCoding
     */
    public int getCoding()
    {
        return loadCoding;
    }
    
    /**
     * @param loadCoding the loadCoding to set
     */
    public void setCoding(int loadCoding)
    {
        this.loadCoding = loadCoding;
    }
    
    /**
     * 是否自动打开的读取
     * 
     * @return the isAutoOpen
     */
    public boolean isAutoOpen()
    {
        return isAutoOpen;
    }
    
    /**
     * @param isAutoOpen the isAutoOpen to set
     */
    public void setAutoOpen(boolean isAutoOpen)
    {
        this.isAutoOpen = isAutoOpen;
    }
    
    public long getLastTime()
    {
        return mLastTime;
    }
    
    public void setLastTime(long uTime)
    {
        this.mLastTime = uTime;
    }
    
    /**
     * 设置自己的实例
     * 
     * @param tag
     */
    public void setTag(Object tag)
    {
        // mTag is transient, so it is not written with the seed and reads back as null after
        // deserialization.
        mTag = tag;
    }
    
    /**
     * 获得自己的实例
     * 
     * @return
     */
    public Object getTag()
    {
        return mTag;
    }
}

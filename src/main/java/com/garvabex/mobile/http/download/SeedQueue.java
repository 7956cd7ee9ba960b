/*
 * Keeps the process-wide list of unfinished downloads and the list of finished ones, loaded once
 * from a serialized file in the package cache and written back by saveToFile. On load, init drops
 * seeds whose files are gone, moves finished seeds across and turns waiting or running downloads
 * into stopped ones. downloadFileSeed and resumeOneWatingFileSeed cap the seeds in the downloading
 * state at MAX_LOAD_NUM and leave the rest waiting. Each lookup method scans the unfinished list
 * before the finished one and returns the first match.
 */
package com.garvabex.mobile.http.download;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.UObjectIO;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SeedQueue implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Cached singleton; being static, it is not part of the serialized data.
     */
    private static SeedQueue mSeedQueue;
    
    private static final String ABSOLUTEPATH = BasePath.getPackageCachePath()
            + "seedQueue.dat";
    
    /** 最多同时进行下载个数 */
    private int MAX_LOAD_NUM = 3;
    
    /** 未完成的下载 */
    private List<Seed> mList;
    /** 已经完成了的下载 */
    private List<Seed> mFinishedList;
    {
        // Runs for newly built queues only; deserializing this Serializable class does not run it,
        // which is why init checks both lists for null.
        mList = new LinkedList<Seed>();
        mFinishedList = new LinkedList<Seed>();
    }
    
    private SeedQueue()
    {
    }
    
    private SeedQueue(SeedQueue mInfos)
    {
        this.mList = mInfos.mList;
        this.mFinishedList = mInfos.mFinishedList;
    }
    
    public static SeedQueue getInstance()
    {
        // The file is read only on the first call; later calls return the cached queue even if the
        // file has changed.
        if (null != mSeedQueue)
        {
            return mSeedQueue;
        }
        SeedQueue infosTemp = SeedQueue.readFromFile();
        // A missing or unreadable file gives a fresh empty queue.
        if (infosTemp == null)
        {
            infosTemp = new SeedQueue();
        }
        mSeedQueue = infosTemp;
        return infosTemp;
    }
    
    public synchronized void saveToFile()
    {
        UObjectIO.saveObject(this, ABSOLUTEPATH);
    }
    
    public static SeedQueue readFromFile()
    {
        // Each call reads the file anew and does not replace the cached instance.
        SeedQueue infosTemp = (SeedQueue)UObjectIO.readObject(ABSOLUTEPATH);
        init(infosTemp);
        return infosTemp;
    }
    
    /**
     * <pre>
     * 整理读取的队列：去掉文件已不存在的项，未完成的下载置为停止
     * &#064;param infosTemp
     * </pre>
     */
    private static void init(SeedQueue infosTemp)
    {
        if (infosTemp == null)
        {
            return;
        }
        if (infosTemp.mList == null)
        {
            infosTemp.mList = new LinkedList<Seed>();
        }
        if (infosTemp.mFinishedList == null)
        {
            infosTemp.mFinishedList = new LinkedList<Seed>();
        }
        Iterator<Seed> currIterator1 = infosTemp.mList.iterator();
        while (currIterator1.hasNext())
        {
            Seed mFileSeed = currIterator1.next();
            File file = new File(mFileSeed.getSavePath()
                    + mFileSeed.getFileName());
            // A seed whose file is absent from disk is dropped, including an unfinished one whose
            // partial file is missing.
            if (!file.exists())
            {
                currIterator1.remove();
                continue;
            }
            if (mFileSeed.isState(Seed.DOWNLOAD_FINISH))
            {
                currIterator1.remove();
                infosTemp.mFinishedList.add(mFileSeed);
            }
            else if (mFileSeed.isState(Seed.DOWNLOAD_WAITING)
                    || mFileSeed.isState(Seed.DOWNLOADING))
            {
                // Work that was waiting or running when the queue was saved is not running after a
                // load, so it becomes stopped; setState bumps the coding counter, which the lines
                // below reset to 0.
                mFileSeed.setState(Seed.DOWNLOAD_STOP);
            }
            // Per-session values are cleared for every kept seed, including one just moved to the
            // finished list.
            mFileSeed.setAutoOpen(false);
            mFileSeed.setLastLoadedSize(0);
            mFileSeed.setLastTime(0);
            mFileSeed.setCoding(0);
        }
        // Finished seeds keep their coding counter; only missing files, auto-open and update
        // tracking are handled here.
        Iterator<Seed> currIterator2 = infosTemp.mFinishedList.iterator();
        while (currIterator2.hasNext())
        {
            Seed mFileSeed = currIterator2.next();
            File file = new File(mFileSeed.getSavePath()
                    + mFileSeed.getFileName());
            if (!file.exists())
            {
                currIterator2.remove();
                continue;
            }
            mFileSeed.setAutoOpen(false);
            mFileSeed.setLastLoadedSize(0);
            mFileSeed.setLastTime(0);
        }
    }
    
    /**
     * 设置最大下载文件数量
     * 
     * @param MAX_LOAD_NUM
     */
    public void setMaxLoadNum(int MAX_LOAD_NUM)
    {
        // The limit is an instance field, so a value set here is saved with the queue and returns
        // on the next load; it applies from the next downloadFileSeed or resumeOneWatingFileSeed
        // call and does not demote seeds already downloading.
        this.MAX_LOAD_NUM = MAX_LOAD_NUM;
    }
    
    /**
     * 获得最大下载文件数量
     */
    public int getMaxLoadNum()
    {
        return this.MAX_LOAD_NUM;
    }
    
    /**
     * 返回正在处理的文件数量
     * 
     * @return
     */
    public int getDealingCount()
    {
        // Counts every unfinished seed in any state, not only those downloading.
        return mList.size();
    }
    
    /**
     * 返回已完成的文件数量
     * 
     * @return
     */
    public int getFinishCount()
    {
        return mFinishedList.size();
    }
    
    /**
     * 获得正在下载的List
     * 
     * @return 正在下载的List
     */
    public List<Seed> getLoadingList()
    {
        // Returns a new list, so callers may change it without touching the queue; the seeds in it
        // are shared.
        List<Seed> currList = new LinkedList<Seed>();
        for (Seed fileSeed : mList)
        {
            if (fileSeed.isState(Seed.DOWNLOADING))
            {
                currList.add(fileSeed);
            }
        }
        return currList;
    }
    
    /**
     * 获得正在下载的信息个数
     * 
     * @return 正在下载的个数
     */
    public int getLoadingListSize()
    {
        int currSize = 0;
        for (Seed fileSeed : mList)
        {
            if (fileSeed.isState(Seed.DOWNLOADING))
            {
                currSize++;
            }
        }
        return currSize;
    }
    
    /**
     * 恢复一个等待的下载
     * 
     * @return 恢复的Seed，没有则为null
     */
    public synchronized Seed resumeOneWatingFileSeed()
    {
        // At the limit nothing is promoted; otherwise the first waiting seed in list order becomes
        // downloading, without a change to its coding counter.
        if (getLoadingListSize() >= MAX_LOAD_NUM)
        {
            return null;
        }
        for (Seed fileSeed : mList)
        {
            if (fileSeed.isState(Seed.DOWNLOAD_WAITING))
            {
                fileSeed.setState(Seed.DOWNLOADING);
                return fileSeed; // 在for 循环中返回
            }
        }
        return null;
    }
    
    public synchronized Seed downloadFileSeed(Seed fileSeed)
    {
        if (fileSeed == null)
        {
            return null;
        }
        // Seed defines no equals, so contains compares by identity and the same object is added
        // only once.
        if (!mList.contains(fileSeed))
        {
            mList.add(fileSeed);
        }
        // Example with a limit of 3: two other seeds downloading lets this one start, its coding
        // rises by 1 and it is returned; three downloading marks it waiting and returns null. The
        // count includes this seed if it is already downloading.
        if (getLoadingListSize() >= MAX_LOAD_NUM)
        {
            fileSeed.setState(Seed.DOWNLOAD_WAITING);
            return null;
        }
        fileSeed.setState(Seed.DOWNLOADING);
        fileSeed.setCoding(fileSeed.getCoding() + 1);
        return fileSeed;
    }
    
    /**
     * 获取该下载列表
     * 
     * @param position 在列表位置
     * @return 返回处理的FileSeed
     */
    public Seed finishGet(int position)
    {
        // Only the upper bound is checked; a negative position reaches List.get, which throws
        // IndexOutOfBoundsException.
        if (position > mFinishedList.size() - 1)
        {
            return null;
        }
        return mFinishedList.get(position);
    }
    
    /**
     * 获取该下载列表
     * 
     * @param position 在列表位置
     * @return 返回处理的FileSeed
     */
    public Seed notFinishGet(int position)
    {
        if (position > mList.size() - 1)
        {
            return null;
        }
        return mList.get(position);
    }
    
    /**
     * 返回一个 该url的Seed
     * 
     * @param url 判断是否存在该url
     * @return 返回存在的url的Seed
     */
    public Seed isExisted(String url, String name)
    {
        for (Seed FileSeed : mList)
        {
            // URL and file name must both match exactly, case included.
            if (FileSeed.getURL().equals(url)
                    && FileSeed.getFileName().equals(name))
            {
                return FileSeed;
            }
        }
        for (Seed FileSeed : mFinishedList)
        {
            if (FileSeed.getURL().equals(url)
                    && FileSeed.getFileName().equals(name))
            {
                return FileSeed;
            }
        }
        return null;
    }
    
    /**
     * 返回一个 该url的Seed
     * 
     * @param url 判断是否存在该url
     * @return 返回存在的url的Seed
     */
    public Seed isExisted(String url)
    {
        for (Seed FileSeed : mList)
        {
            if (FileSeed.getURL().equals(url))
            {
                return FileSeed;
            }
        }
        for (Seed FileSeed : mFinishedList)
        {
            if (FileSeed.getURL().equals(url))
            {
                return FileSeed;
            }
        }
        return null;
    }
    
    /**
     * 返回一个 该路径的Seed
     * 
     * @param absolutePath 判断是否存在该路径
     * @return 返回存在的路径的Seed
     */
    public Seed isExistedByPath(String absolutePath)
    {
        for (Seed FileSeed : mList)
        {
            // Compares save folder plus file name, ignoring case.
            if ((FileSeed.getSavePath() + FileSeed.getFileName())
                    .equalsIgnoreCase(absolutePath))
            {
                return FileSeed;
            }
        }
        for (Seed FileSeed : mFinishedList)
        {
            if ((FileSeed.getSavePath() + FileSeed.getFileName())
                    .equalsIgnoreCase(absolutePath))
            {
                return FileSeed;
            }
        }
        return null;
    }
    
    /**
     * 返回一个 文件名以name结尾的Seed
     * 
     * @param name 文件名结尾
     * @param timeNeed 是否只取一天内创建的
     * @return 返回存在的Seed
     */
    public Seed isExistedByName(String name, boolean timeNeed)
    {
        for (Seed FileSeed : mList)
        {
            if (!FileSeed.getFileName().endsWith(name))
            {
                continue;
            }
            if (!timeNeed)
            {
                return FileSeed;
            }
            // isOverdue is true when the seed was created less than 86,400,000 ms (24 hours) ago;
            // an older match is skipped and the search goes on.
            boolean isOverdue = System.currentTimeMillis()
                    - FileSeed.getCreateTime() < 24l * 60 * 60 * 1000;
            if (isOverdue)
            {
                return FileSeed;
            }
        }
        for (Seed FileSeed : mFinishedList)
        {
            if (!FileSeed.getFileName().endsWith(name))
            {
                continue;
            }
            if (!timeNeed)
            {
                return FileSeed;
            }
            boolean isOverdue = System.currentTimeMillis()
                    - FileSeed.getCreateTime() < 24l * 60 * 60 * 1000;
            if (isOverdue)
            {
                return FileSeed;
            }
        }
        return null;
    }
    
    public void removeToFinished(Seed fileSeed)
    {
        // Removing first means a seed already in the finished list is not added twice; it moves to
        // the end of that list.
        this.remove(fileSeed);
        mFinishedList.add(fileSeed);
    }
    
    public void remove(Seed fileSeed)
    {
        // Each list drops at most one occurrence, matched by identity.
        if (mList.contains(fileSeed))
        {
            mList.remove(fileSeed);
        }
        if (mFinishedList.contains(fileSeed))
        {
            mFinishedList.remove(fileSeed);
        }
    }
}

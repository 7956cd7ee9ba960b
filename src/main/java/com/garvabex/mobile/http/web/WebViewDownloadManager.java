/*
 * Copies bundled web resources from the app assets into the web cache directory on first run,
 * unzipping archives and recording each package's file name and version, then asks a server for
 * newer packages and hands their downloads to the shared DownloadManager. All file and network
 * work runs as messages on one background HandlerThread. loadAssetFile posts MSG_INIT, and
 * initFiles normally ends by posting MSG_QUERY. The query's response handler compares server
 * entries with the cached list and saves the server list. The cached list is persisted through
 * UObjectIO, so later starts skip the asset copy, and a static state field reports whether
 * unzipping is in progress or the cache is usable.
 */
package com.garvabex.mobile.http.web;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.UObjectIO;
import com.garvabex.mobile.common.ZipUtils;
import com.garvabex.mobile.http.AsyncHttpClient;
import com.garvabex.mobile.http.AsyncHttpResponseHandler;
import com.garvabex.mobile.http.download.DownloadListener;
import com.garvabex.mobile.http.download.DownloadManager;
import com.garvabex.mobile.http.download.Seed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.Header;

public class WebViewDownloadManager
{
    private static final String assetPath = "webview_res";
    /**
     * Text file read after the assets are copied and unzipped; each line has the form
     * "fileName#V#versionCode".
     */
    private static final String mVersionPath = BasePath.getWebCachePath() + "version";
    /**
     * Serialized WebPackageInfoList; when it reads back with a non-null list, initFiles skips the
     * asset copy entirely.
     */
    private static final String mInfoCahce = BasePath.getWebCachePath() + "webpkginfo.dat";
    private Context mContext;

    public static State getCurState()
    {
        return mCurState;
    }

    /**
     * Static, so it is shared by every instance: it starts as unknown, becomes unziping during a
     * first asset copy, and becomes Available once init finishes or fails.
     */
    private static State mCurState = State.unknown;

    /**
     * Bound to the static background looper, which the static initializer starts before any
     * instance exists. Messages run one at a time in order, so the MSG_QUERY posted by initFiles
     * is handled only after initFiles returns.
     */
    protected Handler mBackgroudHandler =
        new Handler(mBackgroundThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_INIT:
                        initFiles();
                        break;
                    case MSG_QUERY:
                        long lastTime = mCacheInfoList.queryTime;
                        long curTime = System.currentTimeMillis();
                        boolean queryAble;
                        // A queryTime of -1 means no query has been recorded.
                        if (lastTime == -1)
                        {
                            queryAble = true;
                        }
                        else
                        {
                            // Queries are throttled to one per hour: a last query 30 minutes ago
                            // gives 1,800,000 ms, which is below 3,600,000 ms, so it is skipped.
                            if ((curTime - lastTime) < 3600 * 1000)
                            {
                                queryAble = false;
                            }
                            else
                            {
                                queryAble = true;
                            }
                        }
                        // An empty mSerUrl, as built for a blank server URL, turns update queries
                        // off.
                        if (queryAble && !mSerUrl.isEmpty())
                        {
                            // Completes the "&version=" suffix left by getFullURl with the cached
                            // list's version code; mSerUrl itself is changed.
                            mSerUrl += mCacheInfoList.versionCode;
                            System.out.println("--------------------->fullUrl = " + mSerUrl);

                            AsyncHttpClient http = new AsyncHttpClient();
                            // The reply arrives asynchronously in responseHandler.
                            http.post(mSerUrl, responseHandler);
                        }
                        break;
                }
            }
        };
    private static final String mBackThreadName = "WebViewDownloadManager";
    /**
     * One thread shared by all instances.
     */
    private static HandlerThread mBackgroundThread = new HandlerThread(mBackThreadName);
    static
    {
        mBackgroundThread.start();
    }

    private static final int MSG_INIT = 1;
    private static final int MSG_QUERY = 2;
    /**
     * Appended after the server URL; the domain name and then "&version=" follow it.
     */
    private static final String QUERY_URL = "upgrade/api/plugin/cuim/update?type=android&appCode=";
    private String mSerUrl = "";
    private WebPackageInfoList mCacheInfoList;
    public WebViewDownloadManager(Context con, String serUrl, String domainName)
    {
        mContext = con;
        mSerUrl = getFullURl(serUrl,domainName);
    }

    /**
     * Example: serUrl "base" and domainName "demo" give
     * "base/upgrade/api/plugin/cuim/update?type=android&appCode=demo&version="; a trailing
     * separator on serUrl is not doubled.
     */
    private String getFullURl(String serUrl, String domainName)
    {
        if(TextUtils.isEmpty(serUrl))
        {
            return "";
        }
        StringBuilder fullUrl = new StringBuilder(serUrl);
        if(!serUrl.endsWith(File.separator))
        {
            fullUrl.append(File.separator);
        }
        fullUrl.append(QUERY_URL).append(domainName).append("&version=");
        return fullUrl.toString();
    }

    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            // An empty body or a parsed list with no packages leaves both the cache and the
            // downloads untouched.
            if (responseBody == null || responseBody.length == 0)
            {
                return;
            }
            String result = new String(responseBody);
            WebPackageInfoList infoList = new WebPackageInfoList();
            infoList.parse(result);
            if (infoList.webpkgList == null || infoList.webpkgList.size() == 0)
            {
                return;
            }
            System.out.println("------------------->onSuccess " + result);
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.setOnDownloadStateChange(new DownloadListener()
            {
                @Override
                public void onDownloading(Seed seed)
                {
                    System.out.println("---------->onDownloading = " + seed.getFileName());
                }
            });
            for (WebPackageInfo info : infoList.webpkgList)
            {
                String fullImgurl = info.downloadUrl;
                // findWebPackageInfo returns the first cached entry when there is one.
                WebPackageInfo oldInfo = findWebPackageInfo(fullImgurl);
                if (oldInfo != null)
                {
                    // Reusing the cached file name makes the new download land on the same cache
                    // file.
                    info.fileName = oldInfo.fileName;
                }
                info.cachePath = BasePath.getWebCachePath() + info.fileName;
                if (oldInfo != null)
                {
                    // An unchanged version code needs no download.
                    if (info.versionCode == oldInfo.versionCode)
                    {
                        continue;
                    }
                }
                if (TextUtils.isEmpty(fullImgurl))
                {
                    continue;
                }
                // Checks whether the download queue already holds a seed for this URL and file
                // name.
                Seed imgSeed =
                    downloadManager.mSeedQueue.isExisted(fullImgurl,
                        info.fileName);
                if (imgSeed == null)
                {
                    // Removes the stale cached copy before a fresh download is started.
                    File file = new File(info.cachePath);
                    if (file.exists())
                    {
                        file.delete();
                    }
                    downloadManager.downLoad(mContext, fullImgurl,
                        info.fileName, BasePath.getWebCachePath());
                }
                else if (!imgSeed.isLoadFinish())
                {
                    // A queued seed that has not finished is handed back to the download manager.
                    downloadManager.downLoad(mContext, imgSeed);
                }
            }
            // The whole server list is saved as the new cache, including entries skipped above.
            UObjectIO.saveObject(infoList, mInfoCahce);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
        }
    };

    /**
     * Returns at once; the asset copy and the first query run later on the background thread.
     */
    public void loadAssetFile()
    {
        mBackgroudHandler.sendEmptyMessage(MSG_INIT);
    }

    private void initFiles()
    {
        mCacheInfoList =
            (WebPackageInfoList) UObjectIO.readObject(mInfoCahce);
        // A missing cache file, or one without a package list, is treated as a first run.
        if (mCacheInfoList == null || mCacheInfoList.webpkgList == null)
        {
            // 第一次加载assest
            mCurState = State.unziping;
            mCacheInfoList = new WebPackageInfoList();
            mCacheInfoList.webpkgList = new ArrayList<WebPackageInfo>();
            try
            {
                String[] webCache =
                    mContext.getResources().getAssets().list(assetPath);
                // With no bundled assets there is nothing to copy, so the cache is marked usable
                // and the update query is posted.
                if (webCache == null || webCache.length < 1)
                {
                    mCurState = State.Available;
                    mBackgroudHandler.sendEmptyMessage(MSG_QUERY);
                    return;
                }
                // Each asset is copied into the cache directory; .zip assets are also extracted
                // there.
                for (String path : webCache)
                {
                    copyAssetsToSD(assetPath + File.separator + path,
                        BasePath.getWebCachePath() + path);
                    if (path.endsWith(".zip"))
                    {
                        ZipUtils.unZipFiles(new File(BasePath.getWebCachePath() + path), BasePath.getWebCachePath());
                    }
                }
                File versionFile = new File(mVersionPath);
                if (versionFile.exists())
                {
                    BufferedReader reader = new BufferedReader(new FileReader(versionFile));
                    try
                    {
                        String readVaule;
                        String[] strs;
                        WebPackageInfo info;
                        while ((readVaule = reader.readLine()) != null)
                        {
                            // Only the first two parts are used: the file name, and the version
                            // code parsed as an integer.
                            strs = readVaule.split("#V#");
                            info = new WebPackageInfo();
                            info.fileName = strs[0];
                            info.versionCode = Integer.parseInt(strs[1]);
                            info.updateMode = WebPackageInfo.UpdateMode.AUTO;
                            mCacheInfoList.webpkgList.add(info);
                        }
                    }
                    finally
                    {
                        reader.close();
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // 不保存信息也不查询更新，下次启动重新解压；本次可用已解压的内容
                mCurState = State.Available;
                return;
            }
            // Saved only after a complete first-run copy, so the next start skips it.
            UObjectIO.saveObject(mCacheInfoList, mInfoCahce);
        }
        mCurState = State.Available;
        mBackgroudHandler.sendEmptyMessage(MSG_QUERY);
    }

    private WebPackageInfo findWebPackageInfo(String url)
    {
        // TODO 获取指定webpkg 信息
        if (mCacheInfoList.webpkgList.isEmpty())
        {
            return null;
        }
        return mCacheInfoList.webpkgList.get(0);
    }

    /**
     * Deletes any existing target, then streams the asset in 1024-byte chunks until read returns
     * -1. The nested finally closes the output even if closing the input throws.
     */
    private void copyAssetsToSD(String assetPath, String strOutFileName)
        throws IOException
    {
        File file = new File(strOutFileName);
        if (file.exists())
        {
            file.delete();
        }
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = null;
        try
        {
            myInput = mContext.getAssets().open(assetPath);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0)
            {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        }
        finally
        {
            try
            {
                if (myInput != null)
                {
                    myInput.close();
                }
            }
            finally
            {
                myOutput.close();
            }
        }
    }

    public enum State
    {
        /**
         * Each state carries a numeric code, returned by getValue.
         */
        unziping(0), unknown(1), Available(2);

        private final int value;

        private State(int value)
        {
            this.value = value;
        }

        public int getValue()
        {

            return value;
        }
    }

    public abstract static class onStateChangedListener
    {
        public abstract void onStateChanged();
    }
}

/*
 * Downloads one Seed's URL into its local file on a background thread, resuming from the bytes
 * already on disk. The constructor calls onStart and starts the task at once. doInBackground runs
 * initLoad, which sizes the file, opens a ranged HTTP request, streams the data through loading
 * and sets the seed's final state. Progress reaches the listener on the main thread through
 * publishProgress. The seed's coding, copied in initFile, is compared throughout to notice changes
 * made elsewhere, and onPostExecute hands control back to DownloadManager.
 */
package com.garvabex.mobile.http.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.garvabex.mobile.common.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    private final int MAX_BUFFER_SIZE = 4096;
    private final int LOAD_BUUFER_SIZE = 10 * MAX_BUFFER_SIZE;

    private Context mContext;
    private Seed mFileSeed;
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloading(Seed mFileSeed) {
        };
    };
    private int coding;

    @SuppressLint("NewApi")
    @SuppressWarnings({ "unchecked" })
    public DownloadTask(Context context, Seed fileSeed, DownloadListener mDownloadListener) {
        mContext = context;
        this.mFileSeed = fileSeed;
        mContext = context;
        if (mDownloadListener != null) {
            this.mDownloadListener = mDownloadListener;
        }
        this.mDownloadListener.onStart(mFileSeed);

        // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
        // executor is used to let several downloads run in parallel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.execute();
        } else {
            this.executeOnExecutor(DownloadTask.THREAD_POOL_EXECUTOR);
        }
    }

    public Seed getmFileSeed() {
        return mFileSeed;
    }

    public void setmFileSeed(Seed mFileSeed) {
        this.mFileSeed = mFileSeed;
    }

    public void setDownloadListener(DownloadListener mDownloadListener) {
        this.mDownloadListener = mDownloadListener;
    }

    /**
     * Runs before every request, including the retry from inspection. The resume point is
     * therefore the file's current length: a 1000-byte partial file gives a Range of bytes=1000-.
     */
    public void initFile() {
        File mFile = new File(mFileSeed.getAbsolutePath());

        // 如果文件是文件夹,则删除文件夹
        if (mFile.isDirectory()) {
            mFile.delete();
        }

        // 如果文件不存在则创建文件
        if (!mFile.isFile()) {
            mFile.getParentFile().mkdirs();
            try {
                mFile.createNewFile();
            } catch (IOException e) {

            }
        }

        // 获取文件下载的起始位置
        if (mFile.isFile()) {
            mFileSeed.setLoadedSize(mFile.length());
        } else {
            mFileSeed.setLoadedSize(0);
        }
        // Snapshot compared against the seed later. A different value stops loading and keeps this
        // task from writing the seed's state.
        coding = mFileSeed.getCoding();
        // 重置speed
        mFileSeed.setSpeed(0);
    }

    public void loading(FileOutputStream file, InputStream inStream) throws IOException {
        byte[] buffer = new byte[MAX_BUFFER_SIZE];// 缓冲区

        long loadedSize = mFileSeed.getLoadedSize();// 起始位置
        long oldTime = System.currentTimeMillis();// 起始时间
        long newTime = 0; // 新的时间
        double mSpeed = 0.0; // 平均速度
        int offset = 0; // 起始长度
        int bufferLoad = 0; // 下载的文件的长度,每次达到LOAD_BUUFER_SIZE就发消息更改UI

        mFileSeed.setSpeed(0);
        mFileSeed.setLastTime(oldTime);
        while ((offset = inStream.read(buffer)) != -1) {

            // 当下载过程中,编号已经改变,表明该下载任务已经请停止,则停止下载
            if (mFileSeed.getCoding() != coding)
                break;
            bufferLoad += offset;
            // Speed and progress update once per 40960 bytes rather than per 4096-byte read. For
            // example, 40960 bytes in 500 ms gives 40960 / 0.5 = 81920 bytes per second, and
            // Math.max keeps an elapsed time of zero from dividing by zero.
            if (bufferLoad >= LOAD_BUUFER_SIZE) {
                newTime = System.currentTimeMillis();
                mSpeed = bufferLoad / (Math.max(newTime - oldTime, 1) / 1000.0);// 速度
                mFileSeed.setSpeed(mSpeed);
                mFileSeed.setLastTime(newTime);
                oldTime = newTime;
                bufferLoad = 0;
                this.publishProgress(1);
            }

            file.write(buffer, 0, offset);
            file.flush();
            loadedSize += offset;
            mFileSeed.setLoadedSize(loadedSize);
        }
        file.flush();
    }

    // 下载
    public void initLoad() {
        initFile();
        long startPos = mFileSeed.getLoadedSize();
        InputStream inStream = null;
        FileOutputStream file = null;
        HttpURLConnection http = null;
        try {
            http = this.getHttpURLConnection(startPos);
            if (http == null) {
                mFileSeed.setState(Seed.DOWNLOAD_STOP);
                return;
            }
            http.connect();
            // 206 means the server honoured the Range header, so the data is appended. 200 means
            // it sent the whole file, so the resume point is reset and the file is overwritten.
            // Any other code becomes an exception and is handled as a failure.
            if (http.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                boolean append = http.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    startPos = 0;
                    mFileSeed.setLoadedSize(0);
                }
                // Total size is the resume point plus the bytes still to come, e.g. 1000 + 4000 =
                // 5000.
                mFileSeed.setFileSize(startPos + http.getContentLength());
                inStream = http.getInputStream();
                // 206 以追加的形式加入到文件末尾，200 是整个文件，从头写起
                file = new FileOutputStream(mFileSeed.getAbsolutePath(), append);
                loading(file, inStream);
                // Finished only when the seed is still DOWNLOADING and every byte arrived. A
                // stream that ends early is reported as a stop, and the state is written only
                // while the coding is still this task's.
                if (mFileSeed.isState(Seed.DOWNLOADING) && mFileSeed.getLoadedSize() >= mFileSeed.getFileSize()) {
                    mFileSeed.setState(Seed.DOWNLOAD_FINISH);
                } else {
                    if (mFileSeed.getCoding() == coding) {
                        mFileSeed.setState(Seed.DOWNLOAD_STOP);
                    }
                    mDownloadListener.onStop(mFileSeed);
                }
            } else
                throw new Exception();
        } catch (SocketException e) {
            // A dropped connection is treated as a pause. The seed is stopped, the listener is
            // told, and inspection may resume the download automatically.
            if (mFileSeed.getCoding() == coding) {
                mFileSeed.setState(Seed.DOWNLOAD_STOP);
                // 停止状态会改变编号,记下新编号,检测时以此判断任务是否被再次停止
                coding = mFileSeed.getCoding();
                mDownloadListener.onStop(mFileSeed);
                inspection();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mFileSeed.getCoding() == coding) {
                mDownloadListener.onFailed(mFileSeed);
                mFileSeed.setState(Seed.DOWNLOAD_ERROR);
            }
        } finally {
            if (http != null) // 关闭链接
                http.disconnect();

            if (file != null && inStream != null)
                try {
                    file.close(); // 关闭文件流
                    inStream.close();// 关闭网络流
                } catch (IOException e) {

                }
        }
    }

    private void inspection() {
        // Waits only when the network is really down. It then polls every 10 s, up to 10 times
        // (about 100 s), gives up once the coding changes, and on reconnection reruns initLoad
        // recursively on this same background thread.
        if (!mFileSeed.isState(Seed.DOWNLOAD_STOP) || NetworkUtil.isNetConnected(mContext))
            return;
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(10000);// 10秒后检测是否自动重新连接
            } catch (InterruptedException e) {
            }
            if (coding != mFileSeed.getCoding())
                return;
            if (NetworkUtil.isNetConnected(mContext)) {
                mFileSeed.setState(Seed.DOWNLOADING);
                initLoad();
                return;
            }
        }

    }

    private HttpURLConnection getHttpURLConnection(long startPos) {
        HttpURLConnection http = null;
        // 判断网络是否连接
        boolean mIsInternet = NetworkUtil.isNetworkAvailable(mContext);
        if (!mIsInternet) {
            this.publishProgress(1);
            mFileSeed.setState(Seed.DOWNLOAD_STOP);
            return null;
        } else {
            try {
                URL url = new URL(mFileSeed.getURL());
                http = (HttpURLConnection) url.openConnection(); // 打开远程链接
                http.setConnectTimeout(20000);// 连接超时
                // The open-ended range asks for everything from startPos. A server that ignores it
                // answers 200, which initLoad handles.
                http.setRequestProperty("Range", "bytes=" + startPos + "-");// "Range":"bytes=XXXX-"
            } catch (Exception e) {
                return null;
            }
        }
        return http;
    }

    @Override
    protected Integer doInBackground(String... params) {
        this.initLoad();
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onProgressUpdate(Integer... values) {
        mDownloadListener.onDownloading(mFileSeed);
    }

    // 下载完成
    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread once initLoad returns, whatever the outcome. The next waiting
        // seed starts before this seed's result is handled.
        DownloadManager mDownloadManager = DownloadManager.getInstance();
        // 被动加载
        mDownloadManager.newDownloadTask(mContext);

        mDownloadManager.mSeedQueue.saveToFile();

        switch (mFileSeed.getState()) {
            case Seed.DOWNLOAD_FINISH: // 下载完成,此条下载任务结束
                mDownloadListener.onFinished(mFileSeed);
                mDownloadManager.mSeedQueue.removeToFinished(mFileSeed);
                if (mFileSeed.isAutoOpen()) {
                    mDownloadManager.openFile(mContext, mFileSeed);
                    mFileSeed.setAutoOpen(false);
                }
                break;
            default:
                break;
        }
        // Removed for every outcome, so a stopped or failed seed runs again only through a new
        // start in DownloadManager.
        DownloadManager.getInstance().removeDownloadTask(mFileSeed);
    }

}

/*
 * Shows the details of one received file (name, size, time, source) taken from intent extras, and
 * drives a resumable download of it through PartDownloadUtils with a single operate button. The
 * `state` field decides what the button does: refreshButtonState derives it from the temp progress
 * of the local file and any running task, onClick moves it on, and the downloading, failed and
 * success callbacks update it. Callback work is posted through `handler`, which is created when
 * the activity is constructed, so view changes run on that thread. Non-wifi downloads detour
 * through ConfirmActivity and resume in onActivityResult (request 1), and forwarding the linked
 * message uses ChatTranspondActivity (request 0).
 */
package com.garvabex.eimcloud.files;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.FileDAO;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.http.PartDownloadTask;
import com.garvabex.eim.framework.http.PartDownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.SDCardUtils;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.ChatTranspondActivity;
import com.garvabex.eimcloud.common.ConfirmActivity;
import com.garvabex.eimcloud.views.HeadView;

import java.io.File;
import java.util.Date;

/**
 * <p/>
 * Description: 文件详情界面<br />
 */
public class FileDetailsActivity extends BaseActivity implements View.OnClickListener, DownloadUtils.DownloadListener {
    
    /**
     * 文件唯一HASH编号
     */
    public static String EXTRA_MD5 = "MD5";
    
    /**
     * 文件关联的消息
     */
    public static String EXTRA_MSG = "MSG";
    
    /**
     * 详情显示字符串
     */
    public static String EXTRA_FROM = "FROM";
    
    /**
     * 文件名称
     */
    public static String EXTRA_NAME = "NAME";
    
    /**
     * 文件大小
     */
    public static String EXTRA_SIZE = "SIZE";
    
    /**
     * 文件接收时间
     */
    public static String EXTRA_TIME = "TIME";
    
    /**
     * 更多窗口
     */
    protected PopupWindow moreWindow;
    
    /**
     * 更多按钮
     */
    ImageView rightIBtn;
    
    /**
     * 文件接收或者上传时间
     */
    private long time;
    
    /**
     * 详情显示字符串
     */
    private String from;
    
    /**
     * 文件唯一标识符
     */
    String fileId;
    
    /**
     * 文件名称
     */
    String fileName;
    
    /**
     * 标题栏
     */
    HeadView headView;
    
    /**
     * 文件图片
     */
    ImageView fileImage;
    
    /**
     * 文件名
     */
    TextView nameView;
    
    /**
     * 文件大小
     */
    TextView sizeView;
    
    /**
     * 时间
     */
    TextView timeView;
    
    /**
     * 进度条
     */
    ProgressBar progressBar;
    
    /**
     * 详情
     */
    TextView detailView;
    
    /**
     * 按钮操作
     */
    Button operateButton;
    
    /**
     * 标题
     */
    TextView centerTv;
    
    /**
     * 文件大小
     */
    long fileSize;
    
    /**
     * 文件关联的消息
     */
    String msg;
    
    /**
     * 通知
     */
    Handler handler = new Handler();
    
    /**
     * 状态
     */
    int state = STATE_DOWNLOAD;
    
    /**
     * 下载未开始
     */
    static final int STATE_DOWNLOAD = 0;
    
    /**
     * 继续下载
     */
    static final int STATE_CONTINUE = 1;
    
    /**
     * 暂停下载
     */
    static final int STATE_PAUSE = 2;
    
    /**
     * 查看文件
     */
    static final int STATE_VIEW = 3;
    
    /**
     * 百分比
     */
    int percent = 0;
    
    /**
     * 初始状态
     */
    public final int initialState;
    
    public FileDetailsActivity() {
        initialState = STATE_DOWNLOAD;
    }
    
    /**
     * 销毁当前activity后的状态控制
     */
    @Override
    public void onDestroy() {
        // The popup is created in initViews and dismissed here so it does not outlive the
        // activity's window.
        super.onDestroy();
        if (moreWindow != null) {
            moreWindow.dismiss();
        }
    }
    
    @Override
    public void OnRightIBtnClick(View v) {
        // Assumes initViews has already built moreWindow; the button is hidden in readIntentExtras
        // when no message was passed, so forwarding is only offered when `msg` exists.
        moreWindow.showAsDropDown(v, 0, 10);
    }
    
    @Override
    public void initRightIBtn(ImageButton ibtn) {
        // Kept so readIntentExtras can hide the more button when the intent carries no message.
        rightIBtn = ibtn;
        ibtn.setImageResource(R.drawable.title_right_more);
    }
    
    @Override
    public void initCenterTv(TextView cTv) {
        // Kept so readIntentExtras can set the title text once views exist.
        centerTv = cTv;
    }
    
    @Override
    public void finish() {
        // Only the listener is detached; the task is not handed to taskOut, so a later
        // refreshButtonState finds it by fileId and re-attaches a new activity as listener.
        PartDownloadTask task = PartDownloadUtils.getTask(fileId);
        if (task != null) {
            task.setListener(null);
        }
        super.finish();
    }
    
    /**
     * 设置界面布局，判断数据传递是否为空。
     * 
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filedetails);
        // Order matters: views must exist before readIntentExtras writes to them,
        // refreshButtonState needs fileId and fileSize from the extras, and updateFileIcon needs
        // fileName.
        initViews();
        readIntentExtras();
        refreshButtonState();
        updateFileIcon();
    }
    
    /**
     * 根据文件名返回图标
     * 
     * @param fileName
     *            文件名
     * @return 图标id
     */
    int getFileIconRes(String fileName) {
        int resId;
        // Takes the text after the last dot, lowercased; with no dot lastIndexOf gives -1, so the
        // whole name is compared, e.g. "README" becomes "readme" and falls to the unknown icon. A
        // null fileName throws here.
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (end.equals("zip") || end.equals("rar") || end.equals("7z") || end.equals("tar")) {
            resId = R.drawable.file_detail_rar;
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                || end.equals("ogg") || end.equals("wav")) {
            // Audio and video extensions share the image icon with real image types.
            resId = R.drawable.file_detail_image;
        } else if (end.equals("3gp") || end.equals("mp4")) {
            resId = R.drawable.file_detail_image;
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
                || end.equals("bmp")) {
            resId = R.drawable.file_detail_image;
        } else if (end.equals("apk")) {
            resId = R.drawable.file_detail_apk;
        } else if (end.equals("ppt") || end.equals("pptx")) {
            resId = R.drawable.file_detail_office;
        } else if (end.equals("xls") || end.equals("xlsx")) {
            resId = R.drawable.file_detail_office;
        } else if (end.equals("doc") || end.equals("docx")) {
            resId = R.drawable.file_detail_office;
        } else if (end.equals("pdf")) {
            resId = R.drawable.file_detail_office;
        } else if (end.equals("chm")) {
            resId = R.drawable.file_detail_office;
        } else if (end.equals("txt")) {
            resId = R.drawable.file_detail_txt;
        } else {
            // Any extension not listed, including an empty one from a name ending in ".", gets the
            // unknown icon.
            resId = R.drawable.file_detail_unknow;
        }
        
        return resId;
    }
    
    /**
     * 根据文件名设置相应的图片资源。
     */
    private void updateFileIcon() {
        // fileName comes from the EXTRA_NAME extra, so this needs readIntentExtras to have found a
        // name.
        int imgResourceId = getFileIconRes(fileName);
        fileImage.setImageResource(imgResourceId);
    }
    
    /**
     * 根据文件的状态情况更新Button的显示文字
     */
    private void refreshButtonState() {
        String path = FileUtils.getUserFileRecvPath(fileId);
        // seek is the stored byte offset of a partial download at this path.
        long seek = PartDownloadUtils.getTemp(path);
        // Done in double to avoid integer truncation, e.g. seek 512 of fileSize 2048 gives 25. If
        // fileSize is 0 and seek is 0 the division yields NaN, which casts to 0.
        percent = (int) ((double) seek / fileSize * 100);
        if (FileUtils.isFileExists(path)) {
            // An existing file with no recorded progress is treated as not yet downloaded.
            if (seek == 0) {
                operateButton.setText("下 载");
                state = STATE_DOWNLOAD;
            } else if (seek >= fileSize) {
                operateButton.setText("查 看");
                state = STATE_VIEW;
                progressBar.setVisibility(View.GONE);
            } else {
                operateButton.setText("继 续");
                state = STATE_CONTINUE;
            }
            progressBar.setProgress(percent);
            // A task still registered for this fileId overrides the label chosen above: the
            // download is running, so the button becomes stop, and this activity becomes its
            // listener again.
            PartDownloadTask task = PartDownloadUtils.getTask(fileId);
            if (task != null) {
                operateButton.setText("停 止");
                state = STATE_PAUSE;
                progressBar.setProgress(task.getPercent());
                task.setListener(FileDetailsActivity.this);
            }
        } else {
            operateButton.setText("下 载");
            state = STATE_DOWNLOAD;
            progressBar.setProgress(0);
        }
        // Called last so the label uses the percent computed above.
        updateSizeLabel();
    }
    
    /**
     * 将文件的相关信息存储到数据库中
     */
    private void saveFileRecord() {
        FileVO vo = FileDAO.getFile(fileId);
        // Inserts only when no record exists for fileId, so repeated downloads of the same file
        // never add a second row or overwrite the first.
        if (vo == null) {
            vo = new FileVO();
            vo.setCreateTime(time);
            try {
                // Same extension rule as getFileIconRes; if this throws, the empty catch leaves
                // the extension unset and the record is still saved.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                vo.setExtension(extension);
            } catch (Exception e) {
                
            }
            vo.setFid(fileId);
            vo.setName(fileName);
            vo.setPercent(0);
            vo.setSize(fileSize);
            vo.setDetail(from);
            vo.setDownloadTime(System.currentTimeMillis());
            FileDAO.addFile(vo);
        }
    }
    
    /**
     * 获取传过来的bundle数据，赋值该类的全局变量。
     */
    private void readIntentExtras() {
        // With no extras every field keeps its default (null names, zero size and time), and later
        // steps such as updateFileIcon rely on those values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString(EXTRA_NAME);
            nameView.setText(fileName);
            centerTv.setText("文件详情");
            from = bundle.getString(EXTRA_FROM);
            if (from != null) {
                detailView.setText("来自" + from);
            }
            // getLong returns 0 when the extra is absent, which formats as the epoch.
            time = bundle.getLong(EXTRA_TIME);
            Date date = new Date(time);
            timeView.setText(TimeFormater.simpleFormat.format(date));
            fileSize = bundle.getLong(EXTRA_SIZE);
            fileId = bundle.getString(EXTRA_MD5);
            msg = (String) bundle.get(FileDetailsActivity.EXTRA_MSG);
            // Forwarding needs the message text, so without it the more button is hidden.
            if (msg == null) {
                rightIBtn.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 初始化界面。 1、新建自定义标题栏，设置标题。 2、新建 popView
     */
    private void initViews() {
        headView = (HeadView) findViewById(R.id.title_ref);
        // The activity registers itself with the head view for its button and title callbacks.
        headView.setHeadParams(5, this);
        headView.setOnHeadClick(this);
        
        fileImage = (ImageView) findViewById(R.id.iv_fileimage);
        nameView = (TextView) findViewById(R.id.tv_name);
        sizeView = (TextView) findViewById(R.id.tv_size);
        timeView = (TextView) findViewById(R.id.tv_time);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        detailView = (TextView) findViewById(R.id.tv_detail);
        operateButton = (Button) findViewById(R.id.btn_opeate);
        operateButton.setOnClickListener(this);
        
        // 收藏详情更多选项
        View popview = LayoutInflater.from(this).inflate(R.layout.dropdown_collection_operation, null);
        moreWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the popup reacts to outside touches; together with
        // setOutsideTouchable and the interceptor below, a tap outside closes it.
        moreWindow.setBackgroundDrawable(new BitmapDrawable());
        moreWindow.setOutsideTouchable(true);
        moreWindow.setFocusable(true);
        moreWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the outside touch after dismissing; other touches pass
                // on to the popup content.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    moreWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 让编辑不显示
        popview.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        // Forward opens the conversation picker with request code 0; the chosen conversation comes
        // back in onActivityResult.
        popview.findViewById(R.id.btn_transpod).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                moreWindow.dismiss();
                Intent intent = new Intent(FileDetailsActivity.this, ChatTranspondActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }
    
    /**
     * 处理点击之后的状态控制
     * 
     * @param view
     *            View
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_opeate) {
            // path is the local target file and addr the server download URL, both keyed by
            // fileId; the same pair is rebuilt in onActivityResult.
            String path = FileUtils.getUserFileRecvPath(fileId);
            String addr = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + fileId);
            switch (state) {
            // Checks run in order: connection, then free space, then network type. fileSize is
            // turned into megabytes for the space check, e.g. 5242880 bytes gives 5.0.
            case STATE_DOWNLOAD:
                // 下载
                if (!NetworkUtil.isConnected(this)) {
                    ToastUtils.showShortToast(getString(R.string.network_disconnect));
                } else if (SDCardUtils.getSDFreeSize() < fileSize / 1024f / 1024f) {
                    // SD卡空间不足需提示
                    ToastUtils.showShortToast(getString(R.string.sdcard_filefull_nofity));
                } else {
                    // 非wifi网络下需确认后再下载
                    if (!NetworkUtil.isWifiAvailable(this)) {
                        // On a non-wifi network the download waits for ConfirmActivity; the status
                        // extra tells onActivityResult which branch to resume.
                        Intent confirmIntent = new Intent();
                        confirmIntent.setClass(this, ConfirmActivity.class);
                        confirmIntent.putExtra("TITLE", "确认下载?");
                        confirmIntent.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                        confirmIntent.putExtra("status", STATE_DOWNLOAD);
                        startActivityForResult(confirmIntent, 1);
                    } else {
                        // The record is saved before the download starts, so the file is listed
                        // even if the download later fails.
                        saveFileRecord();
                        PartDownloadUtils.download(fileId, addr, path, fileSize, this);
                        // The task is read back right after download so the bar starts at any
                        // progress it already has.
                        PartDownloadTask task = PartDownloadUtils.getTask(fileId);
                        if (task != null) {
                            progressBar.setProgress(task.getPercent());
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        state = STATE_PAUSE;
                        operateButton.setText("停 止");
                    }
                }
                break;
            // Same checks as a fresh download, but no record is saved here.
            case STATE_CONTINUE:
                // 继续
                if (!NetworkUtil.isConnected(this)) {
                    ToastUtils.showShortToast(getString(R.string.network_disconnect));
                } else if (SDCardUtils.getSDFreeSize() < fileSize / 1024f / 1024f) {
                    // SD卡空间不足需提示
                    ToastUtils.showShortToast(getString(R.string.sdcard_filefull_nofity));
                } else {
                    if (!NetworkUtil.isWifiAvailable(this)) {
                        Intent confirmIntent = new Intent();
                        confirmIntent.setClass(this, ConfirmActivity.class);
                        confirmIntent.putExtra("TITLE", "确认下载?");
                        confirmIntent.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                        confirmIntent.putExtra("status", STATE_CONTINUE);
                        startActivityForResult(confirmIntent, 1);
                    } else {
                        PartDownloadUtils.download(fileId, addr, path, fileSize, this);
                        progressBar.setVisibility(View.VISIBLE);
                        state = STATE_PAUSE;
                        operateButton.setText("停 止");
                    }
                }
                break;
            // STATE_PAUSE means a download is running and the button reads stop; clicking it hands
            // the task to taskOut and moves to STATE_CONTINUE so the next click resumes.
            case STATE_PAUSE:
                // 暂停
                PartDownloadTask task = PartDownloadUtils.getTask(fileId);
                if (task != null) {
                    PartDownloadUtils.taskOut(task);
                }
                progressBar.setVisibility(View.VISIBLE);
                state = STATE_CONTINUE;
                operateButton.setText("继 续");
                break;
            case STATE_VIEW:
                // 查看
                try {
                    // Any failure to build or start the viewer intent, such as no app for the
                    // type, is caught and shown as a toast instead of crashing.
                    Intent intent = FileUtils.openFile(path, fileName, this);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showShortToast("无法打开该文件");
                }
                
                break;
            }
        }
    }
    
    /**
     * 更新文件大小标识
     */
    void updateSizeLabel() {
        // Shows MB only when the size is above 1024 KB, e.g. 3145728 bytes gives "3.00MB", while
        // exactly 1048576 bytes gives "1024.00KB".
        double sizek = fileSize / 1024.0;
        String percentStr = "";
        // The percent suffix appears only strictly between 0 and 100, so it is hidden before a
        // download starts and once it is complete.
        if (percent < 100 && percent > 0) {
            percentStr = "  " + percent + "%";
        }
        if (sizek > 1024) {
            sizeView.setText(String.format("%.2fMB", (sizek / 1024.0)) + percentStr);
        } else {
            sizeView.setText(String.format("%.2fKB", (sizek)) + percentStr);
        }
    }
    
    /**
     * 更新下载进度
     * 
     * @param progress
     *            整型，进度
     * @see com.garvabex.eim.framework.http.DownloadUtils.DownloadListener#downloading(int)
     */
    @Override
    public void downloading(int progress) {
        // percent is written on the calling thread; the posted runnable reads the field when it
        // runs, so it shows the latest value even if several updates queue up.
        percent = progress;
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                progressBar.setProgress(percent);
                updateSizeLabel();
            }
        });
    }
    
    /**
     * 下载失败之后的处理
     * 
     * @param errormsg
     *            字符串，错误信息
     * @see com.garvabex.eim.framework.http.DownloadUtils.DownloadListener#failed(java.lang.String)
     */
    @Override
    public void failed(String errormsg) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // The failed task is handed to taskOut so refreshButtonState and later clicks no
                // longer see it as running.
                PartDownloadTask task = PartDownloadUtils.getTask(fileId);
                if (task != null) {
                    PartDownloadUtils.taskOut(task);
                }
                // The label reads continue but the state is STATE_DOWNLOAD, so the next click
                // takes the download branch, which also saves a record if none exists.
                state = STATE_DOWNLOAD;
                operateButton.setText("继 续");
                updateSizeLabel();
            }
        });
    }
    
    /**
     * 下载成功之后的处理
     * 
     * @see com.garvabex.eim.framework.http.DownloadUtils.DownloadListener#success(java.lang.String)
     */
    @Override
    public void success(String id) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // The id argument is not used; the task is looked up by this activity's fileId
                // instead.
                PartDownloadTask task = PartDownloadUtils.getTask(fileId);
                if (task != null) {
                    PartDownloadUtils.taskOut(task);
                }
                // The bar is reset and hidden and the button now opens the file.
                state = STATE_VIEW;
                operateButton.setText("查 看");
                updateSizeLabel();
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker or confirm screen, does nothing.
        if (data != null) {
            String path = FileUtils.getUserFileRecvPath(fileId);
            String addr = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + fileId);
            switch (requestCode) {
            case 0:
                // The message's extype tag is swapped before sending, so only that exact tag text
                // is changed; a RemoteException is printed and no success toast is shown.
                if (resultCode == RESULT_OK && data != null) {
                    String converId = data.getStringExtra("converId");
                    int converType = data.getIntExtra("converType", 0);
                    try {
                        EimCloud.getImService()
                            .getProxy()
                            .trnaspondStanza(converId, converType,
                                msg.replace("<extype>10000000</extype>", "<extype>90100000</extype>"));
                        ToastUtils.showShortToast("转发成功");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    
                }
                break;
            case 1:
                // A missing status extra reads as 0, which equals STATE_DOWNLOAD and starts a
                // fresh download with a record save.
                int status = data.getIntExtra("status", 0);
                if (status == STATE_DOWNLOAD) {
                    saveFileRecord();
                    PartDownloadUtils.download(fileId, addr, path, fileSize, FileDetailsActivity.this);
                    PartDownloadTask task = PartDownloadUtils.getTask(fileId);
                    if (task != null) {
                        progressBar.setProgress(task.getPercent());
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    state = STATE_PAUSE;
                    operateButton.setText("停 止");
                } else if (status == STATE_CONTINUE) {
                    // Resume path: mirrors the STATE_CONTINUE click without saving a record.
                    PartDownloadUtils.download(fileId, addr, path, fileSize, FileDetailsActivity.this);
                    progressBar.setVisibility(View.VISIBLE);
                    state = STATE_PAUSE;
                    operateButton.setText("停 止");
                }
                break;
            }
        }
    }
}

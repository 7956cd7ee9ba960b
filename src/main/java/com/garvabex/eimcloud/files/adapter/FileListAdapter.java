/*
 * Shows file records as list rows, each with a type icon, name, time and sender, size and one
 * action button, and drives partial downloads for them. getView binds a row holder to its
 * FileAdapterVO through initFileStatus, which derives a status from the local file and any running
 * PartDownloadTask: 0 not started, 1 partly downloaded, 2 downloading, 3 complete. onClick then
 * acts on that status by starting, resuming, stopping or opening the file. Off wifi, a start or
 * resume is deferred: the item is kept in actionVO, a confirm activity is started, and
 * handleActionConfirm must be called with its result to go on.
 */
package com.garvabex.eimcloud.files.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.FileDAO;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.http.PartDownloadTask;
import com.garvabex.eim.framework.http.PartDownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.SDCardUtils;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.common.ConfirmActivity;

import garvabex.plugin.CTPTimeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the click listener for every row button; the clicked item is read back
 * from the button's tag.
 */
public class FileListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Stays null until the first appendData; getCount and getItem treat null as an empty list.
     */
    List<FileAdapterVO> data;
    LayoutInflater inflater;
    /**
     * Cast to Activity wherever a confirm screen or viewer is started, so it must be an Activity
     * in those paths.
     */
    Context context;
    /** 非wifi下等待确认下载的文件 */
    private FileAdapterVO actionVO;

    /**
     * 删除
     * @param position 位置
     * @return boolean 是否删除成功
     */
    public boolean remove(int position) {
        // The database record is deleted before the item leaves the list, and no change is
        // signalled here, so the caller refreshes the list view.
        boolean isOk = true;
        if (data != null && data.size() > position) {
            FileAdapterVO item = data.get(position);
            FileDAO.deleteFile(item.getFid());
            data.remove(position);
            // 删除
            PartDownloadTask task = PartDownloadUtils.getTask(item.getFid());
            // With a running task, the task is flagged and taken out of the download list instead
            // of files being deleted here.
            if (task != null) {
                // 设置关闭状态
                task.setDestroy(true);
                // 移出下载任务
                PartDownloadUtils.taskOut(task);
            } else {
                // With no task, both the received file and its ".tmp" sibling are deleted.
                String filePath = FileUtils.getUserFileRecvPath(item.getFid());
                FileUtils.delete(filePath);
                FileUtils.delete(filePath + ".tmp");
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    public FileListAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * appendData 添加
     * @param appendData appendData
     */
    public void appendData(List<FileAdapterVO> appendData) {
        // The elements are copied into the adapter's own list, so later changes to the argument
        // list are not seen; the view is not notified here.
        if (data != null) {
            data.addAll(appendData);
        } else {
            data = new ArrayList<FileAdapterVO>();
            data.addAll(appendData);
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end, which reDownload checks for.
        return (data != null && position < data.size()) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when earlier items are removed.
        return position;
    }

    /**
     * 根据文件扩展名取文件类型图标
     * @param fileName 文件名
     * @return int 图标id
     */
    int getFileTypeIcon(String fileName) {
        // The extension is the text after the last dot, lowercased; "Report.PDF" gives "pdf", and
        // a name with no dot such as "README" gives "readme", which falls through to the unknown
        // icon.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (extension.equals("zip") || extension.equals("rar") || extension.equals("7z") || extension.equals("tar")) {
            return R.drawable.file_icon_rar;
        }
        if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf")
                || extension.equals("ogg") || extension.equals("wav")) {
            // Audio, video and image extensions all map to the same icon.
            return R.drawable.file_icon_iamge;
        }
        if (extension.equals("3gp") || extension.equals("mp4")) {
            return R.drawable.file_icon_iamge;
        }
        if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg")
                || extension.equals("bmp")) {
            return R.drawable.file_icon_iamge;
        }
        if (extension.equals("apk")) {
            return R.drawable.file_icon_apk;
        }
        if (extension.equals("ppt") || extension.equals("pptx")) {
            // Presentations, spreadsheets, documents, pdf and chm all share the office icon.
            return R.drawable.file_icon_office;
        }
        if (extension.equals("xls") || extension.equals("xlsx")) {
            return R.drawable.file_icon_office;
        }
        if (extension.equals("doc") || extension.equals("docx")) {
            return R.drawable.file_icon_office;
        }
        if (extension.equals("pdf")) {
            return R.drawable.file_icon_office;
        }
        if (extension.equals("chm")) {
            return R.drawable.file_icon_office;
        }
        if (extension.equals("txt")) {
            return R.drawable.file_icon_txt;
        }
        return R.drawable.file_icon_unknow;
    }

    /** 根据本地文件和下载任务初始化按钮与进度状态 */
    private void initFileStatus(FileHolder holder, FileAdapterVO vo) {
        // The path comes from the fid, not the name, so two items with the same name do not share
        // a file.
        String filePath = FileUtils.getUserFileRecvPath(vo.getFid());
        vo.context = context;
        // A row now showing this item no longer belongs to the item that held it before.
        for (FileAdapterVO other : data) {
            if (other != vo && other.holder == holder) {
                other.holder = null;
            }
        }
        vo.holder = holder;
        // 根据文件路径是否存在来判断状态
        if (FileUtils.isFileExists(filePath)) {
            // 初始化进度
            long temp = PartDownloadUtils.getTemp(filePath);
            // Percent of the known size already on disk; 512 of 2048 gives 25.
            int per = (int) (((double) temp / (double) vo.getSize()) * 100);
            // 1、这时在文件目录中，但是并没有分块下载(即temp用于分块下载的文件为零)
            if (temp == 0) {
                holder.btnOperate.setText("下 载");
                vo.status = 0;
                holder.progress.setVisibility(View.VISIBLE);
            } else if (temp >= vo.getSize()) {
                // 2、这时已经下载完成
                holder.btnOperate.setText("查 看");
                // Anything at or above the full size counts as complete, and the bar is hidden.
                vo.status = 3;
                holder.progress.setVisibility(View.GONE);
            } else {
                // 3、这时已经分块下载，但是未下载完成(即temp用于分块下载的文件不为零)
                holder.btnOperate.setText("继 续");
                vo.status = 1;
                holder.progress.setVisibility(View.VISIBLE);
            }
            holder.progress.setProgress(per);
            vo.setPercent(per);

            // 当前正在下载
            PartDownloadTask task = PartDownloadUtils.getTask(vo.getFid());
            // A running task overrides the on-disk state, and its listener is rebound to this item
            // so progress reaches the row now bound to it.
            if (task != null) {
                holder.btnOperate.setText("停 止");
                vo.status = 2;
                vo.setPercent(task.getPercent());
                holder.progress.setProgress(task.getPercent());
                task.setListener(vo.listener);
            }
        } else {
            // 还没有下载
            holder.btnOperate.setText("下 载");
            // No local file at all means status 0 with an empty bar.
            vo.status = 0;
            holder.progress.setProgress(0);
            holder.progress.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        FileHolder holder;
        // A new row is inflated and its views cached; a recycled row reuses the cached holder.
        if (convertView == null) {
            holder = new FileHolder();
            convertView = inflater.inflate(R.layout.listitem_filelist, null);
            holder.ivFileImage = (ImageView) convertView.findViewById(R.id.iv_fileimage);
            holder.btnOperate = (Button) convertView.findViewById(R.id.btn_opeate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            // The holder uses its own tag key so the item can be stored under tag_msg on the same
            // view.
            convertView.setTag(R.id.tag_holder, holder);
        } else {
            holder = (FileHolder) convertView.getTag(R.id.tag_holder);
        }
        // Relies on data being non-null, which holds whenever getCount has returned more than
        // zero.
        FileAdapterVO vo = data.get(position);
        int resource = getFileTypeIcon(vo.getName());
        holder.ivFileImage.setImageResource(resource);
        holder.tvName.setText(vo.getName());

        String from = "";
        // The sender suffix is added only when the detail text is non-empty.
        if (vo.getDetail() != null && !"".equals(vo.getDetail())) {
            from = "  来自" + vo.getDetail();
        }
        // The creation time is formatted against the current time, so the text depends on when the
        // row is bound.
        holder.tvTime.setText(CTPTimeFormat.formatTime(vo.getCreateTime(), System.currentTimeMillis(),
                4) + from);
        // 绑定事件监听
        holder.btnOperate.setOnClickListener(this);
        // The item is stored on the button so onClick can find which row was pressed.
        holder.btnOperate.setTag(vo);
        holder.progress.setProgress(0);
        // 初始化状态
        initFileStatus(holder, vo);
        // Runs after initFileStatus, which has set the percent for this item.
        vo.updateSizePercent();
        convertView.setTag(R.id.tag_msg, vo);
        return convertView;
    }

    /**
     * 重新下载处理
     * @param position 列表位置
     */
    public void reDownload(int position) {
        FileAdapterVO vo = (FileAdapterVO) getItem(position);
        // An item never bound to a row has no holder to update, so nothing is done.
        if (vo == null || vo.holder == null) {
            return;
        }

        String filePath = FileUtils.getUserFileRecvPath(vo.getFid());
        // Built the same way as in onClick and handleActionConfirm.
        String url = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + vo.getFid());
        if (!NetworkUtil.isConnected(context)) {
            ToastUtils.showShortToast(context.getString(R.string.network_disconnect));
        } else if (SDCardUtils.getSDFreeSize() < (float) vo.getSize() / 1024f / 1024f) {
            ToastUtils.showShortToast(context.getString(R.string.sdcard_filefull_nofity));
        } else {
            if (!NetworkUtil.isWifiAvailable(context)) {
                // 提示用在非wifi下下载
                actionVO = vo;
                Intent it = new Intent();
                it.setClass(context, ConfirmActivity.class);
                it.putExtra("TITLE", "确认下载?");
                it.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                it.putExtra("status", 0);
                ((Activity) context).startActivityForResult(it, 1);
            } else {
                if (FileUtils.isFileExists(filePath)) {
                    // The existing file is deleted just before the download starts over, whatever
                    // the current status is.
                    FileUtils.delete(filePath);
                }
                // 保存
                saveVO(vo);
                PartDownloadUtils.download(vo.getFid(), url, filePath, vo.getSize(), vo.listener);
                // The task may not be registered yet, so its percent is read only when present.
                PartDownloadTask pdt = PartDownloadUtils.getTask(vo.getFid());
                if (pdt != null) {
                    vo.holder.progress.setProgress(pdt.getPercent());
                }
                vo.holder.progress.setVisibility(View.VISIBLE);
                // Marked as downloading at once, so the next click stops it.
                vo.status = 2;
                vo.holder.btnOperate.setText("停 止");

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action button is handled; other views passed here are ignored.
        if (v.getId() == R.id.btn_opeate) {
            FileAdapterVO vo = (FileAdapterVO) v.getTag();
            if (vo != null && vo.holder != null) {
                String filePath = FileUtils.getUserFileRecvPath(vo.getFid());
                String url = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + vo.getFid());
                // The stored status decides the action, so it must match what initFileStatus or
                // the last click set.
                switch (vo.status) {
                case 0: {
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtils.showShortToast(context.getString(R.string.network_disconnect));
                        break;
                    }
                    if (SDCardUtils.getSDFreeSize() < (float) vo.getSize() / 1024f / 1024f) {
                        ToastUtils.showShortToast(context.getString(R.string.sdcard_filefull_nofity));
                        break;
                    }
                    // Off wifi, nothing starts until the confirm result comes back through
                    // handleActionConfirm.
                    if (!NetworkUtil.isWifiAvailable(context)) {
                        // 提示用在非wifi下下载
                        actionVO = vo;
                        Intent it = new Intent();
                        it.setClass(context, ConfirmActivity.class);
                        it.putExtra("TITLE", "确认下载?");
                        it.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                        it.putExtra("status", 0);
                        ((Activity) context).startActivityForResult(it, 1);
                    } else {
                        // 保存
                        saveVO(vo);
                        PartDownloadUtils.download(vo.getFid(), url, filePath, vo.getSize(), vo.listener);
                        PartDownloadTask pdt = PartDownloadUtils.getTask(vo.getFid());
                        if (pdt != null) {
                            vo.holder.progress.setProgress(pdt.getPercent());
                        }
                        vo.holder.progress.setVisibility(View.VISIBLE);
                        vo.status = 2;
                        vo.holder.btnOperate.setText("停 止");
                    }
                    break;
                }
                // Resume: the partial file is kept and no record is saved.
                case 1: {
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtils.showShortToast(context.getString(R.string.network_disconnect));
                        break;
                    }
                    if (SDCardUtils.getSDFreeSize() < (float) vo.getSize() / 1024f / 1024f) {
                        ToastUtils.showShortToast(context.getString(R.string.sdcard_filefull_nofity));
                        break;
                    }
                    if (!NetworkUtil.isWifiAvailable(context)) {
                        // 提示用在非wifi下下载
                        actionVO = vo;
                        Intent it = new Intent();
                        it.setClass(context, ConfirmActivity.class);
                        it.putExtra("TITLE", "确认下载?");
                        it.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                        // Status 1 makes the confirm path resume rather than start over.
                        it.putExtra("status", 1);
                        ((Activity) context).startActivityForResult(it, 1);
                    } else {
                        // 继续下载
                        PartDownloadUtils.download(vo.getFid(), url, filePath, vo.getSize(), vo.listener);
                        vo.holder.progress.setVisibility(View.VISIBLE);
                        vo.status = 2;
                        vo.holder.btnOperate.setText("停 止");
                    }
                    break;
                }
                // Stop takes the task out of the download list and leaves the partial data; status
                // 1 makes the next click resume.
                case 2:
                    // 停止
                    PartDownloadTask task = PartDownloadUtils.getTask(vo.getFid());
                    if (task != null) {
                        PartDownloadUtils.taskOut(task);
                    }
                    if (vo.holder != null) {
                        vo.holder.progress.setVisibility(View.VISIBLE);
                        vo.status = 1;
                        vo.holder.btnOperate.setText("继 续");
                    }
                    break;
                // Complete: hands the file to an external viewer chosen by FileUtils.openFile.
                case 3:
                    // A failure to build or start the viewer is logged and shown as a toast.
                    try {
                        Intent intent = FileUtils.openFile(filePath, vo.getName());
                        ((Activity) context).startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("没有可以打开此文件的应用");
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Row views cached on each row view and also referenced from the bound item's holder field, so
     * download progress can update the row.
     */
    public class FileHolder {
        public TextView tvName;
        public ImageView ivFileImage;
        public TextView tvTime;
        public TextView tvSize;
        public Button btnOperate;
        public ProgressBar progress;
    }

    /**
     * 回调确定
     * @param data data
     */
    public void handleActionConfirm(Intent data) {
        // actionVO is read without a check, so this must follow a non-wifi prompt that set it; the
        // item's holder must also still be set.
        String filePath = FileUtils.getUserFileRecvPath(actionVO.getFid());
        String url = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + actionVO.getFid());
        // The status extra echoes the one put on the request; a missing extra reads as 0 and
        // starts a fresh download.
        int status = data.getIntExtra("status", 0);
        if (status == 0) { // 点下载并确定
            // A fresh download removes any existing file first, as in reDownload.
            if (FileUtils.isFileExists(filePath)) {
                FileUtils.delete(filePath);
            }
            // 保存
            saveVO(actionVO);
            PartDownloadUtils.download(actionVO.getFid(), url, filePath, actionVO.getSize(), actionVO.listener);
            PartDownloadTask pdt = PartDownloadUtils.getTask(actionVO.getFid());
            if (pdt != null) {
                actionVO.holder.progress.setProgress(pdt.getPercent());
            }
            actionVO.holder.progress.setVisibility(View.VISIBLE);
            actionVO.status = 2;
            actionVO.holder.btnOperate.setText("停 止");
        } else if (status == 1) { // 点继续并确定
            // 继续
            PartDownloadUtils.download(actionVO.getFid(), url, filePath, actionVO.getSize(), actionVO.listener);
            actionVO.holder.progress.setVisibility(View.VISIBLE);
            actionVO.status = 2;
            actionVO.holder.btnOperate.setText("停 止");
        }
    }

    /**
     * 保存fileVO
     * @param vo vo
     */
    private void saveVO(FileVO vo) {
        // The download time is stamped before the record is added; list items are passed here, so
        // FileAdapterVO is a FileVO.
        vo.setDownloadTime(System.currentTimeMillis());
        FileDAO.addFile(vo);
    }
}

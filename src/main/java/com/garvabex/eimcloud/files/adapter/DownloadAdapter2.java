/*
 * Backs a list of server files that the user can download, resume, stop, open or remove, and keeps
 * each row's button label, progress bar and size text in step with the file on disk and any
 * running download. getView binds a recycled row to a DownloadFile and calls bindItemView, which
 * reads the partial file length to pick one of four states (0 download, 1 resume, 2 running, 3
 * done). When a task is already running, bindItemView also hooks the item's listener onto it. Taps
 * reach onClick through the button tag and act on that state. On mobile data a start or resume is
 * parked in pendingItem and finished by onConfirmResult; the context is cast to Activity for
 * launching screens, so it must be an Activity.
 */
package com.garvabex.eimcloud.files.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 
 * 功能说明： 已下载的文件列表适配器 <br>
 */
public class DownloadAdapter2 extends BaseAdapter implements OnClickListener {
    /**
     * 数据容器
     */
    List<DownloadFile> items;
    /**
     * 上下文
     */
    Context      context;
    /**
     * 视图构建器
     */
    LayoutInflater inflater;

    /**
     * 删除指定的项<br>
     * 如果当前项正在下载，则中断下载，否则删除本地文件，并从数据库中删除<br>
     * @param position
     */
    public boolean removeItem(int position) {
        // The database record goes first and the row leaves the list before the download side is
        // touched. A running task is flagged destroyed and handed to taskOut; otherwise both the
        // file and its .tmp partner at the receive path are deleted. Neither branch notifies the
        // list view, so the caller has to refresh it.
        if (items != null && items.size() > position) {
            DownloadFile vo = items.get(position);
            FileDAO.deleteFile(vo.getFid());
            items.remove(position);
            PartDownloadTask task = PartDownloadUtils.getTask(vo.getFid());
            if (task != null) {
                task.setDestroy(true);
                PartDownloadUtils.taskOut(task);
            } else {
                String path = FileUtils.getUserFileRecvPath(vo.getFid());
                FileUtils.delete(path);
                FileUtils.delete(path + ".tmp");
            }
            return true;
        }
        return false;
    }

    /**
     * items stays null until addItems is first called, and getCount and getItem treat that as an
     * empty list.
     */
    public DownloadAdapter2(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 添加数据<br>
     * @param appendData
     */
    public void addItems(List<DownloadFile> appendData) {
        // The list is created lazily on the first append. Appending does not notify the view, so
        // the caller refreshes it.
        if (items != null) {
            items.addAll(appendData);
        } else {
            items = new ArrayList<DownloadFile>();
            items.addAll(appendData);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when the list is unset or the position is past the
        // end; startDownload returns early on that null.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when removeItem drops a row.
        return position;
    }

    /**
     * 
     * 功能说明： 列表项的控件容器 <br>
     */
    public class DownloadViewHolder {
        /**
         * 列表项的主图标控件
         */
        public ImageView   iconView;
        /**
         * 列表项的右侧本地操作按钮
         */
        public Button      actionButton;
        /**
         * 列表项的标题控件
         */
        public TextView    nameView;
        /**
         * 列表项的大小显示控件
         */
        public TextView    sizeView;
        /**
         * 列表项的发送过来的时间控件
         */
        public TextView    timeView;
        /**
         * 列表项的下载进度条
         */
        public ProgressBar progressBar;
    }

    /**
     * 根据文件名获取对应的图标资源ID<br>
     * @param fileName
     * @return
     */
    int getFileIconRes(String fileName) {
        // The text after the last dot, lowercased, picks the icon; for example "Report.PDF" gives
        // "pdf" and the office icon. A name with no dot makes lastIndexOf return -1, so the whole
        // lowercased name is tested, and anything unmatched falls back to the unknown icon.
        String maxstr = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (maxstr.equals("zip") || maxstr.equals("rar") || maxstr.equals("7z") || maxstr.equals("tar")) {
            return R.drawable.file_icon_rar;
        } else if (maxstr.equals("m4a") || maxstr.equals("mp3") || maxstr.equals("mid") || maxstr.equals("xmf")
                || maxstr.equals("ogg") || maxstr.equals("wav")) {
            // Audio, video and image extensions all map to this same icon.
            return R.drawable.file_icon_iamge;
        } else if (maxstr.equals("3gp") || maxstr.equals("mp4")) {
            return R.drawable.file_icon_iamge;
        } else if (maxstr.equals("jpg") || maxstr.equals("gif") || maxstr.equals("png") || maxstr.equals("jpeg")
                || maxstr.equals("bmp")) {
            return R.drawable.file_icon_iamge;
        } else if (maxstr.equals("apk")) {
            return R.drawable.file_icon_apk;
        } else if (maxstr.equals("ppt") || maxstr.equals("pptx")) {
            // Presentation, spreadsheet, word-processing, pdf and chm files all share the office
            // icon.
            return R.drawable.file_icon_office;
        } else if (maxstr.equals("xls") || maxstr.equals("xlsx")) {
            return R.drawable.file_icon_office;
        } else if (maxstr.equals("doc") || maxstr.equals("docx")) {
            return R.drawable.file_icon_office;
        } else if (maxstr.equals("pdf")) {
            return R.drawable.file_icon_office;
        } else if (maxstr.equals("chm")) {
            return R.drawable.file_icon_office;
        } else if (maxstr.equals("txt")) {
            return R.drawable.file_icon_txt;
        } else {
            return R.drawable.file_icon_unknow;
        }
    }

    /**
     * 所有的项进行的公共化的数据绑定<br>
     * @param holder
     * @param vo
     */
    private void bindItemView(DownloadViewHolder holder, DownloadFile vo) {
        //根据实体类获得包装好的完全路径
        String path = FileUtils.getUserFileRecvPath(vo.getFid());
        // The item's listener posts to the UI thread through this context with an Activity cast,
        // so it is set before a running task is given that listener below.
        vo.context = this.context;
        // A row now showing this item no longer belongs to the item that held it before.
        for (DownloadFile other : items) {
            // Compared by identity: another item still pointing at this recycled holder loses it,
            // so its progress callbacks and size updates stop writing to this row.
            if (other != vo && other.holder == holder) {
                other.holder = null;
            }
        }
        vo.holder = holder;
        //如果文件存在的话
        if (FileUtils.isFileExists(path)) {
            //读取临时文件的大小
            long seek = PartDownloadUtils.getTemp(path);
            // Progress is the partial file length over the expected size; for example 512000 of
            // 1024000 bytes gives (int) 50.0 = 50. The branches then set the state: nothing read
            // is 0, at least the full size is 3 with the bar hidden, anything between is 1.
            int percent = (int) ((seek / (double) vo.getSize()) * 100);
            if (seek == 0) {
                holder.actionButton.setText("下 载");
                vo.status = 0;
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (seek >= vo.getSize()) {
                //下载完成的话
                holder.actionButton.setText("查 看");
                vo.status = 3;
                holder.progressBar.setVisibility(View.GONE);
            } else {
                //只下载了一部分，设置成继续
                holder.actionButton.setText("继 续");
                vo.status = 1;
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            holder.progressBar.setProgress(percent);
            vo.setPercent(percent);
            //检查下载任务中有没有，如果有，则把下载进度刷到界面上
            PartDownloadTask task = PartDownloadUtils.getTask(vo.getFid());
            // A task still registered for this fid overrides the disk-based state with 2 and the
            // task's own percent. It also takes this item's listener, so its later progress
            // reaches this row.
            if (task != null) {
                holder.actionButton.setText("停 止");
                vo.status = 2;
                vo.setPercent(task.getPercent());
                holder.progressBar.setProgress(task.getPercent());
                task.setListener(vo.listener);
            }
        } else {
            // With no file at the path the row starts fresh at state 0 with an empty, visible bar.
            holder.actionButton.setText("下 载");
            vo.status = 0;
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        DownloadViewHolder holder;
        // A new row view has its controls looked up once and stored under the tag_holder key; a
        // recycled one reuses the stored holder.
        if (convertView == null) {
            holder = new DownloadViewHolder();
            convertView = inflater.inflate(R.layout.listitem_filelist, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_fileimage);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_opeate);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(R.id.tag_holder, holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag(R.id.tag_holder);
        }
        DownloadFile vo = items.get(position);
        //设置图标
        int iconResourceId = getFileIconRes(vo.getName());
        holder.iconView.setImageResource(iconResourceId);
        holder.nameView.setText(vo.getName());
        String from = "";
        //如果文件带有来源信息则显示
        if (vo.getDetail() != null && !"".equals(vo.getDetail())) {
            from = "  来自" + vo.getDetail();
        }
        // CTPTimeFormat formats the creation time against the current time with mode 4, and the
        // source suffix follows.
        holder.timeView.setText(CTPTimeFormat.formatTime(vo.getCreateTime(), System.currentTimeMillis(), 4) + from);
        holder.actionButton.setOnClickListener(this);
        // The button's tag is how onClick finds the item. DownloadFile's callbacks also compare
        // this tag with themselves to tell whether the row still shows them.
        holder.actionButton.setTag(vo);
        // Clears progress left by the previous item on a recycled row before bindItemView sets the
        // real value.
        holder.progressBar.setProgress(0);
        bindItemView(holder, vo);
        //刷新大小
        vo.updateSizeText();
        convertView.setTag(R.id.tag_msg, vo);
        return convertView;

    }

    /**
     * 开始下载<br>
     * @param position
     */
    public void startDownload(int position) {
        // Does nothing when the position is out of range or the item has no bound row, since the
        // steps below write to that row's controls.
        DownloadFile vo = (DownloadFile) getItem(position);
        if (vo == null || vo.holder == null) {
            return;
        }
        String path = FileUtils.getUserFileRecvPath(vo.getFid());
        String addr = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + vo.getFid());
        if (!NetworkUtil.isConnected(context)) {
            ToastUtils.showShortToast(context.getString(R.string.network_disconnect));
        } else if (SDCardUtils.getSDFreeSize() < (vo.getSize() / (1024F * 1024F))) {
            ToastUtils.showShortToast(context.getString(R.string.sdcard_filefull_nofity));
        } else {
            // Off wifi, the item is remembered in pendingItem and a confirm screen opens with
            // request code 1 and status 0; the download only starts later, in onConfirmResult.
            if (!NetworkUtil.isWifiAvailable(context)) {
                pendingItem = vo;
                Intent confirmIntent = new Intent();
                confirmIntent.setClass(context, ConfirmActivity.class);
                confirmIntent.putExtra("TITLE", "确认下载?");
                confirmIntent.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                confirmIntent.putExtra("status", 0);
                ((Activity) context).startActivityForResult(confirmIntent, 1);
            } else {
                // Any existing file at the target path is deleted just before the download, so
                // this always starts from zero bytes.
                if (FileUtils.isFileExists(path)) {
                    FileUtils.delete(path);
                }
                // The record is saved with the current time as its download time before the
                // download begins.
                saveDownloadRecord(vo);
                PartDownloadUtils.download(vo.getFid(), addr, path, vo.getSize(), vo.listener);
                // The task is looked up right after download(), so the bar can show its current
                // percent when one is registered.
                PartDownloadTask task = PartDownloadUtils.getTask(vo.getFid());
                if (task != null) {
                    vo.holder.progressBar.setProgress(task.getPercent());
                }
                vo.holder.progressBar.setVisibility(View.VISIBLE);
                vo.status = 2;
                vo.holder.actionButton.setText("停 止");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the row's action button is handled; a missing tag or an unbound row is ignored.
        if (view.getId() == R.id.btn_opeate) {
            DownloadFile vo = (DownloadFile) view.getTag();
            if (vo == null || vo.holder == null) {
                return;
            }
            String path = FileUtils.getUserFileRecvPath(vo.getFid());
            String addr = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + vo.getFid());
            // The state left by bindItemView, the callbacks or earlier taps decides the action: 0
            // starts, 1 resumes, 2 stops, 3 opens.
            switch (vo.status) {
                case 0:
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtils.showShortToast(context.getString(R.string.network_disconnect));
                    } else if (SDCardUtils.getSDFreeSize() < (vo.getSize() / (1024F * 1024F))) {
                        ToastUtils.showShortToast(context.getString(R.string.sdcard_filefull_nofity));
                    } else {
                        if (!NetworkUtil.isWifiAvailable(context)) {
                            pendingItem = vo;
                            Intent confirmIntent = new Intent();
                            confirmIntent.setClass(context, ConfirmActivity.class);
                            confirmIntent.putExtra("TITLE", "确认下载?");
                            confirmIntent.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                            confirmIntent.putExtra("status", 0);
                            ((Activity) context).startActivityForResult(confirmIntent, 1);
                        } else {
                            // Starts without first deleting a file at the path, then saves the
                            // record and switches the row to running.
                            saveDownloadRecord(vo);
                            PartDownloadUtils.download(vo.getFid(), addr, path, vo.getSize(), vo.listener);
                            PartDownloadTask task = PartDownloadUtils.getTask(vo.getFid());
                            if (task != null) {
                                vo.holder.progressBar.setProgress(task.getPercent());
                            }
                            vo.holder.progressBar.setVisibility(View.VISIBLE);
                            vo.status = 2;
                            vo.holder.actionButton.setText("停 止");
                        }
                    }
                    break;
                // Resuming calls download() with the same path and size but writes no database
                // record. Its confirm screen gets status 1, the value onConfirmResult treats as a
                // resume.
                case 1:
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtils.showShortToast(context.getString(R.string.network_disconnect));
                    } else if (SDCardUtils.getSDFreeSize() < (vo.getSize() / (1024F * 1024F))) {
                        ToastUtils.showShortToast(context.getString(R.string.sdcard_filefull_nofity));
                    } else {
                        if (!NetworkUtil.isWifiAvailable(context)) {
                            pendingItem = vo;
                            Intent confirmIntent = new Intent();
                            confirmIntent.setClass(context, ConfirmActivity.class);
                            confirmIntent.putExtra("TITLE", "确认下载?");
                            confirmIntent.putExtra("TIPS", "当前网络为非wifi，是否继续下载？");
                            confirmIntent.putExtra("status", 1);
                            ((Activity) context).startActivityForResult(confirmIntent, 1);
                        } else {
                            PartDownloadUtils.download(vo.getFid(), addr, path, vo.getSize(), vo.listener);
                            vo.holder.progressBar.setVisibility(View.VISIBLE);
                            vo.status = 2;
                            vo.holder.actionButton.setText("停 止");
                        }
                    }
                    break;
                case 2:
                    // Stopping hands any registered task to taskOut and moves the row to state 1,
                    // so the next tap resumes; the bar stays visible to show how far it got.
                    PartDownloadTask task = PartDownloadUtils.getTask(vo.getFid());
                    if (task != null) {
                        PartDownloadUtils.taskOut(task);
                    }
                    if (vo.holder != null) {
                        vo.holder.progressBar.setVisibility(View.VISIBLE);
                        vo.status = 1;
                        vo.holder.actionButton.setText("继 续");
                    }
                    break;
                case 3:
                    // Builds a viewer intent for the finished file; any exception, such as no app
                    // able to handle it, ends in a toast instead of a crash.
                    try {
                        Intent intent = FileUtils.openFile(path, vo.getName(), context);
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

    /**
     * 移动网络，点击下载时，弹出框确认后的回调
     * 此时status有两种情况，0表示第一次开始下载
     * 1表示暂停下载后继续下载
     */
    private DownloadFile pendingItem;

    /**
     * 移动网络下载的确认回调<br>
     * @param data
     */
    public void onConfirmResult(Intent data) {
        // Needs pendingItem set earlier by a tap or startDownload off wifi, with its row still
        // bound; only the last item that asked is kept. The status extra in the returned data (0
        // if absent) picks the action. 0 is a fresh start that deletes any file and saves the
        // record, 1 resumes without either, and any other value does nothing.
        String path = FileUtils.getUserFileRecvPath(pendingItem.getFid());
        String addr = EimCloud.getRequestUrl("/api/fs/download/internal" + File.separator + pendingItem.getFid());
        int dataStatus = data.getIntExtra("status", 0);
        if (dataStatus == 0) {
            if (FileUtils.isFileExists(path)) {
                FileUtils.delete(path);
            }
            saveDownloadRecord(pendingItem);
            PartDownloadUtils.download(pendingItem.getFid(), addr, path, pendingItem.getSize(), pendingItem.listener);
            PartDownloadTask task = PartDownloadUtils.getTask(pendingItem.getFid());
            if (task != null) {
                pendingItem.holder.progressBar.setProgress(task.getPercent());
            }
            pendingItem.holder.progressBar.setVisibility(View.VISIBLE);
            pendingItem.status = 2;
            pendingItem.holder.actionButton.setText("停 止");
        } else if (dataStatus == 1) {
            PartDownloadUtils.download(pendingItem.getFid(), addr, path, pendingItem.getSize(), pendingItem.listener);
            pendingItem.holder.progressBar.setVisibility(View.VISIBLE);
            pendingItem.status = 2;
            pendingItem.holder.actionButton.setText("停 止");
        }
    }

    /**
     * 保存下载数据到数据库<br>
     * @param vo
     */
    private void saveDownloadRecord(FileVO vo) {
        // The download time is stamped just before FileDAO adds the record; DownloadFile items
        // pass in as FileVO.
        vo.setDownloadTime(System.currentTimeMillis());
        FileDAO.addFile(vo);
    }
}

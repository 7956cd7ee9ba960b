/*
 * Row for a file message. It shows the file name from the message content, an icon chosen by file
 * extension and a size in KB or MB. A tap on the row body opens the file details screen, but only
 * when the user config enables file download and the message carries a non-empty MD5.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.app.Activity;
import android.os.RemoteException;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eimcloud.files.FileDetailsActivity;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgIntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.FileViewHolder;

/**
 * 文件消息
 */
public class FileMessage extends BaseMessage {


    /**
     * Reads the IS_FILE_DOWNLOAD user config over the remote service proxy, with a default of "0".
     * The result is true only for "1"; a RemoteException yields false.
     */
    boolean isFileMode() {
        boolean isFileMode = false;
        try {
            isFileMode = ("1".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.IS_FILE_DOWNLOAD,
                    "0")));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isFileMode;
    }

    /**
     * Gives row types 11 for the left side and 12 for the right side through getItemViewType.
     */
    public int getMsgViewType() {
        return 11;
    }

    @Override
    protected int getLeftTypeLayout() {
        return R.layout.chatting_item_msg_file_left;
    }

    @Override
    protected int getRightTypeLayout() {
        return R.layout.chatting_item_msg_file_right;
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        return new FileViewHolder();
    }

    @Override
    protected void setValueToView(BaseViewHolder vHolder) {
        FileViewHolder viewHolder = (FileViewHolder) vHolder;
        final String contString = msg.getMsgContent();
        viewHolder.tvFileName.setText(contString);
        final int imgResourceId = getFileTypeIcon(contString);
        viewHolder.fileImageView.setImageResource(imgResourceId);

        viewHolder.tvProgressBar.setVisibility(View.GONE);


        long size = msg.getFilesize();
        // The size is converted to KB first, and anything above 1024 KB is shown in MB. For
        // example, 1572864 bytes is 1536 KB and shows "1.50MB", while exactly 1048576 bytes shows
        // "1024.00KB".
        double sizek = size / 1024d;
        if (sizek > 1024) {
            viewHolder.tvFileSize.setText(String.format("%.2fMB", sizek / 1024));
        } else {
            viewHolder.tvFileSize.setText(String.format("%.2fKB", sizek));
        }
    }


    int getFileTypeIcon(String mFileName) {
        // Takes the text after the last dot, lowercased; for a name with no dot, lastIndexOf
        // returns -1, so the whole name is used and usually falls through to the unknown icon.
        final String end = mFileName.substring(mFileName.lastIndexOf(".") + 1, mFileName.length()).toLowerCase();

        // Example: "Report.PDF" gives "pdf", which gets the office icon. Audio, video and image
        // extensions all share the image icon.
        if (end.equals("zip") || end.equals("rar") || end.equals("7z") || end.equals("tar")) {
            return R.drawable.file_detail_rar;
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
                || end.equals("wav")) {
            return R.drawable.file_detail_image;
        } else if (end.equals("3gp") || end.equals("mp4")) {
            return R.drawable.file_detail_image;
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            return R.drawable.file_detail_image;
        } else if (end.equals("apk")) {
            return R.drawable.file_detail_apk;
        } else if (end.equals("ppt") || end.equals("pptx") || end.equals("xls") || end.equals("xlsx") || end.equals("doc")
                || end.equals("docx") || end.equals("pdf")) {
            return R.drawable.file_detail_office;
        } else if (end.equals("chm")) {
            return R.drawable.file_detail_office;
        } else if (end.equals("txt")) {
            return R.drawable.file_detail_txt;
        } else {
            return R.drawable.file_detail_unknow;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles avatar clicks first; only the parent-layout id is handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.msg_parentlyt) {
            // Nothing happens without a non-empty MD5, even when file mode is on.
            if (isFileMode() && getMsg() != null && getMsg().getMd5() != null && !"".equals(getMsg().getMd5())) {
                //发送文件事件
                MsgIntentToEvent event = new MsgIntentToEvent();
                // The sending screen's simple class name travels with the event; context must be
                // an Activity for this cast.
                event.setFromAct(((Activity) context).getClass().getSimpleName());
                event.setMsgVo(msg);
                event.setTargetClass(FileDetailsActivity.class);
                EimCloud.getEventCenter().send2EventBus(event);
            }
        }
    }
}

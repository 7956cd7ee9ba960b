/*
 * Shows a file chat message: the message content is the file name, an icon is picked from its
 * extension, and the byte size is shown in KB or MB. The progress bar is hidden on every bind. A
 * tap on the bubble only acts when the user config allows file downloads and the message has a
 * non-empty md5. In that case it posts an IntentToEvent naming FileDetailsActivity on the event
 * bus, and the bus starts the screen rather than this item.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.os.RemoteException;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eimcloud.files.FileDetailsActivity;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.FileMessageViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.IntentToEvent;

/**
 * 文件消息ITEM项
 * 
 */
public class FileMessageItem extends ChatMessageItem {

	@Override
	protected int getLeftLayout() {
		return R.layout.chatting_item_msg_file_left;
	}

	@Override
	public int getDataCount() {
		return 11;
	}

	@Override
	protected int getRightLayout() {
		return R.layout.chatting_item_msg_file_right;
	}

	@Override
	protected ChatBaseViewHolder createViewHolder() {
		return new FileMessageViewHolder();
	}
	
	@Override
	protected void bindViewHolder(ChatBaseViewHolder vHolder) {
		// The cast holds because createViewHolder always returns a FileMessageViewHolder.
		FileMessageViewHolder viewHolder = (FileMessageViewHolder) vHolder;
		// The same content string feeds both the name label and getFileIconResource.
		String content = message.getMsgContent();
		viewHolder.fileNameText.setText(content);
		int imgResourceId = getFileIconResource(content);
		viewHolder.fileIcon.setImageResource(imgResourceId);
		viewHolder.progressBar.setVisibility(View.GONE);
		long size = message.getFilesize();
		// Bytes become KB by dividing by 1024. For example, 3,145,728 bytes gives 3072.0 KB, which
		// is above 1024, so "3.00MB" is shown. 512,000 bytes gives "500.00KB". Exactly 1024 KB
		// stays in KB as "1024.00KB".
		double sizek = size/1024.0;
		if(sizek>1024){
			viewHolder.fileSizeText.setText(String.format("%.2fMB", sizek/1024.0));
		}else{
			viewHolder.fileSizeText.setText(String.format("%.2fKB", sizek));
		}
	}

	int getFileIconResource(String fileName) {
		
		int imgResourceId = R.drawable.file_detail_unknow;
		// The extension is the text after the last dot, lower-cased. With no dot, lastIndexOf
		// returns -1 and the whole name is used, so "README" becomes "readme" and gets the unknown
		// icon. For "a.tar.gz" only "gz" is checked.
		String end = fileName.substring(
				fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
		if (end.equals("zip") || end.equals("rar") || end.equals("7z")
				|| end.equals("tar")) {
			imgResourceId = R.drawable.file_detail_rar;
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			// Audio and video extensions share the picture icon.
			imgResourceId = R.drawable.file_detail_image;
		} else if (end.equals("3gp") || end.equals("mp4")) {
			imgResourceId = R.drawable.file_detail_image;
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			imgResourceId = R.drawable.file_detail_image;
		} else if (end.equals("apk")) {
			imgResourceId = R.drawable.file_detail_apk;
		} else if (end.equals("ppt") || end.equals("pptx")) {
			// Slides, sheets, documents, pdf and chm all share the office icon.
			imgResourceId = R.drawable.file_detail_office;
		} else if (end.equals("xls") || end.equals("xlsx")) {
			imgResourceId = R.drawable.file_detail_office;
		} else if (end.equals("doc") || end.equals("docx")) {
			imgResourceId = R.drawable.file_detail_office;
		} else if (end.equals("pdf")) {
			imgResourceId = R.drawable.file_detail_office;
		} else if (end.equals("chm")) {
			imgResourceId = R.drawable.file_detail_office;
		} else if (end.equals("txt")) {
			imgResourceId = R.drawable.file_detail_txt;
		} else {
			imgResourceId = R.drawable.file_detail_unknow;
		}
		return imgResourceId;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewID = v.getId();
		// countLayouts runs before the md5 checks, so it makes its remote config call on every tap
		// of the bubble.
		if (viewID == R.id.msg_parentlyt && countLayouts() && getMessage()!=null && getMessage().getMd5()!=null &&!"".equals(getMessage().getMd5())) {
			IntentToEvent event = new IntentToEvent();
			// The item's context must be an Activity, or this cast throws.
			event.setFromActivity(((Activity) context).getClass()
					.getSimpleName());
			event.setMessage(message);
			event.setTargetClass(FileDetailsActivity.class);
			EimCloud.getEventCenter().send2EventBus(event);
		}
		
	}
	
	// 判断文件是否允许下载
	boolean countLayouts() {
		boolean isDownFile = false;
		try {
			// Only the exact string "1" allows download. A missing setting defaults to "0", which
			// means no.
			isDownFile = "1"
					.equals(EimCloud
							.getImService()
							.getProxy()
							.getUserConfig(
									EimCloudConfiguration.IS_FILE_DOWNLOAD,
									"0"));
		} catch (RemoteException e) {
			// A RemoteException leaves isDownFile false, so the tap does nothing.
			e.printStackTrace();
		}
		return isDownFile;

	}
	
}

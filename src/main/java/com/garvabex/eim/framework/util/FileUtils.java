/*
 * Builds the app's storage paths on external storage and provides general file helpers. Per-user
 * subfolders for pictures, thumbnails, voice, video and received files sit under a folder named
 * after EimCloud's current user ID, while avatars, backgrounds and logs are shared at the root.
 * Path getters only build strings, so createWorkingFolder must run for a user before files are
 * written there. The rest covers sizes, copying, deleting, UTF-8 text reading and writing, the
 * app's database files, and intents and icons chosen by file extension.
 */
package com.garvabex.eim.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.garvabex.eim.framework.EimCloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具: 应用目录 appFolder 下每个用户一个工作目录, 存放图片、缩略图、语音、视频、接收的文件
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** 应用根目录 */
	public static String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "eimcloud";

	/** 聊天背景目录(在根目录下) */
	public static final String BGFOLDER = "bg";

	/**
	 * Subfolder names used to build paths; PICTURE to FILE are per user, AVATAR and LOG sit
	 * directly under the root.
	 */
	static final String PICTURE = "picture";
	static final String THUMB = "thumb";
	static final String VOICE = "voice";
	static final String VEDIO = "vedio";
	static final String FILE = "file";
	static final String AVATAR = "avatar";
	static final String LOG = "log";

	/**
	 * 根目录, 以分隔符结尾
	 */
	public static String getRootPath() {
		return appFolder + File.separator;
	}

	/**
	 * 当前用户的工作目录
	 */
	public static String getUserWorkingFolder() {
		// The user ID is read on every call, so the same getter yields a different folder after
		// the user changes.
		return appFolder + File.separator + EimCloud.getUserId();
	}

	/**
	 * 建立用户的工作目录及其子目录
	 */
	public static void createWorkingFolder(String userId) {
		// mkdirs also creates missing parents, so one call per subfolder builds the whole tree;
		// avatar and bg are created once, shared by all users.
		String folder = appFolder + File.separator + userId;
		for (String sub : new String[] { PICTURE, THUMB, VOICE, VEDIO, FILE }) {
			new File(folder, sub).mkdirs();
		}
		new File(appFolder, AVATAR).mkdirs();
		new File(appFolder, BGFOLDER).mkdirs();
	}

	private static String userFile(String sub, String name) {
		// Nothing is checked or created here; an empty name yields the subfolder path with a
		// trailing separator.
		return getUserWorkingFolder() + File.separator + sub + File.separator + name;
	}

	public static String getPictureFilePath(String md5) {
		return userFile(PICTURE, md5);
	}

	public static String getThumbFilePath(String md5) {
		return userFile(THUMB, md5);
	}

	public static String getVoiceFilePath(String md5) {
		return userFile(VOICE, md5);
	}

	public static String getVedioFilePath(String md5) {
		return userFile(VEDIO, md5);
	}

	/**
	 * 接收文件的路径; 传入空串得到接收目录
	 */
	public static String getUserFileRecvPath(String fileId) {
		return userFile(FILE, fileId);
	}

	public static String getUserAvatarPath(String avatarId) {
		return appFolder + File.separator + AVATAR + File.separator + avatarId;
	}

	public static String getUserBigAvatarPath(String avatarId) {
		return appFolder + File.separator + AVATAR + File.separator + "big_" + avatarId;
	}

	/**
	 * 日志目录, 以分隔符结尾
	 */
	public static String getLogFilePath() {
		return appFolder + File.separator + LOG + File.separator;
	}

	public static boolean isFileExists(String path) {
		// A null path counts as missing instead of throwing.
		return path != null && new File(path).exists();
	}

	public static long getFileSize(String path) {
		// File.length gives 0 for a missing file, so isOverLimit is false for a path that does not
		// exist.
		return new File(path).length();
	}

	/**
	 * 文件是否超过限制的字节数
	 */
	public static boolean isOverLimit(String path, long limit) {
		return getFileSize(path) > limit;
	}

	public static long getFolderSize(String path) {
		return size(new File(path));
	}

	/**
	 * Sums the sizes of regular files recursively; a directory that cannot be listed gives null
	 * and adds 0.
	 */
	private static long size(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long total = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				total += size(f);
			}
		}
		return total;
	}

	public static String formatFileSize(long size) {
		// Thresholds are powers of 1024 with two decimals: 1536 gives "1.50K", 1048576 gives
		// "1.00M", 1023 gives "1023B".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}

	/**
	 * 目录下未隐藏的文件和子目录
	 */
	public static List<File> getFileListByPath(String path) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (!f.isHidden()) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * 复制文件; 目标存在且不覆盖时不复制
	 */
	public static boolean copy(File src, File dest, boolean overwrite) {
		// A missing source, or an existing target with overwrite off, returns false without
		// touching anything.
		if (!src.exists() || (dest.exists() && !overwrite)) {
			return false;
		}
		// Creates the target's parent folders first, because FileOutputStream fails when they are
		// missing.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports end of stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// The finally block still closes both streams after this return and after a failure.
			return true;
		} catch (Exception e) {
			Log.e(TAG, "copy:" + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	public static boolean rename(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	public static boolean delete(String path) {
		File file = new File(path);
		// Returns false both for a missing path and for a failed delete.
		return file.exists() && file.delete();
	}

	/**
	 * 删除目录下的全部内容, deleteThisPath 为真时连目录本身一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		// Every child is deleted, including its own contents, before the folder itself, because a
		// non-empty directory cannot be deleted; a plain file is removed only when deleteThisPath
		// is true.
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	public static String readString(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length, and the loop keeps reading because one
			// read may return fewer bytes.
			byte[] buf = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
			// Only the off bytes actually read are decoded, so a file that shrank while being read
			// still decodes correctly.
			return new String(buf, 0, off, "UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			close(in);
		}
	}

	public static void writeString(String path, String str) {
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file; a failure is logged and the method
			// returns normally.
			out = new FileOutputStream(path);
			out.write(str.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "writeString:" + e.getMessage());
		} finally {
			close(out);
		}
	}

	/**
	 * 应用的数据库文件
	 */
	private static File[] dbFiles() {
		// The parent of the "eim" database path is the app's database folder, so this lists every
		// file in it, not just that database.
		File dir = EimCloud.getContext().getDatabasePath("eim").getParentFile();
		File[] files = dir == null ? null : dir.listFiles();
		return files == null ? new File[0] : files;
	}

	public static void listAllDbFile() {
		for (File f : dbFiles()) {
			Log.v(TAG, "db file:" + f.getName() + " " + f.length());
		}
	}

	public static boolean deleteDbFile(String dbName) {
		// Goes through Context.deleteDatabase by name, which also removes its companion files.
		return EimCloud.getContext().deleteDatabase(dbName);
	}

	public static void deleteAllDbFile() {
		for (File f : dbFiles()) {
			f.delete();
		}
	}

	private static String getMimeType(String fileName) {
		// With no dot, lastIndexOf is -1 and the whole name becomes the extension: "README" gives
		// "readme".
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return mime == null ? "*/*" : mime;
	}

	/**
	 * 用系统应用打开文件的Intent
	 */
	public static Intent openFile(String path, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(fileName));
		return intent;
	}

	public static Intent openFile(String path, String fileName, Context context) {
		return openFile(path, fileName);
	}

	/**
	 * 按文件扩展名显示文件图标 file_icon_*
	 */
	public static void setImage(Context context, String fileName, ImageView view) {
		// Same extension rule as getMimeType; matches tests the whole extension, so "zip" matches
		// and "zipx" does not.
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		String icon = "unknow";
		if (ext.matches("zip|rar|7z|tar")) {
			icon = "rar";
		} else if (ext.matches("m4a|mp3|mid|xmf|ogg|wav|3gp|mp4|jpg|gif|png|jpeg|bmp")) {
			icon = "iamge";
		} else if (ext.equals("apk")) {
			icon = "apk";
		} else if (ext.matches("ppt|pptx|xls|xlsx|doc|docx|pdf|chm")) {
			icon = "office";
		} else if (ext.equals("txt")) {
			icon = "txt";
		}
		// The drawable is looked up by name at run time, for example "file_icon_txt".
		view.setImageResource(context.getResources().getIdentifier("file_icon_" + icon, "drawable",
				context.getPackageName()));
	}
}

/*
 * Reports external storage state and space, for deciding whether a received file fits. Sizes come
 * from StatFs on getSDCardDir(), are converted to megabytes, and are rounded to two decimals
 * through DecimalFormat and back to float. The free and total size methods report 0 when no card
 * is mounted. isCanRecvFile compares the free megabytes with a file's size converted the same way.
 */
package com.garvabex.eim.framework.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.garvabex.eim.framework.EimCloud;

import java.text.DecimalFormat;

public class SDCardUtils
{
	private static final String TAG = SDCardUtils.class.getSimpleName();

	// 是否存在SD卡
	public static boolean isSDCardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 得到可用空间的大小
	 * 
	 * @return byte
	 */
	public static long getAvailableStore()
	{
		// Stays 0 bytes when no card is mounted or when StatFs throws, since the exception is
		// swallowed.
		long freeSpace = 0;
		try
		{
			if (isSDCardMounted())
			{
				String filePath = getSDCardDir();
				StatFs stat = new StatFs(filePath);
				long blockSize = stat.getBlockSize();
				long availaBlock = stat.getAvailableBlocks();
				freeSpace = availaBlock * blockSize;
			}
		}
		catch (Exception e)
		{
		}
		return freeSpace;
	}

	/**
	 * 得到SDCard的根目录
	 * 
	 * @return String
	 */
	public static String getSDCardDir()
	{
		// Without a mounted card, this falls back to the parent of the app's files directory,
		// which is the app's private data directory.
		return SDCardUtils.isSDCardMounted() ? Environment.getExternalStorageDirectory().getPath()
		    : EimCloud.getContext().getFilesDir().getParent();
	}
	
	/**
	 * 获取当前平台SDK版本号
	 * 
	 * @return int sdk版本号
	 */
	public static int getSDKVersion()
	{
		// Build.VERSION.SDK is the API level as a string, so parsing it gives the integer level.
		String str = Build.VERSION.SDK;

		return Integer.valueOf(str);
	}
	
	/**
	 * 获取存储卡的剩余容量，单位为MB
	 * 
	 * @return float 容量大小
	 */
	public static float getSDFreeSize()
	{
		//判断是否有文件系统
		if(!isSDCardMounted()) {
			return 0.0f;
		}
		// 取得SD卡文件路径
		String path = getSDCardDir();
		StatFs sf = new StatFs(path);
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// Float division keeps the fraction of a MB: 1,572,864 bytes gives 1.5.
		float nSDFreeSize = (freeBlocks * blockSize) / 1024f / 1024; // 单位MB
		
		// Formatting to "0.00" and parsing back rounds the value to two decimals, so 1.23456 MB
		// becomes 1.23.
		DecimalFormat dcmFmt = new DecimalFormat("0.00");
		String sizeStr = dcmFmt.format(nSDFreeSize);

		return Float.parseFloat(sizeStr);
	}
	
	/**
	 * 获取存储卡的总容量，单位为MB
	 * @return float 容量大小
	 */
	public static float getSDTotalSize()
	{
		//判断是否有文件系统
		if(!isSDCardMounted()) {
			return 0.0f;
		}
		// 取得SD卡文件路径
		String path = getSDCardDir();
		StatFs sf = new StatFs(path);
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 返回SD卡大小
		long totalBlocks = sf.getBlockCount();
		float nSDTotalSize = (totalBlocks * blockSize) / 1024f / 1024; // 单位MB
		
		DecimalFormat dcmFmt = new DecimalFormat("0.00");
		String sizeStr = dcmFmt.format(nSDTotalSize);

		return Float.parseFloat(sizeStr);
	}
	
	/**
	 * 获取存储卡的剩余容量百分比
	 * @return float 容量百分比
	 */
	public static float getSDFreePercent()
	{
		// 100 is returned unless both sizes are positive, which covers a missing card and a card
		// with no free space.
		float percent = 100;
		float nSDFreeSize = getSDFreeSize();
		float nSDTotalSize = getSDTotalSize();
		if (nSDFreeSize > 0 && nSDTotalSize > 0) {
			percent = (nSDFreeSize * 100) /  nSDTotalSize;
			
			DecimalFormat dcmFmt = new DecimalFormat("0.00");
			String sizeStr = dcmFmt.format(percent);
			percent = Float.parseFloat(sizeStr);;
		}
		return percent;
	}
	
	/**
	 * 字节为单位的文件大小，转化为MB大小
	 * @return
	 */
	public static float getSwitchFileSize(float nFileSize)
	{
		// Float division keeps the fraction: 1,572,864 bytes gives 1.5, as the free size does.
		float reuslt = nFileSize / 1024 / 1024;
		
		DecimalFormat dcmFmt = new DecimalFormat("0.00");
		String sizeStr = dcmFmt.format(reuslt);
		
		return Float.parseFloat(sizeStr);
	}
	
	/**
	 * 文件大小，是否能接收此文件
	 * @return
	 */
	public static boolean isCanRecvFile(float nFileSize)
	{
		// The comparison is strictly greater, so a file exactly as large as the rounded free space
		// is refused. Without a card the free size is 0, so no file is accepted.
		return getSDFreeSize() > getSwitchFileSize(nFileSize);
	}

}

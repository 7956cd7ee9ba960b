/*
 * Holds the ad list returned by the server and picks the ad to show at the current moment. parse
 * fills state, message and dataList from the JSON, and each array element is parsed by the inner
 * AdInfo, which derives an MD5 file name and a cache path from its image URL. The receiver
 * serializes the whole object and the start screen reads it back and calls getCurAdInfo. That
 * method returns the first entry whose download is finished and whose date range and hour range
 * both contain the current time.
 */
package com.garvabex.mobile.view.welcome;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.Tools;
import com.garvabex.mobile.http.download.DownloadManager;
import com.garvabex.mobile.http.download.Seed;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告信息列表
 */
public class AdInfoList implements Serializable {

	/**
	 *实现序列化接口
	 */
	private static final long serialVersionUID = 1L;

	/** 状态信息 */
	public String state;

	/** 提示信息 */
	public String message;

	/** 广告列表信息 */
	public ArrayList<AdInfo> dataList;
	
	/** 序列化文件保存地址 */
	public static final String mCachePath = BasePath.getPackageCachePath() + "ad.dat";	
	
	/**
	 * 解析json字符串获取对应的广告信息映射的AdInfo对象
	 * @param jsonStr json字符串
	 */
	public void parse(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// getString throws on a missing key and the catch ends parsing, keeping fields already
			// set; dataList stays null if the failure comes before it is created.
			this.state = jsonObj.getString("state");
			this.message = jsonObj.getString("message");

			// getString returns a nested array as its JSON text, which is parsed again below.
			String data = jsonObj.getString("data");
			// Created before the array is parsed, so a malformed array leaves an empty list rather
			// than null.
			this.dataList = new ArrayList<AdInfo>();
			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray != null && jsonArray.length() > 0) {
			    for (int i = 0; i < jsonArray.length(); i++) {                    
	                AdInfo ad = new AdInfo();
	                // For a null element optString gives "", AdInfo.parse then fails and leaves
	                // cachePath null, and the entry is dropped.
	                ad.parse(jsonArray.optString(i));
	                // 缺少字段的广告解析中断，没有缓存路径，不保留
	                if (ad.cachePath != null) {
	                    this.dataList.add(ad);
	                }
                }
			}
		} catch (JSONException e) {
			// Errors are only printed; callers get whatever fields were set before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前正确时间和日期的adInfo对象
	 * 
	 * @return 正确结果，没有则为null
	 */
	@SuppressLint("SimpleDateFormat")
    public AdInfo getCurAdInfo() {
		if (dataList == null || dataList.size() == 0) {
			return null;
		}
		// 获取以天日期与小时
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd#HH");
		// Splitting on '#' puts the yyyy-MM-dd date in data[0] and the two-digit 24-hour hour in
		// data[1].
		String[] data = spf.format(new java.util.Date(System.currentTimeMillis())).split("#");
		// 在缓存文件中获取当前正确的日期和时间的对应的那一条缓存
		DownloadManager manager = DownloadManager.getInstance();
		Seed imgSeed;
		for (AdInfo adInfo : this.dataList) {
            // 获取下载对象
		    String mark = Tools.toMD5(adInfo.imageUrl);
		    // The lookup uses the raw imageUrl and its MD5, the same value parse stored in
		    // fileName.
		    imgSeed = manager.mSeedQueue.isExisted(adInfo.imageUrl, mark);
            if(imgSeed != null) {
                // Entries are tried in list order, so the first qualifying one wins; null is
                // returned when none qualifies.
                if (imgSeed.isLoadFinish() && isRight(data, adInfo)) {
                    // 只要完成了下载，并且符合时间段，就认为获取成功
                    return adInfo;
                }
            } 
		}
		return null;
	}

	/**
	 * 判断当前时间是否在指定的时间段内
	 * 
	 * @param data
	 * @param adInfo
	 * @return
	 */
	private boolean isRight(String[] data, AdInfo adInfo) {
		// The date and the hour must each fall inside their inclusive ranges.
		if (isRightDay(data[0], adInfo.startDate, adInfo.endDate)
                && isRightTime(data[1], adInfo.startTime, adInfo.endTime)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断当前日期是否在指定的日期段内
	 * 
	 * @param day 当前日期
	 * @param startData 开始日期
	 * @param endData 结束日期
	 * @return 是否合法 true为合法
	 */
	public boolean isRightDay(String day, String startData, String endData) {
		boolean result = false;
		if (TextUtils.isEmpty(day) || TextUtils.isEmpty(startData) || TextUtils.isEmpty(endData)) {
			return result;
		}
		// Removing hyphens turns yyyy-MM-dd into a yyyyMMdd integer whose order matches calendar
		// order; text that is not numeric makes parseInt throw NumberFormatException, which is not
		// caught here.
		int rightBeginDate = Integer.parseInt(startData.replace("-", ""));
		int rightEndDate = Integer.parseInt(endData.replace("-", ""));
		int todayDate = Integer.parseInt(day.replace("-", ""));
		// Both ends are inclusive.
		result = (rightBeginDate <= todayDate && todayDate <= rightEndDate);
		return result;
	}


	/**
	 * 判断当前时间是否在指定的时间段内
	 * 
	 * @param timeNow 当前的时间
	 * @param startTime 合法的开始时间
	 * @param endTime 合法的结束时间
	 * @return
	 */
	public boolean isRightTime(String timeNow, String startTime, String endTime) {
		boolean result = false;
		if (TextUtils.isEmpty(timeNow) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return result;
		}
		// Hours compare as integers, so "09" parses to 9. Example: start "8", end "18" and a
		// current hour of "09" give 8 <= 9 <= 18, which is true.
		int rightBeginTime = Integer.parseInt(startTime);
		int rightEndTime = Integer.parseInt(endTime);
		int todayTime = Integer.parseInt(timeNow);
		result = (rightBeginTime <= todayTime && todayTime <= rightEndTime);
		return result;
	}

	/**
	 * 广告信息类
	 */
	public class AdInfo implements Serializable {

		private static final long serialVersionUID = 2L;

		/**
		 * 广告标示ID
		 */
		public String adId;

		/** 图片路径 */
		public String imageUrl;

		/** 图片缓存路径 */
		public String cachePath;

		/** 图片对应的fileName */
		public String fileName;

		/** 广告路径 */
		public String adUrl;

		/** 开启日期 */
		public String startDate;

		/** 结束日期 */
		public String endDate;

		/** 开启时间 */
		public String startTime;

		/** 结束时间 */
		public String endTime;
		
		/**
		 * 广告信息解析
		 * 
		 * @param jsonStr json字符串
		 */
		public void parse(String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// 图片路径
				this.imageUrl = jsonObj.getString("imageUrl");
				this.adUrl = jsonObj.getString("adUrl");
				this.startTime = jsonObj.getString("startTime");
				this.endTime = jsonObj.getString("endTime");
				this.startDate = jsonObj.getString("startDate");
				this.endDate = jsonObj.getString("endDate");
				// fileName and cachePath are set only when every key above was present;
				// AdInfoList.parse relies on a null cachePath to drop incomplete entries.
				this.fileName = Tools.toMD5(this.imageUrl);
				this.cachePath = BasePath.getSDDownloadPath() + this.fileName;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}

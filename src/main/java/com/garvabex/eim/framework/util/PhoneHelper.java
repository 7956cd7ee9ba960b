/*
 * Opens the system dialer or SMS composer for a number and checks whether a string looks like a
 * mobile number.
 */
package com.garvabex.eim.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 电话、短信工具
 */
public class PhoneHelper {

	/**
	 * 打开拨号界面
	 */
	public static void call(Context context, String number) {
		// ACTION_DIAL only fills in the dialer and places no call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * 打开短信界面
	 */
	public static void sendMessage(String to, Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	/**
	 * 是否为手机号(11位, 1开头)
	 */
	public static boolean isMobile(String number) {
		// Requires exactly 11 digits: a 1, then 3 to 9, then nine more digits; a number starting
		// "12" fails.
		return number != null && Pattern.matches("1[3-9][0-9]{9}", number);
	}
}

/*
 * Converts a Chinese string to lowercase, toneless pinyin through one shared instance: setResource
 * stores the text, then getSpelling converts it character by character and keeps any character
 * without a reading unchanged. The two calls must be made in that order, and the text stays stored
 * between calls.
 */
package com.garvabex.eim.framework.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音: setResource 设置文字, getSpelling 取小写无声调拼音, 非汉字原样保留
 */
public class ChineseSpelling {

	private static ChineseSpelling instance;

	private String resource;

	/**
	 * One output format is built in the constructor and reused for every character.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private ChineseSpelling() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized ChineseSpelling getInstance() {
		if (instance == null) {
			instance = new ChineseSpelling();
		}
		return instance;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getSpelling() {
		// With no text set, the result is an empty string rather than null.
		if (resource == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < resource.length(); i++) {
			char ch = resource.charAt(i);
			String[] py = null;
			try {
				// The helper returns null for characters with no reading, such as Latin letters
				// and digits; a format exception is swallowed and also leaves py null.
				py = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (Exception e) {
			}
			if (py != null && py.length > 0) {
				// A character with several readings only contributes its first reading.
				sb.append(py[0]);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}

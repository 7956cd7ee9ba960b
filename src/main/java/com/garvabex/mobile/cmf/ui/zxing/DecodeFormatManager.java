/*
 * Groups ZXing barcode formats into fixed sets: retail product symbologies, other linear
 * symbologies, and single-format sets for QR Code and Data Matrix. The static block builds the
 * product and linear sets once, at class load, and the private constructor keeps the class from
 * being instantiated.
 */
package com.garvabex.mobile.cmf.ui.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 解码格式管理器
 * 
 */
final class DecodeFormatManager {

	/**
	 * 商品码格式集合
	 */
	static final Collection<BarcodeFormat> PRODUCT_FORMATS;

	/** 一维码格式 */
	static final Collection<BarcodeFormat> ONE_D_FORMATS;

	/** 二维码形式 */
	static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet
			.of(BarcodeFormat.QR_CODE);

	/**
	 * Data Matrix 格式
	 */
	static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet
			.of(BarcodeFormat.DATA_MATRIX);

	static {
		PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
				BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14);
		ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
				BarcodeFormat.CODE_128, BarcodeFormat.ITF,
				BarcodeFormat.CODABAR);
		// Runs after PRODUCT_FORMATS is assigned, so the linear set ends up holding its five
		// formats plus all five product formats.
		ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
	}

	private DecodeFormatManager() {
	}
}

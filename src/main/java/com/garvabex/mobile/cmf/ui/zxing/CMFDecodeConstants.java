package com.garvabex.mobile.cmf.ui.zxing;

/**
 * 扫描返回消息常量
 * 
 */
public class CMFDecodeConstants {
	/** CMF 解码画面 */
	public static final int CMF_DECODE_DECODE = 1;
	/** CMF 退出扫描 */
	public static final int CMF_DECODE_QUIT = 2;
	/** CMF 重启预览模式 */
	public static final int CMF_DECODE_RESTART_PREVIEW = 3;
	/** CMF 解码成功 */
	public static final int CMF_DECODE_DECODE_SUCCEEDED = 4;
	/** CMF 解码失败 */
	public static final int CMF_DECODE_DECODE_FAILED = 5;

	/** CMF 返回扫描结果 */
	public static final int CMF_DECODE_RETURN_SCAN_RESULT = 6;

}

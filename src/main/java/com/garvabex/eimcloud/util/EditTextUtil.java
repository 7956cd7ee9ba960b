/*
 * Blocks long-press copy and paste on a given text field and stops the keyboard from opening a
 * full-screen editor.
 */
package com.garvabex.eimcloud.util;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class EditTextUtil {

	/**
	 * 禁止复制粘贴
	 * @param editText
	 */
	public static void disablePasswordCopyPaste(EditText editText){
		//禁止复制粘贴
		editText.setLongClickable(false);
		//禁止输入法全屏编辑界面
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}
}

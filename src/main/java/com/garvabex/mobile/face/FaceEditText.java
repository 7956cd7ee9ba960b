/*
 * An EditText that takes over cut, copy and paste so face markers stay whole. Copy and cut widen
 * the selection end to cover a marker it falls in, then put the plain text on the clipboard. Paste
 * passes clipboard text through FaceManger.replaceToFace before inserting it. setText likewise
 * shows markers as images and first releases the spans of the text it replaces.
 */
package com.garvabex.mobile.face;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceEditText extends EditText {

	/**
	 * Builder last passed to super.setText, kept so the next setText can release its FaceSpans; it
	 * is null on the first call, which clearOldSpanBuilder skips.
	 */
	private SpannableStringBuilder mSpanBuilder;

	public FaceEditText(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public FaceEditText(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public FaceEditText(Context context) {

		super(context);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id) {
		ClipboardManager clip;
		// Below API 11 the service is the android.text.ClipboardManager. From then on it is
		// android.content.ClipboardManager, which extends the older class, so the variable holds
		// either one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			clip = (ClipboardManager) getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
		} else {
			clip = (android.content.ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
		}

		boolean consumed = false;
		switch (id) {
			case android.R.id.cut:
			case android.R.id.copy: {

				// The selection anchor may lie after the cursor, so min and max give a forward
				// range for substring and delete.
				int iCursorStart = Math.min(Selection.getSelectionStart(this.getText()),
						Selection.getSelectionEnd(this.getText()));
				int iCursorEnd = Math.max(Selection.getSelectionStart(this.getText()),
						Selection.getSelectionEnd(this.getText()));
				String content = this.getText().toString();
				String regex = FaceManger.getInstance().getCurRegex();
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(content);
				int start = 0;
				int end = 0;
				// 选区结尾落在表情标记内时，扩展到整个标记
				while (matcher.find()) {
					start = matcher.start();
					end = matcher.end();
					// Example: in "ab[face/x.png]c" the marker spans 2 to 14. An end of 5 becomes
					// 14, so the whole marker is copied. An end of exactly 2 also matches and
					// pulls the marker in. Only the first matching marker counts, and the start is
					// never widened.
					if (iCursorEnd >= start && iCursorEnd <= end) {
						iCursorEnd = end;
						break;
					}
				}

				// Plain String text goes to the clipboard, so images travel as their marker text
				// and paste rebuilds them.
				String realText = this.getText().toString()
						.substring(iCursorStart, iCursorEnd);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					clip.setText(realText);
				} else {
					((android.content.ClipboardManager) clip)
							.setPrimaryClip(ClipData.newPlainText(null, realText));
				}
				// Cut removes the same widened range that was copied.
				if (id == android.R.id.cut) {
					this.getText().delete(iCursorStart, iCursorEnd);
				}
				consumed = true;
				break;
			}

			case android.R.id.paste:

				String value = null;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					CharSequence text = clip.getText();
					if (text != null) {
						value = text.toString();
					}
				} else {
					ClipData data = ((android.content.ClipboardManager) clip)
							.getPrimaryClip();
					if (data != null && data.getItemCount() > 0) {
						CharSequence text = data.getItemAt(0).getText();
						if (text != null) {
							value = text.toString();
						}
					}
				}
				// An empty clipboard still consumes the event, so nothing reaches the default
				// paste.
				if (value == null) {
					consumed = true;
					break;
				}
				int index = Math.min(this.getSelectionStart(), this.getSelectionEnd());
				int indexEnd = Math.max(this.getSelectionStart(), this.getSelectionEnd());

				Editable edit = this.getEditableText();// 获取EditText的文字

				// With findGif false, png markers become still images. The result replaces the
				// selection, or is inserted at the cursor when nothing is selected.
				edit.replace(index, indexEnd, FaceManger.getInstance().replaceToFace(
						getContext(), value, false));// 光标所在位置插入文字
				consumed = true;
				break;
			default:
				// Other items, such as select all, keep EditText's own handling.
				consumed = super.onTextContextMenuItem(id);
				break;
		}

		return consumed;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Old spans are released before the new text gets fresh spans; true lets png markers try a
		// gif of the same name first.
		FaceManger.getInstance().clearOldSpanBuilder(mSpanBuilder);
		mSpanBuilder = FaceManger.getInstance().replaceToFace(getContext(),
				text, true);
		super.setText(mSpanBuilder, type);
	}

}

/*
 * Callback through which voice screens receive a progress bar and its value.
 */
package garvabex.ems.chat.voice;

import android.widget.ProgressBar;

/**
 * 语音界面的进度显示。
 */
public interface ISeexRecorderUIListener {

    void showProgress(ProgressBar bar, int progress);
}

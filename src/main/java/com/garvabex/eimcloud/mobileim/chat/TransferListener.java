/*
 * Callback for a transfer's start, its percentage progress and its finish.
 */
package com.garvabex.eimcloud.mobileim.chat;

public interface TransferListener {

	void onStart();
	void onProgress(int percent);
	void onFinish();
}

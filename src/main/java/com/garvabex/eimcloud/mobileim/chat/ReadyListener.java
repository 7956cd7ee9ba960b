/*
 * Single-method callback, onReady(), taking no arguments and returning nothing.
 */
package com.garvabex.eimcloud.mobileim.chat;

public interface ReadyListener {

	void onReady();
}

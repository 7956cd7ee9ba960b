/*
 * Callback that receives human-readable progress messages during contact synchronization.
 */
package com.garvabex.eim.basicdata;

public interface ProgressListener {
    void onProgress(String message);
}

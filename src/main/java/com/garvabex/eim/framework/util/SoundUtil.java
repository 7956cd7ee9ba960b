package com.garvabex.eim.framework.util;

import android.media.MediaPlayer;
import android.os.Looper;

public class SoundUtil {
	private static MediaPlayer mediaPlayer;

	/**
	 * 播放mp3音频文件
	 * 
	 * @param music
	 *            播放mp3文件的路径
	 */
	public static void PlayMusic(String music) {
		// Stops any earlier player first, which also wakes a thread still waiting on that player.
		StopMusic();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(music);
			mediaPlayer.setLooping(false);

		
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							// notify() needs the monitor held; mp is the same player that
							// PlayMusic waits on.
							synchronized (mediaPlayer) {
								// 会运行到这里，说明已经结束播放了
								mp.notify();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			
			mediaPlayer.prepare();

			try {
				// Blocks a calling thread without a Looper until playback completes or StopMusic() runs;
				// the completion callback runs on the caller's Looper, so a Looper thread is not blocked.
				synchronized (mediaPlayer) {
					mediaPlayer.start();
					// 等待mediaPlayer结束播放
					if (Looper.myLooper() == null) {
						mediaPlayer.wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

	}

	public static void StopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();

			try {
				// Wakes a PlayMusic call that is still waiting on this player after it is
				// released.
				synchronized (mediaPlayer) {
					mediaPlayer.notify();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			mediaPlayer = null;
		}
	}
}

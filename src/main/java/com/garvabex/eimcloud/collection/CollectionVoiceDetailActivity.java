/*
 * Shows one saved voice item and plays it. onCreate loads the record named by the "collectionid"
 * extra. loadContent wires the play button and downloads the voice file if it is not cached.
 * startPlayback and stopPlayback then run playback on a worker thread. During playback a Timer
 * ticks to update the countdown label and the progress bar, and every view change made off the UI
 * thread goes through the shared handler. The play button reads the downloading and playing flags
 * to choose between a toast, stop and start. Leaving by back, by the left button or by destruction
 * calls stopPlayback first.
 */
package com.garvabex.eimcloud.collection;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.SoundUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.collection.db.CollectionDao;
import com.garvabex.eimcloud.collection.db.CollectionVO;
import com.garvabex.eimcloud.sdk.ui.chat.item.VoiceMessageItem;

import garvabex.ems.chat.voice.SpeexPlayer;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

public class CollectionVoiceDetailActivity extends CollectionTextDetailActivity {
	ProgressBar progressBar;
	Button playButton;
	MessageVO message;
	TextView leftTimeView;
	Timer progressTimer;
	TimerTask progressTask;
	/**
	 * Created with the activity on the main thread, so runnables posted here update views on that
	 * thread.
	 */
	Handler handler = new Handler();
	long startTime;
	boolean downloading = false;
	boolean playing = false;
	int retryCount;
	SpeexPlayer speexPlayer;
	Thread playThread;
	int playMode = 0;// 播放方式(0: SpeexPlayer, 1: SoundUtil)

	@Override
	public void onDestroy() {
		stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_voice);
		// The id comes from the extra the list screen stores under "collectionid". If the lookup
		// throws or finds nothing, collection stays null and the screen closes.
		String rid = getIntent().getExtras().getString("collectionid");
		try {
			collection = CollectionDao.getDao().queryForId(rid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (collection == null) {
			finish();
		} else {
			initViews();
			// Voice items offer no edit action, so the inherited edit button is hidden.
			operationView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
			loadContent();
		}
	}

	/**
	 * Called from the timer thread and from the playback worker, so the value is posted to the UI
	 * thread instead of being set directly.
	 */
	void updateProgress(final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(progress);
			}
		});

	}

	@Override
	protected void loadContent() {
		message = collection.getMessage();

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		leftTimeView = (TextView) findViewById(R.id.tv_lefttime);
		leftTimeView.setText(message.getDuration() + "'");
		playButton = (Button) findViewById(R.id.btn_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While a download is running a tap only shows a toast; otherwise the same button
				// toggles between stop and play.
				if (downloading) {
					ToastUtils.showShortToast("语音正在下载");
				} else if (playing) {
					stopPlayback();
				} else {
					startPlayback();
				}
			}
		});
		// The cache path is keyed by the message MD5. startPlayback reads the same path, so a file
		// downloaded here is the one that is played later.
		String voicePath = FileUtils.getVoiceFilePath(message.getMd5());
		if (!FileUtils.isFileExists(voicePath)) {
			DownloadUtils.download(message.getMsgID(), message.getUrl(), voicePath, new DownloadUtils.DownloadListener() {
				@Override
				public void downloading(int progress) {
					// Set on each progress callback, so the flag turns true only once progress is
					// reported.
					downloading = true;
				}

				@Override
				public void failed(String errormsg) {
					downloading = false;
				}

				@Override
				public void success(String id) {
					downloading = false;
				}
			}, message.getMode());

		}
	}

	void startProgressTimer() {
		// Cancels any earlier timer so that two tasks never update the same views.
		if (progressTimer != null) {
			progressTimer.purge();
			progressTimer.cancel();
		}
		progressTimer = new Timer();
		startTime = System.currentTimeMillis();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				// Seconds are truncated. With a duration of 8 and 2500 ms elapsed, played is 2,
				// percent is (2 / 8) * 100 = 25, and the label shows 6'.
				int played = (int) ((System.currentTimeMillis() - startTime) / 1000);
				int percent = (int) (((double) played / message.getDuration()) * 100);
				final int left = message.getDuration() - played;
				handler.post(new Runnable() {
					@Override
					public void run() {
						leftTimeView.setText(left + "'");
					}
				});
				updateProgress(percent);
			}

		};
		// Runs at once and then every 10 ms, although the values it posts change only once per
		// elapsed second.
		progressTimer.schedule(progressTask, 0, 10);
		handler.post(new Runnable() {
			@Override
			public void run() {
				playButton.setBackgroundResource(R.drawable.fav_voice_pause_btn);
			}
		});
	}

	void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.purge();
			progressTimer.cancel();
			progressTimer = null;
		}
		// Resets the button icon, the countdown and the bar on the UI thread, whether or not a
		// timer was running.
		handler.post(new Runnable() {
			@Override
			public void run() {
				playButton.setBackgroundResource(R.drawable.fav_voice_play_btn);
				leftTimeView.setText(message.getDuration() + "'");
				progressBar.setProgress(0);
			}
		});
	}

	/**
	 * Runs on a worker thread. The playing flag is set before the thread starts, so a second tap
	 * cannot start another playback.
	 */
	void startPlayback() {
		if (!playing) {
			playing = true;
			ThreadUtil.runOnThread("CollectionVoiceDetailActivity-play", new Runnable() {
				@Override
				public void run() {
					updateProgress(0);
					playing = true;
					String path = FileUtils.getVoiceFilePath(collection.getMessage().getMd5());
					startProgressTimer();
					// Audio messages play through SoundUtil (mode 1). Other voice messages are
					// decoded by SpeexPlayer on their own thread (mode 0). stopPlayback reads
					// playMode to choose how to halt.
					if (VoiceMessageItem.isAudioMessage(message)) {
						playMode = 1;
						SoundUtil.PlayMusic(path);
					} else {
						playMode = 0;
						// The preference defaults to "speaker"; only the exact value "earpiece"
						// routes output to the earpiece.
						String mode = UserConfig.getString("pref_earpiece", "speaker");
						speexPlayer = new SpeexPlayer(EimCloud.getContext(), path, "earpiece".equals(mode));
						speexPlayer.setEarpieceMode("earpiece".equals(mode));
						playThread = new Thread(speexPlayer);
						playThread.start();
						try {
							// The worker blocks here until the player thread ends, either at the
							// end of the file or after stopPlayback sets the stop flag. The
							// cleanup below therefore runs only after playback is over.
							playThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Reached on both natural completion and a stop, so the button icon, countdown
					// and bar are always reset.
					playing = false;
					updateProgress(100);
					stopProgressTimer();
				}
			});
		}
	}

	void stopPlayback() {
		if (playing) {
			stopProgressTimer();
			// In mode 0 the player is told to stop and its thread is joined before the reference
			// is dropped; in mode 1 the static SoundUtil call halts playback.
			if (playMode == 0) {
				if (speexPlayer != null) {
					speexPlayer.setStop(true);
				}
				if (playThread != null) {
					try {
						playThread.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
					playThread = null;
				}
			} else {
				SoundUtil.StopMusic();
			}
			playing = false;
			updateProgress(0);
		}
	}

	@Override
	public void OnLeftBtnClick(View v) {
		stopPlayback();
		finish();
		overridePendingTransition(0, getAnimActivityOut());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event closes the screen; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stopPlayback();
			finish();
			overridePendingTransition(0, getAnimActivityOut());
		}
		return false;
	}
}

/*
 * Scans codes through the camera and acts on the decoded text. The camera starts only once the
 * activity is resumed and the preview surface exists: onResume or surfaceCreated calls initCamera,
 * which opens the driver and creates the decode handler. onPause tears both down, along with the
 * beep player. The decode handler reports back through handleDecode, which beeps, vibrates, shows
 * the text and passes it to handleResultText. That method returns a login URL to the caller, opens
 * a web page, or returns the raw text.
 */
package com.garvabex.eimcloud.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.garvabex.eimcloud.zxing.android.camera.ScanFrameHolder;
import com.garvabex.eimcloud.zxing.android.decoding.CaptureActivityHandler;
import com.garvabex.eimcloud.zxing.android.decoding.InactivityTimer;
import com.garvabex.eimcloud.zxing.android.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Vector;

/**
 * 扫描界面
 * 
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Volume for both stereo channels of the beep, on the player's 0 to 1 scale.
     */
    private static final float beepVolume = 0.10f;

    /**
     * Vibration length in milliseconds for each successful scan.
     */
    private static final long vibrateDuration = 200L;

    /**
     * Created by initCamera and quit and cleared in onPause, so it is null whenever the camera is
     * not running; getHandler exposes it to the decoding side.
     */
    private CaptureActivityHandler captureHandler;

    private ViewfinderView viewfinderView;

    /**
     * Records whether the preview surface currently exists, which decides in onResume whether the
     * camera can start at once or must wait for surfaceCreated.
     */
    private boolean hasSurface;

    /**
     * Passed to the decode handler; onResume resets both this and characterSet to null, and
     * nothing in this class sets them otherwise.
     */
    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    private InactivityTimer activityTimer;

    /**
     * Created in initBeep only when playBeep is set, then released and cleared in onPause so the
     * next onResume prepares a fresh one.
     */
    private MediaPlayer beepPlayer;

    private boolean playBeep;

    private boolean vibrate;

    /**
     * Shows the last non-empty decoded text.
     */
    private TextView resultView;

    /**
     * Picks one of three outcomes for decoded text and finishes the activity in each; when URL
     * decoding fails or no branch matches, the scanner screen stays open.
     */
    private void handleResultText(String text) {
        // A caller that asks with "returnText" (AddGatewayActivity) gets every text that is not opened
        // here under "text"; for other callers it stays on this screen.
        Intent data = new Intent();
        data.putExtra("text", text);
        // Example: "x/api/qrcode/get?k=1" has the marker at index 2, so it returns to the caller
        // with both "text" and "qrlogin"; because the test is > 0, text that begins with the
        // marker itself skips this branch.
        if (text.indexOf("api/qrcode/get") > 0) {
            data.putExtra("qrlogin", text);
            this.setResult(RESULT_OK, data);
            finish();
        } else if (text.startsWith("http")) {
            // Any text starting with "http" is URL-decoded and opened in the web container without
            // its header; if decoding throws, the stack trace is printed and the scanner stays
            // open.
            try {

                Intent intent = new Intent(this, AppContainerActivity.class);
                String url = URLDecoder.decode(text, "UTF-8");
                // the ids go only to the IM server's own pages
                if (url.contains("isAddOpenId") && AppConfig.getAppSetting(ImClient.serverAddressKey)
                        .equalsIgnoreCase(Uri.parse(url).getHost())) {
                    // Appends the stored openid (empty when unset) and the device id with a
                    // leading "&", so the decoded URL must already carry a query string.
                    final TelephonyManager tm = (TelephonyManager) EimCloud.getContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    url = url + "&openId=" + AppConfig.getAppSetting("openid", "") + "&deviceId=" + tm.getDeviceId();
                }
                intent.putExtra(AppContainerActivity.URL, url);
                intent.putExtra(AppContainerActivity.NOHEAD, "yes");
                startActivity(intent);
                finish();
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (getIntent().getBooleanExtra("returnText", false)) {
            // Reached only for non-http text when the caller set "returnText"; without it, such
            // text is only shown in resultView.
            this.setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_scan);
        // 初始化 CameraManager
        ScanFrameHolder.init(getApplication());

        // Header clicks are routed back to this activity.
        HeadView headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        resultView = (TextView) findViewById(R.id.txtResult);
        // No surface exists yet; surfaceCreated flips this and starts the camera.
        hasSurface = false;
        // Shut down in onDestroy, not onPause, since it is created only once here.
        activityTimer = new InactivityTimer(this);
    }

    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText(R.string.capture_scan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push-buffer type lets the camera feed the surface directly; newer platform versions
            // set this on their own and ignore the call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        // The beep plays only when the ringer is in normal mode, so silent and vibrate modes
        // suppress it; vibration is enabled regardless.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must run after playBeep is decided, since it creates nothing when playBeep is false.
        initBeep();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting and nulling the handler makes the next initCamera build a new one.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        // The camera is reopened by initCamera on the next resume.
        ScanFrameHolder.get().closeDriver();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        activityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 扫描成功，处理反馈信息
     * 
     * @param rawResult rawResult
     * @param barcode barcode
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // 返回的事件
        activityTimer.onActivity();
        // Feedback fires even when the decoded text turns out empty.
        playBeepAndVibrate();
        String resultString = rawResult.getText();
        // Empty text only shows a toast; nothing is routed.
        if (resultString.equals("")) {

            Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        }
        else {

            resultView.setText(resultString);
            handleResultText(resultString);

        }
    }

    /**
     * Opens the camera driver on the given surface, then creates the decode handler if none
     * exists. If opening throws, a toast is shown and no handler is created, so no decoding
     * happens until the next successful call.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            ScanFrameHolder.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Toast.makeText(this, "Camera cannot be opened", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            Toast.makeText(this, "Camera cannot be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated again.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null while paused or when the camera failed to open.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Removes any result bitmap drawn over the viewfinder.
     */
    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Prepares the raw beep resource on the music stream at low volume; that stream also becomes
     * the one the volume keys adjust on this screen.
     */
    private void initBeep() {
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken its range.
                file.close();
                beepPlayer.setVolume(beepVolume, beepVolume);
                beepPlayer.prepare();
            } catch (IOException e) {
                // A failed prepare leaves no player, so playBeepAndVibrate skips the sound.
                beepPlayer = null;
            }
        }
    }

    /**
     * Starts the beep, which beepListener rewinds to 0 after each play, and vibrates for
     * vibrateDuration.
     */
    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(vibrateDuration);
        }
    }
}

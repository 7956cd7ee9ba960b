/*
 * Wraps one MediaRecorder for voice recording and one lazily created MediaPlayer for playback,
 * remembering the output path between calls. Recording follows the recorder's state order:
 * initRecord resets and configures microphone input, 3GPP output and AMR-NB encoding for the path,
 * startRecord prepares and starts, stopRecord stops and hands back the path, and releaseRecord
 * frees the recorder so the next initRecord builds a new one. Playback goes through startPlay,
 * which prepares a fresh player synchronously before starting, and stopPlay. The remaining methods
 * forward straight to the recorder or player without catching exceptions.
 */
package com.garvabex.mobile.audio;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaRecorderManager {

    private MediaRecorder mRecorder;

    /**
     * Output file of the current recording; null with the no-argument constructor until
     * initRecord(String) sets it.
     */
    private String mPath;

    /**
     * Created by preparePlay and set back to null by stopPlay; the player pass-through methods
     * need it non-null.
     */
    private MediaPlayer mPlayer;

    public MediaRecorderManager() {
        this(null);
    }

    public MediaRecorderManager(String path) {
        mPath = path;
        mRecorder = new MediaRecorder();
    }

    /**
     * Reuses the given recorder after reset, which returns it to its initial state, or makes a new
     * one when releaseRecord has left the field null. Setup errors are printed and swallowed, so a
     * half-configured recorder is still returned and the failure shows up later as false from
     * startRecord.
     */
    private MediaRecorder initRecord(MediaRecorder recorder, String path) {
        if (recorder == null)
            recorder = new MediaRecorder();
        else
            recorder.reset();
        // The calls keep the order MediaRecorder requires: audio source before output format, and
        // output file and encoder only after the format.
        try {
            // 设置音频来源(一般为麦克风)
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // 设置音频路径
            recorder.setOutputFile(path);
            // 设置音频编码
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recorder;
    }

    /**
     * Configures for the path given to the constructor and returns that same path.
     */
    public String initRecord() {
        mRecorder = initRecord(mRecorder, mPath);
        return mPath;
    }

    /**
     * prepare must succeed before start; an exception from either is caught and reported as false,
     * leaving the recorder in whatever state the exception left it.
     */
    public boolean startRecord() {
        boolean success = false;
        try {
            // 准备并开始录音
            mRecorder.prepare();
            mRecorder.start();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Starts without preparing, so it only works on a recorder already prepared; failures are
     * printed, not reported.
     */
    public void start() {
        try {
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stopRecord, gives the caller no sign whether stopping worked.
     */
    public void stop() {
        try {
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据路径录音
    public String initRecord(String path) {
        // The path is stored after reconfiguring, so getRecordPath and stopRecord return it from
        // now on.
        mRecorder = initRecord(mRecorder, path);
        this.mPath = path;
        return path;
    }

    public String getRecordPath() {
        return mPath;
    }

    /**
     * Returns null when stop throws, for example when the recorder is not recording, so callers
     * can tell a usable file path from a failed stop; after releaseRecord it returns mPath without
     * stopping anything.
     */
    public String stopRecord() {
        if (null != mRecorder) {
            try {
                // 停止录音
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return mPath;
    }

    public void resetRecord() {
        if (null != mRecorder) {
            try {
                // Keeps the same recorder object in its initial state for a later initRecord.
                mRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseRecord() {
        if (null != mRecorder) {
            try {
                mRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if release threw, so the next initRecord creates a new recorder; the
            // recorder pass-throughs below need that initRecord first.
            mRecorder = null;
        }
    }

    /**
     * Pass-throughs from here to setVideoSource act on the current recorder and let its exceptions
     * propagate, so they must follow MediaRecorder's own state rules.
     */
    public void setOnErrorListener(MediaRecorder.OnErrorListener what) {
        mRecorder.setOnErrorListener(what);
    }

    public void setOnInfoListener(MediaRecorder.OnInfoListener what) {
        mRecorder.setOnInfoListener(what);
    }

    // get
    public int getMaxAmplitude() {
        // Highest amplitude sampled since the previous call, as MediaRecorder reports it.
        return mRecorder.getMaxAmplitude();
    }

    // static
    public final static int getAudioSourceMax() {
        return MediaRecorder.getAudioSourceMax();
    }

    // set
    public void setAudioChannels(int numChannels) {
        mRecorder.setAudioChannels(numChannels);
    }

    public void setAudioEncoder(int audio_encoder) {
        mRecorder.setAudioEncoder(audio_encoder);
    }

    public void setAudioEncodingBitRate(int bitRate) {
        mRecorder.setAudioEncodingBitRate(bitRate);
    }

    public void setAudioSamplingRate(int samplingRate) {
        mRecorder.setAudioSamplingRate(samplingRate);
    }

    public void setAudioSource(int audio_source) {
        mRecorder.setAudioSource(audio_source);
    }

    public void setCamera(Camera c) {
        mRecorder.setCamera(c);
    }

    public void setMaxDuration(int max_duration_ms) {
        mRecorder.setMaxDuration(max_duration_ms);
    }

    public void setMaxFileSize(long max_filesize_bytes) {
        mRecorder.setMaxFileSize(max_filesize_bytes);
    }

    public void setOrientationHint(int degrees) {
        mRecorder.setOrientationHint(degrees);
    }

    public void setOutputFile(FileDescriptor fd) {
        mRecorder.setOutputFile(fd);
    }

    public void setOutputFile(String path) {
        mRecorder.setOutputFile(path);
    }

    public void setOutputFormat(int output_format) {
        mRecorder.setOutputFormat(output_format);
    }

    public void setPreviewDisplay(Surface sv) {
        mRecorder.setPreviewDisplay(sv);
    }

    public void setProfile(CamcorderProfile profile) {
        mRecorder.setProfile(profile);
    }

    public void setVideoEncoder(int video_encoder) {
        mRecorder.setVideoEncoder(video_encoder);
    }

    public void setVideoEncodingBitRate(int bitRate) {
        mRecorder.setVideoEncodingBitRate(bitRate);
    }

    public void setVideoFrameRate(int rate) {
        mRecorder.setVideoFrameRate(rate);
    }

    public void setVideoSize(int width, int height) {
        mRecorder.setVideoSize(width, height);
    }

    public void setVideoSource(int video_source) {
        mRecorder.setVideoSource(video_source);
    }

    // //////////////MediaPlay///////////////
    public boolean preparePlay(String path) {
        // An existing player is reused after reset, which clears any earlier data source; prepare
        // runs synchronously, so this blocks until the source is ready or fails, and a failure
        // returns false with the player kept.
        boolean success = false;
        if (null == mPlayer)
            mPlayer = new MediaPlayer();
        try {
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public void startPlay(String path) {
        // Releases the previous player first, so preparePlay always builds a fresh MediaPlayer
        // here; playback starts only if preparation succeeded.
        stopPlay();
        if (preparePlay(path))
            mPlayer.start();
    }

    public void stopPlay() {
        if (null != mPlayer) {
            try {
                // Only a playing player is stopped; release is called in either case.
                if (mPlayer.isPlaying())
                    mPlayer.stop();
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled even if stop or release threw, so the next preparePlay starts from a new
            // player.
            mPlayer = null;
        }
    }

    /**
     * Player pass-throughs from here on need a player created by preparePlay or startPlay and not
     * yet cleared by stopPlay.
     */
    public void attachAuxEffect(int effectId) {
        mPlayer.attachAuxEffect(effectId);
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void prepare() throws IllegalStateException, IOException {
        mPlayer.prepare();
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void playRelease() {
        // Releases without clearing the field; stopPlay both releases and clears it.
        mPlayer.release();
    }

    public void playReset() {
        mPlayer.reset();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void setAudioSessionId(int sessionId) {
        mPlayer.setAudioSessionId(sessionId);
    }

    public void setAudioStreamType(int streamtype) {
        mPlayer.setAudioStreamType(streamtype);
    }

    public void setAuxEffectSendLevel(float level) {
        mPlayer.setAuxEffectSendLevel(level);
    }

    public void setDataSource(String path) throws IllegalArgumentException, SecurityException, IllegalStateException,
            IOException {
        mPlayer.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        mPlayer.setDataSource(context, uri);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalArgumentException,
            IllegalStateException, IOException {
        mPlayer.setDataSource(fd, offset, length);
    }

    public void setDataSource(FileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException {
        mPlayer.setDataSource(fd);
    }

    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener);
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

}

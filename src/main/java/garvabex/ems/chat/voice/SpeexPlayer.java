/*
 * Plays a voice file on its own thread. run() reads the 44-byte header through WavFile to get the
 * sample rate, then streams the remaining PCM bytes to an AudioTrack in chunks until end of file
 * or until stop is set. Earpiece mode also switches the AudioManager into communication mode for
 * the duration. The finally block releases the track, restores the earlier mode and closes the
 * file, whether playback ends normally or on an I/O error.
 */
package garvabex.ems.chat.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 播放线程：播放 SpeexRecorder 录下的语音文件直到结束或 setStop(true)。
 * 听筒模式走通话音频流，否则走媒体音频流。
 */
public class SpeexPlayer implements Runnable {

    private final Context context;
    private final String fileName;
    private volatile boolean earpieceMode;
    private volatile boolean stop;

    public SpeexPlayer(Context context, String fileName, boolean earpieceMode) {
        this.context = context;
        this.fileName = fileName;
        this.earpieceMode = earpieceMode;
    }

    public void setEarpieceMode(boolean earpieceMode) {
        this.earpieceMode = earpieceMode;
    }

    /** 停止播放；播放线程在写完当前缓冲后结束 */
    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /** 是否被 setStop(true) 停下（自然播完为 false） */
    public boolean isStop() {
        return stop;
    }

    @Override
    public void run() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int oldMode = am.getMode();
        DataInputStream in = null;
        AudioTrack track = null;
        boolean modeChanged = false;
        try {
            in = new DataInputStream(new FileInputStream(fileName));
            int sampleRate = WavFile.readSampleRate(in);
            // The earpiece flag is read here, at the start, so calling setEarpieceMode after
            // playback has begun does not move the running stream.
            int streamType = earpieceMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
            if (earpieceMode) {
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                modeChanged = true;
            }
            // The buffer is the larger of the platform minimum and a floor; at 8000 Hz the floor
            // is 8000 / 5 * 2 = 3200 bytes, which is 200 ms of 16-bit mono.
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5 * 2);
            track = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            track.play();
            byte[] buf = new byte[bufferSize];
            int len;
            while (!stop && (len = in.read(buf)) > 0) {
                track.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (track != null) {
                track.stop();
                track.release();
            }
            // The mode is put back only when this run changed it.
            if (modeChanged) {
                am.setMode(oldMode);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Records microphone audio on its own thread into a WAV file. run() first idles in 20 ms sleeps
 * until setRecording(true), and returns at once if setRecording(false) came first or the thread is
 * interrupted. It then writes a placeholder header with length 0, appends each buffer of samples
 * as little-endian bytes and reports each buffer's mean absolute amplitude. When recording is
 * switched off it rewrites the header with the real data length. The finally block stops and
 * releases the AudioRecord and closes the file.
 */
package garvabex.ems.chat.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音线程：setRecording(true) 后从麦克风录 8kHz 单声道 16 位 PCM，写成 WAV 文件，
 * setRecording(false) 后补好文件头并结束。录音时按缓冲的平均振幅回报音量。
 */
public class SpeexRecorder implements Runnable {

    public static final int SAMPLE_RATE = 8000;

    /** 音量变化（平均振幅，0 到 32767），在录音线程上回调 */
    public interface OnVolumnChangeListener {
        void onChangeVolumn(int value);
    }

    private final String fileName;
    private volatile boolean isRecording;
    private volatile boolean released;
    private OnVolumnChangeListener volumnChangeListener;

    public SpeexRecorder(String fileName) {
        this.fileName = fileName;
    }

    public void setOnVolumnChangeListener(OnVolumnChangeListener listener) {
        this.volumnChangeListener = listener;
    }

    /**
     * Turning recording off also marks the recorder released, which ends a run() that is still
     * waiting to start.
     */
    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
        if (!isRecording) {
            released = true;
        }
    }

    @Override
    public void run() {
        while (!isRecording) {
            if (released) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // 8000 / 5 * 2 = 3200 bytes, or 200 ms of audio, unless the platform minimum is larger;
        // the sample array holds half as many shorts.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(fileName, "rw");
            out.setLength(0);
            WavFile.writeHeader(out, 0);
            record.startRecording();
            short[] samples = new short[bufferSize / 2];
            byte[] bytes = new byte[samples.length * 2];
            int dataLength = 0;
            while (isRecording) {
                int read = record.read(samples, 0, samples.length);
                if (read <= 0) {
                    continue;
                }
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += Math.abs(samples[i]);
                    // The low byte goes first, as WAV expects: a sample of 0x1234 becomes 0x34 and
                    // then 0x12.
                    bytes[i * 2] = (byte) samples[i];
                    bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
                dataLength += read * 2;
                if (volumnChangeListener != null) {
                    volumnChangeListener.onChangeVolumn((int) (sum / read));
                }
            }
            // Only now is the data length known; if an IOException ends recording earlier, the
            // file keeps the zero-length header.
            out.seek(0);
            WavFile.writeHeader(out, dataLength);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                record.stop();
            }
            record.release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Writes and checks the 44-byte header of the voice files. writeHeader emits the RIFF, fmt and
 * data fields in order, and readSampleRate reads them back for playback.
 */
package garvabex.ems.chat.voice;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 语音文件的格式：44 字节的 WAV 头（8kHz 单声道 16 位 PCM）后跟采样数据。
 */
class WavFile {

    static final int HEADER_LENGTH = 44;

    static void writeHeader(DataOutput out, int dataLength) throws IOException {
        int byteRate = SpeexRecorder.SAMPLE_RATE * 2;
        out.writeBytes("RIFF");
        // DataOutput writes big-endian, so each number is byte-reversed into WAV's little-endian
        // order. The RIFF size is the file length minus 8; for example, 3200 data bytes give 3236.
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SpeexRecorder.SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }

    /**
     * 读出头里的采样率，并把位置留在数据开头。
     *
     * @throws IOException 不是本格式的文件
     */
    static int readSampleRate(DataInput in) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        // A file shorter than 44 bytes fails here with an EOFException, which is an IOException.
        in.readFully(header);
        if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F'
                || header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E') {
            throw new IOException("not a voice file");
        }
        // Bytes 24 to 27 hold the sample rate, low byte first; for example, 8000 is stored as
        // 0x40, 0x1F, 0, 0.
        return (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16 | (header[27] & 0xff) << 24;
    }
}

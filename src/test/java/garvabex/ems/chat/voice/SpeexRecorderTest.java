/*
 * Records a steady test tone from a fake microphone source through SpeexRecorder on its own
 * thread. It then plays the file back with SpeexPlayer and compares what reaches the audio track
 * with what was recorded. The recorder reports volume to a listener, and the test uses those
 * reports to decide when to stop. Playback runs on the test thread, so all played data is in hand
 * once run returns.
 */
package garvabex.ems.chat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * A chat voice message: recorded from the microphone while the button is held, then played back.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeexRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept in a field so clear can remove it, since the listener list is static and would
     * otherwise reach later tests.
     */
    private ShadowAudioTrack.OnAudioDataWrittenListener played;

    @After
    public void clear() {
        // The fake microphone source is static too and is reset after each test.
        ShadowAudioRecord.clearSource();
        if (played != null) {
            ShadowAudioTrack.removeAudioDataListener(played);
        }
    }

    @Test
    public void recordedVoiceIsPlayedBackWhole() throws Exception {
        // The microphone hears a steady tone of amplitude 1000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // Samples alternate between 1000 and -1000, so each has a size of 1000.
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 1000 : -1000);
                }
                return sizeInShorts;
            }
        });
        File file = new File(folder.getRoot(), "tmpvoice.spx");
        SpeexRecorder recorder = new SpeexRecorder(file.getPath());
        final List<Integer> volumes = java.util.Collections.synchronizedList(new ArrayList<Integer>());
        recorder.setOnVolumnChangeListener(new SpeexRecorder.OnVolumnChangeListener() {
            @Override
            public void onChangeVolumn(int value) {
                volumes.add(value);
            }
        });
        Thread recordThread = new Thread(recorder);
        recordThread.start();
        // Recording is switched on after the thread starts, and the recorder runs until it is
        // switched off.
        recorder.setRecording(true);
        // the button is held until the microphone has been heard twice
        for (int i = 0; i < 400 && volumes.size() < 2; i++) {
            // Waits at most 400 times 5 ms, which is 2 s, for two volume reports.
            Thread.sleep(5);
        }
        recorder.setRecording(false);
        // join waits at most 2 s, and the isAlive check below fails if the recorder did not stop.
        recordThread.join(2000);

        assertFalse(recordThread.isAlive());
        assertTrue(volumes.size() > 0);
        // The first volume reported equals the tone's size, 1000.
        assertEquals(1000, (int) volumes.get(0));
        // The first 44 bytes of the file are not counted as sound data.
        long dataLength = file.length() - 44;
        assertTrue(dataLength > 0);

        final ByteArrayOutputStream sound = new ByteArrayOutputStream();
        played = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, AudioFormat format) {
                // Playback must use the recorder's sample rate.
                assertEquals(SpeexRecorder.SAMPLE_RATE, format.getSampleRate());
                sound.write(audioData, 0, audioData.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(played);
        SpeexPlayer player = new SpeexPlayer(RuntimeEnvironment.getApplication(), file.getPath(), false);
        // run is called directly, so playback finishes before the checks.
        player.run();

        // isStop stays false when playback reaches the end rather than being stopped.
        assertFalse("played to the end, not stopped", player.isStop());
        byte[] out = sound.toByteArray();
        // Every byte after the first 44 comes back as played sound, no more and no less.
        assertEquals(dataLength, out.length);
        assertArrayEquals(new byte[] { (byte) 0xe8, 0x03, 0x18, (byte) 0xfc }, java.util.Arrays.copyOf(out, 4));
    }
}

package com.beldelio.guitartuner.utility;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

import com.beldelio.guitartuner.constant.Note;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundUtility {
    private static final int[] SAMPLE_RATES = {8000, 11025, 16000, 22050, 44100};
    private static final int BUFFER_SIZE = 2048;

    /**
     * Players still playing, so that flushMediaPlayers can stop them.
     */
    private static final List<MediaPlayer> mediaPlayers = new ArrayList<>();

    /**
     * The index in Note.values() of the note nearest the pitch; the first or last note outside the
     * table.
     */
    public static int findNoteIndexByPitch(float pitch) {
        Note[] notes = Note.values();
        int index = 0;
        for (int i = 1; i < notes.length; i++) {
            if (Math.abs(notes[i].frequency - pitch) < Math.abs(notes[index].frequency - pitch))
                index = i;
        }
        return index;
    }

    /**
     * Starts recording from the microphone at the lowest rate it accepts, writes that rate to
     * sampleRate[0] and returns a dispatcher reading BUFFER_SIZE samples at a time from it.
     */
    public static AudioDispatcher getMinSupportedSampleRate(int[] sampleRate) {
        for (int rate : SAMPLE_RATES) {
            int minBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minBufferSize <= 0)
                continue;

            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBufferSize, BUFFER_SIZE * 2));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IllegalStateException("The microphone did not initialise at " + rate + " Hz");
            }
            audioRecord.startRecording();
            sampleRate[0] = rate;
            return new AudioDispatcher(new AudioRecordInputStream(audioRecord, rate), BUFFER_SIZE, 0);
        }
        throw new IllegalStateException("The microphone takes none of the usual sample rates");
    }

    /**
     * Plays a raw sound on its own player, released once it completes.
     */
    public static void playSound(Context context, int res) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, res);
        if (mediaPlayer == null)
            return;
        synchronized (mediaPlayers) {
            mediaPlayers.add(mediaPlayer);
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (mediaPlayers) {
                    mediaPlayers.remove(mp);
                }
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Stops and releases every player still held.
     */
    public static void flushMediaPlayers() {
        synchronized (mediaPlayers) {
            for (MediaPlayer mediaPlayer : mediaPlayers) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayers.clear();
        }
    }

    /**
     * Reads a recording AudioRecord as mono 16-bit little-endian PCM.
     */
    private static class AudioRecordInputStream implements TarsosDSPAudioInputStream {
        private final AudioRecord audioRecord;
        private final TarsosDSPAudioFormat format;

        AudioRecordInputStream(AudioRecord audioRecord, int sampleRate) {
            this.audioRecord = audioRecord;
            this.format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        }

        @Override
        public long skip(long bytesToSkip) throws IOException {
            throw new IOException("A live recording cannot skip");
        }

        @Override
        public int read(byte[] b, int off, int len) {
            int read = audioRecord.read(b, off, len);
            // An error code, such as after close, ends the stream.
            return read < 0 ? -1 : read;
        }

        @Override
        public void close() {
            audioRecord.stop();
            audioRecord.release();
        }

        @Override
        public TarsosDSPAudioFormat getFormat() {
            return format;
        }

        @Override
        public long getFrameLength() {
            return -1;
        }
    }
}

/*
 * Drives the tuner against a simulated microphone: startTuner installs a static ShadowAudioRecord
 * source that synthesises a sine at toneHz and launches the app, and waitForOffset polls the
 * offset label while idling the main looper so results posted from the reading thread reach the
 * views. The other tests check the error dialog when no sample rate is accepted,
 * findNoteIndexByPitch at and beyond the table's ends, and the two display views on their own.
 */
package com.beldelio.guitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldelio.guitartuner.activity.MainActivity;
import com.beldelio.guitartuner.constant.Note;
import com.beldelio.guitartuner.fragment.FrequencyFragment;
import com.beldelio.guitartuner.utility.SoundUtility;
import com.beldelio.guitartuner.view.PitchIndicatorView;
import com.beldelio.guitartuner.view.RuntimeFrequencyView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {
    /**
     * Kept so tearDown can pause the activity that the test started.
     */
    private ActivityController<MainActivity> controller;
    // The tone the microphone hears, in Hz.
    private volatile double toneHz;

    /** A microphone that takes no sample rate. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        /**
         * Every sample rate reports ERROR_BAD_VALUE, so getMinSupportedSampleRate skips them all
         * and throws, and the tuner shows error_mic.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return AudioRecord.ERROR_BAD_VALUE;
        }
    }

    @After
    public void tearDown() {
        // Pausing first and then clearing the static source keeps one test's microphone from
        // feeding the next.
        if (controller != null)
            controller.pause();
        ShadowAudioRecord.clearSource();
    }

    /** Starts the app and lets the tuner open the microphone, which hears toneHz. */
    private MainActivity startTuner() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the sine carries on without a phase jump from one
            // buffer to the next.
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 16-bit little-endian PCM at 8000 Hz, the lowest rate the tuner tries.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // Only whole two-byte samples are written, and an odd last byte is left as it
                    // was. Amplitude 8000 of 32767: for 440 Hz the second sample is 8000 × sin(2π
                    // × 440 / 8000) ≈ 2709.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * toneHz * sample++ / 8000));
                    // Low byte first, as little-endian PCM needs.
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                try {
                    // Paces reads like live input, instead of handing the analysis one burst of
                    // audio.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs 1200 ms of main-looper time, so work the fragment posts while starting up has run.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // Robolectric's SurfaceView gives the wave no canvas to draw on, so its thread is stopped.
        ((FrequencyFragment) controller.get().getFragmentManager().findFragmentById(R.id.fragment_container)).preTransition();
        return controller.get();
    }

    /** Runs the main looper until the offset label starts with prefix, and returns it. */
    private String waitForOffset(String prefix) throws InterruptedException {
        TextView mhz = (TextView) controller.get().findViewById(R.id.mhz);
        // At most 400 passes of 20 ms, about eight seconds; the label is returned even on
        // time-out, so the assertion prints what was shown.
        for (int i = 0; i < 400 && !mhz.getText().toString().startsWith(prefix); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mhz.getText().toString();
    }

    @Test
    public void aSteadyA440ShowsTheNoteOctaveAndGood() throws InterruptedException {
        toneHz = 440;
        MainActivity activity = startTuner();

        // A 440 Hz tone sits exactly on A4, so the offset reads Good!, the meter is shown and the
        // tips are hidden.
        assertEquals("Good!", waitForOffset("Good!"));
        assertEquals("A", ((TextView) activity.findViewById(R.id.note)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.octave)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tuningMeterView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tips).getVisibility());
    }

    @Test
    public void sharpAndFlatTonesShowASignedOffset() throws InterruptedException {
        toneHz = 445;
        startTuner();
        // 445 Hz is 5 Hz above A4; the pattern also accepts 4.x to allow for the pitch estimate.
        assertTrue(waitForOffset("+").matches("\\+[45]\\.\\d Hz"));

        // Changed while the tuner is running; volatile lets the reading thread see the new tone.
        toneHz = 435;
        assertTrue(waitForOffset("-").matches("-[45]\\.\\d Hz"));
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void noMicrophoneShowsTheError() {
        startTuner();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_mic),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void findNoteIndexByPitchStaysInsideTheTable() {
        int last = Note.values().length - 1;
        // A4 is 440 Hz and A#4 about 466.16 Hz, so the midpoint is about 453.08: 452 stays on A4
        // and 454 moves to A#4.
        assertEquals(Note.A4.ordinal(), SoundUtility.findNoteIndexByPitch(440));
        assertEquals(Note.A4.ordinal(), SoundUtility.findNoteIndexByPitch(452));
        assertEquals(Note.As4.ordinal(), SoundUtility.findNoteIndexByPitch(454));
        // 24.4997 and 987.7666 are the frequencies of G0 and B5 themselves; 1 and 5000 lie outside
        // the table and clamp to its ends.
        assertEquals(0, SoundUtility.findNoteIndexByPitch(24.4997f));
        assertEquals(0, SoundUtility.findNoteIndexByPitch(1));
        assertEquals(last, SoundUtility.findNoteIndexByPitch(987.7666f));
        assertEquals(last, SoundUtility.findNoteIndexByPitch(5000));
    }

    @Test
    public void runtimeFrequencyViewShowsTheNearestNoteAndItsNeighbours() {
        RuntimeFrequencyView view = new RuntimeFrequencyView(RuntimeEnvironment.getApplication());
        TextView left = (TextView) view.findViewById(R.id.left);
        TextView center = (TextView) view.findViewById(R.id.center);
        TextView right = (TextView) view.findViewById(R.id.right);

        // 441 Hz is nearest A4, shown between G# and A#.
        view.setCurrentPitch(441);
        assertEquals("G#A A#", left.getText() + "" + center.getText() + " " + right.getText());

        // Below the table the first note, G0, is shown with nothing to its left; above it, B5 with
        // nothing to its right.
        view.setCurrentPitch(20);
        assertEquals("", left.getText().toString());
        assertEquals("G", center.getText().toString());

        view.setCurrentPitch(2000);
        assertEquals("B", center.getText().toString());
        assertEquals("", right.getText().toString());
    }

    /**
     * Native graphics draw real pixels, so the bitmap can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pitchIndicatorTurnsRedInTuneAndPinsFarPitchesAtTheEdge() {
        PitchIndicatorView view = new PitchIndicatorView(RuntimeEnvironment.getApplication());
        // Laid out at 200 × 100; the pixels checked fit two pixels per Hz from the middle, so 1 Hz
        // above lands at x 102 and 10 Hz at x 120.
        view.layout(0, 0, 200, 100);
        view.setCenterPitch(196);

        // 1 Hz above the centre: a red triangle just right of the middle.
        Bitmap bitmap = draw(view, 197);
        assertEquals(Color.RED, bitmap.getPixel(102, 95));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 95));

        // 10 Hz above: no longer red.
        bitmap = draw(view, 206);
        assertNotEquals(Color.RED, bitmap.getPixel(120, 95));
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(120, 95));

        // More than 50 Hz above: pinned at the right edge.
        bitmap = draw(view, 300);
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(195, 95));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(150, 95));
    }

    private static Bitmap draw(PitchIndicatorView view, float pitch) {
        view.setCurrentPitch(pitch);
        // A fresh ARGB_8888 bitmap starts fully transparent, so any pixel the view leaves alone
        // reads TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

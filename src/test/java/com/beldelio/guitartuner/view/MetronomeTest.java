/*
 * Robolectric tests for the metronome screen, which reach the MeasureView children of the measure
 * wrapper and the TempoMeasure data behind each one. setUp opens a fresh screen through
 * Screens.openMetronome, and tearDown idles the main looper and pauses the controller. The play
 * tests run the real-time timer and poll with Thread.sleep until positions or sound counts change.
 * The other tests drive touches, long presses and snackbar actions, then count children or compare
 * TempoMeasure identities.
 */
package com.beldelio.guitartuner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.Screens;
import com.beldelio.guitartuner.activity.MainActivity;
import com.beldelio.guitartuner.activity.MeasureEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The metronome screen, in the view package to read each MeasureView's position bar. */
@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LinearLayout measures;

    @Before
    public void setUp() {
        controller = Screens.openMetronome();
        activity = controller.get();
        // Every child of this layout is read as a MeasureView, one per measure in the current set,
        // in display order.
        measures = (LinearLayout) activity.findViewById(R.id.measure_wrapper);
    }

    @After
    public void tearDown() {
        // Lets ButterKnife take clicks again in the next test.
        ShadowLooper.idleMainLooper();
        controller.pause();
    }

    /**
     * getChildAt returns null for an index past the child count, so callers must stay within the
     * current count.
     */
    private MeasureView measure(int index) {
        return (MeasureView) measures.getChildAt(index);
    }

    @Test
    public void theFirstStartShowsTheBuiltInSet() {
        assertEquals(4, measures.getChildCount());
        assertEquals(4, measure(0).getTempoMeasure().beats.size());
        assertEquals("68 bpm", ((TextView) activity.findViewById(R.id.bpm)).getText().toString());
    }

    @Test
    public void theSeekBarSetsTheTempoWhichPausingSavesForTheNextStart() {
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        // The test fetches the listener so it can replay a user drag in order: start tracking, a
        // change flagged fromUser true, then stop tracking.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(500);
        listener.onProgressChanged(seekBar, 500, true);
        listener.onStopTrackingTouch(seekBar);
        // Progress 500 shows 137 bpm, and the next test shows progress 1000 gives 250 bpm.
        assertEquals("137 bpm", ((TextView) activity.findViewById(R.id.bpm)).getText().toString());

        controller.pause();
        // A new activity has to read the tempo back from what the pause stored, so matching text
        // shows the value outlived the first instance.
        controller = Screens.openMetronome();
        assertEquals("137 bpm", ((TextView) controller.get().findViewById(R.id.bpm)).getText().toString());
    }

    @Test
    public void playSoundsTheBeatsAndMovesThePositionBarAndStopResetsIt() throws InterruptedException {
        final AtomicInteger played = new AtomicInteger();
        // Each MediaPlayer creation counts as one sounded beat, so two creations show the timer
        // ticked more than once.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.incrementAndGet());
        View play = activity.findViewById(R.id.play);

        play.performClick();
        assertTrue(play.isSelected());
        // The timer runs in real time: its first tick comes after a second.
        for (int i = 0; i < 100 && (played.get() < 2 || measure(0).curPosition == 0); i++)
            Thread.sleep(50);
        // The loop gives up after 100 sleeps of 50 ms, about five seconds, so a timer that never
        // ticks fails here instead of hanging.
        assertTrue(played.get() >= 2);
        assertTrue(measure(0).curPosition > 0);

        // Runs the work already queued on the main looper before the stop click, so stopping is
        // checked after the position updates have landed.
        ShadowLooper.idleMainLooper();
        play.performClick();
        assertFalse(play.isSelected());
        // Stop must zero the position bar of every measure, not just the one that was playing,
        // compared as a float with zero tolerance.
        for (int i = 0; i < measures.getChildCount(); i++)
            assertEquals(0, measure(i).curPosition, 0);
    }

    @Test
    public void playWalksMeasuresOfOtherLengthsAndGoesOnPastABeatWithAnUnknownSound() throws InterruptedException {
        // Changing the first measure's type and naming a sound the app may lack makes the player
        // cross a different measure length and an odd beat before it reaches measure 1.
        measure(0).getTempoMeasure().type = 1;
        measure(0).getTempoMeasure().beats.get(0).sound = "Cowbell";
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        seekBar.setProgress(1000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        activity.findViewById(R.id.play).performClick();
        // At 250 bpm a tick is 60 ms: the last quarter of the second measure is tick 16.
        for (int i = 0; i < 200 && measure(1).curPosition < 3; i++)
            Thread.sleep(50);
        // The wait allows up to 200 sleeps of 50 ms, about ten seconds, far more than the sixteen
        // 60 ms ticks the comment above counts.
        assertTrue(measure(1).curPosition >= 3);
    }

    @Test
    public void longPressDuplicatesAndDeletesAMeasure() {
        // Dropping one beat tags measure 0, so its copy can be told apart from the built-in
        // four-beat measures.
        measure(0).getTempoMeasure().beats.remove(0);

        assertTrue(measure(0).performLongClick());
        ShadowLooper.idleMainLooper();
        Screens.findByText(activity.getWindow().getDecorView(), "Duplicate").performClick();
        // The duplicate is appended at the end, index 4, and keeps the three beats of its source.
        assertEquals(5, measures.getChildCount());
        assertEquals(3, measure(4).getTempoMeasure().beats.size());

        assertTrue(measure(0).performLongClick());
        // Deleting measure 0 shifts the rest down, leaving a four-beat original first and the
        // three-beat copy at index 3.
        Screens.findByText(activity.getWindow().getDecorView(), "Delete").performClick();
        assertEquals(4, measures.getChildCount());
        assertEquals(4, measure(0).getTempoMeasure().beats.size());
        assertEquals(3, measure(3).getTempoMeasure().beats.size());
    }

    /** Drags the view from its left edge over most of its width. */
    private static void swipe(View view) {
        long time = SystemClock.uptimeMillis();
        float width = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, width * 0.4f, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, width * 0.8f, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, width * 0.8f, 10, 0));
        // Idling half a second lets the time-based work the swipe triggers run to its end before
        // the test counts children.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTapStillReachesTheMeasureAndOpensTheEditor() {
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart must still reach the measure as a click,
        // even with the swipe handling in place.
        measure(2).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        measure(2).dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(MeasureEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void swipeRemovesAMeasureWhichUndoBringsBackAndTheClosingSnackbarRemovesFromTheSet() {
        swipe(measure(1));
        assertEquals(3, measures.getChildCount());
        Screens.findByText(activity.getWindow().getDecorView(), "Undo").performClick();
        assertEquals(4, measures.getChildCount());
        // Five idle seconds outlast the snackbar, so the count must stay at four once undo has
        // restored the measure.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(4, measures.getChildCount());

        swipe(measure(1));
        assertEquals(3, measures.getChildCount());
        // With no undo, the snackbar closing commits the removal, which the reopened screen below
        // must show as three measures.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(3, measures.getChildCount());
        controller.pause();
        assertEquals(3, ((LinearLayout) Screens.openMetronome().get().findViewById(R.id.measure_wrapper)).getChildCount());
    }

    @Test
    public void twoSwipesInARowRemoveBothMeasures() {
        // Two swipes at index 1 should remove the original second and third measures, so the first
        // and last keep the same objects.
        Object first = measure(0).getTempoMeasure(), last = measure(3).getTempoMeasure();
        swipe(measure(1));
        swipe(measure(1));
        assertEquals(2, measures.getChildCount());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, measures.getChildCount());
        assertSame(first, measure(0).getTempoMeasure());
        assertSame(last, measure(1).getTempoMeasure());
    }
}

/*
 * Opens the metronome and plays the result round trips by hand, since Robolectric records
 * activities started for a result without running them: openEditor builds MeasureEditorActivity
 * from the recorded intent, and finishEditor hands its result code and intent back to the main
 * activity. editorRequest and editor hold the latest editor between those two helpers, so each
 * finishEditor answers the most recent openEditor. Sound choosing runs the same way, from the
 * editor to SoundChooserActivity.
 */
package com.beldelio.guitartuner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.Screens;
import com.beldelio.guitartuner.model.TempoBeat;
import com.beldelio.guitartuner.model.TempoMeasure;
import com.beldelio.guitartuner.view.MeasureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasureEditorTest {
    private MainActivity main;
    private LinearLayout measures;
    private ShadowActivity.IntentForResult editorRequest;
    private MeasureEditorActivity editor;

    @Before
    public void setUp() {
        main = Screens.openMetronome().get();
        measures = (LinearLayout) main.findViewById(R.id.measure_wrapper);
    }

    private static void click(View view) {
        view.performClick();
        // Drains the main looper, so work posted by the click has happened before the next check.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a view on the metronome and opens the editor that it starts. */
    private LinearLayout openEditor(View view) {
        click(view);
        // Takes the latest intent started for a result off Robolectric's record.
        editorRequest = shadowOf(main).getNextStartedActivityForResult();
        editor = Robolectric.buildActivity(MeasureEditorActivity.class, editorRequest.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (LinearLayout) editor.findViewById(R.id.sound_list);
    }

    /** Hands the editor's result back to the metronome. */
    private void finishEditor() {
        // The editor must have finished itself before its result is passed on.
        assertTrue(editor.isFinishing());
        // Delivered under the request recorded for editorRequest.intent.
        shadowOf(main).receiveResult(editorRequest.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private void save(Activity activity) {
        // Save is found by its shown text anywhere under the window.
        click(Screens.findByText(activity.getWindow().getDecorView(), "Save"));
    }

    private List<TempoBeat> beats(int measure) {
        return ((MeasureView) measures.getChildAt(measure)).getTempoMeasure().beats;
    }

    private static void drag(View row, int progress) {
        SeekBar seekBar = (SeekBar) row.findViewById(R.id.seekbar);
        seekBar.setProgress(progress);
        // setProgress alone does not count as a user drag, so the listener is called with fromUser
        // true.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    @Test
    public void addOpensANewFourBeatMeasureThatSaveAppends() {
        openEditor(main.findViewById(R.id.add));
        // A new measure has a type of four beats and no sounds.
        assertEquals(4, editor.tempoMeasure.type);
        assertTrue(editor.tempoMeasure.beats.isEmpty());

        save(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        finishEditor();
        // The saved measure is appended after the four already there, at index 4.
        assertEquals(5, measures.getChildCount());
        assertEquals(4, ((MeasureView) measures.getChildAt(4)).getTempoMeasure().type);
    }

    @Test
    public void draggingABeatMovesItAndSaveReplacesTheMeasure() {
        LinearLayout rows = openEditor(measures.getChildAt(1));
        assertEquals(4, rows.getChildCount());

        // Progress 6 shows as beat 1.5.
        drag(rows.getChildAt(2), 6);
        assertEquals("1.5", ((TextView) rows.getChildAt(2).findViewById(R.id.value)).getText().toString());
        assertEquals(1.5f, editor.tempoMeasure.beats.get(2).at, 0);

        save(editor);
        finishEditor();
        assertEquals(4, measures.getChildCount());
        assertEquals(1.5f, beats(1).get(2).at, 0);
        // Measure 0's third beat is still at 2, so the edited beats are not shared with other
        // measures.
        assertEquals(2f, beats(0).get(2).at, 0);
    }

    @Test
    public void removeAsksAndDropsTheBeat() {
        LinearLayout rows = openEditor(measures.getChildAt(0));

        click(rows.getChildAt(0).findViewById(R.id.remove));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cleared just before confirming, so wasInvalidated below shows the measure view was
        // redrawn because of the removal.
        shadowOf(editor.findViewById(R.id.measure)).clearWasInvalidated();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(3, rows.getChildCount());
        // With the first beat gone, the snare moves to the front.
        assertEquals("Snare", editor.tempoMeasure.beats.get(0).sound);
        assertTrue(shadowOf(editor.findViewById(R.id.measure)).wasInvalidated());
    }

    @Test
    public void aNewMeasureIsStillAddedWhenItsEditorIsStartedAgain() {
        click(main.findViewById(R.id.add));
        Intent addIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Another editor was opened since, as after the process was restarted.
        openEditor(measures.getChildAt(0));
        // finishEditor delivers this result under the later edit request, so the append shows that
        // the editor's result itself, not the request it answers, tells an added measure from an
        // edited one.
        editor = Robolectric.buildActivity(MeasureEditorActivity.class, addIntent).setup().get();

        save(editor);
        finishEditor();
        assertEquals(5, measures.getChildCount());
    }

    @Test
    public void backReturnsNoChangeAndAsksFirstOnAChangedMeasure() {
        openEditor(measures.getChildAt(0));
        editor.onBackPressed();
        // An unchanged measure leaves with no question and RESULT_CANCELED.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        LinearLayout rows = openEditor(measures.getChildAt(0));
        drag(rows.getChildAt(1), 10);
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.do_you_want_to_save_your_change), shadowOf(dialog).getMessage().toString());
        // Declining discards the drag, so beat 1 stays at 1.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        finishEditor();
        assertEquals(1f, beats(0).get(1).at, 0);
    }

    @Test
    public void theChooserCountsTheTappedSoundsAndSaveAppendsThemAsBeats() {
        openEditor(measures.getChildAt(0));
        click(editor.findViewById(R.id.add));
        ShadowActivity.IntentForResult chooserRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SoundChooserActivity.REQUEST_CODE, chooserRequest.requestCode);
        SoundChooserActivity chooser = Robolectric.buildActivity(SoundChooserActivity.class, chooserRequest.intent).setup().get();

        LinearLayout drums = (LinearLayout) chooser.findViewById(R.id.drum_kit_container);
        LinearLayout guitar = (LinearLayout) chooser.findViewById(R.id.guitar_container);
        // Three drum sounds and six guitar strings, one view each.
        assertEquals(3, drums.getChildCount());
        assertEquals(6, guitar.getChildCount());
        click(drums.getChildAt(2));
        click(guitar.getChildAt(0));
        click(guitar.getChildAt(5));
        assertEquals(String.format(chooser.getString(R.string.sound_num), 3), chooser.getTitle().toString());
        // A second tap deselects a sound and lowers the count, leaving Hit hat and E4 picked.
        click(guitar.getChildAt(0));
        assertFalse(guitar.getChildAt(0).isSelected());
        assertEquals(String.format(chooser.getString(R.string.sound_num), 2), chooser.getTitle().toString());

        save(chooser);
        Intent picked = shadowOf(chooser).getResultIntent();
        shadowOf(editor).receiveResult(chooserRequest.intent, shadowOf(chooser).getResultCode(), picked);
        ShadowLooper.idleMainLooper();
        // The two picked sounds join the four existing beats as rows.
        assertEquals(6, ((LinearLayout) editor.findViewById(R.id.sound_list)).getChildCount());

        save(editor);
        finishEditor();
        TempoMeasure measure = ((MeasureView) measures.getChildAt(0)).getTempoMeasure();
        // The picked sounds follow the existing beats, Hit hat then E4, each starting at beat 0.
        assertEquals("Hit hat", measure.beats.get(4).sound);
        assertEquals("E4", measure.beats.get(5).sound);
        assertEquals(0f, measure.beats.get(5).at, 0);
    }
}

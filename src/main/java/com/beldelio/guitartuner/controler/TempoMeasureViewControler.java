/*
 * Keeps a TempoSet, a bpm and a list of measures, as Gson JSON in shared preferences. It falls
 * back to a built-in sample, shows one MeasureView per measure, and saves the set again in
 * onPause. init rebuilds every view from tempoSet.measures and wires click to open the editor,
 * swipe to delete with an undo Snackbar, and long press to an action mode for duplicate or delete;
 * all of these are refused while playing. play starts a Timer that ticks BEAT_SEGMENT_COUNT times
 * per beat, moving the cursor and sounding matching beats, until stop cancels it.
 * selectedMeasureIndex carries the clicked or long-pressed slot to the later updateMeasure or
 * delete.
 */
package com.beldelio.guitartuner.controler;

import android.app.Fragment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.beldelio.guitartuner.AnalyticsApplication;
import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.activity.MeasureEditorActivity;
import com.beldelio.guitartuner.constant.BeatSound;
import com.beldelio.guitartuner.model.TempoBeat;
import com.beldelio.guitartuner.model.TempoMeasure;
import com.beldelio.guitartuner.model.TempoSet;
import com.beldelio.guitartuner.utility.SharePrefHandler;
import com.beldelio.guitartuner.utility.SoundUtility;
import com.beldelio.guitartuner.utility.SwipeDismissTouchListener;
import com.beldelio.guitartuner.view.MeasureView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TempoMeasureViewControler {
    public static final int MIN_TEMPO = 25;
    public static final int MAX_TEMPO = 250;
    /**
     * Ticks per beat. Beats are matched only at multiples of 1/4, so a beat at 0.25 can sound but
     * one at 0.1 never matches a tick.
     */
    public static final int BEAT_SEGMENT_COUNT = 4;

    private Fragment fragment;
    private AppCompatActivity activity;
    private TempoSet tempoSet;
    LinearLayout vMeasureWrapper;
    private final ImageButton vPlay;

    private Timer mainTimer;

    private String SHOWCASE_ID = "remove_measure";


    /**
     * Used when no "tempo" key is stored: 68 bpm and four measures of type 4, each with a bass
     * drum at 0 and snares at 1, 2 and 3.
     */
    private String sampleTampo =
            "{\"bpm\":68,\"measures\":[{\"beats\":[{\"at\":0.0,\"sound\":\"Bass drum\"},{\"at\":1.0,\"sound\":\"Snare\"},{\"at\":2.0,\"sound\":\"Snare\"},{\"at\":3.0,\"sound\":\"Snare\"}],\"type\":4},{\"beats\":[{\"at\":0.0,\"sound\":\"Bass drum\"},{\"at\":1.0,\"sound\":\"Snare\"},{\"at\":2.0,\"sound\":\"Snare\"},{\"at\":3.0,\"sound\":\"Snare\"}],\"type\":4},{\"beats\":[{\"at\":0.0,\"sound\":\"Bass drum\"},{\"at\":1.0,\"sound\":\"Snare\"},{\"at\":2.0,\"sound\":\"Snare\"},{\"at\":3.0,\"sound\":\"Snare\"}],\"type\":4},{\"beats\":[{\"at\":0.0,\"sound\":\"Bass drum\"},{\"at\":1.0,\"sound\":\"Snare\"},{\"at\":2.0,\"sound\":\"Snare\"},{\"at\":3.0,\"sound\":\"Snare\"}],\"type\":4}],\"name\":\"default\"}";

    public TempoMeasureViewControler(Fragment fragment, LinearLayout vMeasureWrapper, ImageButton vPlay) {

        this.vPlay = vPlay;
        this.fragment = fragment;
        this.activity = (AppCompatActivity)fragment.getActivity();
        this.vMeasureWrapper = vMeasureWrapper;

        Gson gson = new Gson();

        // The same key that saveTempo writes.
        String sharedTampo = SharePrefHandler.getSharedPrefences(activity).getString("tempo", sampleTampo);

        Log.d("tempo_debug", sharedTampo);
        tempoSet = gson.fromJson(sharedTampo, TempoSet.class);

        init();


        //Show case stuff
        if(!SharePrefHandler.getSharedPrefences(activity).getBoolean("remove_measure_show_case", false)){

            addShowCase();
            SharePrefHandler.getEditor(activity).putBoolean("remove_measure_show_case", true);
        }

    }

    private void addShowCase(){

    }

    public boolean isPlaying() {
        return playing;
    }

    public int getBpm (){
        return tempoSet.bpm;

    }

    public void setBpm(int v){
        tempoSet.bpm = v;
    }

    /**
     * Appends at the end and rebuilds every view.
     */
    public void addMeasure (TempoMeasure newMeasure){

        tempoSet.measures.add(newMeasure);
        init();

    }

    /**
     * Measure under the current long press; duplicateMeasure copies it.
     */
    private TempoMeasure actionMeasure;

    /**
     * Non-null while the action mode is open, which blocks a second long press;
     * onDestroyActionMode clears it.
     */
    private ActionMode mActionMode;


    public TempoSet getTempoSet(){
        return this.tempoSet;
    }

    private void init(){
        vMeasureWrapper.removeAllViews();

        // set measure listener
        for(int i = 0; i< tempoSet.measures.size(); i++)
        {
            // Every path in this class that changes tempoSet.measures calls init afterwards, so
            // index and the tag always hold the measure's current slot.
            final TempoMeasure measure = tempoSet.measures.get(i);
            // A measure swiped away waits in removingMeasures, with no view, until its Snackbar
            // closes.
            if(removingMeasures.contains(measure))
                continue;
            MeasureView measureView = new MeasureView(activity);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.measure_view_height));
            params.setMargins(0, 0, 0, 4);
            measureView.setLayoutParams(params);

            measureView.loadTempoMeasure(measure);

            final int index = i;
            // The tag is the slot in tempoSet.measures, not the view's position, which differs
            // when a pending removal is skipped.
            measureView.setTag(index);

            measureView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // don't edit measure during playing
                    if(!playing) {

                        ((AnalyticsApplication)activity.getApplication()).logFirebaseEvent("button", "edit_measure");

                        // Kept so that a later updateMeasure writes the edited measure back to
                        // this slot.
                        selectedMeasureIndex = index;

                        try{
                            // If the launch throws, the exception is logged and no editor opens.
                            MeasureEditorActivity.launch(TempoMeasureViewControler.this.fragment, measure, v);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                }
            });

            measureView.setOnTouchListener(new SwipeDismissTouchListener(
                    measureView,
                    null,
                    new SwipeDismissTouchListener.DismissCallbacks() {

                        @Override
                        public boolean canDismiss(Object token) {
                            return !playing;
                        }

                        @Override
                        public void onDismiss(View view, Object token) {

                            // The view goes at once, but the measure stays in tempoSet until the
                            // Snackbar closes, so a save meanwhile still includes it.
                            vMeasureWrapper.removeView(view);
                            removingMeasures.add(measure);

                            Snackbar.make(vMeasureWrapper, R.string.remove_this, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.undo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Cleared before init so onDismissed, which runs when
                                            // the Snackbar closes, keeps the measure.
                                            removingMeasures.remove(measure);
                                            init();

                                        }
                                    })
                                    .setActionTextColor(activity.getResources().getColor(R.color.primary_color))
                                    .setCallback(new Snackbar.Callback(){
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            // Lets the removal below run once per swipe. After
                                            // undo, or a second dismissal, it does nothing. The
                                            // measure itself is removed, as other swipes may have
                                            // moved it since.
                                            if (!removingMeasures.remove(measure))
                                                return;
                                            tempoSet.measures.remove(measure);
                                            ((AnalyticsApplication)activity.getApplication()).logFirebaseEvent("button", "cancel_delete_measure");
                                            init();

                                        }
                                    })
                                    .show();

                            ((AnalyticsApplication)activity.getApplication()).logFirebaseEvent("button", "swipe_to_delete_measure");

                        }
                    }));


            measureView.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {

                    if (mActionMode != null ||
                            playing)
                        return false;

                    // The measure comes from the view and the slot from the tag; both are read
                    // when a menu item is clicked.
                    actionMeasure = ((MeasureView)v).getTempoMeasure();
                    selectedMeasureIndex = (int)v.getTag();
                    mActionMode = activity.startActionMode(mActionModeCallback);
                    v.setSelected(true);
                    return true;
                }
            });

            vMeasureWrapper.addView(measureView);
        }

    }


    private int totalSection = 0;
    private int sectionCounter = 0;
    private int beatLength = 0;
    private boolean playing = false;

    public void play(){

        // With no measures nothing starts and playing stays false.
        if(tempoSet.measures.size() == 0)
            return;

        System.gc();

        ((AnalyticsApplication)activity.getApplication()).logFirebaseEvent("button", "play_measure");

        // For the sample set this is 4 measures × 4 beats × 4 ticks = 64 ticks per loop.
        totalSection = calculateTotalSection();
        sectionCounter = 0;

        playing = true;

        mainTimer = new Timer();

        // At 68 bpm: 60000/68 is cast to 882 ms per beat, and 882/4 gives 220 ms per tick; the
        // first tick comes after a 1000 ms delay.
        beatLength = (int)(1000f*60f/tempoSet.bpm);

        long sectionLength = beatLength/BEAT_SEGMENT_COUNT;

        mainTimer.schedule(new MyTimerTask(), 1000, sectionLength);
    }

    public void stop(){
        // The null check lets stop run when nothing is playing, which onPause and onDetach rely
        // on.
        if(mainTimer!=null){
            mainTimer.cancel();
            mainTimer = null;
        }
        playing = false;

        // Every child is taken as a MeasureView and its cursor is reset to 0.
        for(int i=0; i<vMeasureWrapper.getChildCount(); i++){
            ((MeasureView)(vMeasureWrapper.getChildAt(i))).setCurPosition(0);
        }

        SoundUtility.flushMediaPlayers();

    }

    public void onPause(){
        // Saves before stopping, so the set on disk matches what was shown.
        saveTempo();
        stop();
    }

    public void onDetach(){
        stop();
    }

    public void onResume(){

        // Rebuilds the views, picking up any measures changed while paused.
        init();
    }

    /**
     * Runs on the Timer's own thread; each run is one tick, numbered by sectionCounter.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            try{
                // Walks the measures by their own types. With type 4, tick 18 is 4.5 beats, so
                // measureIdx is 1 and p is 0.5.
                int measureIdx = 0;
                float p = sectionCounter/(float)BEAT_SEGMENT_COUNT;
                // The bound of size-1 makes the last measure take any remaining beats.
                while(measureIdx < tempoSet.measures.size()-1 && p >= tempoSet.measures.get(measureIdx).type){
                    p -= tempoSet.measures.get(measureIdx).type;
                    measureIdx++;
                }
                Log.d("tempo_debug", p+" / "+measureIdx);
                ((MeasureView)vMeasureWrapper.getChildAt(measureIdx)).setCurPosition(p);

                for(int i=0; i<tempoSet.measures.size(); i++){

                    TempoMeasure measure = tempoSet.measures.get(i);

                    // measureOffset is the sum of the types of earlier measures. At tick 18,
                    // measure 1 (offset 4) gets position 4.5 - 4 = 0.5, so its beats at 0.5 sound;
                    // other measures get positions outside their own range.
                    long measureOffset = 0;
                    if(i>0){
                        for(int j=0; j<i; j++){
                            measureOffset+=tempoSet.measures.get(j).type;
                        }
                    }

                    for(int j=0; j<measure.beats.size(); j++){

                        TempoBeat thisBeat = measure.beats.get(j);

                        float position = (sectionCounter/(float)BEAT_SEGMENT_COUNT)-measureOffset;

                        if(thisBeat.at == position){
                            // If a sound name has no BeatSound, the NullPointerException ends this
                            // tick and is caught below.
                            SoundUtility.playSound(activity, BeatSound.findBeatSoundByName(thisBeat.sound).sound_res);
                        }
                    }
                }

            }
            catch (NullPointerException ex){
                ex.printStackTrace();
            }
            finally {
                // Counted even after a failed tick, so playback goes on.
                sectionCounter++;

                // After the last tick of the last measure the count wraps, so the whole set loops
                // until stop.
                if(sectionCounter==totalSection){
                    sectionCounter = 0;
                }
            }

        }
    }

    /**
     * Serializes the whole set under "tempo", including measures still waiting in
     * removingMeasures.
     */
    public void saveTempo()
    {
        Gson gson = new Gson();
        String mHolderViewJSON = gson.toJson(tempoSet);
        SharePrefHandler.getEditor(activity).putString("tempo", mHolderViewJSON).apply();
    }


    /**
     * Each measure contributes type × BEAT_SEGMENT_COUNT ticks, matching how the timer maps ticks
     * to measures.
     */
    private int calculateTotalSection(){
        int result = 0;
        for(int i=0; i<tempoSet.measures.size(); i++){
            result+=BEAT_SEGMENT_COUNT*tempoSet.measures.get(i).type;
        }
        return result;
    }

    /**
     * With selectedMeasureIndex still -1, or beyond the list, set throws
     * IndexOutOfBoundsException, which is logged, and nothing changes.
     */
    public void updateMeasure(TempoMeasure measure){
        try{
            this.tempoSet.measures.set(selectedMeasureIndex, measure);
            init();
        }
        catch (ArrayIndexOutOfBoundsException ex){
            ex.printStackTrace();
        }
        catch (IndexOutOfBoundsException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Stays -1 until a measure is clicked or long-pressed.
     */
    private int selectedMeasureIndex = -1;

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.duplicate:
                    duplicateMeasure();
                    mode.finish();
                    ((AnalyticsApplication)activity.getApplication()).logFirebaseEvent("button", "duplicate_measure");
                    return true;
                case R.id.delete:
                    // Removes by the long-pressed slot and rebuilds before the mode closes.
                    tempoSet.measures.remove(selectedMeasureIndex);
                    init();
                    mode.finish();
                    ((AnalyticsApplication)activity.getApplication()).logFirebaseEvent("button", "delete_measure");
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.metronome, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing it lets the next long press open a new action mode.
            mActionMode = null;
        }
    };

    /**
     * The copy goes to the end of the set, not next to the original.
     */
    private void duplicateMeasure() {
        addMeasure(actionMeasure.duplicate());
    }

    /**
     * Measures swiped away whose Snackbar is still open: init skips them, onDismissed deletes them
     * and undo restores them.
     */
    private List<TempoMeasure> removingMeasures = new ArrayList<>();
}

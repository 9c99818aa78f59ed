/*
 * Edits a single TempoMeasure. The constructor draws the measure in the MeasureView and, on a
 * later message, fills the container with one BeatView row per beat whose sound name resolves
 * through BeatSound. Each row's tag is its index in tempoMeasure.beats, which ties it back to its
 * beat. A changed row replaces that beat, and a removed row deletes it after a confirming dialog
 * and rebuilds the rows. The dirty flag records any edit, and callers read it together with the
 * measure through the getters.
 */
package com.beldelio.guitartuner.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.LinearLayout;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.BeatSound;
import com.beldelio.guitartuner.model.TempoBeat;
import com.beldelio.guitartuner.model.TempoMeasure;
import com.beldelio.guitartuner.view.BeatView;
import com.beldelio.guitartuner.view.MeasureView;

public class MeasureEditorControler {
    /**
     * Set to true by notifyDataSetChanged, by a beat change and by a confirmed removal; only
     * setDirty turns it back to false.
     */
    private boolean dirty = false;
    private TempoMeasure tempoMeasure;
    private MeasureView measureView;
    private Activity activity;

    private LinearLayout soundListContainer;

    public MeasureEditorControler(Activity activity,
                                  MeasureView measureView,
                                  LinearLayout soundListContainer,
                                  TempoMeasure tempoMeasure){
        this.tempoMeasure = tempoMeasure;
        this.activity = activity;
        this.measureView = measureView;
        this.soundListContainer = soundListContainer;

        measureView.loadTempoMeasure(this.tempoMeasure);

        // Handler() binds to the calling thread's looper, so the rows are built after the current
        // message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupSoundList();
            }
        });
    }

    public boolean getDirty(){
        return  this.dirty;
    }

    public void setDirty (boolean dirty){
        this.dirty = dirty;
    }

    public TempoMeasure getTempoMeasure(){
        return this.tempoMeasure;
    }

    /**
     * For changes made to tempoMeasure outside the rows: marks the measure edited and rebuilds
     * every row on a later message.
     */
    public void notifyDataSetChanged(){
        dirty =true;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupSoundList();
            }
        });
    }


    private void setupSoundList(){
        soundListContainer.removeAllViews();

        for(int i=0; i<tempoMeasure.beats.size(); i++){
            TempoBeat tempoBeat = tempoMeasure.beats.get(i);

            // A beat whose sound name has no BeatSound gets no row, but it keeps its slot in
            // beats.
            if(BeatSound.findBeatSoundByName(tempoBeat.sound) == null)
                continue;

            BeatView beatView = new BeatView(activity);
            // The tag is i, not the row's position in the container, so it matches the beat's
            // index even when rows are skipped.
            beatView.setTag(i);
            beatView.loadTempoBeat(
                    this,
                    tempoMeasure.type,
                    tempoBeat,
                    new BeatView.OnBeatViewChangeListener() {
                        @Override
                        public void onBeatViewChanged(BeatView beatView, TempoBeat beat) {
                            handleBeatChange(beatView, beat);
                        }

                        @Override
                        public void onBeatViewRemoved(BeatView beatView) {
                            handleBeatRemoved(beatView);
                        }
                    }
            );

            soundListContainer.addView(beatView);

        }

        soundListContainer.invalidate();

    }

    private void handleBeatChange(BeatView v, TempoBeat beat){
        this.dirty = true;
        // Replacing a beat in place moves no other index, so the tags stay valid and only the
        // measure drawing is refreshed.
        int index = (int)v.getTag();
        tempoMeasure.beats.set(index, beat);
        measureView.loadTempoMeasure(tempoMeasure);
    }

    private void handleBeatRemoved(BeatView v){

        // Read when the dialog opens; the positive button removes the beat at this index.
        final int index = (int)v.getTag();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.remove);
        builder.setMessage(R.string.remove_this);
        builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only a confirmed removal edits the measure.
                dirty = true;
                // Later beats move down one index, so the rows are rebuilt below to renumber the
                // tags. The measure is redrawn without the removed beat.
                tempoMeasure.beats.remove(index);
                measureView.loadTempoMeasure(tempoMeasure);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setupSoundList();
                    }
                });


            }
        });
        // Cancel leaves both the measure and the dirty flag as they were.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }


}

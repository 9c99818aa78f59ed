/*
 * Metronome screen: a seek bar picks the tempo, a play button starts and stops the
 * TempoMeasureViewControler, and an add button opens the measure editor, whose returned measure is
 * added or updated. Views are bound in onCreateView and the controller is built in onViewCreated,
 * so initViews runs only after binding. Pause and resume are forwarded to the controller, and the
 * play button is shown as stopped on both.
 */
package com.beldelio.guitartuner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.beldelio.guitartuner.AnalyticsApplication;
import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.activity.MeasureEditorActivity;
import com.beldelio.guitartuner.controler.TempoMeasureViewControler;
import com.beldelio.guitartuner.model.TempoMeasure;

public class MetronomeFragment extends BaseAnimationFragment {

    private static final int MILLIS_IN_MINUTE = 60000;
    @Bind(R.id.bpm)
    TextView vBpm;

    @Bind(R.id.seekBar)
    SeekBar vSeekbar;

    @Bind(R.id.play)
    ImageButton vPlay;

    @Bind(R.id.measure_wrapper)
    LinearLayout vMeasureWrapper;

    @Bind(R.id.add)
    Button vAdd;

    private TempoMeasureViewControler tempoMeasureViewControler;

    @OnClick(R.id.play)
    public void onPlayClick() {
        // Selected state is set to the opposite of the state before toggling, so it shows playing
        // after a start and stopped after a stop.
        vPlay.setSelected(!tempoMeasureViewControler.isPlaying());
        if (!tempoMeasureViewControler.isPlaying()) {
            tempoMeasureViewControler.play();
            ((AnalyticsApplication) getActivity().getApplication()).logFirebaseEvent("button", "play");
        } else {
            tempoMeasureViewControler.stop();
        }
    }

    @OnClick(R.id.add)
    public void onAddClick() {
        ((AnalyticsApplication) getActivity().getApplication()).logFirebaseEvent("button", "add_measure");
        // The editor's result is handled in onActivityResult only under
        // MeasureEditorActivity.REQUEST_CODE.
        MeasureEditorActivity.launch(this);
    }

    private void initViews() {
        tempoMeasureViewControler = new TempoMeasureViewControler(this, vMeasureWrapper, vPlay);
        vSeekbar.setMax(1000);
        vSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves update the label here; setSeekBarValue sets the label itself
                // when it moves the bar.
                if (fromUser) {
                    vBpm.setText(String.format("%d bpm", seekBarValueToBpm(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new tempo is applied on release, not while dragging; a playing metronome is
                // stopped and restarted so it picks up the new bpm.
                if (tempoMeasureViewControler.isPlaying()) {
                    tempoMeasureViewControler.stop();
                    tempoMeasureViewControler.setBpm(seekBarValueToBpm(seekBar.getProgress()));
                    tempoMeasureViewControler.play();
                } else {
                    tempoMeasureViewControler.setBpm(seekBarValueToBpm(seekBar.getProgress()));
                }
            }
        });
        setSeekBarValue(tempoMeasureViewControler.getBpm());
    }

    // Maps seek bar progress 0..1000 to 25..250 bpm
    private int seekBarValueToBpm(int progress) {
        // Multiplying before dividing keeps integer precision, and the division truncates: for a
        // 25 to 250 range, progress 500 gives 225*500/1000 = 112, plus 25 = 137.
        return (TempoMeasureViewControler.MAX_TEMPO - TempoMeasureViewControler.MIN_TEMPO) * progress / 1000
                + TempoMeasureViewControler.MIN_TEMPO;
    }

    private void setSeekBarValue(int bpm) {
        // Inverse of seekBarValueToBpm, also truncating, so a round trip can lose one bpm: 137
        // gives 1000*112/225 = 497, which maps back to 136 in the 25 to 250 range.
        int progress = 1000 * (bpm - TempoMeasureViewControler.MIN_TEMPO)
                / (TempoMeasureViewControler.MAX_TEMPO - TempoMeasureViewControler.MIN_TEMPO);
        vSeekbar.setProgress(progress);
        vBpm.setText(String.format("%d bpm", bpm));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the editor's request code is handled. Any other result leaves the
        // measures unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == MeasureEditorActivity.REQUEST_CODE) {
            // The measure arrives as JSON under result_measure; the new flag, true when absent,
            // selects adding over updating an existing measure.
            TempoMeasure tempoMeasure = new Gson().fromJson(data.getStringExtra("result_measure"), TempoMeasure.class);
            if (data.getBooleanExtra("new", true)) {
                tempoMeasureViewControler.addMeasure(tempoMeasure);
            } else {
                tempoMeasureViewControler.updateMeasure(tempoMeasure);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metronome, container, false);
        ButterKnife.bind(this, view);
        ((AnalyticsApplication) getActivity().getApplication()).logFirebassScreen(getClass().getSimpleName());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Controller teardown errors are printed and swallowed after the base detach has run.
        try {
            tempoMeasureViewControler.onDetach();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        tempoMeasureViewControler.onPause();
        vPlay.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is deselected on both pause and resume, so it shows stopped until play is
        // pressed again.
        vPlay.setSelected(false);
        tempoMeasureViewControler.onResume();
    }

    @Override
    public void preTransition() {
    }
}

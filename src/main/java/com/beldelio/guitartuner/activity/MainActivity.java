/*
 * Hosts one fragment at a time in fragment_container and swaps the tuner and metronome screens on
 * button clicks. Each swap goes through showFragment, which gives the outgoing fragment its
 * preTransition call before the replace transaction is committed. On first creation the tuner is
 * added directly, and the microphone permission is requested whenever it has not been granted yet.
 */
package com.beldelio.guitartuner.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.fragment.BaseAnimationFragment;
import com.beldelio.guitartuner.fragment.FrequencyFragment;
import com.beldelio.guitartuner.fragment.MetronomeFragment;

/**
 * The start: shows the tuner, and switches between the tuner and the metronome.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code sent with the permission request and handed back with its result.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    private void showFragment(BaseAnimationFragment fragment) {
        // The cast requires every fragment placed in the container to be a BaseAnimationFragment;
        // it is null before anything has been added.
        BaseAnimationFragment shown =
                (BaseAnimationFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown != null)
            shown.preTransition();
        // Each click builds a fresh fragment, so tapping the button for the screen already shown
        // still replaces it. commit only schedules the transaction.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.tuner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new FrequencyFragment());
            }
        });
        findViewById(R.id.metronome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new MetronomeFragment());
            }
        });

        // After recreation the fragment manager restores the fragment already in the container, so
        // adding one only when there is no saved state keeps a second tuner from stacking on top
        // of it.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.fragment_container, new FrequencyFragment()).commit();

        // The tuner needs the microphone.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }
}

/*
 * Lets the user pick beat sounds and returns their names to the caller. Each BeatSound value is
 * shown as a SoundView and placed in the drum or guitar row by its type. Tapping a view toggles
 * its selection, plays it when selected, and keeps seletedSounds and the title count in step. The
 * save menu item returns the list under sound_name with RESULT_OK, while home returns
 * RESULT_CANCELED.
 */
package com.beldelio.guitartuner.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldelio.guitartuner.AnalyticsApplication;
import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.BeatSound;
import com.beldelio.guitartuner.constant.BeatType;
import com.beldelio.guitartuner.view.SoundView;

import java.util.ArrayList;

public class SoundChooserActivity extends AppCompatActivity {
    /**
     * MeasureEditorActivity compares this code in onActivityResult to recognise the chooser's
     * result.
     */
    public static int REQUEST_CODE = 301;

    /**
     * Names of the selected sounds in tap order; a name is removed when its view is deselected.
     * Sent back as the sound_name extra.
     */
    public ArrayList<String> seletedSounds = new ArrayList<String>();

    @Bind(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @Bind(R.id.drum_kit_container)
    LinearLayout drumKitContainer;
    @Bind(R.id.bass_container)
    LinearLayout bassContainer;
    @Bind(R.id.guitar_container)
    LinearLayout guitarContainer;

    private void initViews() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appBarLayout.setElevation(0);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setupSoundList();
    }

    /**
     * On API 21+ the activity is started with scene transition options, so the Explode transitions
     * set in onCreate take effect.
     */
    public static void launchForResult(Activity activity) {
        Intent intent = new Intent(activity, SoundChooserActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle transitionBundle = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle();
            activity.startActivityForResult(intent, REQUEST_CODE, transitionBundle);
        } else
            activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Clears the drum row, then builds one view per sound with the shared click listener.
     */
    private void setupSoundList() {
        drumKitContainer.removeAllViews();
        for (BeatSound sound : BeatSound.values()) {
            final SoundView soundView = new SoundView(this);
            soundView.loadSound(sound);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixel values, so this is an 8-pixel right gap.
            params.setMargins(0, 0, 8, 0);

            soundView.setLayoutParams(params);
            soundView.setOnClickListener(onClickListener);
            if (sound.type == BeatType.Drum)
                drumKitContainer.addView(soundView);
            else if (sound.type == BeatType.Guitar)
                guitarContainer.addView(soundView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and transitions are set before super.onCreate and setContentView, which
        // this request requires.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        // The volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_sound_chooser);
        ButterKnife.bind(this);
        initViews();
        ((AnalyticsApplication) getApplication()).logFirebassScreen(getClass().getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the editor's menu, which provides the save item.
        getMenuInflater().inflate(R.menu.measure_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ones that match neither case.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.save:
                Intent resultIntent = new Intent();
                resultIntent.putStringArrayListExtra("sound_name", seletedSounds);
                setResult(RESULT_OK, resultIntent);
                finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping a selected sound deselects it and removes its name; tapping an unselected
            // one selects it, plays it and appends its name. The current count is then formatted
            // into the sound_num string for the title.
            if (v.isSelected()) {
                v.setSelected(false);
                // remove(Object) drops only the first matching name.
                seletedSounds.remove(((SoundView) v).getSound().name);
            } else {
                v.setSelected(true);
                ((SoundView) v).play();
                seletedSounds.add(((SoundView) v).getSound().name);
            }
            setTitle(String.format(getString(R.string.sound_num), seletedSounds.size()));
        }
    };
}

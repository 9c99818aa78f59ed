/*
 * Edits one tempo measure: the measure arrives as JSON in the launch intent, is decoded and handed
 * to a MeasureEditorControler that presents it through measureView and the sound list. Sounds are
 * added by revealing colorSheet and starting SoundChooserActivity for a result; each returned name
 * becomes a new beat. Leaving through back or home asks whether to save when the controller
 * reports changes. Save, and a yes answer, return the measure as JSON with the "new" flag to the
 * launching fragment. onCreate must bind the views, then decode the measure, then build the
 * controller, in that order.
 */
package com.beldelio.guitartuner.activity;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.beldelio.guitartuner.AnalyticsApplication;
import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.controler.MeasureEditorControler;
import com.beldelio.guitartuner.model.TempoBeat;
import com.beldelio.guitartuner.model.TempoMeasure;
import com.beldelio.guitartuner.view.MeasureView;

public class MeasureEditorActivity extends AppCompatActivity {

    /**
     * Segment count given to the empty TempoMeasure that the one-argument launch creates.
     */
    public static final int SEGMENTS_IN_ONE_BEAT = 4;
    /**
     * Both launch overloads use this request code with startActivityForResult, so the calling
     * fragment can pick out this editor's result.
     */
    public static final int REQUEST_CODE = 102;

    @Bind(R.id.measure)
    MeasureView measureView;
    @Bind(R.id.sound_list)
    LinearLayout soundListContainer;
    @Bind(R.id.color_sheet)
    View colorSheet;
    @Bind(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.add)
    Button addButton;

    /**
     * Set by the launch overloads, and again from the "new" intent extra in initMeasure, so it
     * still holds when the editor is recreated after its process was restarted. It is copied
     * into the "new" result extra.
     */
    private static boolean newMeasure = false;
    private MeasureEditorControler measureEditorControler;
    /**
     * Decoded from the intent and passed to the controller; results read the measure back from the
     * controller, not from this field.
     */
    public TempoMeasure tempoMeasure;

    /**
     * Rebuilds tempoMeasure and newMeasure from the "measure" and "new" extras that both launch
     * overloads put. It must run before initViews, which hands tempoMeasure to the controller.
     */
    private void initMeasure() {
        Gson gson = new Gson();
        tempoMeasure = gson.fromJson(getIntent().getStringExtra("measure"), TempoMeasure.class);
        newMeasure = getIntent().getBooleanExtra("new", false);
    }

    /**
     * Turns the toolbar into a transparent action bar with an up arrow and no title, then builds
     * the controller. It needs the bound views and tempoMeasure to be set already.
     */
    private void initViews() {
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Elevation 0 removes the app bar shadow; setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appBarLayout.setElevation(0);

        measureEditorControler = new MeasureEditorControler(this, measureView, soundListContainer, tempoMeasure);
        // A brand-new measure starts dirty, so leaving it offers to save even when nothing was
        // edited.
        if (this.getIntent().getBooleanExtra("new", false)) {
            this.measureEditorControler.setDirty(true);
        }
    }

    /**
     * Opens the editor on an empty measure flagged as new, without a shared-element transition.
     */
    public static void launch(Fragment fragment) {
        newMeasure = true;

        TempoMeasure tempoMeasure = new TempoMeasure(SEGMENTS_IN_ONE_BEAT);
        Gson gson = new Gson();
        Intent intent = new Intent(fragment.getActivity(), MeasureEditorActivity.class);
        intent.putExtra("measure", gson.toJson(tempoMeasure));
        intent.putExtra("new", true);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Opens the editor on an existing measure; on API 21+ the given view becomes the shared
     * element under the transition name "measure".
     */
    public static void launch(Fragment fragment, TempoMeasure tempoMeasure, View view) {
        newMeasure = false;
        Gson gson = new Gson();
        Intent intent = new Intent(fragment.getActivity(), MeasureEditorActivity.class);
        intent.putExtra("measure", gson.toJson(tempoMeasure));
        intent.putExtra("new", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle transitionBundle = ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity(), view, "measure").toBundle();
            fragment.startActivityForResult(intent, REQUEST_CODE, transitionBundle);
        } else
            fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * When the controller is not dirty the editor just finishes without setting a result, so the
     * caller receives the default RESULT_CANCELED.
     */
    private void showShouldSaveDialog() {
        if (measureEditorControler.getDirty()) {
            Gson gson = new Gson();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.do_you_want_to_save_your_change)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent resultIntent = new Intent();
                            // Same result shape as the save menu item: the controller's measure as
                            // JSON under result_measure, plus the new flag.
                            resultIntent.putExtra("result_measure", gson.toJson(measureEditorControler.getTempoMeasure()));
                            resultIntent.putExtra("new", newMeasure);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Discarding returns RESULT_CANCELED with no data extras.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Acts only on OK results from the sound chooser. Each returned name is appended as a
     * TempoBeat with 0 as its second argument, then the controller is told to refresh. For
     * example, names [a, b] add two beats at the end in that order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SoundChooserActivity.REQUEST_CODE) {
            // A result without the sound_name list is ignored and leaves the measure untouched.
            if (data.getStringArrayListExtra("sound_name") == null) {
                return;
            }
            for (String soundName : data.getStringArrayListExtra("sound_name")) {
                measureEditorControler.getTempoMeasure().beats.add(new TempoBeat(soundName, 0));
            }
            measureEditorControler.notifyDataSetChanged();
        }
    }

    /**
     * On API 21+ plays a circular reveal of colorSheet from the button and opens the chooser only
     * when the reveal ends; on earlier versions it opens the chooser at once.
     */
    @OnClick(R.id.add)
    public void onAddClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The button's center is taken from its edges; left 100 and right 300 give cx 200.
            int cx = (view.getLeft() + view.getRight()) / 2;
            int cy = (view.getTop() + view.getBottom()) / 2;
            // The end radius is the sheet's larger side; a 1080 by 1920 sheet gives 1920.
            int finalRadius = Math.max(colorSheet.getWidth(), colorSheet.getHeight());

            // Reveal the color sheet from the button, then open the sound chooser
            Animator anim = ViewAnimationUtils.createCircularReveal(colorSheet, cx, cy, 0, finalRadius);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    SoundChooserActivity.launchForResult(MeasureEditorActivity.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The sheet must be visible before the reveal starts; onResume hides it again when the
            // editor comes back to the front.
            colorSheet.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            SoundChooserActivity.launchForResult(this);
        }
    }

    /**
     * Back goes through the same save prompt as the home button instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        showShouldSaveDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_editor);
        // Binding must happen before initViews, which reads the bound toolbar and views.
        ButterKnife.bind(this);
        initMeasure();
        initViews();
        ((AnalyticsApplication) getApplication()).logFirebassScreen(getClass().getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu provides the save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.measure_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        measureEditorControler = null;
    }

    /**
     * Home shows the save prompt, while save returns the measure at once without a prompt, whether
     * or not it changed. Any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                handled = true;
                showShouldSaveDialog();
                break;
            case R.id.save:
                handled = true;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result_measure", gson.toJson(measureEditorControler.getTempoMeasure()));
                resultIntent.putExtra("new", newMeasure);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the sheet revealed by onAddClick, so the editor looks normal when it returns from
        // the chooser, and also on the first resume.
        colorSheet.setVisibility(View.INVISIBLE);
    }
}

/*
 * Robolectric builds MainActivity and runs it through setup, checks the tuner is shown first, then
 * clicks the metronome and tuner buttons in turn and checks which fragment fills the container
 * after each click.
 */
package com.beldelio.guitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.beldelio.guitartuner.activity.MainActivity;
import com.beldelio.guitartuner.fragment.FrequencyFragment;
import com.beldelio.guitartuner.fragment.MetronomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does. `mvn test -Dtest=MainActivityTest` starts it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheTunerAndSwitchesToTheMetronomeAndBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FrequencyFragment);

        activity.findViewById(R.id.metronome).performClick();
        // commit only schedules the replace, so pending transactions are run before the container
        // is read.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MetronomeFragment);
        // The metronome screen starts with four measures in measure_wrapper.
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.measure_wrapper)).getChildCount());

        activity.findViewById(R.id.tuner).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FrequencyFragment);
    }
}

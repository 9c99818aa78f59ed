/*
 * Adapter: TarsosDSP's AudioDispatcher under the short name that the app's code calls. It hands on
 * to be.tarsos.dsp.AudioDispatcher (com.github.axet:TarsosDSP).
 */
package a.a.a;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class a_2 extends AudioDispatcher {
    public a_2(TarsosDSPAudioInputStream stream, int bufferSize, int overlap) {
        super(stream, bufferSize, overlap);
    }

    /** Adds a processor. */
    public void a(AudioProcessor processor) {
        addAudioProcessor(processor);
    }

    /** Stops the dispatcher and closes its stream. */
    public void a() {
        stop();
    }
}

/*
 * Adapter: TarsosDSP's AudioEvent under the short name that the app's code calls. It hands on to
 * be.tarsos.dsp.AudioEvent (com.github.axet:TarsosDSP).
 */
package a.a.a;

import be.tarsos.dsp.AudioEvent;

public class b_2 {
    private final AudioEvent event;

    public b_2(AudioEvent event) {
        this.event = event;
    }

    /** The RMS of the buffer. */
    public double b() {
        return event.getRMS();
    }
}

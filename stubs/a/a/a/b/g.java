/*
 * Adapter: TarsosDSP's PitchDetectionResult under the short name that the app's code calls. It
 * hands on to be.tarsos.dsp.pitch.PitchDetectionResult (com.github.axet:TarsosDSP).
 */
package a.a.a.b;

import be.tarsos.dsp.pitch.PitchDetectionResult;

public class g extends PitchDetectionResult {
    public g(PitchDetectionResult result) {
        super(result);
    }

    /** The pitch in Hz, or -1 when there is none. */
    public float a() {
        return getPitch();
    }

    /** The probability of the pitch. */
    public float c() {
        return getProbability();
    }
}

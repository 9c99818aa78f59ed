/*
 * Adapter: TarsosDSP's PitchProcessor under the short name that the app's code calls. It hands on
 * to be.tarsos.dsp.pitch.PitchProcessor (com.github.axet:TarsosDSP), passing results to f.
 */
package a.a.a.b;

import a.a.a.b_2;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

public class i extends PitchProcessor {

    /** The pitch estimation algorithm. */
    public enum a_2 {
        FFT_YIN(PitchEstimationAlgorithm.FFT_YIN);

        final PitchEstimationAlgorithm algorithm;

        a_2(PitchEstimationAlgorithm algorithm) {
            this.algorithm = algorithm;
        }
    }

    public i(a_2 algorithm, float sampleRate, int bufferSize, final f handler) {
        super(algorithm.algorithm, sampleRate, bufferSize, new PitchDetectionHandler() {
            @Override
            public void handlePitch(PitchDetectionResult result, AudioEvent audioEvent) {
                handler.handlePitch(new g(result), new b_2(audioEvent));
            }
        });
    }
}

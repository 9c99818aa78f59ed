/*
 * Adapter: TarsosDSP's PitchDetectionHandler under the short name that the app's code implements,
 * taking the adapters g and b_2. i hands each result on to it.
 */
package a.a.a.b;

import a.a.a.b_2;

public interface f {
    void handlePitch(g result, b_2 audioEvent);
}

package com.beldelio.guitartuner.constant;

import java.util.Arrays;

/**
 * The equal-tempered notes (A4 = 440 Hz) in rising order, from G0 to B5.
 */
public enum Note {
    G0("G", 0), Gs0("G#", 0), A0("A", 0), As0("A#", 0), B0("B", 0), C1("C", 1),
    Cs1("C#", 1), D1("D", 1), Ds1("D#", 1), E1("E", 1), F1("F", 1), Fs1("F#", 1),
    G1("G", 1), Gs1("G#", 1), A1("A", 1), As1("A#", 1), B1("B", 1), C2("C", 2),
    Cs2("C#", 2), D2("D", 2), Ds2("D#", 2), E2("E", 2), F2("F", 2), Fs2("F#", 2),
    G2("G", 2), Gs2("G#", 2), A2("A", 2), As2("A#", 2), B2("B", 2), C3("C", 3),
    Cs3("C#", 3), D3("D", 3), Ds3("D#", 3), E3("E", 3), F3("F", 3), Fs3("F#", 3),
    G3("G", 3), Gs3("G#", 3), A3("A", 3), As3("A#", 3), B3("B", 3), C4("C", 4),
    Cs4("C#", 4), D4("D", 4), Ds4("D#", 4), E4("E", 4), F4("F", 4), Fs4("F#", 4),
    G4("G", 4), Gs4("G#", 4), A4("A", 4), As4("A#", 4), B4("B", 4), C5("C", 5),
    Cs5("C#", 5), D5("D", 5), Ds5("D#", 5), E5("E", 5), F5("F", 5), Fs5("F#", 5),
    G5("G", 5), Gs5("G#", 5), A5("A", 5), As5("A#", 5), B5("B", 5);

    private static final String NAMES = "C C# D D# E F F# G G# A A# B";

    /** The name shown: "G", "G#", ... */
    public final String note;
    public final int octave;
    public final float frequency;

    Note(String note, int octave) {
        this.note = note;
        this.octave = octave;
        // Semitones from A4: octave 4 holds C4 to B4, and A is the tenth name.
        int semitones = 12 * (octave - 4) + Arrays.asList(NAMES.split(" ")).indexOf(note) - 9;
        this.frequency = (float) (440 * Math.pow(2, semitones / 12.0));
    }

    public float getFrequency() {
        return frequency;
    }
}

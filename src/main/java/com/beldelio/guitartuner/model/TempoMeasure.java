package com.beldelio.guitartuner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A measure of type beats, holding the beats that sound in it.
 */
public class TempoMeasure {
    public int type;
    public List<TempoBeat> beats = new ArrayList<>();

    public TempoMeasure(int type) {
        this.type = type;
    }

    public TempoMeasure duplicate() {
        TempoMeasure copy = new TempoMeasure(type);
        for (TempoBeat beat : beats) {
            copy.beats.add(new TempoBeat(beat.sound, beat.at));
        }
        return copy;
    }
}

package com.beldelio.guitartuner.model;

/**
 * One sound in a measure, at a position counted in beats.
 */
public class TempoBeat {
    public String sound;
    public float at;

    public TempoBeat(String sound, float at) {
        this.sound = sound;
        this.at = at;
    }
}

package com.beldelio.guitartuner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The metronome's measures, played in order at bpm.
 */
public class TempoSet {
    public String name;
    public int bpm;
    public List<TempoMeasure> measures = new ArrayList<>();
}

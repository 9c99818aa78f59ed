/*
 * Each constant ties a display name and a BeatType to a raw sound and an icon drawable, and
 * findBeatSoundByName turns a stored display name back into its constant.
 */
package com.beldelio.guitartuner.constant;

import com.beldelio.guitartuner.R;

/**
 * The sounds a beat can play: three drums and the six open strings of standard tuning.
 */
public enum BeatSound {
    BassDrum("Bass drum", BeatType.Drum, R.raw.bass_drum, R.drawable.ic_bass_drum),
    Snare("Snare", BeatType.Drum, R.raw.snare, R.drawable.ic_snare),
    HitHat("Hit hat", BeatType.Drum, R.raw.hit_hat, R.drawable.ic_hit_hat),
    E2("E2", BeatType.Guitar, R.raw.guitar_e2, R.drawable.ic_e2),
    A2("A2", BeatType.Guitar, R.raw.guitar_a2, R.drawable.ic_a2),
    D3("D3", BeatType.Guitar, R.raw.guitar_d3, R.drawable.ic_d3),
    G3("G3", BeatType.Guitar, R.raw.guitar_g3, R.drawable.ic_g3),
    B3("B3", BeatType.Guitar, R.raw.guitar_b3, R.drawable.ic_b3),
    E4("E4", BeatType.Guitar, R.raw.guitar_e4, R.drawable.ic_e4);

    /**
     * Display name, which is what lookups match: "Bass drum", not the constant name BassDrum.
     */
    public final String name;
    public final BeatType type;
    public final int sound_res;
    public final int icon_res;

    BeatSound(String name, BeatType type, int sound_res, int icon_res) {
        this.name = name;
        this.type = type;
        this.sound_res = sound_res;
        this.icon_res = icon_res;
    }

    /**
     * Gives null for a name that no sound has.
     */
    public static BeatSound findBeatSoundByName(String name) {
        // Linear scan in declaration order; a null name equals no constant's name, so it also
        // yields null.
        for (BeatSound sound : values()) {
            if (sound.name.equals(name))
                return sound;
        }
        return null;
    }
}

/*
 * Splits the BeatSound constants into drum sounds and open guitar strings.
 */
package com.beldelio.guitartuner.constant;

public enum BeatType {
    Drum, Guitar
}

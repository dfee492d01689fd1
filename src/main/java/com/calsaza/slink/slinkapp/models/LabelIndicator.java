/*
 * Plain holder that pairs a label id with a color, an indicator value and active and inactive
 * values, all filled in by the one constructor.
 */
package com.calsaza.slink.slinkapp.models;

public class LabelIndicator {

    public String id;
    public int color;
    public int indicator;
    public int active;
    public int inactive;

    public LabelIndicator(String id, int color, int indicator, int active, int inactive) {
        this.id = id;
        this.color = color;
        this.indicator = indicator;
        this.active = active;
        this.inactive = inactive;
    }
}

/*
 * Holds one label's id, name, color, bullet and sort position, and orders labels by ascending
 * position so a list of them can be sorted directly.
 */
package com.calsaza.slink.slinkapp.models;

import android.support.annotation.NonNull;

public class LabelData  implements Comparable<LabelData>{

    public String id;
    public String name;
    public int color;
    public int bullet;
    // Sort order of the label
    public int position;

    @Override
    public String toString() {
        return "LabelData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", color=" + color +
                ", bullet=" + bullet +
                ", position=" + position +
                '}';
    }

    @Override
    public int compareTo(@NonNull LabelData o) {
        // Subtracting positions gives the sign the sort needs: positions 2 and 5 give -3, so the
        // label at 2 comes first, and equal positions give 0.
        return position - o.position;
    }
}

// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): one point, a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {
    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    @Override
    public String toString() { return "Entry, xIndex: " + xIndex + " val: " + val; }
}

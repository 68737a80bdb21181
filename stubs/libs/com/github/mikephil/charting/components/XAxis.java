// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the X axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private int spaceBetweenLabels = 4;
    private XAxisPosition position = XAxisPosition.TOP;

    public int getSpaceBetweenLabels() { return spaceBetweenLabels; }

    public void setSpaceBetweenLabels(int spaceCharacters) { this.spaceBetweenLabels = spaceCharacters; }

    public XAxisPosition getPosition() { return position; }

    public void setPosition(XAxisPosition position) { this.position = position; }
}

// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): settings shared by the X and Y axes.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    /**
     * Both colors start at 0xFF808080 in this stub, unlike MPAndroidChart, which starts them at
     * Color.GRAY (0xFF888888).
     */
    protected int gridColor = 0xFF808080;
    protected int axisLineColor = 0xFF808080;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;

    public int getGridColor() { return gridColor; }

    public void setGridColor(int gridColor) { this.gridColor = gridColor; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setAxisLineColor(int axisLineColor) { this.axisLineColor = axisLineColor; }

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }

    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }

    public void setDrawLabels(boolean enabled) { this.drawLabels = enabled; }
}

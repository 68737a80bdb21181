// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): settings shared by axes and legend.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = 0xFF000000;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public float getTextSize() { return textSize; }

    /**
     * Stored as given; MPAndroidChart clamps it to 6–24 and converts dp to pixels.
     */
    public void setTextSize(float textSize) { this.textSize = textSize; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
}

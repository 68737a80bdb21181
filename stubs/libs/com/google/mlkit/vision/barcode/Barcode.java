// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision): one decoded code.
package com.google.mlkit.vision.barcode;

public class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    private final String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    /**
     * Gives the raw text; ML Kit may format the display value.
     */
    public String getDisplayValue() { return rawValue; }

    @Override
    public String toString() { return "Barcode{format=" + format + ", value=" + rawValue + "}"; }
}

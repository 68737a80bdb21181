// Stand-in for the FitPolo band SDK (com.fitpolo.support): order that sets the band's time format (0: 24 h, 1: 12 h).
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public class TimeFormatTask extends OrderTask {
    private final int format;

    public TimeFormatTask(MokoOrderTaskCallback callback, int format) {
        super(callback);
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}

// Stand-in for the FitPolo band SDK (com.fitpolo.support): order that reads the daily steps since a date.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

import java.util.Calendar;

public class LastestStepsTask extends OrderTask {
    private final Calendar lastSyncTime;

    public LastestStepsTask(MokoOrderTaskCallback callback, Calendar lastSyncTime) {
        super(callback);
        this.lastSyncTime = lastSyncTime;
    }

    public Calendar getLastSyncTime() {
        return lastSyncTime;
    }
}

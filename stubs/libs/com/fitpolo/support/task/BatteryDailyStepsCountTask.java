// Stand-in for the FitPolo band SDK (com.fitpolo.support): order that reads battery level and the day's step count.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public class BatteryDailyStepsCountTask extends OrderTask {
    public BatteryDailyStepsCountTask(MokoOrderTaskCallback callback) {
        super(callback);
    }
}

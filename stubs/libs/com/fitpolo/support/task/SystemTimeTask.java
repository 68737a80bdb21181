// Stand-in for the FitPolo band SDK (com.fitpolo.support): order that sets the band clock.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public class SystemTimeTask extends OrderTask {
    public SystemTimeTask(MokoOrderTaskCallback callback) {
        super(callback);
    }
}

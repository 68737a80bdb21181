// Stand-in for the FitPolo band SDK (com.fitpolo.support): base of the orders sent to the band.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public abstract class OrderTask {
    private final MokoOrderTaskCallback callback;

    protected OrderTask(MokoOrderTaskCallback callback) {
        this.callback = callback;
    }

    public MokoOrderTaskCallback getCallback() {
        return callback;
    }
}

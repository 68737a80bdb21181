// Stand-in for the FitPolo band SDK (com.fitpolo.support): base of the orders sent to the band.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public abstract class OrderTask {
    protected OrderTask(MokoOrderTaskCallback callback) {
    }
}

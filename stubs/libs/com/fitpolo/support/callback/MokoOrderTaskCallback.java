// Stand-in for the FitPolo band SDK (com.fitpolo.support): result callback of an order sent to the band.
package com.fitpolo.support.callback;

import com.fitpolo.support.entity.OrderTaskResponse;

public interface MokoOrderTaskCallback {
    void onOrderResult(OrderTaskResponse response);

    void onOrderTimeout(OrderTaskResponse response);

    void onOrderFinish();
}
